/*
 * Keeps the caret of the compose editor inside the scroll view's visible area, running once after
 * each caret move. It reads the fragment and editor from the CaretYChangeListener that created it.
 * It converts the reported caret Y from dp to pixels before comparing it with the visible window.
 */
package com.alibaba.alimei.mail.fragment;

import android.view.View;

import com.pnf.dex2jar5;

import unnamed.ActivityUtils;
import unnamed.DisplayUtils;

final class CaretScrollTask implements Runnable {
    final CaretYChangeListener listener;
    /**
     * Caret offset in dp, measured from the editor's Y position, as passed to onCaretYChanged.
     */
    final int yPos;

    CaretScrollTask(CaretYChangeListener listener, int i) {
        this.listener = listener;
        this.yPos = i;
    }

    // Scrolls the compose view so that the caret of the focused editor stays visible.
    @Override
    public final void run() {
        dex2jar5.mark(dex2jar5.check() ? 1 : 0);
        int newScrollY;
        // Nothing moves once the activity is invalid or the editor has lost focus, since either
        // can change before this delayed task runs.
        if (!ActivityUtils.isActivityInvalid(listener.fragment.getActivity()) && listener.editor.hasFocus()) {
            int scrollHeight = listener.fragment.composeScrollView.getHeight();
            int preScrollY = listener.fragment.composeScrollView.getScrollY();
            int bottomY = preScrollY + scrollHeight;
            int selectionBottom = (int) (listener.editor.getY() + DisplayUtils.dip2px(listener.fragment.getActivity(), (float) this.yPos));
            int bottomMargin = DisplayUtils.dip2px(listener.fragment.getActivity(), 20.0f);
            int topMargin = DisplayUtils.dip2px(listener.fragment.getActivity(), 2.0f);
            int topEditY = ((View) listener.fragment.bodyEditor).getTop() - DisplayUtils.dip2px(listener.fragment.getContext(), 72.0f);
            // Only the first matching branch runs. Example: scrollHeight 1000, scrollY 0 and a
            // 20dp margin of 40px. A caret bottom of 1200 gives 1000 < 1240, so the target is 1200
            // - 1000 + 40 = 240, clamped at 0.
            if (bottomY < selectionBottom + bottomMargin) {
                newScrollY = selectionBottom - scrollHeight + bottomMargin;
                if (newScrollY < 0) {
                    newScrollY = 0;
                }
                MailComposeFragment.access$18500(listener.fragment, listener.fragment.composeScrollView, listener.fragment.composeScrollView.getScrollX(), newScrollY);
            } else if (preScrollY > selectionBottom) {
                MailComposeFragment.access$18500(listener.fragment, listener.fragment.composeScrollView, listener.fragment.composeScrollView.getScrollX(), selectionBottom - topMargin);
            } else if (preScrollY < topEditY) {
                MailComposeFragment.access$18500(listener.fragment, listener.fragment.composeScrollView, listener.fragment.composeScrollView.getScrollX(), topEditY);
            }
        }
    }
}
