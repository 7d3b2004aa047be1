package unnamed;

import java.util.Locale;

/** A byte count as text with the largest fitting unit: 512B, 1.5KB, 20.3MB, 1.2GB. */
public final class FileSizeFormatter {

    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    private FileSizeFormatter() {
    }

    public static String format(long bytes) {
        if (bytes <= 0) {
            return "0B";
        }
        double size = bytes;
        int unit = 0;
        while (size >= 1024d && unit < UNITS.length - 1) {
            size /= 1024d;
            unit++;
        }
        if (unit == 0) {
            return bytes + UNITS[0];
        }
        String text = String.format(Locale.US, "%.1f", size);
        if (text.endsWith(".0")) {
            text = text.substring(0, text.length() - 2);
        }
        return text + UNITS[unit];
    }

    public static String formatSize(long bytes) {
        return format(bytes);
    }

    public static String a(long bytes) {
        return format(bytes);
    }
}
