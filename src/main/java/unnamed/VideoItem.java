/*
 * Parses a video's line names and play URLs into one flat list of PlaySource entries, one per
 * episode across all lines in order. current starts at -1, before any episode is chosen.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

// 影片及其全部线路的剧集，current 为正在播放的剧集下标
public final class VideoItem {

    public final String name;
    public final List<PlaySource> playSources;
    public int current = -1;

    public VideoItem(String name, List<PlaySource> playSources) {
        this.name = name;
        this.playSources = playSources;
    }

    // vod_play_from 以 $$$ 分隔线路，vod_play_url 同序，剧集以 # 分隔，每集为 名称$地址
    public static VideoItem parse(String name, String playFrom, String playUrl) {
        List<PlaySource> sources = new ArrayList<>();
        String[] lines = playFrom.split("\\$\\$\\$");
        String[] urls = playUrl.split("\\$\\$\\$");
        // The loop runs over the URL groups, so extra line names are ignored and a missing one
        // becomes "线路N", with N counted from 1.
        for (int i = 0; i < urls.length; i++) {
            String line = i < lines.length ? lines[i] : "线路" + (i + 1);
            for (String episode : urls[i].split("#")) {
                int cut = episode.indexOf('$');
                // Empty episodes, from "##" or a trailing "#", are skipped. An empty playUrl
                // splits into one empty group and so gives no sources at all.
                if (episode.isEmpty()) continue;
                // Without a '$', cut is -1: the title gets an empty episode part and the whole
                // string becomes the address, so "abc" on line 网页 gives title "网页 · " and address
                // "abc".
                String title = line + " · " + episode.substring(0, Math.max(cut, 0));
                sources.add(new PlaySource(title, episode.substring(cut + 1)));
            }
        }
        return new VideoItem(name, sources);
    }
}
