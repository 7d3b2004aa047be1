/*
 * Stand-in for androidx.core.view.accessibility.AccessibilityNodeInfoCompat (AndroidX Core library, not served here).
 * Wrapper over the platform AccessibilityNodeInfo.
 */
package androidx.core.view.accessibility;

import android.view.accessibility.AccessibilityNodeInfo;

public class AccessibilityNodeInfoCompat {
    public static final int ACTION_FOCUS = AccessibilityNodeInfo.ACTION_FOCUS;
    public static final int ACTION_CLICK = AccessibilityNodeInfo.ACTION_CLICK;
    public static final int ACTION_LONG_CLICK = AccessibilityNodeInfo.ACTION_LONG_CLICK;
    public static final int ACTION_SCROLL_FORWARD = AccessibilityNodeInfo.ACTION_SCROLL_FORWARD;
    public static final int ACTION_SCROLL_BACKWARD = AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD;
    public static final int ACTION_DISMISS = AccessibilityNodeInfo.ACTION_DISMISS;

    private final AccessibilityNodeInfo mInfo;

    private AccessibilityNodeInfoCompat(AccessibilityNodeInfo info) {
        mInfo = info;
    }

    public static AccessibilityNodeInfoCompat wrap(AccessibilityNodeInfo info) {
        return new AccessibilityNodeInfoCompat(info);
    }

    public AccessibilityNodeInfo unwrap() {
        return mInfo;
    }

    public void addAction(int action) {
        mInfo.addAction(action);
    }

    public void setDismissable(boolean dismissable) {
        mInfo.setDismissable(dismissable);
    }

    public boolean isDismissable() {
        return mInfo.isDismissable();
    }

    public void setClassName(CharSequence className) {
        mInfo.setClassName(className);
    }

    public void setContentDescription(CharSequence contentDescription) {
        mInfo.setContentDescription(contentDescription);
    }

    public void setText(CharSequence text) {
        mInfo.setText(text);
    }

    public void setClickable(boolean clickable) {
        mInfo.setClickable(clickable);
    }

    public void setScrollable(boolean scrollable) {
        mInfo.setScrollable(scrollable);
    }
}
