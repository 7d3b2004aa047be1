package unnamed;

import android.app.Activity;

/**
 * Loads the sticker (decoration) image of the check-in camera in the background
 * ({@link DecorateDrawableTask}); the Drawable goes to the callback. Nothing loads while disabled.
 */
public class DecorateLoader {

    private final Activity activity;
    private boolean enabled;

    public DecorateLoader(Activity activity) {
        this.activity = activity;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void load(String uri, DataCallback callback) {
        if (!enabled || uri == null || activity == null || activity.isFinishing()) {
            return;
        }
        DisplayUtils.createThread("facebox").start(new DecorateDrawableTask(uri, callback));
    }
}
