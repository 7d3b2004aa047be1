/*
 * Item click listener for the member list that passes the tapped position's avatar to access$15300
 * on the activity.
 */
package com.alibaba.android.teleconf.activities;

import android.view.View;
import android.widget.AdapterView;

final class TeleVideoPowerfulConfVoipActivity$3 implements AdapterView.OnItemClickListener {
    final TeleVideoPowerfulConfVoipActivity activity;

    TeleVideoPowerfulConfVoipActivity$3(TeleVideoPowerfulConfVoipActivity teleVideoPowerfulConfVoipActivity) {
        this.activity = teleVideoPowerfulConfVoipActivity;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Clicks are ignored when there is no adapter or the position falls outside 0 to
        // getCount()-1, so getAvatar is never asked for an invalid index.
        if (this.activity.memberManager.adapter != null && position >= 0 && position < this.activity.memberManager.adapter.getCount()) {
            TeleVideoPowerfulConfVoipActivity.access$15300(this.activity, this.activity.memberManager.adapter.getAvatar(position));
        }
    }
}
