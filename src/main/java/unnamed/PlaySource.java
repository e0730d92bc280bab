package unnamed;

// 一个剧集的播放地址，line 为所属线路
public final class PlaySource {

    public final String line;
    public final String name;
    public final String url;
    public final SourceType type;

    public PlaySource(String line, String name, String url) {
        this.line = line;
        this.name = name;
        this.url = url;
        this.type = SourceType.of(url);
    }
}
