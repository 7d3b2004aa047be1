package ali.mmpc.util;

import android.text.TextUtils;

import java.util.Locale;

/**
 * The cast code of a projection device: its IPv4 address without the first octet (24 bits),
 * written as 5 base-36 characters. A phone on the same network takes the first octet from its own
 * address to find the device again.
 */
public final class VerfCodeGenerator {

    private static final int CODE_LENGTH = 5;
    private static final int RADIX = 36;

    private VerfCodeGenerator() {
    }

    /**
     * @return the 5-character code of the address, upper case, or null when it is no IPv4 address
     */
    public static String getVerfCodeFromLocalIp(String ip) {
        int[] octets = parseIp(ip);
        if (octets == null) {
            return null;
        }
        int value = (octets[1] << 16) | (octets[2] << 8) | octets[3];
        StringBuilder code = new StringBuilder(Integer.toString(value, RADIX).toUpperCase(Locale.US));
        while (code.length() < CODE_LENGTH) {
            code.insert(0, '0');
        }
        return code.toString();
    }

    /**
     * @return the device address for the code, on the network of localIp, or null when localIp is
     * no IPv4 address
     * @throws NumberFormatException when the code is no base-36 number
     */
    public static String getIpFromVerfCode(String localIp, String verfCode) {
        int[] local = parseIp(localIp);
        if (local == null || TextUtils.isEmpty(verfCode)) {
            return null;
        }
        int value = Integer.parseInt(verfCode.trim(), RADIX);
        if (value < 0 || value > 0xFFFFFF) {
            throw new NumberFormatException("cast code out of range: " + verfCode);
        }
        return local[0] + "." + ((value >> 16) & 0xFF) + "." + ((value >> 8) & 0xFF) + "." + (value & 0xFF);
    }

    private static int[] parseIp(String ip) {
        if (TextUtils.isEmpty(ip)) {
            return null;
        }
        String[] parts = ip.trim().split("\\.");
        if (parts.length != 4) {
            return null;
        }
        int[] octets = new int[4];
        try {
            for (int i = 0; i < 4; i++) {
                octets[i] = Integer.parseInt(parts[i]);
                if (octets[i] < 0 || octets[i] > 255) {
                    return null;
                }
            }
        } catch (NumberFormatException e) {
            return null;
        }
        return octets;
    }
}
