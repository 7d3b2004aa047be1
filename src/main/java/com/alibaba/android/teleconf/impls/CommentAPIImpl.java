/*
 * Wraps the conference comment RPC service behind a lazily created singleton, so callers reach it
 * through getInstance. Each public method checks its inputs and the service proxy, turns the
 * caller's ApiEventListener into a RequestCallback, and forwards the call. If a check fails the
 * method only logs and returns, so the listener is never called. On error the Throwable is dropped
 * and only the two strings reach the listener.
 */
package com.alibaba.android.teleconf.impls;

import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.rpc.RequestCallback;
import com.alibaba.android.teleconf.data.ConfCommentContentListResultModel;
import com.alibaba.android.teleconf.data.ConfCommentContentModel;
import com.alibaba.android.teleconf.service.CommentIService;
import com.alibaba.android.teleconf.utils.LogUtil;
import com.selrovel.idl.client.ServiceFactory;

public class CommentAPIImpl {
    /**
     * Volatile is what lets the double-checked locking in getInstance hand other threads a fully
     * built object rather than a partly built one.
     */
    private static volatile CommentAPIImpl instance = null;
    /**
     * Resolved once, when the singleton is built. Every method null-checks it, and while it is
     * null each call becomes a logged no-op.
     */
    private CommentIService commentService = ServiceFactory.get(CommentIService.class);

    private CommentAPIImpl() {
    }

    public static CommentAPIImpl getInstance() {
        if (instance == null)
            synchronized (CommentAPIImpl.class) {
                // The second check inside the lock stops two threads that both saw null outside it
                // from each creating an instance.
                if (instance == null) {
                    instance = new CommentAPIImpl();
                }
            }
        return instance;
    }


    public void createConfCommentTopic(String confId, final ApiEventListener<Long> listener) {
        // Only this method rejects an empty or null id before sending. The other methods pass
        // their ids to the service unchecked.
        if (TextUtils.isEmpty(confId)) {
            LogUtil.logE("comment_list", "createConfCommentTopic confId is null");
            return;
        }
        if (listener == null) {
            LogUtil.logE("comment_list", "createConfCommentTopic listener is null");
            return;
        }
        if (commentService == null) {
            LogUtil.logE("comment_list", "createConfCommentTopic mCommentService");
            return;
        }


        // Passes the success value through unchanged and maps the three-argument error to the
        // listener's two-argument form.
        RequestCallback<Long> callback = new RequestCallback<Long>() {
            @Override
            public void onLoadSuccess(Long aVoid) {
                listener.onDataReceived(aVoid);
            }

            @Override
            public void onException(String s, String s1, Throwable throwable) {
                listener.onException(s, s1);
            }
        };
        commentService.createConfCommentTopic(confId, callback);


    }


    public void createConfComment(String topicId, String content, final ApiEventListener<ConfCommentContentModel> listener) {

        if (listener == null) {
            LogUtil.logE("comment_list", "createConfComment listener is null");
            return;
        }
        if (commentService == null) {
            LogUtil.logE("comment_list", "createConfComment mCommentService");
            return;
        }


        RequestCallback<ConfCommentContentModel> callback = new RequestCallback<ConfCommentContentModel>() {
            @Override
            public void onLoadSuccess(ConfCommentContentModel aVoid) {
                listener.onDataReceived(aVoid);
            }

            @Override
            public void onException(String s, String s1, Throwable throwable) {
                listener.onException(s, s1);
            }
        };
        commentService.createConfComment(topicId, content, callback);


    }


    /**
     * Paging arguments such as maxCount, previousCommentId, anchorId and direction are not checked
     * or read here. Their meaning is left to the service.
     */
    public void pullConfCommentList(String topicId, int maxCount, String previousCommentId, int anchorId, int direction, final ApiEventListener<ConfCommentContentListResultModel> listener) {

        // A null listener ends the call before any request is built or sent.
        if (listener == null) {
            LogUtil.logE("comment_list", "createConfCommentTopic listener is null");
            return;
        }
        if (commentService == null) {
            LogUtil.logE("comment_list", "createConfCommentTopic mCommentService");
            return;
        }


        RequestCallback<ConfCommentContentListResultModel> callback = new RequestCallback<ConfCommentContentListResultModel>() {
            @Override
            public void onLoadSuccess(ConfCommentContentListResultModel aVoid) {
                listener.onDataReceived(aVoid);
            }

            @Override
            public void onException(String s, String s1, Throwable throwable) {
                listener.onException(s, s1);
            }
        };
        commentService.pullConfCommentList(topicId, maxCount, previousCommentId, anchorId, direction, callback);


    }
}
