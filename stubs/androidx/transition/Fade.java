/*
 * Stand-in for androidx.transition.Fade (AndroidX Transition library, not served here).
 * Fades views in and/or out (platform Fade underneath).
 */
package androidx.transition;

public class Fade extends Transition {
    public static final int IN = android.transition.Fade.IN;
    public static final int OUT = android.transition.Fade.OUT;

    public Fade(int fadingMode) {
        super(new android.transition.Fade(fadingMode));
    }

    public Fade() {
        super(new android.transition.Fade());
    }
}
