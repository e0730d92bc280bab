/*
 * The type is derived from the URL once, at construction, through SourceType.of.
 */
package unnamed;

// 一个剧集的名称（含线路）与播放地址
public final class PlaySource {

    public final String name;
    public final String url;
    public final SourceType type;

    public PlaySource(String name, String url) {
        this.name = name;
        this.url = url;
        this.type = SourceType.of(url);
    }
}
