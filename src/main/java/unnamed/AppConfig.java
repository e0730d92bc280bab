package unnamed;

// 启动时从 app_config_url 读取的应用配置
public final class AppConfig {

    public String content = "";
}
