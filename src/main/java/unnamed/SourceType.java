/*
 * Classifies a play address by its scheme and path suffix, after trimming and lower-casing it.
 */
package unnamed;

import java.util.Locale;

// 播放地址类型：M3U8、直接文件或流、无法播放的其他地址
public enum SourceType {
    M3U8, DIRECT, OTHER;

    public static SourceType of(String address) {
        String a = address.trim().toLowerCase(Locale.ROOT);
        String path = a.split("[?#]", 2)[0];
        if (!a.matches("^(https?|rtsp|content|file)://.*")) return OTHER;
        if (path.endsWith(".m3u8")) return M3U8;
        if (path.endsWith(".html") || path.endsWith(".htm")) return OTHER;
        return DIRECT;
    }
}
