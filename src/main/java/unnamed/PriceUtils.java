package unnamed;

import android.text.TextUtils;

/**
 * Reads the prices of a festival red packet resource: yuan amounts written as text ("8.88").
 */
public class PriceUtils {
    private static final double EPSILON = 0.001d;

    /** The amount in yuan; 0 for null or unreadable text. */
    public static double parsePrice(String price) {
        if (TextUtils.isEmpty(price)) {
            return 0d;
        }
        try {
            return Double.parseDouble(price.trim());
        } catch (NumberFormatException e) {
            return 0d;
        }
    }

    /** True when the text names the same amount, to the cent. */
    public static boolean isSamePrice(String price, double amount) {
        return Math.abs(parsePrice(price) - amount) < EPSILON;
    }
}
