/*
 * Single shared entry point that adds or removes custom-theme listeners on CustomThemeManager's
 * own instance, ignoring null listeners.
 */
package unnamed;

import com.alibaba.android.dingtalkbase.themes.CustomThemeManager;

/**
 * Registers pages for custom theme changes; hands on to {@link CustomThemeManager}.
 */
public class ThemeManager {

    private static final ThemeManager INSTANCE = new ThemeManager();

    private ThemeManager() {
    }

    public static ThemeManager getInstance() {
        return INSTANCE;
    }

    /**
     * ThemeListener, ThemeListenerBase and ThemeObserver all register through this method.
     */
    public void register(CustomThemeManager.CustomThemeChangedListener listener) {
        if (listener != null) {
            CustomThemeManager.getInstance().addCustomThemeChangedListener(listener);
        }
    }

    public void unregister(CustomThemeManager.CustomThemeChangedListener listener) {
        if (listener != null) {
            CustomThemeManager.getInstance().removeCustomThemeChangedListener(listener);
        }
    }
}
