package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;

import com.alibaba.android.dingtalkbase.BaseDDContext;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.doraemon.Doraemon;

/**
 * Process-wide access to the application, the current user's context and the app services. It hands
 * on to {@link DingtalkBase}, which the application fills at start-up; before that only the plain
 * application context is available.
 */
public class AppContextHolder {

    /** Turns a server error code and reason into the text shown to the user. */
    public interface ErrorTranslator {
        String translate(String code, String reason);
    }

    private static final AppContextHolder INSTANCE = new AppContextHolder();

    private static volatile ErrorTranslator sErrorTranslator;

    private static volatile Activity sCurrentActivity;

    /** The translator set with {@link #setErrorTranslator}, or null. */
    public ErrorTranslator errorTranslator;

    /** Same translator under the name the error dialogs use. */
    public ErrorResolver errorMessageResolver;

    /** Turns a server error code and reason into the text shown to the user. */
    public interface ErrorResolver {
        String resolve(String code, String reason);
    }

    private AppContextHolder() {
    }

    public static AppContextHolder getInstance() {
        final ErrorTranslator translator = sErrorTranslator;
        INSTANCE.errorTranslator = translator;
        INSTANCE.errorMessageResolver = translator == null ? null : new ErrorResolver() {
            @Override
            public String resolve(String code, String reason) {
                return translator.translate(code, reason);
            }
        };
        return INSTANCE;
    }

    public static AppContextHolder get() {
        return getInstance();
    }

    public static void setErrorTranslator(ErrorTranslator translator) {
        sErrorTranslator = translator;
    }

    /** Kept by the activity lifecycle callbacks of the application. */
    public static void setCurrentActivity(Activity activity) {
        sCurrentActivity = activity;
    }

    /** The application, or null while the process has none yet. */
    public static Application getContext() {
        try {
            Application app = DingtalkBase.getInstance().getApplication();
            if (app != null) {
                return app;
            }
        } catch (IllegalStateException notInitialised) {
            // DingtalkBase.init has not run yet: fall back below.
        }
        Context context = Doraemon.getContext();
        if (context != null && context.getApplicationContext() instanceof Application) {
            return (Application) context.getApplicationContext();
        }
        return android.app.ActivityThread.currentApplication();
    }

    public Application getApplication() {
        return getContext();
    }

    public Context getApplicationContext() {
        return getContext();
    }

    public AppContextWrapper getAppContext() {
        return new AppContextWrapper(getContext());
    }

    public Activity getCurrentActivity() {
        return sCurrentActivity;
    }

    /** The logged-in user's context: uid, login state, locale, gson, audio. */
    public BaseDDContext getBaseDDContext() {
        return DingtalkBase.getInstance().getBaseDDContext();
    }

    public BaseDDContext getAccount() {
        return getBaseDDContext();
    }

    public BaseDDContext getUserContext() {
        return getBaseDDContext();
    }

    public BaseDDContext getUser() {
        return getBaseDDContext();
    }

    public BaseDDContext getUserInfo() {
        return getBaseDDContext();
    }

    public BaseDDContext getUserManager() {
        return getBaseDDContext();
    }

    public BaseDDContext getAuthInfo() {
        return getBaseDDContext();
    }

    public BaseDDContext getAuthContext() {
        return getBaseDDContext();
    }

    public BaseDDContext getAccountService() {
        return getBaseDDContext();
    }

    public BaseDDContext getAccountManager() {
        return getBaseDDContext();
    }

    public BaseDDContext getAppInterface() {
        return getBaseDDContext();
    }

    public BaseDDContext getAppService() {
        return getBaseDDContext();
    }

    public BaseDDContext getAppDelegate() {
        return getBaseDDContext();
    }

    public BaseDDContext getGsonProvider() {
        return getBaseDDContext();
    }

    public BaseDDContext getEnvironment() {
        return getBaseDDContext();
    }

    public BaseDDContext getWebEnvironment() {
        return getBaseDDContext();
    }

    public BaseDDContext getRuntime() {
        return getBaseDDContext();
    }

    public BaseDDContext getLoginInfo() {
        return getBaseDDContext();
    }

    /** The user's current organisation, 0 when none. */
    public long getCurrentOrgId() {
        return UserInfoManager.getInstance().getCurrentOrgId();
    }

    public BaseDDContext getComponent() {
        return getBaseDDContext();
    }

    /** Name of the app's shared preferences file. */
    public String getPreferenceName() {
        Context context = getContext();
        return context == null ? "dingtalk_preferences" : context.getPackageName() + "_preferences";
    }

    /** The application context that can also re-apply the user's chosen language. */
    public static class AppContextWrapper extends ContextWrapper {

        public AppContextWrapper(Context base) {
            super(base);
        }

        public void setLocale() {
            DingtalkBase.getInstance().getBaseDDContext().setLocale();
        }
    }
}
