/*
 * Makes the banner visible first, so it shows even when no confetti view is given, then fires a
 * single burst of 60 pieces from just above the confetti view.
 */
package unnamed;

import android.graphics.Color;
import android.view.View;

import nl.dionsegijn.konfetti.KonfettiView;
import nl.dionsegijn.konfetti.models.Shape;
import nl.dionsegijn.konfetti.models.Size;

/** Shows a banner with a burst of confetti over it (an enterprise-to-customer red packet). */
public final class ConfettiHelper {

    private ConfettiHelper() {
    }

    public static void showWithConfetti(View banner, KonfettiView confetti) {
        banner.setVisibility(View.VISIBLE);
        if (confetti == null) {
            return;
        }
        confetti.setVisibility(View.VISIBLE);
        confetti.build()
                .addColors(Color.RED, Color.YELLOW, Color.rgb(255, 140, 0))
                .setDirection(0.0, 359.0)
                .setSpeed(1f, 5f)
                .setTimeToLive(2000L)
                .addShapes(Shape.Square.INSTANCE, Shape.Circle.INSTANCE)
                .addSizes(new Size(8, 4f))
                .setPosition(-50f, confetti.getWidth() + 50f, -50f, -50f)
                .burst(60);
    }
}
