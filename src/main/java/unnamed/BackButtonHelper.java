package unnamed;

import android.app.Activity;
import android.view.View;

/** Full-screen pages draw their own back button: it is shown and closes the page. */
public final class BackButtonHelper {

    private BackButtonHelper() {
    }

    public static void setup(Activity activity, View back) {
        if (back != null) {
            back.setVisibility(View.VISIBLE);
            back.setOnClickListener(v -> activity.finish());
        }
    }
}
