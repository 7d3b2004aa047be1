package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/** Hands the touches on the floating FPS label to its gesture detector. */
public class FpsTouchListener implements View.OnTouchListener {

    private final GestureDetector detector;

    public FpsTouchListener(GestureDetector detector) {
        this.detector = detector;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return detector.onTouchEvent(event);
    }
}
