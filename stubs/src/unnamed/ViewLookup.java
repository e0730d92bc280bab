// Stand-in for androidx.viewbinding.ViewBindings.findChildViewById.
package unnamed;

import android.view.View;

public final class ViewLookup {

    private ViewLookup() {
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T findChildViewById(View root, int id) {
        return root == null ? null : (T) root.findViewById(id);
    }
}
