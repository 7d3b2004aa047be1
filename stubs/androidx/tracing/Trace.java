/*
 * Stand-in for androidx.tracing.Trace (AndroidX Tracing, not served here).
 * Trace sections, handed to the platform android.os.Trace.
 */
package androidx.tracing;

public final class Trace {
    private Trace() {
    }

    public static boolean isEnabled() {
        return android.os.Trace.isEnabled();
    }

    public static void beginSection(String label) {
        android.os.Trace.beginSection(label.length() > 127 ? label.substring(0, 127) : label);
    }

    public static void endSection() {
        android.os.Trace.endSection();
    }
}
