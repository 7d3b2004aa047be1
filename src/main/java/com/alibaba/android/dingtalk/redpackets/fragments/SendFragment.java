/*
 * Sends a red packet in three stages: ask the server to create a cluster, pay for it with the
 * Alipay SDK on a worker thread, then finish on the main thread through the handler. A payment
 * status of "9000" is checked locally, against the signature and the order fields. Any other
 * status, or a failed check, asks the server for the acquire result instead. Each accepted payment
 * runs the same completion: mark completed, notify the callbackId with 1, then either register a
 * scheduled packet or post a custom IM message to the conversation, and finish the activity or run
 * injected logic. onCreate must fill the fields from the arguments before sendRedPacket runs, and
 * onDestroy reports 3 when no payment was ever accepted.
 */
package com.alibaba.android.dingtalk.redpackets.fragments;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.Button;

import com.alibaba.android.dingtalk.redpackets.models.AcquireResultObject;
import com.aliaba.android.dingtalk.redpackets.base.models.RedPacketsMessageBodyDo;
import com.alibaba.android.dingtalk.redpackets.models.RedPacketsClusterObject;
import com.alibaba.android.dingtalkbase.DingtalkBaseFragment;
import com.alibaba.android.dingtalkbase.models.dos.DoUtils;
import com.alibaba.android.dingtalkbase.utils.ActivityLogicInjecter;
import com.alibaba.android.dingtalkbase.widgets.dialog.DDProgressDialog;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;
import com.alibaba.wukong.WKManager;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.MessageBuilder;
import com.alibaba.wukong.im.MessageContent;
import com.alibaba.wukong.im.MessageSendInfo;
import com.alibaba.wukong.im.XPNInfo;
import com.alipay.sdk.app.PayTask;
import com.pnf.dex2jar5;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

import unnamed.AlarmEvent;
import unnamed.AlarmReporter;
import unnamed.AppContextHolder;
import unnamed.AppLogger2;
import unnamed.ClusterIdGenerator;
import unnamed.DataCallback;
import unnamed.DisplayUtils;
import unnamed.PayResult;
import unnamed.RedPacketsUtils;
import unnamed.RequestManager;
import unnamed.ResourceIds2;
import unnamed.ScheduledRedPacketHelper;
import unnamed.SendOptions;
import unnamed.SignUtils;
import unnamed.StringUtils2;
import unnamed.UserInfoManager;

/**
 * sendRedPacket does nothing while sendButton is null or disabled, so a subclass has to assign and
 * enable it before a send can start. The handler, the progress dialog and the completed flag are
 * shared by the create, pay and confirm stages.
 */
public abstract class SendFragment extends DingtalkBaseFragment {
    /**
     * Passed to RedPacketsUtils.notifyCallback with 1 when a payment is accepted, and with 3 from
     * onDestroy when none was.
     */
    protected String callbackId;
    /**
     * Set to true just before the success notification on every accepted path. onDestroy reads it
     * so that it does not send the code-3 notification after a success.
     */
    protected boolean completed;
    protected String congratulations;
    /**
     * May be null when the arguments hold no conversation. In that case sendRedPacket sends no
     * cid, and passSendTo receives null.
     */
    protected Conversation conversation;
    protected String extension;
    protected String extraMsgs;
    protected double money;
    /**
     * Defaults to 0. A positive value is sent to createCluster, and together with a positive
     * cluster.pickPlanTime it selects the scheduled path, which sends no message now.
     */
    protected long pickSendTime;
    protected long[] receivers;
    protected Button sendButton;
    /**
     * The value 1 selects third-party SendOptions in sendRedPacket (only when thirdPartySource is
     * non-empty) and a toast duration of 1 after a locally verified payment.
     */
    protected int sourceType;
    protected String thirdPartyId;
    protected String thirdPartySource;
    /**
     * Created lazily by sendRedPacket and reused across sends. onDestroy destroys it and clears
     * the reference.
     */
    private WebView webView;

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the fragment. The
     * pay thread posts its result here, so the UI work below runs on that thread and not on the
     * pay thread.
     */
    Handler handler = new Handler(){
        @Override
        public final void handleMessage(Message msg) {
            // Only what == 1, which is the value the pay runnable sends, is handled. Any other
            // message falls out of the switch without action.
            switch (msg.what) {
                case (1):

                    // PayResult splits the raw SDK string. result holds the signed order text that
                    // is checked below, and resultStatus picks the branch.
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultInfo = payResult.result;
                    String resultStatus = payResult.resultStatus;
                    RedPacketsClusterObject clusterExtra = null;
                    // The pay runnable always puts the cluster in the bundle under "cluster". This
                    // check still guards against a message that arrives without it, in which case
                    // cluster stays null and no server query can be made.
                    if ((msg.getData() != null) && (msg.getData().getSerializable("cluster") != null)) {
                        clusterExtra = (RedPacketsClusterObject)msg.getData().getSerializable("cluster");
                    }
                    final RedPacketsClusterObject cluster = clusterExtra;
                    // Logs fixed text only. The real status is not written to the log.
                    AppLogger2.log("redpackets", "send", "pay result:*** resultStatus ***");
                    if (cluster != null) {
                        AppLogger2.log("redpackets", "send", new StringBuilder("pay result clid:").append(cluster.clusterId).append(" type ").append(cluster.type).toString());
                    }
                    // Only status "9000" takes the local verification path. Every other status
                    // goes to the server query in the else branch, because the SDK result alone is
                    // not taken as proof of payment there.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // isOK starts false, so any exception in the signature step below leaves
                        // the payment unverified.
                        boolean isOK = false;
                        String newResult = "";
                        // Verify the Alipay signature, then check that the order belongs to this cluster
                        try {
                            // Everything before "&sign_type" is the signed content. If that marker
                            // is missing, indexOf returns -1, substring throws, and the catch
                            // leaves newResult as "" and isOK as false. A null resultInfo ends the
                            // same way.
                            newResult = resultInfo.substring(0, resultInfo.indexOf("&sign_type"));
                            // The signature is the text after "&sign=", where 6 is the length of
                            // that marker, with quotes stripped. For example,
                            // `a="1"&sign_type="X"&sign="abc"` gives newResult `a="1"` and sign
                            // `abc`.
                            String sign = resultInfo.substring(6 + resultInfo.indexOf("&sign="), resultInfo.length()).replace("\"", "");
                            // Verifies sign over newResult with the embedded public key. Only a
                            // true result lets the order-field checks below keep isOK true,
                            // because each of those checks is ANDed with it.
                            isOK = SignUtils.verify("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCnxj/9qwVfgoUh/y2W89L6BkRAFljhNhgPdyPuBV64bfQNN1PjbCzkIM6qRdKBoLPXmKKMiFYnkd6rAoprih3/PrQEB/VsW8OoM8fxn67UDYuyBTqA23MML9q1+ilIZwBC2AQ2UBVOrFXfFl75p6/B5KsiNG9zpgmLCUYuLkxpLQIDAQAB", newResult, sign);
                        } catch (Exception localException) {
                            AppLogger2.log("redpackets", null, StringUtils2.concat(new String[]{"Failed parse result, error info=", localException.getMessage()}));
                        }
                        // The signed text is a bare query string, so a base URL is put in front of
                        // it to let Uri.parse read the parameters. A "?" is added only when the
                        // text does not already start with one. For example, `partner="p"` becomes
                        // the base URL, then "?", then `partner="p"`.
                        if (newResult.startsWith("?")) {
                            newResult = StringUtils2.concat(new String[]{"https://www.redpackets.example", newResult});
                        } else {
                            newResult = StringUtils2.concat(new String[]{"https://www.redpackets.example", "?", newResult});
                        }
                        try {
                            Uri uri = Uri.parse(newResult);
                            // Parameter values still carry the double quotes from the signed text,
                            // which is why each comparison below strips them first.
                            String partner = uri.getQueryParameter("partner");
                            String seller_id = uri.getQueryParameter("seller_id");
                            String out_trade_no = uri.getQueryParameter("out_trade_no");
                            String out_order_no = uri.getQueryParameter("out_order_no");
                            // The comparison runs only when partner, seller_id and out_trade_no
                            // are all present. Then all three must match the fixed partner value,
                            // the fixed seller value and cluster.businessId. If any one is
                            // missing, this check is skipped and isOK keeps the signature result.
                            if ((!TextUtils.isEmpty(partner)) && (!TextUtils.isEmpty(seller_id)) && (!TextUtils.isEmpty(out_trade_no))) {
                                isOK = isOK && ((partner.replace("\"", "")).equals("YOUR_ALIPAY_PARTNER_ID")) && ((seller_id.replace("\"", "")).equals("seller@merchant.example")) && ((out_trade_no.replace("\"", "")).equals(cluster.businessId));
                            }
                            // When out_order_no is present it must also equal cluster.businessId.
                            // This check is separate from the three-field one above, so either
                            // check alone can clear isOK.
                            if (!TextUtils.isEmpty(out_order_no)) {
                                isOK = isOK && ((out_order_no.replace("\"", "")).equals(cluster.businessId));
                            }
                        } catch (Exception localException2) {
                            localException2.printStackTrace();
                        }
                        // An unverified payment is reported as alarm 1101 and then confirmed with
                        // the server, not rejected outright.
                        if (!isOK) {
                            // The alarm extras carry the raw result string, the cluster id when
                            // known, and a fixed description.
                            final HashMap extra = new HashMap();
                            extra.put("newResult", resultInfo);
                            if (cluster != null) {
                                extra.put("cluster", cluster.clusterId);
                            }
                            extra.put("desc", "支付宝验签失败");
                            AlarmEvent event = new AlarmEvent();
                            event.module = "redpackets";
                            event.extras = extra;
                            // 1101 is the same alarm code that sendRedPacket reports when cluster
                            // creation fails, so both failures share one code and differ only in
                            // their extras.
                            event.code = 1101;
                            event.description = "发红包失败";
                            AlarmReporter.getInstance().report(event);
                            // Without a cluster there is no businessId to query, so the handler
                            // ends after the alarm: no progress dialog and no toast are shown.
                            if (cluster != null) {
                                showProgress(ResourceIds2.string.redpackets_checking_result);
                                AppLogger2.log("redpackets", "send", "pay result failed, quering:" + cluster.clusterId + " type " + cluster.type);
                                // The server decides the outcome by businessId. The callback shows
                                // a failure toast, or runs the same completion steps as the
                                // verified path below.
                                RequestManager.getInstance().queryAcquireResult(cluster.businessId, new DataCallback<AcquireResultObject>() {
                                    @Override
                                    public final void onDataReceived(AcquireResultObject acquireResultObject)
                                    {
                                        dex2jar5.setMode(dex2jar5.isEnabled() ? 1 : 0);
                                        dismissProgress();
                                        // Success means a non-null result whose code equals
                                        // "success" ignoring case. A null object or a null code
                                        // counts as failure.
                                        if ((acquireResultObject == null) || (acquireResultObject.code == null) || (!acquireResultObject.code.toLowerCase().equals("success")))
                                        {
                                            // The toast needs getString, which requires an
                                            // attached fragment, so a detached fragment returns
                                            // silently.
                                            if ((SendFragment.this.getActivity() == null) || (!isAdded()))
                                                return;
                                            DisplayUtils.showToast(getString(ResourceIds2.string.repackets_alipay_failed));
                                            return;
                                        }
                                        // completed is set before the notification so that a later
                                        // onDestroy does not also report 3 for this send.
                                        completed = true;
                                        RedPacketsUtils.notifyCallback(getContext(), 1, callbackId);
                                        if (cluster != null)
                                        {
                                            // Both times must be positive for the scheduled path.
                                            // For example, pickSendTime 0 with any pickPlanTime
                                            // sends the message now instead. The nested cluster
                                            // check below is always true, because the outer check
                                            // has already passed.
                                            if ((pickSendTime > 0L) && (cluster.pickPlanTime > 0L))
                                            {
                                                if (cluster != null)
                                                {
                                                    // The scheduled path hands the cluster to
                                                    // ScheduledRedPacketHelper with false and sends no
                                                    // IM message itself.
                                                    ScheduledRedPacketHelper.onScheduled(cluster, conversation, false);
                                                    if (getActivity() != null)
                                                    {
                                                        // An ActivityLogicInjecter in the intent extra
                                                        // "redpacket_on_send_complete" replaces the default
                                                        // finish() and is given the conversation. Any other
                                                        // value, or no value, finishes the activity.
                                                        Object localObject = getActivity().getIntent().getSerializableExtra("redpacket_on_send_complete");
                                                        if ((localObject != null) && ((localObject instanceof ActivityLogicInjecter)))
                                                        {
                                                           ((ActivityLogicInjecter)localObject).doLogic(getActivity(), new Object[] { conversation });
                                                        }
                                                    
                                                        else{
                                                            getActivity().finish();
                                                        }
                                                    }
                                                }
                                            }
                                            else
                                            {
                                                // The message body is copied field by field from the
                                                // server cluster. orgId is turned into a string, and
                                                // orgName is looked up from the numeric oid.
                                                RedPacketsMessageBodyDo redPacketsMessageBodyDo = new RedPacketsMessageBodyDo();
                                                redPacketsMessageBodyDo.receivers = cluster.receivers;
                                                redPacketsMessageBodyDo.size = cluster.size;
                                                redPacketsMessageBodyDo.clusterid = cluster.clusterId;
                                                redPacketsMessageBodyDo.amount = cluster.amount;
                                                redPacketsMessageBodyDo.sid = cluster.sender;
                                                redPacketsMessageBodyDo.orgId = String.valueOf(cluster.oid);
                                                redPacketsMessageBodyDo.orgName = RedPacketsUtils.getOrgName(cluster.oid);
                                                redPacketsMessageBodyDo.congrats = cluster.congratulations;
                                                redPacketsMessageBodyDo.type = cluster.type;
                                                // Festival fields are copied only when
                                                // ext.festivalRedPacket exists. Any Throwable while
                                                // copying is printed, and the body is sent without
                                                // the remaining fields.
                                                if ((cluster.ext != null) && (cluster.ext.festivalRedPacket != null))
                                                {
                                                    try
                                                    {
                                                        redPacketsMessageBodyDo.packageMediaId = cluster.ext.festivalRedPacket.packageMediaId;
                                                        redPacketsMessageBodyDo.themeId = cluster.ext.festivalRedPacket.themeId;
                                                        redPacketsMessageBodyDo.bgMediaId = cluster.ext.festivalRedPacket.bgMediaId;
                                                        redPacketsMessageBodyDo.packageName = cluster.ext.festivalRedPacket.packageName;
                                                    }
                                                    catch (Throwable localThrowable)
                                                    {
                                                        localThrowable.printStackTrace();
                                                    }
                                                }
                                                // The content type comes from the body: a non-empty
                                                // packageMediaId gives 905, otherwise type 2 gives
                                                // 900, type 0 gives 901 and any other type gives
                                                // 902. The same code is passed as both numeric
                                                // arguments.
                                                MessageContent.CustomMessageContent localCustomMessageContent = null;
                                                if (!TextUtils.isEmpty(redPacketsMessageBodyDo.packageMediaId))
                                                {
                                                    localCustomMessageContent = IMEngine.getIMService(MessageBuilder.class).buildCustomMessageContent(905, 905, "url", 0L, DoUtils.Do2StringMap(redPacketsMessageBodyDo));
                                                }
                                                else if (redPacketsMessageBodyDo.type == 2)
                                                {
                                                    localCustomMessageContent = IMEngine.getIMService(MessageBuilder.class).buildCustomMessageContent(900, 900, "url", 0L, DoUtils.Do2StringMap(redPacketsMessageBodyDo));
                                                }
                                                else if (redPacketsMessageBodyDo.type == 0)
                                                {
                                                    localCustomMessageContent = IMEngine.getIMService(MessageBuilder.class).buildCustomMessageContent(901, 901, "url", 0L, DoUtils.Do2StringMap(redPacketsMessageBodyDo));
                                                }
                                                else
                                                {
                                                    localCustomMessageContent = IMEngine.getIMService(MessageBuilder.class).buildCustomMessageContent(902, 902, "url", 0L, DoUtils.Do2StringMap(redPacketsMessageBodyDo));
                                                }
                                                // The send info marks the message with priority 1
                                                // and an extension map holding only clusterId.
                                                com.alibaba.wukong.im.Message localMessage = IMEngine.getIMService(MessageBuilder.class).buildMessage(localCustomMessageContent);
                                                HashMap localHashMap = new HashMap();
                                                localHashMap.put("clusterId", cluster.clusterId);
                                                MessageSendInfo localMessageSendInfo = new MessageSendInfo();
                                                localMessageSendInfo.priority = 1;
                                                localMessageSendInfo.extension = localHashMap;
                                                // The push alert is a prefix, then the sender's
                                                // nick, then ":" and the congratulations. The prefix
                                                // is the package name for festival packets that have
                                                // one, a festival string for those that do not, the
                                                // enterprise string for type 2, and the normal
                                                // string for everything else.
                                                XPNInfo localXPNInfo = new XPNInfo();
                                                // The send info is appended when the message is
                                                // built and the push info after the alert text is
                                                // chosen. Both are in place before passSendTo runs.
                                                IMEngine.getIMService(MessageBuilder.class).appendAttributes(localMessage, localMessageSendInfo);
                                                if (!TextUtils.isEmpty(redPacketsMessageBodyDo.packageMediaId))
                                                {
                                                    if (!TextUtils.isEmpty(redPacketsMessageBodyDo.packageName))
                                                        localXPNInfo.alertContent = StringUtils2.concat(new String[] { redPacketsMessageBodyDo.packageName, UserInfoManager.getInstance().getNick(), ":" + cluster.congratulations });
                                                    else
                                                        localXPNInfo.alertContent = StringUtils2.concat(new String[] { AppContextHolder.getInstance().getContext().getString(ResourceIds2.string.dt_session_list_festival_red_packet_prefix), UserInfoManager.getInstance().getNick(), ":" + cluster.congratulations });
                                                }
                                                else if (cluster.type == 2)
                                                    localXPNInfo.alertContent = StringUtils2.concat(new String[] { AppContextHolder.getInstance().getContext().getString(ResourceIds2.string.repackets_enterprise), UserInfoManager.getInstance().getNick(), ":" + cluster.congratulations });
                                                else
                                                    localXPNInfo.alertContent = StringUtils2.concat(new String[] { AppContextHolder.getInstance().getContext().getString(ResourceIds2.string.repackets_xpn_normal), UserInfoManager.getInstance().getNick(), ":" + cluster.congratulations });
                                                AppLogger2.log("redpackets", "send", StringUtils2.concat(new String[] { "paySuccess redpackets msg send clid ", cluster.clusterId, " cid ", cluster.cid }));
                                                IMEngine.getIMService(MessageBuilder.class).appendAttributes(localMessage, localXPNInfo);
                                                // The send is started with a null callback, so the
                                                // outcome of delivery is not observed in this class.
                                                localMessage.passSendTo(conversation, null);
                                                // The activity is finished, or the injected logic is
                                                // run, right after the send is started, without
                                                // waiting for delivery.
                                                if (getActivity() != null)
                                                {
                                                    Object localObject = getActivity().getIntent().getSerializableExtra("redpacket_on_send_complete");
                                                    if ((localObject != null) && ((localObject instanceof ActivityLogicInjecter)))
                                                        ((ActivityLogicInjecter)localObject).doLogic(getActivity(), new Object[] { conversation });
                                                    else
                                                        getActivity().finish();
                                                }
                                            }
                                        }
                                    }
                                    // Progress updates from the query are ignored.
                                    public final void onProgress(AcquireResultObject acquireResultObject, int i) {
                                    }
                                    @Override
                                    public final void onException(String s, String s1) {
                                        dex2jar5.setMode(dex2jar5.isEnabled() ? 1 : 0);
                                        if ((getActivity() != null) && (isAdded()))
                                        {
                                            dismissProgress();
                                            DisplayUtils.showError(s, s1);
                                        }
                                        AppLogger2.logError("redpackets", "queryAcquireResult fail");
                                    }
                                });
                            }
                        } else {
                            // str is the toast duration argument: it stays 0 unless sourceType is
                            // 1.
                            int str = 0;
                            // The verified local path runs the same completion steps as the
                            // server-confirmed path, without a server round trip, and then shows a
                            // success toast.
                            completed = true;
                            RedPacketsUtils.notifyCallback(getContext(), 1, callbackId);
                            if (cluster != null) {
                                // The scheduled condition here matches the confirmed path: both
                                // times must be positive.
                                if (pickSendTime > 0L && cluster.pickPlanTime > 0L) {
                                    if (cluster != null) {
                                        ScheduledRedPacketHelper.onScheduled(cluster, conversation, false);
                                        if (getActivity() != null) {
                                            // Same completion hook as the confirmed path: injected
                                            // logic receives the conversation, otherwise the
                                            // activity finishes.
                                            Serializable serializableExtra = getActivity().getIntent().getSerializableExtra("redpacket_on_send_complete");
                                            if ((serializableExtra != null) && ((serializableExtra instanceof ActivityLogicInjecter)))
                                                ((ActivityLogicInjecter)serializableExtra).doLogic(getActivity(), new Object[]{conversation});
                                            else
                                                getActivity().finish();
                                        }
                                    }
                                } else {
                                    // The body is built exactly as in the confirmed path, so any
                                    // change to its fields has to be made in all three copies.
                                    RedPacketsMessageBodyDo redPacketsMessageBodyDo = new RedPacketsMessageBodyDo();
                                    redPacketsMessageBodyDo.receivers = cluster.receivers;
                                    redPacketsMessageBodyDo.size = cluster.size;
                                    redPacketsMessageBodyDo.clusterid = cluster.clusterId;
                                    redPacketsMessageBodyDo.amount = cluster.amount;
                                    redPacketsMessageBodyDo.sid = cluster.sender;
                                    redPacketsMessageBodyDo.orgId = String.valueOf(cluster.oid);
                                    redPacketsMessageBodyDo.orgName = RedPacketsUtils.getOrgName(cluster.oid);
                                    redPacketsMessageBodyDo.congrats = cluster.congratulations;
                                    redPacketsMessageBodyDo.type = cluster.type;
                                    if (cluster.ext != null && cluster.ext.festivalRedPacket != null) {
                                        try {
                                            redPacketsMessageBodyDo.packageMediaId = cluster.ext.festivalRedPacket.packageMediaId;
                                            redPacketsMessageBodyDo.themeId = cluster.ext.festivalRedPacket.themeId;
                                            redPacketsMessageBodyDo.bgMediaId = cluster.ext.festivalRedPacket.bgMediaId;
                                            redPacketsMessageBodyDo.packageName = cluster.ext.festivalRedPacket.packageName;
                                        } catch (Throwable localthrowable) {
                                            localthrowable.printStackTrace();
                                        }
                                    }
                                    Object localObject = null;
                                    // The checks here are written in the opposite order but give
                                    // the same mapping: 905 when packageMediaId is set, else 900,
                                    // 901 or 902 by type.
                                    if (TextUtils.isEmpty(redPacketsMessageBodyDo.packageMediaId)) {
                                        if (redPacketsMessageBodyDo.type == 2) {
                                            localObject = IMEngine.getIMService(MessageBuilder.class).buildCustomMessageContent(900, 900, "url", 0L, DoUtils.Do2StringMap(redPacketsMessageBodyDo));
                                        } else if (redPacketsMessageBodyDo.type == 0) {
                                            localObject = IMEngine.getIMService(MessageBuilder.class).buildCustomMessageContent(901, 901, "url", 0L, DoUtils.Do2StringMap(redPacketsMessageBodyDo));
                                        } else {
                                            localObject = IMEngine.getIMService(MessageBuilder.class).buildCustomMessageContent(902, 902, "url", 0L, DoUtils.Do2StringMap(redPacketsMessageBodyDo));
                                        }
                                    } else {
                                        localObject = IMEngine.getIMService(MessageBuilder.class).buildCustomMessageContent(905, 905, "url", 0L, DoUtils.Do2StringMap(redPacketsMessageBodyDo));
                                    }
                                    com.alibaba.wukong.im.Message message = IMEngine.getIMService(MessageBuilder.class).buildMessage((MessageContent)localObject);
                                    // The extension map with clusterId and priority 1 match the
                                    // other two send paths.
                                    HashMap extension = new HashMap();
                                    extension.put("clusterId", cluster.clusterId);
                                    MessageSendInfo sendInfo = new MessageSendInfo();
                                    sendInfo.priority = 1;
                                    sendInfo.extension = extension;
                                    XPNInfo xPnInfo = new XPNInfo();
                                    IMEngine.getIMService(MessageBuilder.class).appendAttributes(message, sendInfo);
                                    // The alert prefix is chosen by the same rules as the
                                    // confirmed path.
                                    if (!TextUtils.isEmpty(redPacketsMessageBodyDo.packageMediaId)) {
                                        if (!TextUtils.isEmpty(redPacketsMessageBodyDo.packageName)) {
                                            xPnInfo.alertContent = StringUtils2.concat(new String[]{redPacketsMessageBodyDo.packageName, UserInfoManager.getInstance().getNick(), ":" + cluster.congratulations});
                                        } else {
                                            xPnInfo.alertContent = StringUtils2.concat(new String[]{AppContextHolder.getInstance().getContext().getString(ResourceIds2.string.dt_session_list_festival_red_packet_prefix), UserInfoManager.getInstance().getNick(), ":" + cluster.congratulations});
                                        }
                                    } else if (cluster.type == 2) {
                                        xPnInfo.alertContent = StringUtils2.concat(new String[]{AppContextHolder.getInstance().getContext().getString(ResourceIds2.string.repackets_enterprise), UserInfoManager.getInstance().getNick(), ":" + cluster.congratulations});
                                    } else {
                                        xPnInfo.alertContent = StringUtils2.concat(new String[]{AppContextHolder.getInstance().getContext().getString(ResourceIds2.string.repackets_xpn_normal), UserInfoManager.getInstance().getNick(), ":" + cluster.congratulations});
                                    }
                                    AppLogger2.log("redpackets", "send", StringUtils2.concat(new String[]{"paySuccess redpackets msg send clid ", cluster.clusterId, " cid ", cluster.cid}));
                                    IMEngine.getIMService(MessageBuilder.class).appendAttributes(message, xPnInfo);
                                    // The send is started with no result callback, as on the other
                                    // paths.
                                    message.passSendTo(conversation, null);
                                    if (getActivity() != null) {
                                        Serializable serializableExtra = getActivity().getIntent().getSerializableExtra("redpacket_on_send_complete");
                                        if ((serializableExtra != null) && ((serializableExtra instanceof ActivityLogicInjecter)))
                                            ((ActivityLogicInjecter)serializableExtra).doLogic(getActivity(), new Object[]{conversation});
                                        else
                                            getActivity().finish();
                                    }
                                }
                            }
                            // The success toast uses the application context, so it still appears
                            // after the activity has been finished above. sourceType 1 gets its
                            // own text and duration 1, and all other sources get duration 0.
                            if (sourceType == 1) {
                                str = 1;
                                DisplayUtils.showToastWithDuration(AppContextHolder.getInstance().getContext().getString(ResourceIds2.string.redpackets_third_party_alipay_success), str);
                            } else {
                                DisplayUtils.showToastWithDuration(AppContextHolder.getInstance().getContext().getString(ResourceIds2.string.redpackets_conversation_alipay_success), str);
                            }
                        }
                    } else {
                        // A non-"9000" status, such as a cancel or an unknown outcome, is not
                        // treated as failure yet: the server is asked whether the cluster was
                        // paid.
                        if (cluster != null) {
                            showProgress(ResourceIds2.string.redpackets_checking_result);
                            AppLogger2.log("redpackets", "send", "pay result failed, quering:" + cluster.clusterId + " type " + cluster.type);
                            // This callback follows the same rules as the one used after a failed
                            // verification: success needs code "success" in any case, and a
                            // successful reply runs the full completion.
                            RequestManager.getInstance().queryAcquireResult(cluster.businessId, new DataCallback<AcquireResultObject>() {
                                @Override
                                public final void onDataReceived(AcquireResultObject acquireResultObject)
                                {
                                    AcquireResultObject object = acquireResultObject;
                                    dex2jar5.setMode(dex2jar5.isEnabled() ? 1 : 0);
                                    dismissProgress();
                                    // A null reply or a non-success code shows a failure toast
                                    // only while attached, and completed stays false.
                                    if ((object == null) || (object.code == null) || (!object.code.toLowerCase().equals("success")))
                                    {
                                        if ((SendFragment.this.getActivity() == null) || (!isAdded()))
                                            return;
                                        DisplayUtils.showToast(getString(ResourceIds2.string.repackets_alipay_failed));
                                        return;
                                    }
                                    // completed is set first so that onDestroy will not report 3
                                    // once the server has confirmed payment.
                                    completed = true;
                                    RedPacketsUtils.notifyCallback(getContext(), 1, callbackId);
                                    if (cluster != null)
                                    {
                                        // Scheduled packets are registered with the helper and get
                                        // no immediate message, just as on the other accepted
                                        // paths.
                                        if ((pickSendTime > 0L) && (cluster.pickPlanTime > 0L))
                                        {
                                            if (cluster != null)
                                            {
                                                ScheduledRedPacketHelper.onScheduled(cluster, conversation, false);
                                                if (getActivity() != null)
                                                {
                                                    Object localObject = getActivity().getIntent().getSerializableExtra("redpacket_on_send_complete");
                                                    if ((localObject != null) && ((localObject instanceof ActivityLogicInjecter)))
                                                    {
                                                        ((ActivityLogicInjecter)localObject).doLogic(getActivity(), new Object[] { conversation });
                                                    }
                                                    else
                                                    {
                                                        getActivity().finish();
                                                    }
                                                }
                                            }
                                        }
                                        else
                                        {
                                            // The message body, content type, extension and push
                                            // alert below repeat the rules of the other two
                                            // completion paths.
                                            RedPacketsMessageBodyDo redPacketsMessageBodyDo = new RedPacketsMessageBodyDo();
                                            redPacketsMessageBodyDo.receivers = cluster.receivers;
                                            redPacketsMessageBodyDo.size = cluster.size;
                                            redPacketsMessageBodyDo.clusterid = cluster.clusterId;
                                            redPacketsMessageBodyDo.amount = cluster.amount;
                                            redPacketsMessageBodyDo.sid = cluster.sender;
                                            redPacketsMessageBodyDo.orgId = String.valueOf(cluster.oid);
                                            redPacketsMessageBodyDo.orgName = RedPacketsUtils.getOrgName(cluster.oid);
                                            redPacketsMessageBodyDo.congrats = cluster.congratulations;
                                            redPacketsMessageBodyDo.type = cluster.type;
                                            if ((cluster.ext != null) && (cluster.ext.festivalRedPacket != null))
                                            {
                                                try
                                                {
                                                    redPacketsMessageBodyDo.packageMediaId = cluster.ext.festivalRedPacket.packageMediaId;
                                                    redPacketsMessageBodyDo.themeId = cluster.ext.festivalRedPacket.themeId;
                                                    redPacketsMessageBodyDo.bgMediaId = cluster.ext.festivalRedPacket.bgMediaId;
                                                    redPacketsMessageBodyDo.packageName = cluster.ext.festivalRedPacket.packageName;
                                                }
                                                catch (Throwable localThrowable)
                                                {
                                                    localThrowable.printStackTrace();
                                                }
                                            }
                                            MessageContent.CustomMessageContent localCustomMessageContent = null;
                                            if (!TextUtils.isEmpty(redPacketsMessageBodyDo.packageMediaId))
                                            {
                                                localCustomMessageContent = IMEngine.getIMService(MessageBuilder.class).buildCustomMessageContent(905, 905, "url", 0L, DoUtils.Do2StringMap(redPacketsMessageBodyDo));
                                            }
                                            else if (redPacketsMessageBodyDo.type == 2)
                                            {
                                                localCustomMessageContent = IMEngine.getIMService(MessageBuilder.class).buildCustomMessageContent(900, 900, "url", 0L, DoUtils.Do2StringMap(redPacketsMessageBodyDo));
                                            }
                                            else if (redPacketsMessageBodyDo.type == 0)
                                            {
                                                localCustomMessageContent = IMEngine.getIMService(MessageBuilder.class).buildCustomMessageContent(901, 901, "url", 0L, DoUtils.Do2StringMap(redPacketsMessageBodyDo));
                                            }
                                            else
                                            {
                                                localCustomMessageContent = IMEngine.getIMService(MessageBuilder.class).buildCustomMessageContent(902, 902, "url", 0L, DoUtils.Do2StringMap(redPacketsMessageBodyDo));
                                            }
                                            com.alibaba.wukong.im.Message localMessage = IMEngine.getIMService(MessageBuilder.class).buildMessage(localCustomMessageContent);
                                            HashMap localHashMap = new HashMap();
                                            localHashMap.put("clusterId", cluster.clusterId);
                                            MessageSendInfo localMessageSendInfo = new MessageSendInfo();
                                            localMessageSendInfo.priority = 1;
                                            localMessageSendInfo.extension = localHashMap;
                                            XPNInfo localXPNInfo = new XPNInfo();
                                            IMEngine.getIMService(MessageBuilder.class).appendAttributes(localMessage, localMessageSendInfo);
                                            if (!TextUtils.isEmpty(redPacketsMessageBodyDo.packageMediaId))
                                            {
                                                if (!TextUtils.isEmpty(redPacketsMessageBodyDo.packageName))
                                                    localXPNInfo.alertContent = StringUtils2.concat(new String[] { redPacketsMessageBodyDo.packageName, UserInfoManager.getInstance().getNick(), ":" + cluster.congratulations });
                                                else
                                                    localXPNInfo.alertContent = StringUtils2.concat(new String[] { AppContextHolder.getInstance().getContext().getString(ResourceIds2.string.dt_session_list_festival_red_packet_prefix), UserInfoManager.getInstance().getNick(), ":" + cluster.congratulations });
                                            }
                                            else if (cluster.type == 2)
                                                localXPNInfo.alertContent = StringUtils2.concat(new String[] { AppContextHolder.getInstance().getContext().getString(ResourceIds2.string.repackets_enterprise), UserInfoManager.getInstance().getNick(), ":" + cluster.congratulations });
                                            else
                                                localXPNInfo.alertContent = StringUtils2.concat(new String[] { AppContextHolder.getInstance().getContext().getString(ResourceIds2.string.repackets_xpn_normal), UserInfoManager.getInstance().getNick(), ":" + cluster.congratulations });
                                            AppLogger2.log("redpackets", "send", StringUtils2.concat(new String[] { "paySuccess redpackets msg send clid ", cluster.clusterId, " cid ", cluster.cid }));
                                            IMEngine.getIMService(MessageBuilder.class).appendAttributes(localMessage, localXPNInfo);
                                            // The message is sent with no callback, and the
                                            // activity is closed or handed to the injected logic
                                            // at once.
                                            localMessage.passSendTo(conversation, null);
                                            if (getActivity() != null)
                                            {
                                                Object localObject = getActivity().getIntent().getSerializableExtra("redpacket_on_send_complete");
                                                if ((localObject != null) && ((localObject instanceof ActivityLogicInjecter)))
                                                {
                                                    ((ActivityLogicInjecter)localObject).doLogic(getActivity(), new Object[] { conversation });
                                                }
                                                else
                                                {
                                                    getActivity().finish();
                                                }
                                            }
                                        }
                                    }
                                }
                                // Progress updates are ignored.
                                public final void onProgress(AcquireResultObject acquireResultObject, int i) {
                                }
                                @Override
                                public final void onException(String s, String s1) {
                                    dex2jar5.setMode(dex2jar5.isEnabled() ? 1 : 0);
                                    if ((getActivity() != null) && (isAdded()))
                                    {
                                        dismissProgress();
                                        DisplayUtils.showError(s, s1);
                                    }
                                    AppLogger2.logError("redpackets", "queryAcquireResult fail");
                                }
                            });
                        }
                    }
                    // Every branch of case 1 ends here, so the switch has no fall-through into
                    // other cases.
                    return;
            }
        }
    };

    /**
     * Created on the first showProgress call and reused for every later message, so the create,
     * pay and confirm stages share one dialog.
     */
    private DDProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        dex2jar5.setMode(dex2jar5.isEnabled() ? 1 : 0);
        super.onCreate(savedInstanceState);
        // The conversation arrives as a Serializable and may be null. sendRedPacket and the send
        // paths accept that.
        this.conversation = ((Conversation) getArguments().getSerializable("conversation"));
        this.receivers = getArguments().getLongArray("receivers");
        this.money = getArguments().getDouble("money");
        this.congratulations = getArguments().getString("cong");
        this.sourceType = getArguments().getInt("source_type");
        this.thirdPartyId = getArguments().getString("thirdparty_id");
        this.thirdPartySource = getArguments().getString("thirdparty_source");
        this.extraMsgs = getArguments().getString("extra_msgs");
        this.pickSendTime = getArguments().getLong("pick_send_time", 0L);
        this.extension = getArguments().getString("extension");
        this.callbackId = getArguments().getString("intent_key_callback_id");
    }

    /**
     * The dialog is built once and cannot be cancelled by the user. Its message is set on every
     * call, so each call shows the text for its res.
     */
    private void showProgress(int res) {
        // Needs an attached activity, both to create the dialog and to resolve res.
        dex2jar5.setMode(dex2jar5.isEnabled() ? 1 : 0);
        if (this.progressDialog == null) {
            this.progressDialog = new DDProgressDialog(getActivity());
            this.progressDialog.setCancelable(false);
        }
        this.progressDialog.setMessage(getActivity().getString(res));
        this.progressDialog.show();
    }

    /**
     * Does nothing if no dialog was ever created, so every callback can call it without checking.
     */
    protected final void dismissProgress() {
        if (this.progressDialog != null)
            this.progressDialog.dismiss();
    }

    /**
     * The enabled state of sendButton acts as a lock against double submission: it is disabled
     * here and re-enabled only when createCluster answers, with data or with an exception. The
     * receivers list passed in is what the server gets, not the receivers field.
     */
    public final void sendRedPacket(String total, Integer count, List<Long> receivers, Integer type, String congratulations, int senderPayType) {
        if ((this.sendButton != null) && (this.sendButton.isEnabled())) {
            this.sendButton.setEnabled(false);
            // The WebView is made once and then resumed on every send. Resume errors are printed
            // and do not stop the send.
            if (this.webView == null) {
                this.webView = new WebView(getActivity());
            }
            try {
                this.webView.onResume();
                this.webView.resumeTimers();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            // This dialog is dismissed in both createCluster callbacks.
            showProgress(ResourceIds2.string.redpackets_processing);
            String cid = null;
            long orgId = 0L;
            // orgId starts at 1 for type 2 and 0 otherwise. A conversation with tag 2 overrides it
            // from its "id" extension, or failing that its "orgId" extension. For example, type 2
            // with tag 2 and id "77" gives 77. A non-numeric value makes Long.valueOf throw, and
            // that is not caught here.
            if (type.intValue() == 2) {
                orgId = 1L;
            }
            if (this.conversation != null) {
                if (this.conversation.tag() == 2L) {
                    if (this.conversation.extension("id") != null) {
                        orgId = Long.valueOf(this.conversation.extension("id")).longValue();
                    } else if (this.conversation.extension("orgId") != null) {
                        orgId = Long.valueOf(this.conversation.extension("orgId")).longValue();
                    }
                }
                // cid stays null when there is no conversation.
                cid = this.conversation.conversationId();
            }
            // The cluster id is generated on the client before the request, so the exception alarm
            // can name it even when the server returns nothing.
            final String clusterId = ClusterIdGenerator.getInstance().nextId();
            // The anonymous callback is wrapped by the event butler artifact together with the
            // activity, and the wrapper is what createCluster receives.
            DataCallback dataCallback = ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new DataCallback<RedPacketsClusterObject>() {
                @Override
                public final void onDataReceived(RedPacketsClusterObject ro) {
                    dex2jar5.setMode(dex2jar5.isEnabled() ? 1 : 0);
                    RedPacketsClusterObject object = ro;
                    // The button is re-enabled and the dialog dismissed before the reply is
                    // checked, so the user can retry after any outcome.
                    if (SendFragment.this.sendButton != null) SendFragment.this.sendButton.setEnabled(true);
                    dismissProgress();
                    if (object == null) {
                        AppLogger2.log("redpackets", "send", "sendV4 generateRedEnvelopClusterV3 return is null");
                    } else {
                        AppLogger2.log("redpackets", "send", StringUtils2.concat("sendV4 clid:", object.clusterId, " type:", String.valueOf(object.type)));
                        // A scheduled request whose cluster comes back with pickPlanTime 0 is
                        // treated as an error: a toast is shown and payment is not started.
                        if (pickSendTime > 0L && object.pickPlanTime == 0L) {
                            AppLogger2.log("redpackets", "send", "sendV4 generateRedEnvelopClusterV3 luckytime redPacket return planTime is 0");
                            DisplayUtils.showToast(getString(ResourceIds2.string.unknown_error));
                        } else if (object != null) {
                            AppLogger2.log("redpackets", "send", StringUtils2.concat("sendV4 payRunnable clid:", object.clusterId, " type:", String.valueOf(object.type), ", senderPayType:", String.valueOf(object.senderPayType)));
                            // Payment starts only when senderPayType is 0. For any other value the
                            // callback ends here, with no payment and no completion.
                            if (object.senderPayType == 0) {
                                Runnable payRunnable = new Runnable() {
                                    @Override
                                    public final void run() {
                                        dex2jar5.setMode(dex2jar5.isEnabled() ? 1 : 0);
                                        // PayTask.pay blocks until the payment screen returns,
                                        // which is why it runs on its own thread. Its raw result
                                        // goes to the handler as what 1, with the cluster attached
                                        // under "cluster".
                                        PayTask alipay = new PayTask(getActivity());
                                        String result = alipay.pay(object.alipayOrderString, true);
                                        Message msg = new Message();
                                        msg.what = 1;
                                        msg.obj = result;
                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable("cluster", object);
                                        msg.setData(bundle);
                                        SendFragment.this.handler.sendMessage(msg);
                                    }
                                };
                                // A new named thread is started for each payment, and nothing else
                                // tracks it.
                                Thread thread = new Thread(payRunnable);
                                thread.setName("SendRedpackets");
                                thread.start();
                            }
                        }
                    }
                }

                public final void onProgress(RedPacketsClusterObject ro, int i) {
                }

                @Override
                public final void onException(String code, String reason) {
                    dex2jar5.setMode(dex2jar5.isEnabled() ? 1 : 0);
                    DisplayUtils.showError(code, reason);
                    if (SendFragment.this.sendButton != null) SendFragment.this.sendButton.setEnabled(true);
                    AppLogger2.log("redpackets", "sendV4 ", StringUtils2.concat("sendV4 onException code:", code, ";reason:", reason));
                    if (WKManager.isConnected()) {
                        HashMap extra = new HashMap();
                        extra.put("cluster", clusterId);
                        extra.put("desc", "生成红包簇失败（网络正常）" + code + " " + reason);
                        AlarmEvent event = new AlarmEvent();
                        event.module = "redpackets";
                        event.extras = extra;
                        event.code = 1101;
                        event.description = "发红包失败";
                        AlarmReporter.getInstance().report(event);
                    }
                    // The dialog is dismissed last here, after the error has been shown and the
                    // alarm reported.
                    dismissProgress();
                }
            }, DataCallback.class, getActivity());
            // Third-party sends need sourceType 1 and a non-empty thirdPartySource. They pass
            // SendOptions with pickSendTime 0 and no extension. All other sends pass no options,
            // and do pass pickSendTime and extension.
            if (this.sourceType == 1 && !TextUtils.isEmpty(this.thirdPartySource)) {
                SendOptions redEnvelopeSubscribeLifecycleModel = new SendOptions();
                redEnvelopeSubscribeLifecycleModel.thirdPartyId = this.thirdPartyId;
                redEnvelopeSubscribeLifecycleModel.extraMsgs = this.extraMsgs;
                redEnvelopeSubscribeLifecycleModel.thirdPartySource = this.thirdPartySource;
                RequestManager.getInstance().createCluster(Long.valueOf(UserInfoManager.getInstance().getUid()), clusterId, total, count, receivers, type, cid, congratulations, orgId, redEnvelopeSubscribeLifecycleModel, 0L, null, senderPayType, dataCallback);
            } else {
                RequestManager.getInstance().createCluster(Long.valueOf(UserInfoManager.getInstance().getUid()), clusterId, total, count, receivers, type, cid, congratulations, orgId, null, this.pickSendTime, this.extension, senderPayType, dataCallback);
            }
        }
    }

    @Override
    public void onDestroy() {
        dex2jar5.setMode(dex2jar5.isEnabled() ? 1 : 0);
        super.onDestroy();
        if (this.webView != null) {
            this.webView.destroy();
        }
        this.webView = null;
        if (!this.completed)
            RedPacketsUtils.notifyCallback(getContext(), 3, this.callbackId);
    }
}
