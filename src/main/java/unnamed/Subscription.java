/*
 * Immutable name and key pair; the key is what a saved selected_key setting is compared with to
 * restore the selection.
 */
package unnamed;

// 订阅：名称与地址，地址即 key
public final class Subscription {

    public final String name;
    public final String key;

    public Subscription(String name, String key) {
        this.name = name;
        this.key = key;
    }
}
