/*
 * Runs on the main thread to set the manager's listener, so the swap happens on the thread where
 * onNewDing reads it; DingNotificationManager$2 clears it the same way.
 */
package unnamed;

import com.alibaba.android.ding.base.interfaces.DingInterface;

/**
 * Registers the ding notification listener; posted to the main thread by
 * DingInterface.registerDingNotificationListener.
 */
public final class DingNotificationManager$1 implements Runnable {

    private final DingNotificationManager manager;
    private final DingInterface.DingNotificationListener listener;

    public DingNotificationManager$1(DingNotificationManager manager, DingInterface.DingNotificationListener listener) {
        this.manager = manager;
        this.listener = listener;
    }

    @Override
    public void run() {
        manager.setListener(listener);
    }
}
