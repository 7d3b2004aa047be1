package unnamed;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * State of the network detection seen by the screens; the same flag as {@link NetDetectTask}.
 */
public class NetDetectState {

    private static final NetDetectState INSTANCE = new NetDetectState();

    public final AtomicBoolean running = NetDetectTask.getInstance().running;

    private NetDetectState() {
    }

    public static NetDetectState getInstance() {
        return INSTANCE;
    }
}
