/*
 * Stand-in for androidx.core.os.TraceCompat (AndroidX Core library, not served here).
 * Trace sections, handed to the platform android.os.Trace.
 */
package androidx.core.os;

public final class TraceCompat {
    private TraceCompat() {
    }

    public static void beginSection(String sectionName) {
        android.os.Trace.beginSection(sectionName);
    }

    public static void endSection() {
        android.os.Trace.endSection();
    }
}
