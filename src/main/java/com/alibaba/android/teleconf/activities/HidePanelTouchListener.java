/*
 * Touch handler that calls animateBottomPanel(300L, false) when a touch lands outside the mute,
 * kick-out and action avatar views, and lets the event carry on.
 */
package com.alibaba.android.teleconf.activities;

import android.view.MotionEvent;
import android.view.View;

import unnamed.ViewUtils;

final class HidePanelTouchListener implements View.OnTouchListener {
    final TeleConfRunningActivity activity;

    HidePanelTouchListener(TeleConfRunningActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // This runs for every MotionEvent action, not only taps, so an ACTION_DOWN outside all
        // three views already triggers the call.
        if (!ViewUtils.isTouchInView(this.activity.muteLayout, event)
                && !ViewUtils.isTouchInView(this.activity.kickoutLayout, event)
                && !ViewUtils.isTouchInView(this.activity.actionAvatarView, event)) {
            this.activity.animateBottomPanel(300L, false);
        }
        // Returning false leaves the event unconsumed, so the touched view still gets its normal
        // click handling.
        return false;
    }
}
