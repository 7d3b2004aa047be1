package unnamed;

import com.alibaba.android.dingtalkbase.themes.CustomThemeManager;
import com.alibaba.android.dingtalkbase.themes.CustomThemeObject;

/**
 * Paints a page with the org's custom theme: applied at once on {@link #register()} and again
 * whenever the theme manager prepares a new theme.
 */
public abstract class ThemeListener implements CustomThemeManager.CustomThemeChangedListener {

    /** Returns true once the theme (or its absence, given null) was painted. */
    public abstract boolean onThemeChanged(CustomThemeObject themeObject);

    public void register() {
        ThemeManager.getInstance().register(this);
        applyTheme();
    }

    public void applyTheme() {
        onThemeChanged(CustomThemeManager.getInstance().getThemeObject());
    }

    @Override
    public void onPrepareSuccess() {
        applyTheme();
    }

    @Override
    public void onLoadSuccess(long orgId) {
    }

    @Override
    public void onLoadException(long orgId, String errorCode, String errorMessage) {
    }
}
