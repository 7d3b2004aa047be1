/*
 * Lazily forwards each call to AppContextHolder, looking the answer up again on every call rather
 * than caching it. getContext and getNetworkInfo both return the application context. Every
 * BaseDDContext getter returns the same user-context object, whatever its name.
 */
package unnamed;

import android.app.Application;
import android.content.Context;

import com.alibaba.android.dingtalkbase.BaseDDContext;

/**
 * Short access to the application context and the logged-in user's context; hands on to
 * {@link AppContextHolder}.
 */
public class AppContext {

    private static final AppContext INSTANCE = new AppContext();

    private AppContext() {
    }

    public static AppContext getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        return AppContextHolder.getContext();
    }

    /**
     * Returns the application context as it stands, not any network object.
     */
    public Context getNetworkInfo() {
        return AppContextHolder.getContext();
    }

    public Application getApplication() {
        return AppContextHolder.getInstance().getApplication();
    }

    /**
     * This getter and the four after it all return the same object, fetched fresh each time, so
     * they follow whatever user context DingtalkBase currently holds.
     */
    public BaseDDContext getUserContext() {
        return AppContextHolder.getInstance().getBaseDDContext();
    }

    public BaseDDContext getLoginContext() {
        return AppContextHolder.getInstance().getBaseDDContext();
    }

    public BaseDDContext getGsonProvider() {
        return AppContextHolder.getInstance().getBaseDDContext();
    }

    public BaseDDContext getEnvironment() {
        return AppContextHolder.getInstance().getBaseDDContext();
    }

    public BaseDDContext getServiceFactory() {
        return AppContextHolder.getInstance().getBaseDDContext();
    }

    public BaseDDContext getAudioFactory() {
        return AppContextHolder.getInstance().getBaseDDContext();
    }
}
