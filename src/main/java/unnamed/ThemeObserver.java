package unnamed;

import com.alibaba.android.dingtalkbase.themes.CustomThemeManager;
import com.alibaba.android.dingtalkbase.themes.CustomThemeObject;

/**
 * A view's listener of the org's custom theme: {@link #onThemeChanged} colours the view from the
 * current theme (null for the default one) whenever a theme loads, and on {@link #applyTheme}.
 */
public abstract class ThemeObserver implements CustomThemeManager.CustomThemeChangedListener {

    /** Colours the view; true when the theme was applied. */
    public abstract boolean onThemeChanged(CustomThemeObject themeObject);

    /** Starts listening to theme loads. */
    public void register() {
        ThemeManager.getInstance().register(this);
    }

    /** Colours the view from the current theme. */
    public void applyTheme() {
        onThemeChanged(CustomThemeManager.getInstance().getThemeObject());
    }

    @Override
    public void onLoadException(long orgId, String errorCode, String errorMessage) {
        // The view keeps its colours.
    }

    @Override
    public void onLoadSuccess(long orgId) {
        applyTheme();
    }

    @Override
    public void onPrepareSuccess() {
        applyTheme();
    }
}
