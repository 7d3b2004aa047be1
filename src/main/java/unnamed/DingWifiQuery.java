package unnamed;

import android.os.Handler;
import android.os.Looper;

/**
 * Answer of OpenDeviceIService.queryDingWifi, handed to the page's callback; when no answer came
 * within the timeout the callback gets a timeout error and a late answer is dropped.
 */
public class DingWifiQuery extends ResultCallback<Object> {
    private final DataCallback callback;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean finished;
    private final Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            if (finish()) {
                callback.onException("-2", "timeout");
            }
        }
    };

    public DingWifiQuery(BindStatusManager manager, DataCallback callback, long timeoutMillis) {
        super(manager, null);
        this.callback = callback;
        handler.postDelayed(timeoutTask, timeoutMillis);
    }

    private synchronized boolean finish() {
        if (finished || callback == null) {
            return false;
        }
        finished = true;
        handler.removeCallbacks(timeoutTask);
        return true;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onSuccess(Object result) {
        if (finish()) {
            callback.onDataReceived(result);
        }
    }

    @Override
    public void onException(String code, String reason) {
        if (finish()) {
            callback.onException(code, reason);
        }
    }
}
