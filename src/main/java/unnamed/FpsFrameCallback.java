package unnamed;

import android.view.Choreographer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Counts the frames the display draws: posted to the Choreographer, it re-posts itself each frame
 * while running and, about once a second, hands the measured frames per second to its listeners.
 */
public class FpsFrameCallback implements Choreographer.FrameCallback {

    /** Gets the frame rate measured over the last interval. */
    public interface Listener {
        void onFps(double fps);
    }

    static final long INTERVAL_NANOS = 1000000000L;

    public volatile boolean running;

    public final List<Listener> listeners = new CopyOnWriteArrayList<>();

    private long startNanos;
    private int frames;

    @Override
    public void doFrame(long frameTimeNanos) {
        if (!running) {
            startNanos = 0;
            frames = 0;
            return;
        }
        if (startNanos == 0) {
            startNanos = frameTimeNanos;
        } else {
            frames++;
            long elapsed = frameTimeNanos - startNanos;
            if (elapsed >= INTERVAL_NANOS) {
                double fps = frames * (double) INTERVAL_NANOS / elapsed;
                for (Listener listener : listeners) {
                    listener.onFps(fps);
                }
                startNanos = frameTimeNanos;
                frames = 0;
            }
        }
        Choreographer.getInstance().postFrameCallback(this);
    }
}
