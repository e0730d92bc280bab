/*
 * Holds a site's name and base address, and builds request URLs by appending a query after "?", or
 * after "&" when the base already has one.
 */
package unnamed;

// API影视接口：名称与基础地址
public final class VodApi {

    public final String name;
    public final String base;

    public VodApi(String name, String base) {
        this.name = name;
        this.base = base;
    }

    public String url(String query) {
        return base + (base.contains("?") ? "&" : "?") + query;
    }
}
