/*
 * Supplies the saved subscription and API text for one action id, as the two-element array that
 * RemoteSettingsServer's current supplier returns.
 */
package unnamed;

import com.example.diyvod.MainActivity;

import java.util.function.Supplier;

// 供远程设置服务读取 Activity 的数据：3 当前的订阅与 API影视接口（每行 名称,地址）
public final class ActivityAction implements Supplier<String[]> {

    public final MainActivity activity;
    public final int id;

    public ActivityAction(MainActivity activity, int id) {
        this.activity = activity;
        this.id = id;
    }

    @Override
    public String[] get() {
        switch (id) {
            case 3:
                PreferenceRepository repo = activity.interfaceRepository;
                // Returns the raw stored text, not parsed lines, with an empty string when nothing
                // is saved.
                return new String[]{repo.prefs.getString("subscriptions", ""), repo.prefs.getString("apis", "")};
            default:
                throw new IllegalArgumentException("unknown action " + id);
        }
    }
}
