package unnamed;

import android.app.Activity;

import com.alibaba.android.dingtalk.circlebase.CircleInterface;

/**
 * Passes the circle auth result on to a {@link CircleEntryHandler} while its page is alive.
 */
public class CircleEntryCallback implements CircleInterface.AuthListener {

    private final CircleEntryHandler handler;
    private final Activity activity;

    public CircleEntryCallback(CircleEntryHandler handler, Activity activity) {
        this.handler = handler;
        this.activity = activity;
    }

    @Override
    public void onAuthCode(long uid, String authCode, String cookie) {
        if (handler == null || activity == null || activity.isFinishing()) {
            return;
        }
        handler.onCircleAuth(activity, uid, authCode, cookie);
    }
}
