package unnamed;

import com.alibaba.android.teleconf.legacy.VoipRinger;

/**
 * The ring of the call in progress, kept beyond its page: {@link #release} stops and frees it
 * once the call is over.
 */
public final class TeleRingManager {

    private static final TeleRingManager INSTANCE = new TeleRingManager();

    public volatile VoipRinger ringer;
    private boolean keepOnRelease;

    private TeleRingManager() {
    }

    public static TeleRingManager getInstance() {
        return INSTANCE;
    }

    public synchronized void attachPlayer(VoipRinger ringer, boolean keepOnRelease) {
        this.ringer = ringer;
        this.keepOnRelease = keepOnRelease;
    }

    public synchronized void release() {
        if (ringer != null && !keepOnRelease) {
            ringer.stopRing();
            ringer.release();
        }
        ringer = null;
    }
}
