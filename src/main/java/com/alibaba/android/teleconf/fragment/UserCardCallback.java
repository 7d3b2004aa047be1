/*
 * Receives the result of a user-card lookup and writes the card's title and organization name into
 * the owning TeleVoipWaitingFragment's companyPosition and companyName fields. Each value is shown
 * in its view when non-empty and the view is hidden otherwise; failures are only logged.
 */
package com.alibaba.android.teleconf.fragment;

import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.teleconf.sdk.idl.model.UserInfoCard;
import com.pnf.dex2jar6;

import unnamed.AppLogger2;
import unnamed.DisplayUtils;
import unnamed.UserCardEvents;

final class UserCardCallback implements UserCardEvents.CardCallback {
    final TeleVoipWaitingFragment fragment;

    UserCardCallback(TeleVoipWaitingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onDataReceived(Object obj) {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        UserInfoCard userInfoCard = (UserInfoCard) obj;
        // A null card, or an activity that DisplayUtils reports as not valid, ends the call before
        // any field or view is touched, so the fragment keeps its earlier values.
        if (userInfoCard == null || !DisplayUtils.isActivityValid(this.fragment.getActivity())) {
            AppLogger2.log("tele_conf", TeleVoipWaitingFragment.TAG, "Get user card info no show");
            return;
        }
        // The field is assigned even when the title is empty, so a position from an earlier card
        // is replaced by the empty value and the view is hidden.
        this.fragment.companyPosition = userInfoCard.title;
        if (TextUtils.isEmpty(this.fragment.companyPosition)) {
            this.fragment.positionView.setVisibility(View.GONE);
        } else {
            this.fragment.positionView.setVisibility(View.VISIBLE);
            this.fragment.positionView.setText(this.fragment.companyPosition);
        }
        this.fragment.companyName = userInfoCard.orgName;
        if (TextUtils.isEmpty(this.fragment.companyName)) {
            this.fragment.companyView.setVisibility(View.GONE);
        } else {
            this.fragment.companyView.setVisibility(View.VISIBLE);
            this.fragment.companyView.setText(this.fragment.companyName);
        }
        AppLogger2.log("tele_conf", TeleVoipWaitingFragment.TAG, "User position " + this.fragment.companyPosition + " company " + this.fragment.companyName);
    }

    @Override
    public final void onException(String str, String str2, Throwable throwable) {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        // Errors are only logged with the two strings; the views keep whatever they showed before.
        AppLogger2.log("tele_conf", TeleVoipWaitingFragment.TAG, "Get user card info " + str + " " + str2);
    }
}
