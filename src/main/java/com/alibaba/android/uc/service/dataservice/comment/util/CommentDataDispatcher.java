/*
 * Delivers comment request results to an ICommentObserver by posting each callback through
 * ThreadManager.post with thread type 2, so the observer runs there rather than on the caller's
 * thread. A null observer makes the posting methods return without doing anything. The error
 * variants choose the code from connectivity: -3 with the network-error string when offline, -2
 * with a request-failure text otherwise.
 */
package com.alibaba.android.uc.service.dataservice.comment.util;

import com.alibaba.android.uc.business.feeds.config.STFeedsConfigHelper;
import com.alibaba.android.uc.service.dataservice.comment.ICommentObserver;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.feeds.model.base.network.bean.ErrorReason;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.net.NetworkUtil;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;

/**
 * 评论数据请求结果分发
 */
public class CommentDataDispatcher {

    public static void notifyDataChange(final ICommentObserver observer, final Object data) {
        if (observer == null) {
            return;
        }
        // Only the reference to data is captured, so changes the caller makes to that object
        // before the task runs are seen by the observer.
        ThreadManager.post(2, new Runnable() {
            @Override
            public void run() {
                observer.onDataChange(data);
            }
        });
    }

    public static void notifyError(final ICommentObserver observer, final int errorCode, final String message) {
        if (observer == null) {
            return;
        }
        ThreadManager.post(2, new Runnable() {
            @Override
            public void run() {
                observer.onError(errorCode, message);
            }
        });
    }

    /**
     * 通知业务错误，无网络时使用网络错误文案，否则优先使用传入的文案
     */
    public static void notifyErrorCareReason(final ICommentObserver observer, final String tips, final ErrorReason reason) {
        if (observer == null) {
            return;
        }

        ThreadManager.post(2, new Runnable() {
            @Override
            public void run() {
                // Connectivity is checked inside the posted task, so it reflects the state at
                // delivery time, not at the time of the call.
                if (!NetworkUtil.isNetworkConnected()) {
                    observer.onError(
                            -3
                            , ResHelper.getString(R.string.st_feeds_wemedia_error_tips_network)
                            , reason
                    );
                } else {
                    // A non-empty tips string wins; null or empty falls back to the configured
                    // comment failure text. The reason goes to the observer in both branches.
                    observer.onError(-2
                            , StringUtil.isNotEmpty(tips) ? tips : STFeedsConfigHelper.instance().getCommentRequestFailTips()
                            , reason
                    );
                }
            }
        });
    }

    /**
     * 通知业务错误，无网络时使用网络错误文案，否则使用配置的请求失败文案
     */
    public static void notifyError(final ICommentObserver observer, final ErrorReason reason) {

        // Here connectivity is checked on the calling thread before posting. Only a code and
        // message reach the observer, through the three-argument notifyError, which also does the
        // null check.
        if (!NetworkUtil.isNetworkConnected()) {
            notifyError(
                    observer
                    , -3
                    , ResHelper.getString(R.string.st_feeds_wemedia_error_tips_network)
            );
        } else {
            notifyError(observer,
                    -2
                    , STFeedsConfigHelper.instance().getCommentRequestFailTips()
            );
        }
    }
}
