package ali.mmpc.util;

import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Locale;

/**
 * Device facts the MMPC clients log and use to pick codecs.
 */
public final class MmpcUtils {

    private static final String CPU_INFO_PATH = "/proc/cpuinfo";

    private MmpcUtils() {
    }

    /** The brand of the product, upper-cased, e.g. for matching codec quirks. */
    public static String getProductBrandTypeString() {
        String brand = Build.BRAND;
        return TextUtils.isEmpty(brand) ? "" : brand.toUpperCase(Locale.ROOT);
    }

    /** The model name of the product. */
    public static String getProductBrandName() {
        String model = Build.MODEL;
        return model == null ? "" : model;
    }

    /** The "Hardware" entry of /proc/cpuinfo, or the board name when it is not there. */
    public static String getCpuInfoHardware() {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(CPU_INFO_PATH));
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("Hardware")) {
                    int index = line.indexOf(':');
                    if (index >= 0) {
                        return line.substring(index + 1).trim();
                    }
                }
            }
        } catch (IOException e) {
            // fall through to the board name
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
        }
        return Build.HARDWARE == null ? "" : Build.HARDWARE;
    }
}
