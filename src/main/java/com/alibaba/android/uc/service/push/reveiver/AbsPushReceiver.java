/*
 * Handles signed push notices that arrive two ways: the "lwp" tunnel (onReceived) and the XPN
 * callback (onXpnReceived). Both ways base64-decode the payload data, verify its signature, parse
 * it as JSON and let the subclass's buildNoticeData map the fields. The result comes back through
 * a ResultCallback2, and it is null on any failure. The "lwp" way may first drop repeated messages
 * through the FilterStrategy, then shows a notification; the XPN way opens the notice's action
 * directly. Both record statistics through PushStatHelper, with the message type chosen from the
 * app's foreground state.
 */
package com.alibaba.android.uc.service.push.reveiver;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.android.dingtalkbase.security.SignHelper;
import com.alibaba.android.uc.service.push.NotificationManagerFactory;
import com.alibaba.android.uc.service.push.config.PushConfigManager;
import com.alibaba.android.uc.service.push.data.NoticeData;
import com.alibaba.android.uc.service.push.filter.DuplicateFilter;
import com.alibaba.android.uc.service.push.filter.FilterStrategy;
import com.alibaba.android.uc.service.push.payload.NoticePayload;
import com.alibaba.android.uc.service.push.record.RecordData;
import com.alibaba.android.uc.service.push.record.RecordManager;
import com.alibaba.android.uc.service.push.statistics.PushStatHelper;
import com.alibaba.android.uc.service.push.statistics.PushStatInfo;
import com.alibaba.android.uc.service.push.statistics.PushTracker;
import com.alibaba.android.ucfeeds.base.IFeedsXpnPushReceiver;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.lifecycle.LifecycleMonitor;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;
import com.alibaba.wukong.base.AckUtils;
import com.selrovel.idl.client.push.ReceiverMessageHandler;
import com.calteno.open.foundation.utils.codec.Base64Util;
import com.calteno.open.foundation.utils.lang.JsonHelper;
import com.calteno.open.foundation.utils.log.Logger;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

import org.json.JSONObject;

public abstract class AbsPushReceiver extends ReceiverMessageHandler<NoticePayload> implements IFeedsXpnPushReceiver {

    /**
     * Receives the decoded notice, or null when the signature check or JSON parsing failed; both
     * callers then use an empty NoticeData so statistics are still recorded.
     */
    private interface ResultCallback2 {
        void result(NoticeData result);
    }
    /**
     * Tells whether the app is in the background, which picks both the stat message type and the
     * notification manager used for "lwp" messages.
     */
    protected LifecycleMonitor mLifecycleMonitor = (LifecycleMonitor) Doraemon.getArtifact("LIFECYCLE");

    /**
     * Holds the filters for the "lwp" way; the constructor adds a DuplicateFilter for this topic,
     * and it is consulted only when needFilter() returns true.
     */
    protected FilterStrategy mFilterStrategy;

    public AbsPushReceiver(String topic) {
        super(topic, NoticePayload.class);
        mFilterStrategy = new FilterStrategy();
        mFilterStrategy.addFilter(new DuplicateFilter(topic)); // 增加重复过滤
    }

    /**
     * The "lwp" way enters verification with isXpn false, which changes only the arguments sent
     * with tracking records.
     */
    private void dispatchPayload(@NonNull NoticePayload payload, ResultCallback2 callback) {
        checkAndDeserialize(payload, false, callback);
    }

    private void checkAndDeserialize(@NonNull final NoticePayload payload, final boolean isXpn, final ResultCallback2 callback) {
        // The signature is checked over the decoded bytes, not the base64 text, and those same
        // bytes are then turned into the JSON string.
        final byte[] dataBytes = Base64Util.base64Decode(payload.dataStr);
        SignHelper.checkSign(dataBytes, payload.sign.getBytes(), new SignHelper.ISignListener() {
            @Override
            public void onSignResult(boolean ok) {
                if (!ok) {  // checksign失败
                    PushTracker.info(TOCTrackerMsgBean.builder()
                            .setInvokeInfo("checkAndDeserialize")
                            .addInvokeArgs("isXpn", String.valueOf(isXpn))
                            .setMsg("check fail!").build());
                    // A failure still reaches the callback, as null, so callers record statistics
                    // for rejected payloads too.
                    notifyResult(null);
                    return;
                }
                String noticeDataStr = new String(dataBytes);
                JSONObject jsonObject = JsonHelper.createJSONObject(noticeDataStr);
                if (jsonObject == null) {
                    PushTracker.info(TOCTrackerMsgBean.builder()
                            .setInvokeInfo("checkAndDeserialize")
                            .addInvokeArgs("isXpn", String.valueOf(isXpn))
                            .setMsg("deserialize fail!").build());
                    notifyResult(null);
                    return;
                }
                // The callback runs before the msgId test, so an empty msgId is only logged and
                // never stops delivery.
                NoticeData noticeData = AbsPushReceiver.this.buildNoticeData(payload, jsonObject);
                notifyResult(noticeData);
                if (StringUtil.isEmpty(noticeData.msgId)) {
                    PushTracker.info(TOCTrackerMsgBean.builder()
                            .setInvokeInfo("checkAndDeserialize")
                            .addInvokeArgs("isXpn", String.valueOf(isXpn))
                            .addInvokeArgs("noticeData", noticeDataStr)
                            .setMsg("miss msg id!").build());
                }
            }
            private void notifyResult(NoticeData noticeData) {
                if (callback != null) {
                    callback.result(noticeData);
                }
            }
        }, true);
    }

    protected abstract NoticeData buildNoticeData(@NonNull NoticePayload payload, @NonNull JSONObject jsonObject);

    /**
     * XPN messages are always "push"; "lwp" messages are "push" while the app is in the background
     * and "global" while it is in the foreground.
     */
    protected String getStatMessageType(boolean isXpn) {
        return isXpn || mLifecycleMonitor.isBackground() ? "push" : "global";
    }

    private PushStatInfo buildStatInfo(NoticeData noticeData, String tunnel, String subTunnel, String messageType) {
        // The alert text is preferred as the stat title; the title field is used only when alert
        // is empty.
        String title = StringUtil.isEmpty(noticeData.alert) ? noticeData.title : noticeData.alert;
        return new PushStatInfo.Builder()
                .setContentId(PushStatHelper.getContentId(noticeData.innerData))
                .setContentType(noticeData.contentType).setTitle(title)
                .setBatchId(noticeData.batchId).setMessageId(noticeData.msgId)
                .setAction(noticeData.action).setTunnel(tunnel).setSubTunnel(subTunnel)
                .setMessageType(messageType).setStartTm(noticeData.startTm)
                .setTunnelTm(noticeData.tunnelTm).build();
    }

    private boolean needFilter() {
        String topic = PushConfigManager.getInstance().getPushConfig().topicOfNeedFilter;
        return topic != null &&
                (topic.contains("biz/*") ||
                       topic.contains(getTopic()));  //其中一个包含其中一个的时候返回true
    }

    @Override
    public void onXpnReceived(final Context context, @NonNull String payloadStr, final int tunnelType) {
        final NoticePayload noticePayload = NoticePayload.parseFromJson(payloadStr);
        // Only a missing payload or sign stops this way; unlike onReceived there is no empty-data
        // check and no duplicate filter.
        if (noticePayload == null || noticePayload.sign == null) {
            PushTracker.info(TOCTrackerMsgBean.builder()
                    .setInvokeInfo("onXpnReceived")
                    .addInvokeArgs( "payload", payloadStr)
                    .setMsg("payload parse fail!").build());
            return;
        }
        checkAndDeserialize(noticePayload, true, new ResultCallback2() {
            @Override
            public void result(NoticeData noticeData) {
                // finalData always exists for statistics, but the navigation test below uses the
                // original noticeData, so a failed check is counted yet opens nothing.
                final NoticeData finalData = noticeData == null ? new NoticeData() : noticeData;
                finalData.startTm = noticePayload.startTm;
                finalData.tunnelTm = noticePayload.tunnelTm;
                final PushStatInfo statInfo = buildStatInfo(finalData, "xpn",
                        PushStatHelper.getXpnTunnelName(tunnelType), getStatMessageType(true));
                PushStatHelper.statReceive(statInfo);
                // This way records both receive and show, while onReceived records only receive.
                PushStatHelper.statShow(statInfo);
                if (context != null
                        && noticeData != null
                        && !TextUtils.isEmpty(noticeData.action)) {
                    Navigator navigator = (Navigator) Doraemon.getArtifact("NAVIGATOR");
                    navigator.from(context)
                            .to(noticeData.action, new IntentRewriter() {
                                @Override
                                public Intent onIntentRewrite(Intent intent) {
                                    if (!StringUtil.isEmpty(finalData.innerData)) {
                                        intent.putExtra("inner_data", finalData.innerData);
                                    }
                                    // NEW_TASK lets the start succeed when the context is not an
                                    // Activity; SINGLE_TOP with CLEAR_TOP reuses an existing
                                    // instance of the target by clearing what sits above it,
                                    // instead of stacking a new one.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                    // This extra is the same fixed topic string for every
                                    // subclass, not getTopic().
                                    intent.putExtra("from", "biz/xuexi_notify");
                                    intent.putExtra("source", "push");
                                    intent.putExtra("stat_info", PushStatHelper.wrapStatInfo(statInfo));
                                    return intent;
                                }
                            });
                }
            }
        });
    }

    @Override
    public void onReceived(NoticePayload noticePayload, AckCallback callback) {
        // Each early exit still acks success, so unusable payloads are acknowledged just like
        // delivered ones.
        if (noticePayload == null) {
            AckUtils.ackSuccess(callback);
            return;
        }
        final NoticePayload payload = noticePayload;
        String dataStr = payload.dataStr;
        String sign = payload.sign;
        if (TextUtils.isEmpty(dataStr)
                || TextUtils.isEmpty(sign)) {
            AckUtils.ackSuccess(callback);
            return;
        }
        if (needFilter()) {
            Logger.d("feeds_push_log", getTopic() + " need filter");
            // A hit drops the message after acking; a miss saves the msgId as a record for this
            // topic before the payload is processed.
            if (mFilterStrategy.hitFilter(getTopic(), payload)) {
                AckUtils.ackSuccess(callback);
                return;
            }
            RecordManager.getInstance().saveRecordData(getTopic(), RecordData.create(payload.msgId));
        }
        dispatchPayload(payload, new ResultCallback2() {
            @Override
            public void result(NoticeData result) {
                NoticeData noticeData = result == null ? new NoticeData() : result;
                noticeData.startTm = payload.startTm;
                noticeData.tunnelTm = payload.tunnelTm;
                // bizType is set after buildNoticeData has run, so on this way it replaces any
                // biz_type a subclass read from the JSON.
                noticeData.bizType = getTopic();
                noticeData.imageUrl = payload.imageurl;
                PushStatHelper.statReceive(buildStatInfo(noticeData, "lwp", "",
                        getStatMessageType(false)));
                // A notice with no action, including the empty one used after a failed check, only
                // counts as received; the manager is chosen with true when the app is in the
                // foreground.
                if (!TextUtils.isEmpty(noticeData.action)) {
                    NotificationManagerFactory.getNotificationManager(!mLifecycleMonitor.isBackground()).showNotification(noticeData);
                }
            }
        });
        // The ack is sent here whatever the callback's outcome, without depending on the
        // verification result.
        AckUtils.ackSuccess(callback);
    }

}
