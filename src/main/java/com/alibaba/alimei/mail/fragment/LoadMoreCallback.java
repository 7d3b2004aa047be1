/*
 * Ends a load-more request started by loadMore. Both outcomes run on the main thread and update
 * loadMoreState and the footer's page type through hasFlaggedSelected. Success goes through the
 * fragment's handler and is dropped once the handler is released; failure goes through the
 * activity's runOnUiThread.
 */
package com.alibaba.alimei.mail.fragment;

import com.alibaba.alimei.framework.exception.AlimeiSdkException;

import unnamed.ApiCallback;

final class LoadMoreCallback implements ApiCallback<ApiCallback.VoidResult> {
    final CMailMainFragment fragment;

    LoadMoreCallback(CMailMainFragment fragment) {
        super();
        this.fragment = fragment;
    }

    public final void onSuccess(ApiCallback.VoidResult o) {
        final ApiCallback.VoidResult result = o;
        if (!this.fragment.isActivityDestroyed() && fragment.handler != null) {
            fragment.handler.post(new Runnable() {
                public final void run() {
                    // State 0 lets loadMore accept the next request.
                    fragment.loadMoreState = 0;
                    fragment.hasFlaggedSelected();
                    // updateLoadMoreView(true) still shows the footer only when the list has rows;
                    // a null result hides it.
                    fragment.updateLoadMoreView(result != null);
                }
            });
        }

    }

    public final void onException(AlimeiSdkException e) {
        e.printStackTrace();
        if (!this.fragment.isActivityDestroyed() && fragment.getActivity() != null) {
            fragment.getActivity().runOnUiThread(new Runnable() {
                public final void run() {
                    // State 2 marks the failure on the footer. The footer stays visible, so a
                    // later scroll to the end can try again.
                    fragment.loadMoreState = 2;
                    fragment.hasFlaggedSelected();
                }
            });
        }

    }
}
