/*
 * Singleton Kotlin function that casts its argument to Inet4Address; other types throw
 * ClassCastException and null passes through.
 */
package unnamed;

import java.net.Inet4Address;

import kotlin.jvm.functions.Function1;

// 把已过滤的地址转为 Inet4Address
public final class AddressCast implements Function1<Object, Object> {

    public static final AddressCast INSTANCE = new AddressCast();

    private AddressCast() {
    }

    @Override
    public Object invoke(Object value) {
        return (Inet4Address) value;
    }
}
