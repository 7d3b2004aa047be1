package unnamed;

import android.content.Context;

/**
 * Gives the application context, as held by {@link AppContextHolder}.
 */
public final class AppContextProvider {

    private static final AppContextProvider INSTANCE = new AppContextProvider();

    private AppContextProvider() {
    }

    public static AppContextProvider getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        return AppContextHolder.getContext();
    }
}
