/*
 * Receives the unread-count result that refreshListData requests for a folder. It passes the count
 * to the host activity's listener only while the activity is alive and the fragment still shows
 * that same model, compared by identity, so a slow result for a folder the user has left is
 * dropped.
 */
package com.alibaba.alimei.mail.fragment;

import com.alibaba.alimei.framework.exception.AlimeiSdkException;
import com.alibaba.alimei.framework.model.AbsBaseModel;

import unnamed.ApiCallback;
import unnamed.AppLogger;
import unnamed.StringUtils2;

final class FolderCountCallback implements ApiCallback<Integer> {
    final CMailMainFragment fragment;
    final AbsBaseModel model;

    FolderCountCallback(final CMailMainFragment fragment, final AbsBaseModel folder) {
        super();
        this.fragment = fragment;
        this.model = folder;
    }

    public final void onSuccess(Integer o) {
        Integer _stateCount = o;
        // ignore results for a folder that is no longer shown
        if (!fragment.isActivityDestroyed() && this.model == fragment.currentModel2) {
            // A null count is reported as 0.
            int count = _stateCount == null ? 0 : _stateCount.intValue();
            if (fragment.fragmentListener != null) {
                fragment.fragmentListener.onFolderCountLoaded(this.model, count);
            }
        }

    }

    public final void onException(AlimeiSdkException e) {
        // Failures are only logged; a null exception logs nothing.
        if (e != null) {
            AppLogger.log("AbsCMailFragment", StringUtils2.join(new String[]{"queryFolderStateCount exception", e.getErrorMsg()}));
        }

    }
}
