/*
 * Stand-in for androidx.transition.ChangeBounds (AndroidX Transition library, not served here).
 * Animates changes of view bounds (platform ChangeBounds underneath).
 */
package androidx.transition;

public class ChangeBounds extends Transition {
    public ChangeBounds() {
        super(new android.transition.ChangeBounds());
    }
}
