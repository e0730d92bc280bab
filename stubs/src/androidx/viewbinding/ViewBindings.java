// Stand-in for androidx ViewBinding's ViewBindings, which Maven Central does not serve.
package androidx.viewbinding;

import android.view.View;

public final class ViewBindings {

    private ViewBindings() {
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T findChildViewById(View root, int id) {
        return root == null ? null : (T) root.findViewById(id);
    }
}
