package unnamed;

import android.view.View;

/**
 * Gestures of the zoomable conference frame (TeleConfCustomFrameLayout): taps, and the new bounds
 * of the content after a zoom or drag step.
 */
public interface FrameCallback {

    void onClick(View view);

    void onDoubleClick();

    void onFrameChanged(int left, int top, int right, int bottom);
}
