/*
 * A Kotlin Function1 that picks its step from the id fixed at construction, so one class can serve
 * as several lambdas. An id other than 21, 22 or 23 is accepted by the constructor and only throws
 * IllegalArgumentException when invoke runs.
 */
package unnamed;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

import kotlin.jvm.functions.Function1;

// 局域网地址链的各步：21 网卡的 IPv4 地址，22 是否 IPv4，23 取地址
public final class SequenceFunction implements Function1<Object, Object> {

    public final int id;

    public SequenceFunction(int id) {
        this.id = id;
    }

    @Override
    public Object invoke(Object value) {
        switch (id) {
            case 21:
                // Case 21 needs a NetworkInterface argument or the cast throws. It returns the
                // first non-loopback IPv4 address in enumeration order, or null when the interface
                // has none.
                for (InetAddress address : Collections.list(((NetworkInterface) value).getInetAddresses())) {
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) return address;
                }
                return null;
            case 22:
                return value instanceof Inet4Address;
            case 23:
                return value;
            default:
                throw new IllegalArgumentException("unknown function " + id);
        }
    }
}
