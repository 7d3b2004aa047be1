package unnamed;

import android.app.Activity;
import android.view.View;

import com.taobao.weex.ui.component.helper.SoftKeyboardDetector;

/**
 * Soft keyboard open/close events of an activity, with the keyboard height in pixels.
 */
public final class SoftKeyboardHelper {

    private SoftKeyboardHelper() {
    }

    public interface KeyboardEventListener {
        void onKeyboardEvent(boolean isShow, int keyboardHeight);
    }

    /** Listens until the returned Unregister runs; null without an activity or listener. */
    public static SoftKeyboardDetector.Unregister addListener(Activity activity, final KeyboardEventListener listener) {
        if (activity == null || listener == null) {
            return null;
        }
        final View root = activity.findViewById(android.R.id.content);
        return SoftKeyboardDetector.registerKeyboardEventListener(activity, new SoftKeyboardDetector.KeyboardEventListener() {
            @Override
            public void onKeyboardEvent(boolean isShown) {
                listener.onKeyboardEvent(isShown, isShown ? SoftKeyboardDetector.getKeyboardHeight(root) : 0);
            }
        });
    }
}
