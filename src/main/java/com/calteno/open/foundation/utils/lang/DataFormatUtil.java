/*
 * Builds a DecimalFormat whose decimal separator is fixed, '.' by default, instead of following
 * the locale. With pattern "0.0", the value 1234.5 stays "1234.5".
 */
package com.calteno.open.foundation.utils.lang;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

@SuppressWarnings("UnusedReturnValue")
public class DataFormatUtil {
    public static final char DEFAULT_DECIMAL_SEPARATOR = '.';

    public static DecimalFormat formatDecimalByDotSeparator(String pattern) {
        return formatDecimalByDotSeparator(pattern, DEFAULT_DECIMAL_SEPARATOR);
    }

    public static DecimalFormat formatDecimalByDotSeparator(String pattern, char decimalSeparator) {
        DecimalFormat df = new DecimalFormat(pattern);
        // The other symbols, such as the grouping separator, still come from the default locale.
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setDecimalSeparator(decimalSeparator);
        df.setDecimalFormatSymbols(symbols);
        return df;
    }
}
