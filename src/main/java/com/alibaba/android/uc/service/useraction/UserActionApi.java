/*
 * Builds feed user-action records from an article and sends them through STFeedsLwpRequest,
 * passing the outcome to an ApiEventListener. generateListUserAction copies the article's ids,
 * channel, scene and action type into one FeedUserAction. It also copies the data source, author
 * and recommendation id when they are present, and returns the record in a list, which is the
 * shape reportUserAction takes. reportUserAction checks its inputs, wraps the list and parameter
 * map in a FeedActionReqParams, and maps the RPC callback onto onDataReceived or onException. Both
 * methods are static and share no state.
 */
package com.alibaba.android.uc.service.useraction;

import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.rpc.RequestCallback;
import com.alibaba.android.uc.business.bailing.util.ArticleHelper;
import com.alibaba.android.uc.business.feeds.model.network.adapter.lwp.STFeedsLwpRequest;
import com.alibaba.android.uc.business.feeds.model.network.idl.action.FeedUserAction;
import com.alibaba.android.uc.business.feeds.model.network.idl.model.FeedActionReqParams;
import com.alibaba.android.uc.business.feeds.model.network.idl.model.FeedArticleResponse;
import com.alibaba.android.uc.service.articleInfo.ApiEventListener;
import com.calteno.open.video.videocache.utils.Logger;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.bean.dataitem.WeMediaAuthor;
import com.calteno.open.foundation.utils.collection.CollectionUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description: 提供上报用户行为的方法
 */
public class UserActionApi {
    /**
     * Log tag for the debug messages written when reportUserAction rejects its input.
     */
    public static final String TAG = "UserActionApi";

    public static final int USER_ACTION_TYPE_UNINTERESTED = 0; // 不感兴趣

    public static final int USER_ACTION_TYPE_LATER = 10; // 稍后再看
    public static final int USER_ACTION_TYPE_SCROLL = 11; // 视频：向下滚动

    /**
     * action上报场景：沉浸式视频
     */
    public static final int USER_ACTION_SCENE_TYPE_IMMERSIVE = 2;




    /**
     * 按指定规则组装成UserAction
     */
    public static List<FeedUserAction> generateListUserAction(Article article, int channelId, int sceneType, int userActionType){
        // Always builds exactly one record; the list returned at the end has size 1.
        FeedUserAction mUserAction = new FeedUserAction();

        ArticleItem articleItem = article.getBean();

        mUserAction.item_id = article.getId();
        mUserAction.item_type = article.getItem_type();
        mUserAction.channel_id = channelId;
        mUserAction.scene_type = sceneType;
        mUserAction.action = userActionType;

        // Without a data source, both data source fields keep whatever defaults FeedUserAction
        // gives them.
        if (null != articleItem.dataSource){
            mUserAction.data_source_id = articleItem.dataSource.getSourceId();
            mUserAction.data_source_type = articleItem.dataSource.getSourceType();
        }

        WeMediaAuthor weMediaAuthor = ArticleHelper.getAuthor(article);
        // 除“不感兴趣”外，有作者信息时一并上报
        if (userActionType != USER_ACTION_TYPE_UNINTERESTED && null != weMediaAuthor){
            mUserAction.media_id = weMediaAuthor.wmId;
            mUserAction.media_type = weMediaAuthor.wmType;
        }

        // TextUtils.isEmpty is true for null and for "", so an article without a recommendation id
        // leaves reco_id untouched rather than setting it to null or empty.
        if (!TextUtils.isEmpty(article.getRecoid())){
            mUserAction.reco_id = article.getRecoid();
        }

        List<FeedUserAction> mUserActionList = new ArrayList<>();
        mUserActionList.add(mUserAction);

        return mUserActionList;
    }

    /**
     * 发送用户行为
     * @param userActionList 用户行为数据列表
     * @param reportActionCallback 上报后的回调
     */
    public static void reportUserAction(List<FeedUserAction> userActionList, Map<String, String> paramMap, final ApiEventListener<FeedArticleResponse> reportActionCallback){
        // Both guards return with only a debug log, so the callback is never invoked for an empty
        // list or a missing callback.
        if (CollectionUtil.isEmpty(userActionList)){
            Logger.d(TAG, "userActionList是空结构，请检查");
            return;
        }

        if (reportActionCallback == null){
            Logger.d(TAG, "reportActionCallback 回调是空的，请检查");
            return;
        }

        FeedActionReqParams feedActionReqParams = new FeedActionReqParams();
        feedActionReqParams.paramMap = paramMap;
        // A null map is replaced with an empty HashMap, so the request always carries a non-null
        // paramMap.
        if (null == paramMap) {
            feedActionReqParams.paramMap = new HashMap<String, String>();
        }
        feedActionReqParams.user_actions = userActionList;

        STFeedsLwpRequest.reportUserAction(feedActionReqParams, new RequestCallback<FeedArticleResponse>() {

            @Override
            public void onLoadSuccess(FeedArticleResponse feedArticleResponse) {
                // A missing response is reported through onException with code "-1", the same code
                // used for a bad status.
                if (feedArticleResponse == null) {
                    reportActionCallback.onException("-1", "feedArticleResponse==null");
                    return;
                }
                // Only status 0 counts as success; for example, status 3 yields onException("-1",
                // …3) and onDataReceived is not called.
                if (feedArticleResponse.status != 0) {
                    reportActionCallback.onException("-1", "status值异常："+feedArticleResponse.status);
                    return;
                }
                reportActionCallback.onDataReceived(feedArticleResponse);
            }

            @Override
            public void onException(String errorCode, String reason, Throwable exception) {
                // Transport failures keep their own error code and reason; the Throwable is not
                // passed on because the listener takes only two arguments.
                reportActionCallback.onException(errorCode, reason);
            }
        });
    }
}
