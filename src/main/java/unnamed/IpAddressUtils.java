package unnamed;

/**
 * Turns the IPv4 address WifiInfo gives as an int (lowest byte first) into dotted text; 0 gives "".
 */
public final class IpAddressUtils {
    private IpAddressUtils() {
    }

    public static String toIpString(int ip) {
        if (ip == 0) {
            return "";
        }
        return (ip & 0xff) + "." + ((ip >> 8) & 0xff) + "." + ((ip >> 16) & 0xff) + "." + ((ip >> 24) & 0xff);
    }
}
