package unnamed;

/**
 * Removes the ding notification listener; posted to the main thread by
 * DingInterface.unregisterDingNotificationListener.
 */
public final class DingNotificationManager$2 implements Runnable {

    private final DingNotificationManager manager;

    public DingNotificationManager$2(DingNotificationManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.setListener(null);
    }
}
