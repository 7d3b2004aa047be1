/*
 * Stand-in for com.taobao.weex.ui.component.helper.SoftKeyboardDetector (Weex SDK, the maker's
 * library; not served): tells when the soft keyboard of an activity opens or closes, from the
 * visible height of its content view.
 */
package com.taobao.weex.ui.component.helper;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class SoftKeyboardDetector {

    /** Removes a registered listener. */
    public interface Unregister {
        void execute();
    }

    public interface KeyboardEventListener {
        void onKeyboardEvent(boolean isShown);
    }

    /** The keyboard counts as open when it hides more than this share of the screen. */
    private static final float KEYBOARD_MIN_RATIO = 0.15f;

    public static Unregister registerKeyboardEventListener(Activity activity, final KeyboardEventListener listener) {
        if (activity == null || listener == null) {
            return null;
        }
        final View root = activity.findViewById(android.R.id.content);
        if (root == null) {
            return null;
        }
        final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            private boolean shown;

            @Override
            public void onGlobalLayout() {
                boolean nowShown = isKeyboardShown(root);
                if (nowShown != shown) {
                    shown = nowShown;
                    listener.onKeyboardEvent(nowShown);
                }
            }
        };
        root.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        return new Unregister() {
            @Override
            public void execute() {
                root.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            }
        };
    }

    /** Height of the screen the keyboard covers under the view, in pixels (0 when closed). */
    public static int getKeyboardHeight(View root) {
        if (root == null) {
            return 0;
        }
        Rect visible = new Rect();
        root.getWindowVisibleDisplayFrame(visible);
        int screenHeight = root.getRootView().getHeight();
        int hidden = screenHeight - visible.bottom;
        return hidden > screenHeight * KEYBOARD_MIN_RATIO ? hidden : 0;
    }

    public static boolean isKeyboardShown(View root) {
        return getKeyboardHeight(root) > 0;
    }
}
