/*
 * Handles the two test buttons in the interface browser dialog, and re-renders the dialog through
 * renderInterfaceBrowser after each result comes back.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

import com.example.diyvod.MainActivity;

import java.util.ArrayList;

// 接口浏览弹窗：0 测试订阅，1 测试所选订阅的接口
public final class BrowserClickListener implements View.OnClickListener {

    public final MainActivity activity;
    public final TvInterfaceBrowserBinding binding;
    public final Dialog dialog;
    public final int id;

    public BrowserClickListener(MainActivity activity, TvInterfaceBrowserBinding binding, Dialog dialog, int id) {
        this.activity = activity;
        this.binding = binding;
        this.dialog = dialog;
        this.id = id;
    }

    @Override
    public void onClick(View view) {
        Runnable redraw = () -> activity.renderInterfaceBrowser(binding, dialog);
        switch (id) {
            case 0:
                // Iterates over a copy, so changes to the subscription list during the loop do not
                // affect it.
                for (Subscription s : new ArrayList<>(activity.subscriptions)) {
                    activity.loadSubscription(s, redraw);
                }
                break;
            case 1:
                Subscription selected = activity.selectedSubscription;
                // Tests the APIs of the selected subscription; the redraw then runs once for each
                // request that finishes.
                if (selected != null) activity.testApis(activity.subscriptionApis.get(selected.key), redraw);
                break;
            default:
                break;
        }
    }
}
