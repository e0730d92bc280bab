/*
 * Holds the interface browser dialog's views: one list of subscriptions and one of the APIs that
 * the subscriptions provide, plus test buttons for each list.
 */
package unnamed;

import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

// dialog_tv_interface_browser 的控件
public final class TvInterfaceBrowserBinding {

    public final LinearLayout root;
    public final ImageButton btnCloseTvInterfaceBrowser;
    public final TextView btnTvTestSubscriptionApis;
    /**
     * Tests every subscription; each row of tvSubscriptionList then ends in a result such as "✓ 1
     * 个接口" or "✗ 无法连接".
     */
    public final TextView btnTvTestSubscriptions;
    /**
     * One row per API site from the subscription's file; tapping a row makes it the current API
     * and loads the video list.
     */
    public final LinearLayout tvSubscriptionApiList;
    public final LinearLayout tvSubscriptionList;
    public final TextView tvTvInterfaceHint;

    public TvInterfaceBrowserBinding(LinearLayout root, ImageButton btnCloseTvInterfaceBrowser,
                                     TextView btnTvTestSubscriptionApis, TextView btnTvTestSubscriptions,
                                     LinearLayout tvSubscriptionApiList, LinearLayout tvSubscriptionList,
                                     TextView tvTvInterfaceHint) {
        this.root = root;
        this.btnCloseTvInterfaceBrowser = btnCloseTvInterfaceBrowser;
        this.btnTvTestSubscriptionApis = btnTvTestSubscriptionApis;
        this.btnTvTestSubscriptions = btnTvTestSubscriptions;
        this.tvSubscriptionApiList = tvSubscriptionApiList;
        this.tvSubscriptionList = tvSubscriptionList;
        this.tvTvInterfaceHint = tvTvInterfaceHint;
    }
}
