package unnamed;

/**
 * Link-mic state of the live room the user is in: the push instance used for the link-mic camera
 * preview and the uid (as a string) of the user whose hand is raised, or null.
 */
public final class LinkMicManager {
    private static final LinkMicManager INSTANCE = new LinkMicManager();

    /** Uid of the user with the raised hand, compared as a string; null when none. */
    public volatile String handsUpUid;
    private volatile PreviewView pushInstance;

    private LinkMicManager() {
    }

    public static LinkMicManager getInstance() {
        return INSTANCE;
    }

    /** The pusher the live screen created, or null before one exists. */
    public PreviewView getPushInstance() {
        return pushInstance;
    }

    public void setPushInstance(PreviewView pushInstance) {
        this.pushInstance = pushInstance;
    }

    /** Forgets the pusher and the raised hand, when the user leaves the room. */
    public void reset() {
        pushInstance = null;
        handsUpUid = null;
    }
}
