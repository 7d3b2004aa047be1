/*
 * Receives the draft loaded for editing, stores it on the fragment and starts filling the compose
 * form from it. Results that arrive after the fragment is destroyed are dropped, and exceptions
 * are only logged.
 */
package com.alibaba.alimei.mail.fragment;

import android.text.TextUtils;

import com.alibaba.alimei.framework.exception.AlimeiSdkException;
import com.pnf.dex2jar5;

import unnamed.ApiCallback;
import unnamed.AppLogger;
import unnamed.NewMailModel;

final class DraftLoadCallback implements ApiCallback {
    final MailComposeFragment fragment;

    DraftLoadCallback(MailComposeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onSuccess(Object result) {
        dex2jar5.mark(dex2jar5.check() ? 1 : 0);
        NewMailModel draftModel = (NewMailModel) result;
        if (!fragment.isDestroyed()) {
            fragment.draftModel = draftModel;
            // access$20100 runs with null before the null check, so it is called even when no
            // draft came back.
            MailComposeFragment.access$20100(fragment, null);
            if (fragment.draftModel != null) {
                // The last loaded html and text are kept on the fragment and may be null.
                fragment.lastDraftHtml = fragment.draftModel.htmlContent;
                fragment.lastDraftText = fragment.draftModel.textContent;
                // Both branches ask access$21200 for the server copy by serverId. Only the branch
                // where some body is present also gives access$19900 the local model. The first
                // branch has a non-empty serverId; in the second it may be empty or null.
                if (fragment.draftModel.textContent == null && fragment.draftModel.htmlContent == null && !TextUtils.isEmpty(fragment.draftModel.serverId)) {
                    AppLogger.log("MailComposeFragment", "MessageCompose load draft--->, has no body, so loadDraft from server");
                    MailComposeFragment.access$21200(fragment, fragment.draftModel.serverId);
                } else {
                    AppLogger.log("MailComposeFragment", "MessageCompose load draft--->, has body, still from server");
                    MailComposeFragment.access$21200(fragment, fragment.draftModel.serverId);
                    MailComposeFragment.access$19900(fragment, fragment.draftModel);
                    AppLogger.log("MailComposeFragment", "MessageCompose load draft--->" + String.valueOf(fragment.draftModel));
                }
                MailComposeFragment.access$20900(fragment, null);
                return;
            }
            AppLogger.log("MailComposeFragment", "load draft fail for draft mail is null");
        }
    }

    @Override
    public final void onException(AlimeiSdkException exception) {
        AppLogger.logError("handleEditDraftAction.queryMailDetail", exception);
    }
}
