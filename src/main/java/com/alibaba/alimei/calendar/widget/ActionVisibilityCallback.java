/*
 * Handles the asynchronous result of an SDK call that yields a list of email addresses, and
 * decides whether an EventCardView shows its divider and action row. On success, it reveals both
 * views only when three things hold: the list is non-empty, the card sits in a MailBaseActivity
 * that is not destroyed, and the card's email is absent from the list. Failures are only logged.
 */
package com.alibaba.alimei.calendar.widget;

import android.view.View;

import com.alibaba.alimei.framework.exception.AlimeiSdkException;
import com.alibaba.alimei.mail.activity.MailBaseActivity;

import java.util.List;

import unnamed.ApiCallback;
import unnamed.AppLogger;

public final class ActionVisibilityCallback implements ApiCallback {

    final EventCardView eventCard;
    final String email;

    public ActionVisibilityCallback(EventCardView eventCard, String email) {
        this.eventCard = eventCard;
        this.email = email;
    }

    @Override
    public final void onSuccess(Object result) {
        List<String> emails = (List<String>) result;
        if (emails == null || emails.isEmpty()) {
            return;
        }
        if (ActionVisibilityCallback.this.eventCard.getContext() instanceof MailBaseActivity) {
            MailBaseActivity activity = (MailBaseActivity) ActionVisibilityCallback.this.eventCard.getContext();
            if (activity == null || activity.isDestroyed()) {
                return;
            }
            // If the address is already in the list, the action row keeps whatever visibility the
            // layout gave it.
            if (emails.contains(ActionVisibilityCallback.this.email)) {
                return;
            }
            ActionVisibilityCallback.this.eventCard.dividerView.setVisibility(View.VISIBLE);
            ActionVisibilityCallback.this.eventCard.actionLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onException(AlimeiSdkException exception) {
        AppLogger.log("EventCardView", exception);
    }
}
