/*
 * Requests one page of a live room's comment list over the comment API and hands the result to the
 * single data callback set through setDataCallback. fetchRequest builds a string parameter map
 * from the request model, sends it, and on reply either parses the JSON into a
 * LiveRoomCommentModel or builds a failed CommentRespModel. Either way the result is posted to the
 * UI thread. Push registration is handed to a message receiver shared by every instance of this
 * class, keyed by room id. Callers should set the callback before fetching, because responses that
 * arrive while it is null are dropped.
 */
package com.alibaba.android.uc.business.liveroom.lwp;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.uc.business.liveroom.lwp.model.LiveRoomCommentModel;
import com.alibaba.android.uc.business.liveroom.tabcontent.comment.ILiveRoomCommentView;
import com.alibaba.android.uc.business.liveroom.tracker.LiveRoomTraceUtil;
import com.alibaba.android.uc.service.dataservice.comment.idl.live.LiveCommentListParams;
import com.alibaba.android.uc.service.dataservice.comment.remote.LwpCommentApi;
import com.alibaba.fastjson.JSON;
import com.calteno.open.comment.module.loader.RequestTrigger;
import com.calteno.open.comment.protocal.CommentEntity;
import com.calteno.open.comment.protocal.EffectResourceItem;
import com.calteno.open.comment.protocal.LocationInfo;
import com.calteno.open.comment.protocal.StyleInfo;
import com.calteno.open.comment.protocal.fetcher.IDataFetchProtocol;
import com.calteno.open.comment.protocal.fetcher.model.CommentFetchRequestModel;
import com.calteno.open.comment.protocal.fetcher.model.CommentRespModel;
import com.calteno.open.comment.protocal.fetcher.model.CommentSendRequestModel;
import com.calteno.open.comment.utils.Logger;
import com.calteno.open.feeds.model.base.network.bean.ErrorReason;
import com.calteno.open.feeds.model.base.network.response.NetResponse;
import com.calteno.open.feeds.model.base.network.response.ResponseListener;
import com.calteno.open.feeds.model.innermodel.effect.EmotionResourceItem;
import com.calteno.open.foundation.utils.codec.GsonUtil;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.lang.AssertUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * One requester serves one room. The roomId given at construction becomes the item_id of every
 * fetch and the key for push registration.
 */
public class LiveRoomCommentRequester implements IDataFetchProtocol {
    public static final String TAG = "LiveRoomCommentRequester";
    private String roomId;

    private IDataFetchProtocol.IDataCallback listener;
    private CommentNotificationProxy notificationProxy;
    /**
     * Static, so every requester shares one receiver, created lazily by the first registerPush
     * call.
     */
    private static LiveCommentMessageReceiver messageReceiver;
    private final ILiveRoomCommentView commentView;

    public LiveRoomCommentRequester(String roomId, ILiveRoomCommentView view) {
        this.roomId = roomId;
        this.commentView = view;
    }

    /**
     * Passes the model straight to the callback on the calling thread, with no UI-thread post. It
     * is dropped if no callback has been set yet.
     */
    public void addCommentFromPush(CommentRespModel data) {
        if (null != listener) {
            listener.onDataCallback(data);
        }
    }

    @Override
    public void fetchRequest(final CommentFetchRequestModel requestModel) {
        // When the view intercepts the request, nothing is sent and the callback is never called
        // for this request.
        if (commentView != null && commentView.interceptListLiveCommentRequest()) {
            Logger.i("fetchLiveCommentWall: interceptListLiveCommentRequest");
            return;
        }

        Map<String, String> param = new HashMap<>();
        param.put("item_id", roomId);
        // A null commentId is sent as an empty string, so the key is always present in the map.
        param.put("comment_id", (null == requestModel.commentId) ? "" : requestModel.commentId);
        param.put("page_size", "" + requestModel.requestCount);
        param.put("method", requestModel.requestType.type);
        param.put("timestamp", String.valueOf(requestModel.time));
        param.put("biz", "live");

        LiveCommentListParams params = new LiveCommentListParams();
        params.paramMap = param;
        Logger.i("fetchLiveCommentWall:" + param);
        LiveRoomTraceUtil.requestCommentList(roomId, param);
        LwpCommentApi.fetchLiveCommentWall(params, new ResponseListener() {
            @Override
            public void onResponse(NetResponse<JSONObject> response) {
                // Runs on both success and error, before the null-listener check, so entering a
                // room registers the push even when no callback is set.
                if (commentView != null && requestModel.trigger == RequestTrigger.ENTER_ROOM) {
                    commentView.registerHiPushMsg();
                }
                LiveRoomTraceUtil.requestCommentListOk(roomId, response);
                if (null == listener) {
                    return;
                }
                Logger.i("LiveRoomCommentRequester onResponse:" + response.getResult().toString());
                LiveRoomCommentModel wukongModel = Parser.parseModel(response.getResult());
                // A parse failure, missing data or a non-zero status returns silently, and the
                // callback receives neither a success nor a failure model.
                if (null == wukongModel || null == wukongModel.data || null == wukongModel.data.data
                    || wukongModel.data.status != 0) {
                    return;
                }
                CommentRespModel comWukongModel = new CommentRespModel();
                comWukongModel.setSuccess(true);
                comWukongModel.roomId = roomId;
                comWukongModel.requestType = requestModel.requestType;
                comWukongModel.requestTrigger = requestModel.trigger;
                List<CommentEntity> mListComment = Parser.toCommentEntities(wukongModel.data.data);

                comWukongModel.mListComment = mListComment;
                comWukongModel.requestCount = requestModel.requestCount;
                comWukongModel.responseCount = (null == mListComment) ? 0 : mListComment.size();
                // The flag is read on every response. When it is on, the server's lastIdx decides,
                // and -1 means the last page.
                if (isLiveCommentEnabled()) {
                    comWukongModel.hasMore = (wukongModel.data.data.lastIdx != -1);
                } else {
                    // Otherwise the page size decides: with requestCount 20, a response of 12
                    // gives hasMore false, and a response of 20 gives true.
                    comWukongModel.hasMore = !(comWukongModel.responseCount < comWukongModel.requestCount);
                }
                // Delivered on the main thread: the listener updates the comment views.
                final IDataFetchProtocol.IDataCallback callback = listener;
                // The posted task uses the callback captured here and does not re-read the field
                // when it runs.
                ThreadManager.runOnUiThread(() -> callback.onDataCallback(comWukongModel));
            }

            @Override
            public void onErrorResponse(ErrorReason error) {
                if (commentView != null && requestModel.trigger == RequestTrigger.ENTER_ROOM) {
                    commentView.registerHiPushMsg();
                }
                LiveRoomTraceUtil.requestCommentListFail(roomId, error);
                if (null == listener) {
                    return;
                }
                Logger.i("LiveRoomCommentRequester onErrorResponse:" + error);
                CommentRespModel respModel = new CommentRespModel();
                // A failure carries only the request echo and a responseCount of 0. It has no
                // comment list and no hasMore.
                respModel.setSuccess(false);
                respModel.roomId = roomId;
                respModel.requestType = requestModel.requestType;
                respModel.requestTrigger = requestModel.trigger;
                respModel.requestCount = requestModel.requestCount;
                respModel.responseCount = 0;
                final IDataFetchProtocol.IDataCallback callback = listener;
                ThreadManager.runOnUiThread(() -> callback.onDataCallback(respModel));
            }

            // Reads the live_comment_enable switch from the feeds_paging_opt dictionary and
            // defaults to true when the switch is absent.
            private boolean isLiveCommentEnabled() {
                return AguaEntry.getInstance().getDictValue("feeds_paging_opt", "live_comment_enable", Boolean.TRUE)
                    .booleanValue();
            }
        });
    }

    @Override
    public void sendRequest(CommentSendRequestModel requestModel) {
        //暂不支持发评论
    }

    /**
     * The proxy is built only on the first call, so it wraps the observer passed that first time.
     * Each call registers it again under roomId.
     */
    @Override
    public void registerPush(INotificationObserver observer) {
        if (messageReceiver == null) {
            messageReceiver = new LiveCommentMessageReceiver();
        }
        if (notificationProxy == null) {
            notificationProxy = new CommentNotificationProxy(roomId, observer);
        }
        messageReceiver.registerMessageReceiver(roomId, notificationProxy);
    }

    /**
     * Removes by room id alone and ignores the observer argument.
     */
    @Override
    public void unregisterPush(INotificationObserver observer) {
        if (null != messageReceiver) {
            messageReceiver.removeMessageReceiver(roomId);
        }
    }

    @Override
    public void setDataCallback(IDataCallback listener) {
        this.listener = listener;
    }

    public static class Parser {

        private Parser() {

        }

        /**
         * Re-serialises the org.json object and parses it with fastjson. Any exception is passed
         * to AssertUtil.fail, and the method returns null.
         */
        private static LiveRoomCommentModel parseModel(JSONObject response) {
            try {
                LiveRoomCommentModel model = JSON.parseObject(response.toString(), LiveRoomCommentModel.class);
                return model;
            } catch (Exception e) {
                AssertUtil.fail(e);
            }
            return null;
        }

        /**
         * Returns null, not an empty list, when data is null or has no comments, which makes
         * responseCount 0 in the caller.
         */
        private static List<CommentEntity> toCommentEntities(LiveRoomCommentModel.DataBeanX.DataBean data) {
            List<CommentEntity> listComment = null;

            if (null == data || CollectionUtil.isEmpty(data.comments)) {
                return listComment;
            }

            listComment = new ArrayList<>();
            for (LiveRoomCommentModel.DataBeanX.DataBean.CommentsBean b : data.comments) {
                CommentEntity entity = new CommentEntity();
                entity.id = b.commentId;
                entity.msg = b.message;
                entity.name = b.userName;
                entity.setUid(b.userId);
                entity.userIcon = b.userImage;
                entity.time = b.createTime;
                entity.complaintEnable = b.complaintEnable;
                entity.type = b.type;
                // These four fields are nested JSON strings in the response, each parsed into its
                // own type with Gson.
                entity.locationInfo = GsonUtil.parse(b.locationInfo, LocationInfo.class);
                entity.emojiInfo = GsonUtil.parse(b.emojiInfo, EmotionResourceItem.class);
                entity.effectInfo = GsonUtil.parse(b.effectInfo, EffectResourceItem.class);
                entity.styleInfo = GsonUtil.parse(b.styleInfo, StyleInfo.class);
                listComment.add(entity);
            }
            return listComment;
        }

    }
}
