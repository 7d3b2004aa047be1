package com.alibaba.android.ding.fragment;

import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;

import com.pnf.dex2jar8;

/**
 * Watches global layouts to detect the soft keyboard opening and closing. Each measurement is
 * compared with the one from the previous pass.
 */
final class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private int lastHeightDifference;
    final DingDetailFragment fragment;

    GlobalLayoutListener(DingDetailFragment dingDetailFragment) {
        this.fragment = dingDetailFragment;
    }

    @Override
    public final void onGlobalLayout() {
        dex2jar8.mark(dex2jar8.isEnabled() ? 1 : 0);
        // If any window piece is missing, the pass is skipped and lastHeightDifference keeps its
        // old value.
        if (!(this.fragment.getActivity() == null || this.fragment.getActivity().getWindow() == null || this.fragment.getActivity().getWindow().getDecorView() == null || this.fragment.getActivity().getWindow().getDecorView().getRootView() == null)) {
            Rect rect = new Rect();
            this.fragment.getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            View rootView = this.fragment.getActivity().getWindow().getDecorView().getRootView();
            int height = rootView.getHeight();
            // Below API 23 there are no root window insets, so the stable bottom inset counts as
            // 0.
            int stableInsetBottom = (Build.VERSION.SDK_INT < 23 || rootView.getRootWindowInsets() == null) ? 0 : rootView.getRootWindowInsets().getStableInsetBottom();
            // Example: root height 2000, visible bottom 1100 and stable inset 100 give 800, which
            // counts as a keyboard.
            int heightDifference = (height - rect.bottom) - stableInsetBottom;
            // Below API 23 a navigation bar is still in the difference, so up to 300px counts as 0.
            if (Build.VERSION.SDK_INT < 23 && heightDifference <= 300) {
                heightDifference = 0;
            }
            // a difference above 300px is taken as the soft keyboard being shown
            if (heightDifference > 300) {
                this.fragment.updateKeyboardHeight(heightDifference);
                // This one-off setup runs only on the change from closed (0) to open, not on every
                // layout while the keyboard stays open.
                if (this.lastHeightDifference == 0) {
                    this.fragment.inputState = 1;
                    this.fragment.inputPanel.switchToTextMode();
                    this.fragment.inputPanel.hideFooter();
                    this.fragment.getActivity().getWindow().setSoftInputMode(18);
                    if (this.fragment.inputPanel != null) {
                        this.fragment.inputPanel.setMessageEditCursorVisible(true);
                    }
                }
            }
            // A close is detected only when the difference falls to exactly 0 after being
            // non-zero, and only while inputState is 1.
            if (heightDifference == 0 && this.lastHeightDifference != 0 && this.fragment.inputState == 1) {
                this.fragment.resetInputState(true);
                // The reply target is dropped only when the box is empty, so a typed draft keeps
                // it.
                if (!(this.fragment.inputPanel == null || this.fragment.inputPanel.getSendMessageEditText() == null || this.fragment.inputPanel.getSendMessageEditText().getText() == null || this.fragment.inputPanel.getSendMessageEditText().getText().length() != 0)) {
                    this.fragment.resetReplyTarget();
                }
            }
            this.lastHeightDifference = heightDifference;
        }
    }
}
