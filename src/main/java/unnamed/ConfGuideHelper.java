package unnamed;

import android.app.Activity;
import android.widget.Toast;

import com.alibaba.android.teleconf.R;

/** The hint a conference page shows the first time a user opens it. */
public final class ConfGuideHelper {

    private ConfGuideHelper() {
    }

    public static void showGuide(Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            Toast.makeText(activity, R.string.dt_conference_onebox_guide_title, Toast.LENGTH_LONG).show();
        }
    }
}
