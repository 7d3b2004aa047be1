package unnamed;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

/**
 * Spins a view about its centre, endlessly, from one angle to another (one turn a second) until
 * the caller clears its animation; used on the pick button while a request runs.
 */
public class ViewRotator {
    public static void rotate(View view, float fromDegrees, float toDegrees) {
        if (view == null) {
            return;
        }
        RotateAnimation animation = new RotateAnimation(fromDegrees, toDegrees,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(1000L);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setInterpolator(new LinearInterpolator());
        view.startAnimation(animation);
    }
}
