/*
 * Holds the API browser dialog's views so code reaches them directly; ViewClickListener case 5
 * passes it back to renderApiBrowser after testing.
 */
package unnamed;

import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

// dialog_tv_api_browser 的控件
public final class TvApiBrowserBinding {

    public final LinearLayout root;
    public final ImageButton btnCloseTvApiBrowser;
    /**
     * A TextView acting as the button that tests every managed API.
     */
    public final TextView btnTvTestManagedApis;
    /**
     * Each row is a TextView such as "本机  ✓ 可用", and tapping a row selects that API and loads its
     * list.
     */
    public final LinearLayout tvManagedApiList;

    public TvApiBrowserBinding(LinearLayout root, ImageButton btnCloseTvApiBrowser,
                               TextView btnTvTestManagedApis, LinearLayout tvManagedApiList) {
        this.root = root;
        this.btnCloseTvApiBrowser = btnCloseTvApiBrowser;
        this.btnTvTestManagedApis = btnTvTestManagedApis;
        this.tvManagedApiList = tvManagedApiList;
    }
}
