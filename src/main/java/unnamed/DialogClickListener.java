/*
 * Dismisses its dialog on any click, whatever id it was created with.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

// 弹窗的关闭按钮，各 id 都关闭弹窗
public final class DialogClickListener implements View.OnClickListener {

    public final Dialog dialog;
    public final int id;

    public DialogClickListener(Dialog dialog, int id) {
        this.dialog = dialog;
        this.id = id;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
