/*
 * Handles the result of loading a mail from an EML file into the detail fragment. Both monitor
 * points are recorded before the fragment check, so they are counted even when the screen is gone.
 * On success the model is stored and bound, the recipient area is shown, the listener is told the
 * mail loaded, and pending message 102 is dropped. On failure a monitor failure is recorded,
 * message 102 is dropped and the error state is shown.
 */
package com.alibaba.alimei.mail.fragment;

import android.view.View;
import com.alibaba.alimei.framework.exception.AlimeiSdkException;
import com.alibaba.alimei.framework.perf.MonitorPriority;
import com.alibaba.alimei.sdk.model.MailDetailModel;
import com.pnf.dex2jar5;

import unnamed.ApiCallback;
import unnamed.AppResources;
import unnamed.DisplayUtils;
import unnamed.MonitorLogger;

final class EmlFileLoadCallback implements ApiCallback {

    final MailDetailFragment fragment;

    EmlFileLoadCallback(MailDetailFragment fragment) {
        this.fragment = fragment;
    }

    public final void onSuccess(Object obj) {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        MailDetailModel mailDetailModel = (MailDetailModel) obj;
        MonitorLogger.recordPoint(MonitorPriority.High, "CMail", "mail.maildetail.appear", "loadFromEmlFile");
        MonitorLogger.recordPoint(MonitorPriority.High, "CMail", "mail.maildetail.appear");
        if (!this.fragment.isFragmentGone()) {
            // A null model only shows a load-failed toast; message 102 stays queued and the
            // loading state is left as it was.
            if (mailDetailModel == null) {
                DisplayUtils.showToast(this.fragment.getString(AppResources.StringRes2.alm_load_failed));
                return;
            }
            this.fragment.mailModel = mailDetailModel;
            this.fragment.bindMailDetail();
            this.fragment.recipientLayout.setVisibility(View.VISIBLE);
            if (this.fragment.listener != null) {
                this.fragment.listener.onMailLoaded();
            }
            // Removing message 102 here keeps the handler from acting on it after this result has
            // arrived.
            if (this.fragment.uiHandler != null) {
                this.fragment.uiHandler.removeMessages(102);
            }
            // Without a loaded HTML body the loading state stays on, and this callback starts no
            // body fetch.
            if (this.fragment.mailModel.hasMailHtmlBodyLoaded) {
                this.fragment.showLoadingState(false, false);
                this.fragment.renderBody(this.fragment.mailModel.textContent, this.fragment.mailModel.htmlContent);
            }
        }
    }

    public final void onException(AlimeiSdkException alimeiSdkException) {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        MonitorLogger.recordFailure(MonitorPriority.High, "CMail", "mail.maildetail.appear");
        if (!this.fragment.isFragmentGone()) {
            if (this.fragment.uiHandler != null) {
                this.fragment.uiHandler.removeMessages(102);
            }
            this.fragment.showLoadingState(false, true);
        }
    }
}
