package unnamed;

import com.alibaba.android.dingtalkbase.themes.CustomThemeManager;
import com.alibaba.android.dingtalkbase.themes.CustomThemeObject;

/**
 * A view's listener of the org's custom theme, for the new ding tab bar:
 * {@link #applyTheme(CustomThemeObject)} colours the view from the current theme (null for the
 * default one) whenever a theme loads, and on {@link #refresh}.
 */
public abstract class ThemeListenerBase implements CustomThemeManager.CustomThemeChangedListener {

    /** Colours the view; true when the theme was applied. */
    public abstract boolean applyTheme(CustomThemeObject themeObject);

    /** Starts listening to theme loads. */
    public void register() {
        ThemeManager.getInstance().register(this);
    }

    /** Colours the view from the current theme. */
    public void refresh() {
        applyTheme(CustomThemeManager.getInstance().getThemeObject());
    }

    @Override
    public void onLoadException(long orgId, String errorCode, String errorMessage) {
        // The view keeps its colours.
    }

    @Override
    public void onLoadSuccess(long orgId) {
        refresh();
    }

    @Override
    public void onPrepareSuccess() {
        refresh();
    }
}
