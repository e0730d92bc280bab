/*
 * Wraps one named private SharedPreferences file; lists are stored as text with one "name,address"
 * entry per line.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

// SharedPreferences 中保存的设置；列表以每行 名称,地址 保存
public final class PreferenceRepository {

    public final SharedPreferences prefs;

    public PreferenceRepository(Context context, String name) {
        this.prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String getSelectedKey() {
        return prefs.getString("selected_key", null);
    }

    public void putString(String key, String value) {
        // apply writes in the background, so the new value is readable at once but is not yet on
        // disk.
        prefs.edit().putString(key, value).apply();
    }

    // 每行拆为 {名称, 地址}；没有逗号的行名称即地址
    public List<String[]> getLines(String key) {
        List<String[]> result = new ArrayList<>();
        for (String line : prefs.getString(key, "").split("\n")) {
            String[] parts = line.split(",", 2);
            String address = parts[parts.length - 1].trim();
            if (!address.isEmpty()) result.add(new String[]{parts[0].trim(), address});
        }
        return result;
    }
}
