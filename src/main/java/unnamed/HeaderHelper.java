package unnamed;

import android.app.Activity;
import android.view.View;

/** The header of a full-screen page sits below the status bar; the page shows no action bar. */
public final class HeaderHelper {

    private HeaderHelper() {
    }

    public static void setup(Activity activity, View header) {
        ToolbarHelper.apply(activity, null);
        if (header != null) {
            header.setPadding(header.getPaddingLeft(), StatusBarUtils.getStatusBarHeight(activity),
                    header.getPaddingRight(), header.getPaddingBottom());
        }
    }
}
