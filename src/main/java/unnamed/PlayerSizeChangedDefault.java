package unnamed;

import com.calteno.open.mediacore.interfaces.IVideoViewListener;

/**
 * Default handling of IVideoViewListener.onPlayerSizeChanged for listeners that do not lay out
 * the player: the size is only remembered, so it can be read back for the listener.
 */
public final class PlayerSizeChangedDefault {

    private static final java.util.Map<IVideoViewListener, int[]> SIZES = new java.util.WeakHashMap<>();

    private PlayerSizeChangedDefault() {
    }

    public static void onPlayerSizeChanged(IVideoViewListener listener, int width, int height) {
        if (listener == null) {
            return;
        }
        synchronized (SIZES) {
            SIZES.put(listener, new int[]{width, height});
        }
    }

    /** The last {width, height} reported to the listener, or null. */
    public static int[] getLastSize(IVideoViewListener listener) {
        synchronized (SIZES) {
            int[] size = SIZES.get(listener);
            return size == null ? null : size.clone();
        }
    }
}
