package unnamed;

import android.app.Dialog;
import android.view.View;

import com.example.diyvod.MainActivity;

import java.util.ArrayList;
import java.util.List;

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
                for (Subscription s : new ArrayList<>(activity.subscriptions)) {
                    activity.loadSubscription(s, redraw);
                }
                break;
            case 1:
                Subscription selected = activity.selectedSubscription;
                List<VodApi> apis = selected == null ? null : activity.subscriptionApis.get(selected.key);
                if (apis == null || apis.isEmpty()) {
                    activity.showToast(1400L, "请先选择有接口的订阅");
                } else {
                    activity.testApis(apis, redraw);
                }
                break;
            default:
                break;
        }
    }
}
