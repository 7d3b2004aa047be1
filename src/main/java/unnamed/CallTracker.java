package unnamed;

/**
 * Times the phone call in progress: started when the server accepts it, stopped when the user
 * cancels; the time to the stop is logged with the call's uuid.
 */
public final class CallTracker {

    private static final CallTracker INSTANCE = new CallTracker();

    private long startTime;
    private String uuid;
    private String type;

    private CallTracker() {
    }

    public static CallTracker get() {
        return INSTANCE;
    }

    public synchronized void start(long startTime, String uuid, String type) {
        this.startTime = startTime;
        this.uuid = uuid;
        this.type = type;
    }

    public synchronized void stop() {
        if (startTime > 0) {
            AppLogger2.log("tele_conf", type, "call " + uuid + " stopped after " + (System.currentTimeMillis() - startTime) + " ms");
        }
        startTime = 0;
        uuid = null;
        type = null;
    }
}
