/*
 * Holds the dialog_external views; the caller passes each view in through the constructor, so
 * nothing is looked up here and every field is final.
 */
package unnamed;

import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

// dialog_external 的控件
public final class ExternalBinding {

    public final LinearLayout root;
    public final TextView btnExitExternal;
    public final LinearLayout btnLocalFile;
    public final TextView btnMediaLibrary;
    public final TextView btnPlayExternal;
    public final EditText editExternalUrl;

    public ExternalBinding(LinearLayout root, TextView btnExitExternal, LinearLayout btnLocalFile,
                           TextView btnMediaLibrary, TextView btnPlayExternal, EditText editExternalUrl) {
        this.root = root;
        this.btnExitExternal = btnExitExternal;
        this.btnLocalFile = btnLocalFile;
        this.btnMediaLibrary = btnMediaLibrary;
        this.btnPlayExternal = btnPlayExternal;
        this.editExternalUrl = editExternalUrl;
    }
}
