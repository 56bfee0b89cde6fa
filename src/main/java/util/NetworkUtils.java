/*
 * Scans network interfaces in enumeration order and returns the first IPv6 address that is neither
 * loopback nor link-local, with any scope suffix cut off.
 */
package util;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public final class NetworkUtils {

    private NetworkUtils() {
    }

    /** The device's first global IPv6 address, or "" when it has none. */
    public static String getIpv6Address() {
        try {
            // A null interface list or a SocketException is caught below and gives the empty
            // result.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (address instanceof Inet6Address && !address.isLoopbackAddress()
                            && !address.isLinkLocalAddress()) {
                        String host = address.getHostAddress();
                        // Drop the scope suffix ("%wlan0")
                        int scope = host.indexOf('%');
                        // For example, 2001:db8::5%wlan0 gives 2001:db8::5, and an address without
                        // % is kept whole.
                        return scope < 0 ? host : host.substring(0, scope);
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return "";
    }
}
