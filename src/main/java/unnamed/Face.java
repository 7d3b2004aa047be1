package unnamed;

import android.graphics.Rect;

/**
 * A face found in a camera frame: its bounds in preview coordinates and the detector's
 * confidence (1 to 100).
 */
public class Face {
    public final Rect rect = new Rect();
    public int score;
    public int trackId;
}
