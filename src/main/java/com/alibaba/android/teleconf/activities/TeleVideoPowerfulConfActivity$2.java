/*
 * Click listener that hides the user control guide by removing videoAnimView from animationLayout.
 */
package com.alibaba.android.teleconf.activities;

import android.view.View;

import com.pnf.dex2jar6;

import unnamed.Logger;
import unnamed.StringUtils2;

final class TeleVideoPowerfulConfActivity$2 implements View.OnClickListener {
    final TeleVideoPowerfulConfActivity activity;

    TeleVideoPowerfulConfActivity$2(TeleVideoPowerfulConfActivity teleVideoPowerfulConfActivity) {
        this.activity = teleVideoPowerfulConfActivity;
    }

    @Override
    public final void onClick(View v) {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        Logger.info(TeleVideoPowerfulConfActivity.TAG, StringUtils2.concat("Hide the user control guide"));
        // A null view means there is nothing to remove, though the log line is written on every
        // click; if the view is already detached, ViewGroup.removeView does nothing.
        if (this.activity.videoAnimView != null) {
            this.activity.animationLayout.removeView(this.activity.videoAnimView);
        }
    }
}
