package unnamed;

import android.app.Activity;
import android.widget.ImageView;

/** Full-screen pages with their own back icon ({@link StatusBarHelper}). */
public final class BackIconHelper {

    private BackIconHelper() {
    }

    public static void setup(Activity activity, ImageView back) {
        StatusBarHelper.apply(activity, back);
    }
}
