/*
 * Fetches a user's comment history page and delivers it to an observer. queryCommentHistory
 * rejects a null key and asks CommentRemoteCache for the page. Network failures go straight to the
 * observer, while responses go to handleHistoryResponse. That method posts its work through
 * ThreadManager, checks the status field, converts the parsed comments to STCommentInfo, runs the
 * applaud-status query on the list, then notifies. Every outcome reaches the observer through
 * CommentDataDispatcher.
 */
package com.alibaba.android.uc.service.dataservice.comment;

import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.dataservice.comment.model.CommentDataKey;
import com.alibaba.android.uc.service.dataservice.comment.model.STCommentInfo;
import com.alibaba.android.uc.service.dataservice.comment.remote.CommentRemoteCache;
import com.alibaba.android.uc.service.dataservice.comment.util.CommentDataDispatcher;
import com.alibaba.android.uc.service.dataservice.comment.util.CommentParser;
import com.alibaba.android.uc.service.dataservice.comment.util.STCommentConverter;
import com.calteno.open.feeds.model.base.network.bean.ErrorReason;
import com.calteno.open.feeds.model.base.network.response.NetResponse;
import com.calteno.open.feeds.model.base.network.response.ResponseListener;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;

import java.util.List;

import org.json.JSONObject;

public class PersonalCenterCommentServiceImpl implements IPersonalCenterCommentService {

    private CommentRemoteCache remoteCache;

    public PersonalCenterCommentServiceImpl(CommentRemoteCache remoteCache) {
        this.remoteCache = remoteCache;
    }

    private void handleHistoryResponse(final NetResponse<JSONObject> response,
                                       final ICommentObserver<List<STCommentInfo>> observer) {
        // Parsing, conversion and the applaud-status query all run inside the posted Runnable
        // rather than directly in the network callback.
        ThreadManager.post(1, new Runnable() {
            @Override
            public void run() {
        // A failed status has already been reported by checkResponseStatus, so returning here
        // keeps the observer from also receiving data.
        if (checkResponseStatus(response, observer)) {
            return;
        }

        try {
                    List<STCommentInfo> list = STCommentConverter.converterHistoryList(
                        CommentParser.parseCommentHistoryPageInfo(response.getResult()).getComments());
                    // The applaud-status query runs on the converted list before dispatch, so it
                    // has seen every entry before observers do.
                    Services.get(ICommentDataService.class)
                        .getCommentFavDataService()
                        .queryApplaudStatus(list);
                    CommentDataDispatcher.notifyDataChange(observer, list);

        } catch (Exception e) {
            // Any exception while parsing, converting or querying applaud status becomes one error
            // with a null reason.
            CommentDataDispatcher.notifyError(observer, null);
        }
            }
        });
    }

    /**
     * Returns true when the response status does not parse as success, after reporting -1 with the
     * status message taken from the same result; false means the caller may go on.
     */
    private boolean checkResponseStatus(NetResponse<JSONObject> response, ICommentObserver observer) {
        if (!CommentParser.parseStatus(response.getResult())) {
            CommentDataDispatcher.notifyError(observer, -1, CommentParser.getStatusMsg(response.getResult()));
            return true;
        }
        return false;
    }

    @Override
    public void queryCommentHistory(CommentDataKey dataKey, int from, int count, ICommentObserver<List<STCommentInfo>> observer) {
        // A null key is reported as -99 with no message, and no request is made.
        if (dataKey == null) {
            CommentDataDispatcher.notifyError(observer, -99, null);
            return;
        }
        remoteCache.historyComment(dataKey, from, count, new ResponseListener() {
            @Override
            public void onErrorResponse(ErrorReason errorReason) {
                CommentDataDispatcher.notifyError(observer, errorReason);
            }

            @Override
            public void onResponse(NetResponse<JSONObject> response) {
                handleHistoryResponse(response, observer);
            }
        });

    }
}
