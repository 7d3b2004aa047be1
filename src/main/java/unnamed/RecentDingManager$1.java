package unnamed;

import com.alibaba.wukong.Callback;

/**
 * Task of DingInterface.hasRecentDing: reads the saved recent dings off the main thread and
 * answers on it.
 */
public final class RecentDingManager$1 implements Runnable {

    private final RecentDingManager manager;
    private final Callback<Boolean> callback;

    public RecentDingManager$1(RecentDingManager manager, Callback<Boolean> callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void run() {
        final boolean has = manager.hasRecentDing();
        MainHandler.runOnUiThread(() -> callback.onSuccess(has));
    }
}
