/*
 * Batches live-room like counts into update requests and chooses which like-animation resource to
 * use. doLike adds each count to a pending total and sends it through LikeLwpApi.updateLike,
 * normally waiting while an earlier request is outstanding. The success and error callbacks clear
 * the in-flight flag, and a failed batch is carried into the next send. The constructor hands the
 * bean to the LikeResourceDownloadManager singleton, which executeLikeResourceReplace then drives.
 * The counters are plain fields with no locking.
 */
package com.alibaba.android.uc.business.liveroom.dolike.handler;

import com.alibaba.android.uc.business.liveroom.dolike.DoLikeResponseCallback;
import com.alibaba.android.uc.business.liveroom.dolike.LikeResourceCallback;
import com.alibaba.android.uc.business.liveroom.dolike.LikeResourceDownloadManager;
import com.alibaba.android.uc.business.liveroom.dolike.LocalThumbViewHelper;
import com.alibaba.android.uc.business.liveroom.dolike.bean.LiveRoomLikeResourceBean;
import com.alibaba.android.uc.service.dataservice.like.callback.LiveRoomArticleLikeActionCallback;
import com.alibaba.android.uc.service.dataservice.like.remote.LikeLwpApi;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.text.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LikeResourceHandler {
    private static transient IpChange $ipChange;

    /**
     * @pipe 待点赞数量
     */
    private int pendingLikeCount = 0;

    /**
     * @pipe 是否正在点赞中
     */
    private boolean likeInFlight = false;

    /**
     * @pipe 失败点赞数量
     */
    private int failedLikeCount = 0;

    public LikeResourceHandler(final LiveRoomLikeResourceBean mLikeResourceBean) {
        // The later resource calls on this singleton take no bean argument, so the bean bound here
        // is the one they work with.
        LikeResourceDownloadManager.getInstance().bindLikeResourceBean(mLikeResourceBean);
    }

    /**
     * @note 点赞 api
     * @param targetId 点赞目标id
     * @param likeNum 本次点赞数
     * @param ignoreInFlight 为 true 时不等待进行中的请求，仅在有未上报点赞数时发送
     * @param callback do like 结果回调
     */
    public void doLike(final String targetId, final int likeNum, boolean ignoreInFlight, final DoLikeResponseCallback callback) {
        IpChange riskyCodeGuard = $ipChange;
        if (AndroidInstantRuntime.support(riskyCodeGuard, "87503")) {
            riskyCodeGuard.ipc$dispatch("87503", new Object[] { this, targetId, Integer.valueOf(likeNum), Boolean.valueOf(ignoreInFlight), callback });
            return;
        }
        // The count is added before the early returns, so a call that sends nothing is not lost:
        // with a request in flight, doLike with likeNum 3 leaves 3 pending for the next request
        // that goes out.
        pendingLikeCount += likeNum;
        // Without ignoreInFlight, calls wait while a request is outstanding; likeInFlight is
        // cleared only in onLikeActionSuccessResponse and onError.
        if (!ignoreInFlight && likeInFlight) {
            return;
        } else if (ignoreInFlight && !hasPendingLikes()) {
            // With ignoreInFlight the wait is skipped, but nothing is sent unless some pending or
            // failed likes remain.
            return;
        }

        likeInFlight = true;
        List<String> events = new ArrayList<>();
        events.add("article_likes"); // may should be a const value ...
        final Map<String,String> params = new HashMap<>(3);
        // New and earlier failed likes go out together, e.g. 2 pending plus 5 failed gives "7".
        params.put("do_like_num", String.valueOf(pendingLikeCount + failedLikeCount));
        params.put("do_like", "true");
        // Both counters restart at zero, so likes added while this request runs make up the next
        // batch instead of being sent twice.
        pendingLikeCount = 0;
        failedLikeCount = 0;

        LikeLwpApi.updateLike(targetId, events, params, new LiveRoomArticleLikeActionCallback() {
            private static transient IpChange $ipChange;

            @Override
            public void onLikeActionResponse(boolean succ) {
                IpChange riskyCodeGuard2 = $ipChange;
                if (!AndroidInstantRuntime.support(riskyCodeGuard2, "87500")) {
                    return;
                }
                riskyCodeGuard2.ipc$dispatch("87500", new Object[] { this, Boolean.valueOf(succ) });
            }

            @Override
            public void onLikeActionSuccessResponse(int res) {
                IpChange riskyCodeGuard2 = $ipChange;
                if (AndroidInstantRuntime.support(riskyCodeGuard2, "87501")) {
                    riskyCodeGuard2.ipc$dispatch("87501", new Object[] { this, Integer.valueOf(res) });
                    return;
                }
                // The caller gets this call's likeNum, not the batch size that was sent, along
                // with the server's res value.
                callback.onDoLikeResponseSuccess(likeNum, res);
                likeInFlight = false;
            }

            @Override
            public void onCancelLikeActionResponse(boolean succ) {
                IpChange riskyCodeGuard2 = $ipChange;
                if (AndroidInstantRuntime.support(riskyCodeGuard2, "87498")) {
                    riskyCodeGuard2.ipc$dispatch("87498", new Object[] { this, Boolean.valueOf(succ) });
                }
            }

            @Override
            public void onError(String resultCode, String errMsg) {
                IpChange riskyCodeGuard2 = $ipChange;
                if (AndroidInstantRuntime.support(riskyCodeGuard2, "87499")) {
                    riskyCodeGuard2.ipc$dispatch("87499", new Object[] { this, resultCode, errMsg });
                    return;
                }
                // The flag is cleared before the failure callback, so a doLike made from
                // onDoLikeResponseFail is not held back.
                likeInFlight = false;
                // The whole sent batch, e.g. "5", is added to failedLikeCount and is sent again by the
                // next doLike that passes the checks above; nothing here retries on its own.
                failedLikeCount += StringUtil.parseInt(params.get("do_like_num"));
                callback.onDoLikeResponseFail(resultCode, errMsg);
            }
        });
    }

    /**
     * @note 是否有未 do like 的点赞数
     */
    private boolean hasPendingLikes() {
        IpChange riskyCodeGuard = $ipChange;
        if (AndroidInstantRuntime.support(riskyCodeGuard, "87502")) {
            return ((Boolean) riskyCodeGuard.ipc$dispatch("87502", new Object[] { this })).booleanValue();
        }
        // A total of zero or below counts as nothing pending.
        return failedLikeCount + pendingLikeCount > 0;
    }

    /**
     * @note 替换点赞动画资源的入口方法
     * @param mLikeResourceBean 点赞动画资源
     */
    public void executeLikeResourceReplace(final LiveRoomLikeResourceBean mLikeResourceBean, final LikeResourceCallback callback) {
        IpChange riskyCodeGuard = $ipChange;
        if (AndroidInstantRuntime.support(riskyCodeGuard, "87504")) {
            riskyCodeGuard.ipc$dispatch("87504", new Object[] { this, mLikeResourceBean, callback });
        } else if (mLikeResourceBean == null) {
        } else {
            // A null bean ends the call with nothing done, as does a null callback here, before
            // the manager is asked to clear anything.
            if (callback == null) {
                return;
            }
            // The resource choice runs only inside onSuccess, so it waits for the clear check to
            // report success.
            LikeResourceDownloadManager.getInstance().checkClearLikeResource(new LikeResourceDownloadManager.ClearLikeResourceCallback() {
                private static transient IpChange $ipChange;

                @Override
                public void onSuccess() {
                    IpChange riskyCodeGuard2 = $ipChange;
                    if (AndroidInstantRuntime.support(riskyCodeGuard2, "87497")) {
                        riskyCodeGuard2.ipc$dispatch("87497", new Object[] { this });
                    } else if (!LikeResourceDownloadManager.getInstance().checkDefaultPackage() && !LocalThumbViewHelper.checkLocalThumbResourceValid(mLikeResourceBean.likeResourceId, mLikeResourceBean.likeResourceSign)) {
                        // Reached when neither the default package check nor the local resource
                        // check for this bean's id and sign passes; an existing download is reused
                        // if the manager allows it, otherwise a new download starts.
                        if (LikeResourceDownloadManager.getInstance().checkUseLocalResource()) {
                            LikeResourceDownloadManager.getInstance().useDownloadResource(callback);
                        } else {
                            LikeResourceDownloadManager.getInstance().startDownload(callback);
                        }
                    } else {
                        // Used when the default package check passes or the local resource for the
                        // id and sign is valid.
                        LikeResourceDownloadManager.getInstance().useDefaultResource(callback);
                    }
                }
            });
        }
    }
}
