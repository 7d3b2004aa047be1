/*
 * Builds diagnostic log entries for live-room events. Each helper turns its arguments into a
 * message prefixed with the event name and passes it to trace, which attaches the room id as an
 * invoke argument and sends the entry at info level under the "LiveRoom" tag. Payloads such as
 * comment keys, status beans, request params, results and errors are serialized to JSON through
 * GsonUtil. Status codes become labels through LiveRoomTracker.getStatusBizPage. error and info
 * send a prebuilt message bean under the same tag, error at error level.
 */
package com.alibaba.android.uc.business.liveroom.tracker;

import androidx.annotation.StringDef;

import com.alibaba.android.dingtalkbase.utils.TraceUtilsV2;
import com.alibaba.android.uc.business.liveroom.lwp.model.LiveRoomStatusBean;
import com.alibaba.android.uc.service.dataservice.comment.model.CommentDataKey;
import com.alibaba.android.uc.utils.GsonUtil;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

import java.util.HashMap;
import java.util.Map;

public class LiveRoomTraceUtil {

    /**
     * Every entry sent through trace, error or info is filed under this tag.
     */
    public static final String TAG = "LiveRoom";

    /**
     * Lists the values lint accepts for parameters annotated with BizType; getLiveStatus takes a
     * plain String, so its bizType is not checked against this list.
     */
    @StringDef({BizType.MENU_SPEECH, BizType.PUSH})
    public @interface BizType {
        /** 官方发言页 */
        String MENU_SPEECH = "menu_speech";
        String PUSH = "push";
    }

    /**
     * Common sink for the helpers below; roomId may be null, as receiveLiveStatusNotify passes
     * when its bean is null.
     */
    public static void trace(String roomId, String msg) {
        TraceUtilsV2.feedsInfo(TAG, TOCTrackerMsgBean.builder()
                .addInvokeArgs("roomId", roomId)
                .setMsg(msg)
                .build());
    }

    public static void liveCardLiveStatus(String roomId, int status) {
        // Status 1 logs "liveCardLiveStatus:live_on"; any code outside 1–4, such as 0, logs
        // "live_bf".
        trace(roomId, "liveCardLiveStatus:" + LiveRoomTracker.getStatusBizPage(status));
    }

    public static void liveRoomLiveStatus(String roomId, int status) {
        trace(roomId, "liveRoomLiveStatus:" + LiveRoomTracker.getStatusBizPage(status));
    }

    public static void traceSendComment(String roomId, CommentDataKey mDataKey) {
        StringBuilder builder = new StringBuilder("traceSendComment:");
        // A null key is written as the literal "null" instead of being handed to the JSON
        // serializer.
        if (mDataKey == null) {
            builder.append("null");
        } else {
            builder.append(GsonUtil.parseToJson(mDataKey));
        }
        trace(roomId, builder.toString());
    }

    public static void traceSendCommentSuccess(String roomId, String msg) {
        trace(roomId, "traceSendCommentSuccess:" + msg);
    }

    public static void traceSendCommentFail(String roomId, int code, String errorInfo) {
        trace(roomId, "traceSendCommentFail status:" + code + " msg:" + errorInfo);
    }

    public static void receiveLiveStatusNotify(LiveRoomStatusBean liveRoomStatusBean) {
        StringBuilder builder = new StringBuilder("receiveLiveStatusNotify:");
        if (liveRoomStatusBean == null) {
            builder.append("null");
        } else {
            builder.append(GsonUtil.parseToJson(liveRoomStatusBean));
        }
        // The room id comes from the bean itself, so a null bean still produces an entry, just
        // with a null room id.
        trace(liveRoomStatusBean == null ? null : liveRoomStatusBean.roomId, builder.toString());
    }

    public static void getLiveStatus(String roomId, String bizType) {
        // Capacity 2 fits the two entries; bizType is logged under the "liveMask" key.
        Map<String, String> map = new HashMap<>(2);
        map.put("roomId", roomId);
        map.put("liveMask", bizType);
        trace(roomId, "getLiveStatus:" + GsonUtil.parseToJson(map));
    }

    public static void getLiveStatusFail(String roomId, Object errorInfo) {
        trace(roomId, "getLiveStatusFail:" + GsonUtil.parseToJson(errorInfo));
    }

    public static void getLiveStatusSuccess(String roomId, String mBizType) {
        trace(roomId, "getLiveStatusSuccess:" + (mBizType == null ? "null" : mBizType));
    }

    public static void requestCommentList(String roomId, Map params) {
        // The raw map is serialized as given, so every request parameter appears in the log.
        trace(roomId, "requestCommentList:" + GsonUtil.parseToJson(params));
    }

    public static void requestCommentListOk(String roomId, Object result) {
        trace(roomId, "requestCommentListOk:" + GsonUtil.parseToJson(result));
    }

    public static void requestCommentListFail(String roomId, Object errorInfo) {
        trace(roomId, "requestCommentListFail:" + GsonUtil.parseToJson(errorInfo));
    }

    /**
     * Unlike info and trace, this writes at error level.
     */
    public static void error(TOCTrackerMsgBean tocTrackerMsgBean) {
        TraceUtilsV2.feedsError(TAG, tocTrackerMsgBean);
    }

    public static void info(TOCTrackerMsgBean tocTrackerMsgBean) {
        TraceUtilsV2.feedsInfo(TAG, tocTrackerMsgBean);
    }
}
