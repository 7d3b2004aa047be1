package com.alibaba.android.uc.business.ugc.popwin;

import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;

/**
 * Base of the sheets the post (UGC) flow shows from the bottom of the screen: entry, add media,
 * task list and the AI tools. The sheet takes focus, closes on a tap outside or on back, slides
 * in, and dims the page under it while it shows.
 */
public abstract class AbsUgcPopWin extends PopupWindow {

    private static final float DIM_ALPHA = 0.5f;

    private final Activity activity;
    private float previousAlpha = 1f;
    private boolean dimmed;

    protected AbsUgcPopWin(@NonNull Activity activity, int width, int height) {
        super(width, height);
        this.activity = activity;
        setFocusable(true);
        setOutsideTouchable(true);
        setAnimationStyle(android.R.style.Animation_InputMethod);
        super.setOnDismissListener(this::restoreBackground);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        if (activity.isFinishing()) {
            return;
        }
        super.showAtLocation(parent, gravity, x, y);
        dimBackground();
    }

    @Override
    public void setOnDismissListener(final OnDismissListener listener) {
        super.setOnDismissListener(() -> {
            restoreBackground();
            if (listener != null) {
                listener.onDismiss();
            }
        });
    }

    private void dimBackground() {
        Window window = activity.getWindow();
        if (window == null || dimmed) {
            return;
        }
        WindowManager.LayoutParams lp = window.getAttributes();
        previousAlpha = lp.alpha;
        lp.alpha = DIM_ALPHA;
        window.setAttributes(lp);
        dimmed = true;
    }

    private void restoreBackground() {
        Window window = activity.getWindow();
        if (window == null || !dimmed) {
            return;
        }
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = previousAlpha;
        window.setAttributes(lp);
        dimmed = false;
    }
}
