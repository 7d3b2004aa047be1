/*
 * FaceTrackHelper animates the scan with a tick posted on the main looper every 30 ms. Each tick
 * raises the view's scanLevel by 3, wraps it within 0..100 and redraws. start and stop switch both
 * this helper's running flag and the view's scanning flag. Calling start while already running
 * does nothing.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.dingtalk.facebox.camera.view.facetrack.FaceView;

/**
 * Plays the scan effect over the faces of a {@link FaceView} while a recognition runs: the scan
 * level sweeps 0..100 and repeats until stopped.
 */
public class FaceTrackHelper {

    private static final long FRAME_MS = 30L;
    private static final int STEP = 3;

    private final FaceView faceView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            // Wraps past 100: 99 + 3 = 102, and 102 % 101 = 1.
            faceView.scanLevel = (faceView.scanLevel + STEP) % 101;
            faceView.invalidate();
            // Reposts itself, so the sweep repeats until running is cleared.
            handler.postDelayed(this, FRAME_MS);
        }
    };

    public FaceTrackHelper(FaceView faceView) {
        this.faceView = faceView;
    }

    public void start() {
        // A second start would post a second tick loop and double the speed, so it returns early.
        if (running || faceView == null) {
            return;
        }
        running = true;
        faceView.scanning = true;
        faceView.scanLevel = 0;
        handler.post(tick);
    }

    public void stop() {
        running = false;
        // Removes a queued tick; clearing running also stops a tick that is already due.
        handler.removeCallbacks(tick);
        if (faceView != null) {
            faceView.scanning = false;
            faceView.invalidate();
        }
    }
}
