package unnamed;

import java.net.Inet4Address;
import java.util.function.Function;

// 把已过滤的地址转为 Inet4Address
public final class AddressCast implements Function<Object, Object> {

    public static final AddressCast INSTANCE = new AddressCast();

    private AddressCast() {
    }

    @Override
    public Object apply(Object value) {
        return (Inet4Address) value;
    }
}
