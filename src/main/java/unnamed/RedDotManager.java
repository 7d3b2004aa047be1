package unnamed;

import android.content.Context;

import com.alibaba.android.ding.base.interfaces.DingInterface;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Red dots of the ding tab filters: 1 calendar, 2 ding, 3 task, 4 meeting. A dot is set when new
 * content of its type arrives and cleared when the user opens that filter; the state is kept in
 * the preferences, so it survives restarts. Observers are told on the main thread.
 */
public final class RedDotManager {

    public static final int TYPE_CALENDAR = 1;
    public static final int TYPE_DING = 2;
    public static final int TYPE_TASK = 3;
    public static final int TYPE_MEETING = 4;

    private static final String KEY_PREFIX = "ding_tab_red_dot_";
    private static final RedDotManager INSTANCE = new RedDotManager();

    private final CopyOnWriteArrayList<DingInterface.RedDotObserver> observers =
            new CopyOnWriteArrayList<DingInterface.RedDotObserver>();

    private RedDotManager() {
    }

    public static RedDotManager getInstance() {
        return INSTANCE;
    }

    public static RedDotManager getInstance(Context context) {
        return INSTANCE;
    }

    public boolean hasRedDot(int dotType) {
        return Preferences.getBoolean(KEY_PREFIX + dotType, false);
    }

    /** Any of the four dots is shown. */
    public boolean hasAnyRedDot() {
        for (int type = TYPE_CALENDAR; type <= TYPE_MEETING; type++) {
            if (hasRedDot(type)) {
                return true;
            }
        }
        return false;
    }

    public void setRedDot(int dotType, boolean show) {
        if (hasRedDot(dotType) == show) {
            return;
        }
        Preferences.putBoolean(KEY_PREFIX + dotType, show);
        notifyChanged(dotType);
    }

    public void clearRedDot(int dotType) {
        setRedDot(dotType, false);
    }

    /** Tells the observers the current state of every dot again. */
    public void refresh(Object source, boolean notifyAll, boolean force) {
        for (int type = TYPE_CALENDAR; type <= TYPE_MEETING; type++) {
            if (notifyAll || force || hasRedDot(type)) {
                notifyChanged(type);
            }
        }
    }

    public void registerObserver(DingInterface.RedDotObserver observer) {
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void unregisterObserver(DingInterface.RedDotObserver observer) {
        observers.remove(observer);
    }

    private void notifyChanged(final int dotType) {
        MainHandler.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                boolean any = hasAnyRedDot();
                for (DingInterface.RedDotObserver observer : observers) {
                    observer.onRedDotChanged(dotType);
                    observer.onRedDotVisibilityChanged(any);
                }
            }
        });
    }
}
