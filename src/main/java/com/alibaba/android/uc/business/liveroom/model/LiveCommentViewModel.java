/*
 * Turns pushed live-room messages of type "901" into comment lists for a callback supplied by the
 * caller. onMessage filters by type. handleNewComments maps each LiveCommentModel.LiveComment into
 * a CommentEntity and wraps the batch in a CommentRespModel marked as a pushed response of new
 * comments. isCommentTypeAvailable drops entries whose type is not in a configured list. setRoomId
 * should run before messages arrive, since the room id is copied into every response and stays
 * null until it is set.
 */
package com.alibaba.android.uc.business.liveroom.model;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.business.liveroom.highpush.IHighMessageListener;
import com.alibaba.android.uc.business.liveroom.highpush.LiveRoomItemMessage;
import com.alibaba.android.uc.business.liveroom.listener.IDataFetchProtocol;
import com.alibaba.android.uc.business.liveroom.lwp.model.LiveCommentModel;
import com.alibaba.android.uc.business.liveroom.tracker.PortraitLiveRoomTracker;
import com.alibaba.android.uc.utils.AguaUtils;
import com.google.gson.reflect.TypeToken;
import com.calteno.open.comment.module.loader.RequestTrigger;
import com.calteno.open.comment.protocal.CommentEntity;
import com.calteno.open.comment.protocal.EffectResourceItem;
import com.calteno.open.comment.protocal.LocationInfo;
import com.calteno.open.comment.protocal.StyleInfo;
import com.calteno.open.comment.protocal.fetcher.model.CommentRespModel;
import com.calteno.open.comment.repository.fetcher.RequestType;
import com.calteno.open.feeds.model.innermodel.effect.EmotionResourceItem;
import com.calteno.open.foundation.utils.codec.GsonUtil;
import com.calteno.open.foundation.utils.lang.AssertUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播间评论模型
 *
 */

public class LiveCommentViewModel implements IHighMessageListener {
    private String roomId;
    /**
     * Receives each built response; if it is null, batches are still built and then discarded.
     */
    private IDataFetchProtocol.IDataCallback dataCallback;

    public LiveCommentViewModel(IDataFetchProtocol.IDataCallback dataCallback) {
        this.dataCallback = dataCallback;
    }

    /**
     * Builds at most one response per message. Nothing is sent when the message is not a
     * LiveCommentModel, when its content is null or empty, or when every entry is filtered out.
     * Any Throwable, including a JSON parse failure, goes to AssertUtil.fail instead of
     * propagating.
     */
    private void handleNewComments(@NonNull LiveRoomItemMessage msg, Object message) {
        try {
            if (message instanceof LiveCommentModel) {
                CommentRespModel commentRespModel = new CommentRespModel();
                commentRespModel.setSuccess(true);
                commentRespModel.roomId = roomId;
                commentRespModel.requestType = RequestType.New;
                commentRespModel.requestTrigger = RequestTrigger.Push;

                LiveCommentModel liveCommentMessage = (LiveCommentModel) message;
                List<CommentEntity> entities = new ArrayList<>();

                if (liveCommentMessage.content != null && !liveCommentMessage.content.isEmpty()) {
                    for (LiveCommentModel.LiveComment comment : liveCommentMessage.content) {
                        // Null entries and entries of a type that is not allowed are skipped one
                        // at a time, so a single bad entry does not drop the rest of the batch.
                        if (comment == null || !isCommentTypeAvailable(comment.type)) {
                            continue;
                        }

                        CommentEntity entity = new CommentEntity();
                        entity.id = comment.commentId;
                        entity.msg = comment.message;
                        entity.name = comment.userName;
                        entity.setUid(comment.userId);
                        entity.userIcon = comment.userImage;
                        entity.time = comment.createTime;
                        entity.complaintEnable = comment.complaintEnable;

                        // The wire type is a double and the cast truncates, so 2.0 becomes 2; the
                        // filter uses the same truncation.
                        entity.type = (int) comment.type;
                        // Each optional JSON-string field is parsed on its own with GsonUtil into
                        // its own typed object.
                        entity.locationInfo = GsonUtil.parse(comment.locationInfo, LocationInfo.class);
                        entity.emojiInfo = GsonUtil.parse(comment.emojiInfo, EmotionResourceItem.class);
                        entity.effectInfo = GsonUtil.parse(comment.effectInfo, EffectResourceItem.class);
                        entity.styleInfo = GsonUtil.parse(comment.styleInfo, StyleInfo.class);

                        entities.add(entity);
                    }
                    commentRespModel.mListComment = entities;
                    // A batch that is filtered down to nothing is logged and returned early, so
                    // the callback never receives an empty push.
                    if (entities.isEmpty()) {
                        PortraitLiveRoomTracker.reportFireEyeLogs("new comment msg received -- empty");
                        return;
                    }
                    // The request size is a fixed value, while responseCount is the number of
                    // entries actually kept: for example, keeping 3 of 5 received entries gives a
                    // responseCount of 3.
                    commentRespModel.requestCount = 25;
                    List<CommentEntity> commentEntities = commentRespModel.mListComment;
                    commentRespModel.responseCount = commentEntities != null ? commentEntities.size() : 0;
                    commentRespModel.hasMore = true;

                    if (dataCallback != null) {
                        // Passes the message source through with the response, so the receiver can
                        // tell where the batch came from.
                        dataCallback.onDataCallback(msg.source, commentRespModel);
                    }
                }
            }
        } catch (Throwable e) {
            AssertUtil.fail(e);
        }
    }

    @SuppressWarnings({"RedundantCast", "unchecked"})
    private boolean isCommentTypeAvailable(double type) {
        try {
            List<Integer> integers = (List<Integer>) GsonUtil.parse(AguaUtils.availableCommentTypes(), new TypeToken<List<Integer>>() {
            }.getType());
            if (integers != null) {
                return integers.contains((int) type);
            }
        } catch (Exception e) { // 在这里处理任何可能抛出的异常
            PortraitLiveRoomTracker.reportFireEyeLogs("new comment type check error");
        }
        return false;
    }

    @Override
    public void onMessage(@NonNull LiveRoomItemMessage msg, @NonNull Object message) {
        //只处理新评论
        if ("901".equals(msg.msgType)) {
            handleNewComments(msg, message);
        }
    }

    public void setRoomId(String id) {
        this.roomId = id;
    }
}
