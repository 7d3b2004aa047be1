/*
 * Fills in the caller's job title and organisation labels on the activity once a user card lookup
 * completes. On success the payload is cast to UserInfoCard and dropped if it is null or the
 * activity is no longer active. Otherwise each label is hidden when its field is empty, or shown
 * and set. A failure only logs the code and reason, so the labels keep whatever they showed
 * before.
 */
package com.alibaba.android.teleconf.activities;

import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.teleconf.sdk.idl.model.UserInfoCard;
import com.pnf.dex2jar6;

import unnamed.DisplayUtils;
import unnamed.Logger;
import unnamed.UserCardEvents;

final class TeleVideoPowerfulConfVoipActivity$10 implements UserCardEvents.CardCallback {
    final TeleVideoPowerfulConfVoipActivity activity;

    TeleVideoPowerfulConfVoipActivity$10(TeleVideoPowerfulConfVoipActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDataReceived(Object obj) {
        dex2jar6.mark(dex2jar6.check() ? 1 : 0);
        // A payload of any other type throws ClassCastException here, before the null check can
        // run.
        UserInfoCard userInfoCard = (UserInfoCard) obj;
        // Both labels are left untouched when the card is null or the activity is not active.
        if (userInfoCard == null || !DisplayUtils.isActive(this.activity)) {
            Logger.i(TeleVideoPowerfulConfVoipActivity.TAG, "Get user card info no show");
            return;
        }
        // An empty or null title hides the label rather than leaving a blank
        // line.
        if (TextUtils.isEmpty(userInfoCard.title)) {
            this.activity.callerPositionText.setVisibility(View.GONE);
        } else {
            this.activity.callerPositionText.setVisibility(View.VISIBLE);
            this.activity.callerPositionText.setText(userInfoCard.title);
        }
        // Same rule as the title: an empty or null orgName hides the company label.
        if (TextUtils.isEmpty(userInfoCard.orgName)) {
            this.activity.callerCompanyText.setVisibility(View.GONE);
        } else {
            this.activity.callerCompanyText.setVisibility(View.VISIBLE);
            this.activity.callerCompanyText.setText(userInfoCard.orgName);
        }
        Logger.i(TeleVideoPowerfulConfVoipActivity.TAG, "User position " + userInfoCard.title + " company " + userInfoCard.orgName);
    }

    @Override
    public final void onException(String code, String reason, Throwable cause) {
        dex2jar6.mark(dex2jar6.check() ? 1 : 0);
        Logger.i(TeleVideoPowerfulConfVoipActivity.TAG, "Get user card info " + code + " " + reason);
    }
}
