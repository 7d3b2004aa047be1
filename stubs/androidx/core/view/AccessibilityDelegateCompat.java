/*
 * Stand-in for androidx.core.view.AccessibilityDelegateCompat (AndroidX Core library, not served here).
 * Accessibility delegate; the platform calls reach it through a bridge View.AccessibilityDelegate.
 */
package androidx.core.view;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

public class AccessibilityDelegateCompat {
    private final View.AccessibilityDelegate mOriginalDelegate = new View.AccessibilityDelegate();
    private final View.AccessibilityDelegate mBridge;

    public AccessibilityDelegateCompat() {
        // This bridge does not override getAccessibilityNodeProvider, unlike the AndroidX bridge,
        // so no compat node provider reaches the platform.
        mBridge = new View.AccessibilityDelegate() {
            @Override
            public boolean dispatchPopulateAccessibilityEvent(View host, AccessibilityEvent event) {
                return AccessibilityDelegateCompat.this.dispatchPopulateAccessibilityEvent(host, event);
            }

            @Override
            public void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
                AccessibilityDelegateCompat.this.onInitializeAccessibilityEvent(host, event);
            }

            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                // Passes the node on with nothing added; the AndroidX bridge first sets view-tag
                // data such as pane title and heading.
                AccessibilityDelegateCompat.this.onInitializeAccessibilityNodeInfo(host,
                        AccessibilityNodeInfoCompat.wrap(info));
            }

            @Override
            public void onPopulateAccessibilityEvent(View host, AccessibilityEvent event) {
                AccessibilityDelegateCompat.this.onPopulateAccessibilityEvent(host, event);
            }

            @Override
            public boolean onRequestSendAccessibilityEvent(ViewGroup host, View child, AccessibilityEvent event) {
                return AccessibilityDelegateCompat.this.onRequestSendAccessibilityEvent(host, child, event);
            }

            @Override
            public void sendAccessibilityEvent(View host, int eventType) {
                AccessibilityDelegateCompat.this.sendAccessibilityEvent(host, eventType);
            }

            @Override
            public boolean performAccessibilityAction(View host, int action, Bundle args) {
                return AccessibilityDelegateCompat.this.performAccessibilityAction(host, action, args);
            }
        };
    }

    View.AccessibilityDelegate getBridge() {
        return mBridge;
    }

    public void sendAccessibilityEvent(View host, int eventType) {
        mOriginalDelegate.sendAccessibilityEvent(host, eventType);
    }

    public boolean dispatchPopulateAccessibilityEvent(View host, AccessibilityEvent event) {
        return mOriginalDelegate.dispatchPopulateAccessibilityEvent(host, event);
    }

    public void onPopulateAccessibilityEvent(View host, AccessibilityEvent event) {
        mOriginalDelegate.onPopulateAccessibilityEvent(host, event);
    }

    public void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
        mOriginalDelegate.onInitializeAccessibilityEvent(host, event);
    }

    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
        mOriginalDelegate.onInitializeAccessibilityNodeInfo(host, info.unwrap());
    }

    public boolean onRequestSendAccessibilityEvent(ViewGroup host, View child, AccessibilityEvent event) {
        return mOriginalDelegate.onRequestSendAccessibilityEvent(host, child, event);
    }

    /**
     * Always goes to the platform default; AndroidX first tries custom actions kept in view tags
     * and clickable-span actions.
     */
    public boolean performAccessibilityAction(View host, int action, Bundle args) {
        return mOriginalDelegate.performAccessibilityAction(host, action, args);
    }
}
