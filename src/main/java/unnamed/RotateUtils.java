package unnamed;

import android.view.View;

/** Same spin as {@link ViewRotator}, under the name the festival pick page uses. */
public class RotateUtils {
    public static void rotate(View view, float fromDegrees, float toDegrees) {
        ViewRotator.rotate(view, fromDegrees, toDegrees);
    }
}
