/*
 * Saves the lists submitted through the remote settings page and reloads them in the activity.
 */
package unnamed;

import com.example.diyvod.MainActivity;

import java.util.function.BiConsumer;

// 远程设置提交后的处理：0 在 UI 线程保存订阅与 API影视接口
public final class RemoteSettingsCallback implements BiConsumer<String, String> {

    public final int id;
    public final MainActivity activity;

    public RemoteSettingsCallback(int id, MainActivity activity) {
        this.id = id;
        this.activity = activity;
    }

    @Override
    public void accept(String subscriptions, String apis) {
        if (id != 0) return;
        // The save, reload and toast are moved to the UI thread, where loadInterfaces and Toast
        // must run.
        activity.runOnUiThread(() -> {
            activity.interfaceRepository.putString("subscriptions", subscriptions);
            activity.interfaceRepository.putString("apis", apis);
            activity.loadInterfaces();
            activity.showToast(1400L, "远程设置已保存");
        });
    }
}
