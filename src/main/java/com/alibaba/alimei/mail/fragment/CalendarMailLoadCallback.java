/*
 * Takes the mail detail reloaded after a calendar item loads and shows its body in the fragment.
 * On success the fragment's mailModel is replaced. Text and HTML are rendered only when the HTML
 * body is already loaded; otherwise the model is stored and the loading state stays as it was. On
 * failure the load is either retried or ended in its error state.
 */
package com.alibaba.alimei.mail.fragment;

import com.alibaba.alimei.framework.exception.AlimeiSdkException;
import com.alibaba.alimei.sdk.model.MailDetailModel;
import com.pnf.dex2jar5;

import unnamed.ApiCallback;
import unnamed.AppLogger;

final class CalendarMailLoadCallback implements ApiCallback {

    final MailDetailFragment fragment;

    CalendarMailLoadCallback(MailDetailFragment fragment) {
        this.fragment = fragment;
    }

    public final void onSuccess(Object obj) {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        MailDetailModel mailDetailModel = (MailDetailModel) obj;
        if (!this.fragment.isFragmentGone()) {
            // A null model only logs an error, and the previous mailModel stays in place.
            if (mailDetailModel != null) {
                this.fragment.mailModel = mailDetailModel;
                if (this.fragment.mailModel.hasMailHtmlBodyLoaded) {
                    this.fragment.showLoadingState(false, false);
                    this.fragment.renderBody(this.fragment.mailModel.textContent, this.fragment.mailModel.htmlContent);
                    return;
                }
                return;
            }
            AppLogger.logError("MailDetailFragment", "load mail error after calendar loaded");
        }
    }

    public final void onException(AlimeiSdkException alimeiSdkException) {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        if (!this.fragment.isFragmentGone()) {
            AppLogger.logError("MailDetailFragment", alimeiSdkException);
            // shouldRetryWithLogin picks between a new load attempt and showLoadingState(false,
            // true), the error state that the other load callbacks also use.
            if (this.fragment.shouldRetryWithLogin(alimeiSdkException)) {
                this.fragment.retryLoad();
            } else {
                this.fragment.showLoadingState(false, true);
            }
        }
    }
}
