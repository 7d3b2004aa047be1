package unnamed;

import android.app.Activity;

/** The live summary page's share step: it holds the page while the page lives. */
public final class LiveDataPresenter {
    public Activity activity;

    public LiveDataPresenter(Activity activity) {
        this.activity = activity;
    }

    public void destroy() {
        activity = null;
    }
}
