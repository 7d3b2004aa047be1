/*
 * Lets the user send a festival-themed red packet into a chat and posts it as a custom IM message
 * once payment succeeds. onCreate reads the conversation and festival resource from the intent,
 * picks a random theme, amount and blessing, and wires the back, change-amount and send buttons.
 * Send checks the amount and hands off to the pay presenter, which calls back onPayRequest. That
 * method creates a cluster on the server and runs the payment SDK on a worker thread. The raw
 * result goes to payHandler on the main thread, which checks it and sends the message. If the
 * status is not success, payHandler asks the server for the acquire result instead.
 */
package com.alibaba.android.dingtalk.redpackets.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aliaba.android.dingtalk.redpackets.base.RedPacketInterface;
import com.aliaba.android.dingtalk.redpackets.base.models.FestivalRedPacketsChatText;
import com.aliaba.android.dingtalk.redpackets.base.models.FestivalRedPacketsEntrance;
import com.aliaba.android.dingtalk.redpackets.base.models.FestivalRedPacketsMessageBodyExt;
import com.aliaba.android.dingtalk.redpackets.base.models.FestivalRedPacketsResource;
import com.aliaba.android.dingtalk.redpackets.base.models.FestivalRedPacketsTheme;
import com.aliaba.android.dingtalk.redpackets.base.models.RedBombEntrance;
import com.aliaba.android.dingtalk.redpackets.base.models.RedPacketsMessageBodyDo;
import com.alibaba.android.dingtalk.redpackets.RedPacketsBaseActivity;
import com.alibaba.android.dingtalk.redpackets.models.AcquireResultObject;
import com.alibaba.android.dingtalk.redpackets.models.RedPacketsClusterObject;
import com.alibaba.android.dingtalk.redpackets.models.RedPacketsClusterObjectExt;
import com.alibaba.android.dingtalkbase.widgets.views.SelectorImageView;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.WKManager;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.MessageBuilder;
import com.alibaba.wukong.im.MessageContent;
import com.alibaba.wukong.im.MessageSendInfo;
import com.alibaba.wukong.im.XPNInfo;
import com.alipay.sdk.app.PayTask;
import com.google.gson.GsonBuilder;
import com.pnf.dex2jar5;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import unnamed.AlarmEvent;
import unnamed.AlarmReporter;
import unnamed.AlipayResult;
import unnamed.AppContextHolder;
import unnamed.AppLogger2;
import unnamed.CallbackFactory;
import unnamed.DataCallback;
import unnamed.DisplayUtils;
import unnamed.JsonConverter;
import unnamed.LocalBroadcastHelper;
import unnamed.PayContract;
import unnamed.PayPresenterImpl;
import unnamed.PriceUtils;
import unnamed.RedPacketJsonUtils;
import unnamed.RedPacketUtils;
import unnamed.ClusterIdGenerator;
import unnamed.RequestManager;
import unnamed.ResourceIds2;
import unnamed.SignUtils;
import unnamed.SecurityInfo;
import unnamed.StringUtils2;
import unnamed.UserInfoManager;

/**
 * Acts as the PayView for the pay presenter. The fields amount, blessWord, randomCount, chatType,
 * theme and resource are filled during onCreate and refreshTexts, and are read later when
 * onPayRequest builds the cluster request.
 */
public class FestivalRedPacketSendActivity extends RedPacketsBaseActivity implements PayContract.PayView {

  /**
   * Built in onCreate with this activity as both context and view. requestPay leads into
   * onPayRequest, and onActivityResult forwards request code 1 to handleResult.
   */
  PayContract.PayPresenter payPresenter;
  /**
   * Doubles as a re-entry guard. onPayRequest acts only while the button is enabled and disables
   * it at once. Both cluster callbacks enable it again, so a second tap during creation is
   * ignored.
   */
  SelectorImageView sendButton;
  private LinearLayout bgLayout;
  private TextView backButton;
  private ImageView mainBgImage;
  private TextView amountText;
  private LinearLayout randomCountLayout;
  private TextView randomCountText;
  private TextView blessWordText;
  private TextView changeAmountText;
  private ImageView bottomBgImage;
  private Conversation conversation;
  private FestivalRedPacketsResource resource;
  /**
   * Passed to createCluster. It is 1 when the conversation type is 1, otherwise 0.
   */
  private int chatType = 0;
  /**
   * Number of packets requested. It is 1 for a type-1 conversation and 1 to min(members, 10)
   * otherwise. It stays 0 if no festival resource came with the intent.
   */
  private int randomCount;
  /**
   * Blessing text sent as the cluster's greeting. It is taken from the chosen chat text or group
   * text by refreshTexts and stays null if neither supplies one.
   */
  private String blessWord;
  /**
   * Currently shown theme. The next random pick avoids repeating its themeId.
   */
  private FestivalRedPacketsTheme theme;
  /**
   * Last chosen single-chat text. refreshTexts compares its price so that a re-roll yields a
   * different price.
   */
  private FestivalRedPacketsChatText chatText;
  /**
   * Amount to pay, set by refreshTexts from a parsed price. The send button rejects values below
   * 0.01 or above 200000.0, and createCluster receives it as a string.
   */
  double amount;
  /**
   * Last chosen group blessing, kept so that a re-roll avoids showing the same text again.
   */
  private String groupText;
  /**
   * Created lazily in onPayRequest and resumed there. onDestroy pauses, destroys and clears it.
   */
  private WebView webView;
  /**
   * Built during activity construction, so it is bound to the main looper and handleMessage runs
   * on the UI thread even though the payment result comes from a worker thread.
   */
  Handler payHandler = new Handler() {
    public final void handleMessage(Message message) {
      // Only what == 1 is handled; that value is posted by the pay thread in onPayRequest. Any
      // other message is ignored.
      switch (message.what) {
        case 1:
          // AlipayResult splits the raw SDK string into resultInfo, the signed order text checked
          // below, and resultStatus, the code tested for "9000".
          AlipayResult alipayResult = new AlipayResult((String) message.obj);
          String desc = alipayResult.resultInfo;
          String sign = alipayResult.resultStatus;
          // The actual status and info are masked as *** in the log.
          AppLogger2.log("redpackets", "send", StringUtils2.join("pay result:", String.valueOf("***"), " resultStatus ", String.valueOf("***")));

          RedPacketsClusterObject clusterModel = null;
          // The pay thread attaches the cluster under the key "cluster". If that entry is missing,
          // clusterModel stays null and no message can be sent.
          if (message.getData() != null && message.getData().getSerializable("cluster") != null) {
            clusterModel = (RedPacketsClusterObject) message
              .getData().getSerializable("cluster");
          }
          if (clusterModel != null) {
            AppLogger2.log("redpackets", "send", StringUtils2.join("pay result clid:", String.valueOf(clusterModel.clusterId), " type ", String.valueOf(clusterModel.type)));
          }

          // Only status "9000" goes through signature checking. Any other status, including null,
          // falls to the server query branch below.
          if (TextUtils.equals(sign, "9000")) {
            // Verify the Alipay result signature and order fields before sending the red packet message
            if (!TextUtils.isEmpty(desc)) {
              // The signature is whatever follows the "&sign=" marker, 6 characters long. For
              // example, a 200-character desc with the marker at index 150 gives j = 156, and str3
              // becomes characters 156 to 199 with quotes removed.
              int i = desc.length();
              int j = desc.indexOf("&sign=") + 6;
              if (i >= j) {

                String str3 = desc.substring(j, i).replace("\"", "");
                // The signed content ends where "&sign_type" begins. Without that marker nothing
                // can be verified, so an alarm with code 1101 is reported and the handler breaks
                // without sending.
                int x = desc.indexOf("&sign_type");
                if (x == -1) {
                  Map<String, String> map = new HashMap();
                  map.put("newResult", desc);
                  if (clusterModel != null) {
                    map.put("cluster", clusterModel.clusterId);
                  }
                  map.put("desc", "支付宝验签失败");
                  AlarmEvent localAlarmModel6 = new AlarmEvent();
                  localAlarmModel6.module = "redpackets";
                  localAlarmModel6.params = map;
                  localAlarmModel6.code = 1101;
                  localAlarmModel6.message = "发红包失败";
                  AlarmReporter.get().report(localAlarmModel6);
                  break;
                }
                // Everything before "&sign_type" is the signed payload. It is checked against the
                // extracted signature using the embedded public key.
                String str1 = desc.substring(0, x);
                boolean isVerified = SignUtils.verify("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCnxj/9qwVfgoUh/y2W89L6BkRAFljhNhgPdyPuBV64bfQNN1PjbCzkIM6qRdKBoLPXmKKMiFYnkd6rAoprih3/PrQEB/VsW8OoM8fxn67UDYuyBTqA23MML9q1+ilIZwBC2AQ2UBVOrFXfFl75p6/B5KsiNG9zpgmLCUYuLkxpLQIDAQAB", str1, str3);
                // A fixed base URL is prefixed, adding "?" only if the payload lacks one, so that
                // Uri.parse treats the payload as a query string and getQueryParameter can read
                // its fields.
                String uriStr = str1;
                if (uriStr.startsWith("?")) {
                  uriStr = StringUtils2.join("https://www.app.example", uriStr);
                } else {
                  uriStr = StringUtils2.join("https://www.app.example", "?", uriStr);
                }

                try {
                  Uri uri = Uri.parse(uriStr);
                  String partner = uri.getQueryParameter("partner");
                  String seller = uri.getQueryParameter("seller_id");
                  String outTradeNo = uri.getQueryParameter("out_trade_no");
                  String outOrderNo = uri.getQueryParameter("out_order_no");

                  // This check runs only when partner, seller_id and out_trade_no are all present.
                  // It then requires the expected partner and seller and an out_trade_no equal to
                  // the cluster's businessId, and it fails if clusterModel is null. Quotes are
                  // stripped before comparing.
                  if (!TextUtils.isEmpty(partner) && !TextUtils.isEmpty(seller) && !TextUtils.isEmpty(outTradeNo)) {
                    isVerified = isVerified && partner.replace("\"", "").equals("YOUR_ALIPAY_PARTNER_ID")
                      && seller.replace("\"", "").equals("seller@merchant.example") &&
                      (clusterModel != null && outTradeNo.replace("\"", "").equals(clusterModel.businessId));
                  }

                  // An out_order_no, when present, must also match the cluster's businessId.
                  // Either query check can only narrow a positive signature result.
                  if (!TextUtils.isEmpty(outOrderNo)) {
                    isVerified = isVerified && clusterModel != null && outOrderNo.replace("\"", "").equals(clusterModel.businessId);
                  }
                } catch (Exception e1) {
                  e1.printStackTrace();
                }

                // On success the message is sent only when a cluster is known. The success toast
                // is shown even when clusterModel is null.
                if (isVerified) {
                  if (clusterModel != null) {
                    // Copies the cluster into the message body; orgId is the organization id as
                    // text and orgName is looked up from it.
                    RedPacketsMessageBodyDo redPacketsObjectBody = new RedPacketsMessageBodyDo();
                    redPacketsObjectBody.receivers = clusterModel.receivers;
                    redPacketsObjectBody.size = clusterModel.size;
                    redPacketsObjectBody.clusterid = clusterModel.clusterId;
                    redPacketsObjectBody.amount = clusterModel.amount;
                    redPacketsObjectBody.sid = clusterModel.sender;
                    redPacketsObjectBody.orgId = String.valueOf(clusterModel.oid);
                    String orgName = RedPacketUtils.getOrgName(clusterModel.oid);
                    redPacketsObjectBody.orgName = orgName;
                    redPacketsObjectBody.congrats = clusterModel.congratulations;
                    redPacketsObjectBody.type = clusterModel.type;
                    // Festival fields are copied only when the cluster came back with a
                    // festivalRedPacket extension. Their presence decides the content type and
                    // alert text below.
                    if (clusterModel.ext != null && clusterModel.ext.festivalRedPacket != null) {
                      redPacketsObjectBody.packageMediaId = clusterModel.ext.festivalRedPacket.packageMediaId;
                      redPacketsObjectBody.themeId = clusterModel.ext.festivalRedPacket.themeId;
                      redPacketsObjectBody.bgMediaId = clusterModel.ext.festivalRedPacket.bgMediaId;
                      redPacketsObjectBody.packageName = clusterModel.ext.festivalRedPacket.packageName;
                    }

//  sending redpacket
                    MessageContent.CustomMessageContent customMsg = null;
                    // Chooses the custom content type. A festival package gives 905, otherwise
                    // cluster type 2 gives 900, type 0 gives 901 and any other type 902. The same
                    // number is passed as both type arguments, and the body is serialized to JSON.
                    if (!TextUtils.isEmpty(redPacketsObjectBody.packageMediaId)) {
                      customMsg = IMEngine.getIMService(MessageBuilder.class).buildCustomMessageContent(905,
                        905, "url", 0L,
                        RedPacketJsonUtils.serialize(redPacketsObjectBody));
                    } else {
                      if (redPacketsObjectBody.type == 2) {
                        customMsg = IMEngine.getIMService(MessageBuilder.class).buildCustomMessageContent(900, 900,
                          "url", 0L, RedPacketJsonUtils.serialize(redPacketsObjectBody));
                      } else if (redPacketsObjectBody.type == 0) {
                        customMsg = IMEngine.getIMService(MessageBuilder.class).buildCustomMessageContent(901, 901,
                          "url", 0L, RedPacketJsonUtils.serialize(redPacketsObjectBody));
                      } else {
                        customMsg = IMEngine.getIMService(MessageBuilder.class).buildCustomMessageContent(902, 902,
                          "url", 0L, RedPacketJsonUtils.serialize(redPacketsObjectBody));
                      }
                    }
                    com.alibaba.wukong.im.Message pushMsg = IMEngine.getIMService(MessageBuilder.class).buildMessage(customMsg);

                    // The clusterId is always sent in the send extension. A red-bomb entrance adds
                    // a festival_type flag and the two security tokens.
                    HashMap<String, String> extensionMap = new HashMap<>();
                    String clusterId = clusterModel.clusterId;
                    extensionMap.put("clusterId", clusterId);

                    com.alibaba.wukong.Callback msgSendCallback = null;
                    // The entrance is read again at send time. If it has changed since
                    // onPayRequest, the message extension may not match the JSON the cluster was
                    // created with.
                    FestivalRedPacketsEntrance entrance = RedPacketInterface.getInstance().getFestivalEntrance();
                    if (entrance != null) {
                      if (entrance instanceof RedBombEntrance) {
                        extensionMap.put("festival_type", "red_packet_bomb");
                        extensionMap.put("wua", SecurityInfo.getWua());
                        extensionMap.put("umidToken", SecurityInfo.getUmidToken());
                        // Only red-bomb sends get a callback; other sends pass null and get no
                        // completion handling.
                        msgSendCallback = new RedBombSendCallback(clusterModel.clusterId);
                        AppLogger2.log("redpackets", "red_bomb", "send red bomb");
                      }
                    }

                    // Priority 1 and the extension map are attached to the message before the push
                    // info.
                    MessageSendInfo msgSendObj = new MessageSendInfo();
                    msgSendObj.priority = 1;
                    msgSendObj.extension = extensionMap;
                    XPNInfo mpsNotifyInfo = new XPNInfo();
                    IMEngine.getIMService(MessageBuilder.class).appendAttributes(pushMsg, msgSendObj);

                    // The push alert text is joined from a prefix, the sender's nick, ":" and the
                    // congratulations. The prefix is the package name, or for festival packets
                    // without a name the festival string resource, or else the enterprise or
                    // normal string by cluster type.
                    if (!TextUtils.isEmpty(redPacketsObjectBody.packageMediaId)) {
                      if (!TextUtils.isEmpty(redPacketsObjectBody.packageName)) {
                        mpsNotifyInfo.alertContent = StringUtils2.join(redPacketsObjectBody.packageName, UserInfoManager.get().getNick(), ":", String.valueOf(clusterModel.congratulations));
                      } else {
                        mpsNotifyInfo.alertContent = StringUtils2.join(AppContextHolder.get().getContext().getString(ResourceIds2.string.dt_session_list_festival_red_packet_prefix), UserInfoManager.get().getNick(), ":", String.valueOf(clusterModel.congratulations));
                      }
                    } else {
                      if (clusterModel.type == 2) {
                        mpsNotifyInfo.alertContent = StringUtils2.join(AppContextHolder.get().getContext().getString(ResourceIds2.string.repackets_enterprise), UserInfoManager.get().getNick(), ":", String.valueOf(clusterModel.congratulations));
                      } else {
                        mpsNotifyInfo.alertContent = StringUtils2.join(AppContextHolder.get().getContext().getString(ResourceIds2.string.repackets_xpn_normal), UserInfoManager.get().getNick(), ":", String.valueOf(clusterModel.congratulations));
                      }
                    }
                    AppLogger2.log("redpackets", "send", StringUtils2.join("redpackets msg send clid ", String.valueOf(clusterModel.clusterId), " cid ", String.valueOf(clusterModel.cid)));

                    IMEngine.getIMService(MessageBuilder.class).appendAttributes(pushMsg, mpsNotifyInfo);
                    // finish runs right after the send is queued and does not wait for the result.
                    // For this reason RedBombSendCallback holds only the cluster id and uses the
                    // application context.
                    pushMsg.passSendTo(conversation, msgSendCallback);
                    finish();
                  }

                  int alipay_success_resId = ResourceIds2.string.redpackets_conversation_alipay_success;
                  Context ctx = AppContextHolder.get().getContext();
                  DisplayUtils.showToast(ctx.getString(alipay_success_resId), 17, 0, 0);
                } else {
                  // Verification failed. This reports the same code-1101 alarm as the other
                  // failure branches, with the raw result and cluster id.
                  Map map7 = new HashMap();
                  map7.put("newResult", desc);
                  if (clusterModel != null) {
                    map7.put("cluster", clusterModel.clusterId);
                  }
                  map7.put("desc", "支付宝验签失败");
                  AlarmEvent localAlarmModel7 = new AlarmEvent();
                  localAlarmModel7.module = "redpackets";
                  localAlarmModel7.params = map7;
                  localAlarmModel7.code = 1101;
                  localAlarmModel7.message = "发红包失败";
                  AlarmReporter.get().report(localAlarmModel7);
                }
              } else {
                // Reached when the length is smaller than the computed signature offset.
                Map map6 = new HashMap();
                map6.put("newResult", desc);
                if (clusterModel != null) {
                  map6.put("cluster", clusterModel.clusterId);
                }
                map6.put("desc", "支付宝验签失败");
                AlarmEvent localAlarmModel6 = new AlarmEvent();
                localAlarmModel6.module = "redpackets";
                localAlarmModel6.params = map6;
                localAlarmModel6.code = 1101;
                localAlarmModel6.message = "发红包失败";
                AlarmReporter.get().report(localAlarmModel6);
              }
            } else {
              // Reached when the status is "9000" but the signed text is empty.
              Map map5 = new HashMap();
              map5.put("newResult", desc);
              if (clusterModel != null) {
                map5.put("cluster", clusterModel.clusterId);
              }
              map5.put("desc", "支付宝验签失败");
              AlarmEvent localAlarmModel5 = new AlarmEvent();
              localAlarmModel5.module = "redpackets";
              localAlarmModel5.params = map5;
              localAlarmModel5.code = 1101;
              localAlarmModel5.message = "发红包失败";
              AlarmReporter.get().report(localAlarmModel5);
            }
          } else {
            // Payment was not reported as successful, so the server's record is consulted. With no
            // cluster attached, nothing happens and no feedback is shown.
            if (clusterModel != null) {
              showProgressDialog(ResourceIds2.string.redpackets_checking_result, 0L);
              AppLogger2.log("redpackets", "send", StringUtils2.join("pay result failed, quering:", String.valueOf(clusterModel.clusterId), " type ", String.valueOf(clusterModel.type)));

              final RedPacketsClusterObject finalClusterModel;
              finalClusterModel = clusterModel;
              // Looks up the payment by the cluster's businessId. A code equal to "success",
              // ignoring case, means the money was taken, so the same message-building path as the
              // verified branch runs.
              RequestManager.get().queryAcquireResult(clusterModel.businessId, new DataCallback() {
                public final void onDataReceived(Object o) {
                  dex2jar5.mark(dex2jar5.check() ? 1 : 0);
                  AcquireResultObject model = (AcquireResultObject) o;
                  dismissProgressDialog();
                  // A null or other code shows the payment-failed toast and leaves the activity
                  // open.
                  if (model.code != null && model.code.toLowerCase().equals("success")) {
                    if (finalClusterModel != null) {
                      RedPacketsMessageBodyDo redPacketsObjectBody = new RedPacketsMessageBodyDo();
                      redPacketsObjectBody.receivers = finalClusterModel.receivers;
                      redPacketsObjectBody.size = finalClusterModel.size;
                      redPacketsObjectBody.clusterid = finalClusterModel.clusterId;
                      redPacketsObjectBody.amount = finalClusterModel.amount;
                      redPacketsObjectBody.sid = finalClusterModel.sender;
                      redPacketsObjectBody.orgId = String.valueOf(finalClusterModel.oid);
                      String orgName = RedPacketUtils.getOrgName(finalClusterModel.oid);
                      redPacketsObjectBody.orgName = orgName;
                      redPacketsObjectBody.congrats = finalClusterModel.congratulations;
                      redPacketsObjectBody.type = finalClusterModel.type;
                      if (finalClusterModel.ext != null && finalClusterModel.ext.festivalRedPacket != null) {
                        redPacketsObjectBody.packageMediaId = finalClusterModel.ext.festivalRedPacket.packageMediaId;
                        redPacketsObjectBody.themeId = finalClusterModel.ext.festivalRedPacket.themeId;
                        redPacketsObjectBody.bgMediaId = finalClusterModel.ext.festivalRedPacket.bgMediaId;
                        redPacketsObjectBody.packageName = finalClusterModel.ext.festivalRedPacket.packageName;
                      }

//  sending redpacket
                      MessageContent.CustomMessageContent customMsg = null;
                      if (!TextUtils.isEmpty(redPacketsObjectBody.packageMediaId)) {
                        customMsg = IMEngine.getIMService(MessageBuilder.class).buildCustomMessageContent(905,
                          905, "url", 0L,
                          RedPacketJsonUtils.serialize(redPacketsObjectBody));
                      } else {
                        if (redPacketsObjectBody.type == 2) {
                          customMsg = IMEngine.getIMService(MessageBuilder.class).buildCustomMessageContent(900, 900,
                            "url", 0L, RedPacketJsonUtils.serialize(redPacketsObjectBody));
                        } else if (redPacketsObjectBody.type == 0) {
                          customMsg = IMEngine.getIMService(MessageBuilder.class).buildCustomMessageContent(901, 901,
                            "url", 0L, RedPacketJsonUtils.serialize(redPacketsObjectBody));
                        } else {
                          customMsg = IMEngine.getIMService(MessageBuilder.class).buildCustomMessageContent(902, 902,
                            "url", 0L, RedPacketJsonUtils.serialize(redPacketsObjectBody));
                        }
                      }
                      com.alibaba.wukong.im.Message pushMsg = IMEngine.getIMService(MessageBuilder.class).buildMessage(customMsg);

                      HashMap<String, String> extensionMap = new HashMap<>();
                      String clusterId = finalClusterModel.clusterId;
                      extensionMap.put("clusterId", clusterId);

                      com.alibaba.wukong.Callback msgSendCallback = null;
                      FestivalRedPacketsEntrance entrance = RedPacketInterface.getInstance().getFestivalEntrance();
                      if (entrance != null) {
                        if (entrance instanceof RedBombEntrance) {
                          extensionMap.put("festival_type", "red_packet_bomb");
                          extensionMap.put("wua", SecurityInfo.getWua());
                          extensionMap.put("umidToken", SecurityInfo.getUmidToken());
                          msgSendCallback = new RedBombSendCallback(finalClusterModel.clusterId);
                          AppLogger2.log("redpackets", "red_bomb", "send red bomb");
                        }
                      }

                      MessageSendInfo msgSendObj = new MessageSendInfo();
                      msgSendObj.priority = 1;
                      msgSendObj.extension = extensionMap;
                      XPNInfo mpsNotifyInfo = new XPNInfo();
                      IMEngine.getIMService(MessageBuilder.class).appendAttributes(pushMsg, msgSendObj);

                      if (!TextUtils.isEmpty(redPacketsObjectBody.packageMediaId)) {
                        if (!TextUtils.isEmpty(redPacketsObjectBody.packageName)) {
                          mpsNotifyInfo.alertContent = StringUtils2.join(redPacketsObjectBody.packageName, UserInfoManager.get().getNick(), ":", String.valueOf(finalClusterModel.congratulations));
                        } else {
                          mpsNotifyInfo.alertContent = StringUtils2.join(AppContextHolder.get().getContext().getString(ResourceIds2.string.dt_session_list_festival_red_packet_prefix), UserInfoManager.get().getNick(), ":", String.valueOf(finalClusterModel.congratulations));
                        }
                      } else {
                        if (finalClusterModel.type == 2) {
                          mpsNotifyInfo.alertContent = StringUtils2.join(AppContextHolder.get().getContext().getString(ResourceIds2.string.repackets_enterprise), UserInfoManager.get().getNick(), ":", String.valueOf(finalClusterModel.congratulations));
                        } else {
                          mpsNotifyInfo.alertContent = StringUtils2.join(AppContextHolder.get().getContext().getString(ResourceIds2.string.repackets_xpn_normal), UserInfoManager.get().getNick(), ":", String.valueOf(finalClusterModel.congratulations));
                        }
                      }
                      AppLogger2.log("redpackets", "send", StringUtils2.join("redpackets msg send clid ", String.valueOf(finalClusterModel.clusterId), " cid ", String.valueOf(finalClusterModel.cid)));

                      IMEngine.getIMService(MessageBuilder.class).appendAttributes(pushMsg, mpsNotifyInfo);
                      pushMsg.passSendTo(conversation, msgSendCallback);
                      finish();
                    }
                  } else {
                    DisplayUtils.showToast(getString(ResourceIds2.string.repackets_alipay_failed));
                  }
                }

                public final void onProgress(Object o, int i2) {
                }

                // Network or server error: the progress dialog is closed and the given code and
                // reason are shown.
                public final void onException(String s, String s1) {
                  dismissProgressDialog();
                  DisplayUtils.showToast(s, s1);
                }
              });
            }
          }
          break;
      }
    }
  };

  /**
   * Sets up the screen from intent extras. A missing intent or conversation ends the activity,
   * while a missing festival resource leaves the themes, texts and amount unset.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    dex2jar5.mark(dex2jar5.check() ? 1 : 0);
    boolean paramsValid = false;
    // Feature 1 is Window.FEATURE_NO_TITLE, and it must be requested before any content view is
    // set.
    getWindow().requestFeature(1);
    super.onCreate(savedInstanceState);
    setContentView(ResourceIds2.layout.activity_send_festival_redpackets);
    // paramsValid stays false on either early finish, so no views are looked up and no listeners
    // are attached.
    if (getIntent() == null) {
      DisplayUtils.showToast("params invalidate");
      finish();
    } else {
      this.conversation = (Conversation) getIntent().getSerializableExtra("conversation");
      if (this.conversation == null) {
        DisplayUtils.showToast("params invalidate");
        finish();
      } else {
        // Optional. When it is null, the theme, amount, blessing and random count are all left at
        // their defaults.
        this.resource = (FestivalRedPacketsResource) getIntent().getSerializableExtra("intent_key_festival_redpacket_resource");
        paramsValid = true;
      }
    }

    if (paramsValid) {
      this.bgLayout = (LinearLayout) findViewById(ResourceIds2.id.ll_bg);
      this.backButton = (TextView) findViewById(ResourceIds2.id.btn_back);
      this.mainBgImage = (ImageView) findViewById(ResourceIds2.id.iv_main_bg);
      this.amountText = (TextView) findViewById(ResourceIds2.id.tv_amount);
      this.randomCountLayout = (LinearLayout) findViewById(ResourceIds2.id.ll_random_count);
      this.randomCountText = (TextView) findViewById(ResourceIds2.id.tv_random_count);
      this.blessWordText = (TextView) findViewById(ResourceIds2.id.tv_bless_word);
      this.changeAmountText = (TextView) findViewById(ResourceIds2.id.tv_change_amount);
      this.bottomBgImage = (ImageView) findViewById(ResourceIds2.id.iv_bottom_bg);
      this.sendButton = (SelectorImageView) findViewById(ResourceIds2.id.iv_send);

      payPresenter = new PayPresenterImpl(this, this);

      backButton.setOnClickListener(new View.OnClickListener() {
        public final void onClick(View view) {
          finish();
        }
      });
      // Re-rolls the amount and blessing through refreshTexts, which avoids repeating the previous
      // price or text whenever more than one choice exists.
      changeAmountText.setOnClickListener(new View.OnClickListener() {
        public final void onClick(View view) {
          dex2jar5.mark(dex2jar5.check() ? 1 : 0);
          CallbackFactory.get().ctrlClicked(
            "chat_festivalredenvelope_changeamount_click");
          refreshTexts();
        }
      });
      sendButton.setOnClickListener(new View.OnClickListener() {
        public final void onClick(View view) {
          dex2jar5.mark(dex2jar5.check() ? 1 : 0);
          CallbackFactory.get().ctrlClicked(
            "chat_festivalredenvelope_send_click");
          boolean amountValid = true;
          // Bounds check before payment. For example, 0.005 shows the minimum toast and 200000.01
          // shows the maximum toast, and neither calls requestPay.
          if (amount < 0.01) {
            DisplayUtils.showToast(getString(ResourceIds2.string.redpackets_minest_limit));
            AppLogger2.log("redpackets", "festival redpacket send", "amount too small");
            amountValid = false;
          } else if (amount > 200000.0) {
            DisplayUtils.showToast(getString(ResourceIds2.string.redpackest_max_money));
            AppLogger2.log("redpackets", "festival redpacket send", "amount too big");
            amountValid = false;
          }
          if (amountValid) {
            payPresenter.requestPay(amount);
          }
        }
      });
      if (this.conversation.type() == 1) {
        this.chatType = 1;
      } else {
        this.chatType = 0;
      }
      if (this.resource != null) {
        FestivalRedPacketsTheme[] themes = this.resource.themes;
        FestivalRedPacketsTheme oldTheme = this.theme;
        FestivalRedPacketsTheme newTheme = null;
        // A single theme is used directly. Otherwise a random index is taken, and if it holds a
        // null entry or the current themeId, it is shifted by 1 to n-1 positions modulo n. For
        // example, with n = 4, seed 2 and nextInt(3) = 0, the index becomes (0+1+2)%4 = 3. Here
        // theme is still null on first entry, so the first pick always stands.
        if (themes != null && themes.length != 0) {
          if (themes.length == 1) {
            newTheme = themes[0];
          } else {
            SecureRandom random = new SecureRandom();
            int seed = random.nextInt(themes.length);
            if (oldTheme == null || oldTheme.themeId == null) {
              newTheme = themes[seed];
            } else if (themes[seed] != null && !oldTheme.themeId.equals(themes[seed].themeId)) {
              newTheme = themes[seed];
            } else {
              seed = (random.nextInt(themes.length - 1) + 1 + seed) % themes.length;
              newTheme = themes[seed];
            }
          }
        }
        this.theme = newTheme;
        if (this.theme != null) {
          // Each theme image key is turned into a URL and loaded: bgImg as the layout background,
          // main into the main image, cover at the bottom, and seal onto the send button. An empty
          // key or URL skips that image.
          String bgImg = this.theme.bgImg;
          if (!TextUtils.isEmpty(bgImg)) {
            bgImg = RedPacketUtils.getImageUrl(bgImg);
            if (!TextUtils.isEmpty(bgImg)) {
              ((ImageMagician) Doraemon.getArtifact("IMAGE")).setImageBackground(bgLayout, bgImg, null, 21, false, false, null);
            }
          }
          bgImg = this.theme.main;
          if (!TextUtils.isEmpty(bgImg)) {
            bgImg = RedPacketUtils.getImageUrl(bgImg);
            if (!TextUtils.isEmpty(bgImg)) {
              // GIF URLs are loaded with a different mode argument than still images.
              if (bgImg.endsWith("gif")) {
                ((ImageMagician) Doraemon.getArtifact("IMAGE")).setImageDrawable(mainBgImage, bgImg, null, 2, false, false, null);
              } else {
                ((ImageMagician) Doraemon.getArtifact("IMAGE")).setImageDrawable(mainBgImage, bgImg, null);
              }
            }
          }
          bgImg = this.theme.cover;
          if (!TextUtils.isEmpty(bgImg)) {
            bgImg = RedPacketUtils.getImageUrl(bgImg);
            if (!TextUtils.isEmpty(bgImg)) {
              ((ImageMagician) Doraemon.getArtifact("IMAGE")).setImageDrawable(bottomBgImage, bgImg, null);
            }
          }
          bgImg = this.theme.seal;
          if (!TextUtils.isEmpty(bgImg)) {
            bgImg = RedPacketUtils.getImageUrl(bgImg);
            if (!TextUtils.isEmpty(bgImg)) {
              ((ImageMagician) Doraemon.getArtifact("IMAGE")).setImageDrawable(sendButton, bgImg, null, 8, false, false, null);
            }
          }
        }
      }
      // Must run before the random count is set and before any send, because it sets amount and
      // blessWord.
      refreshTexts();
      if (this.resource != null) {
        if (this.conversation.type() == 1) {
          this.randomCountLayout.setVisibility(View.GONE);
          this.randomCount = 1;
        } else {
          this.randomCountLayout.setVisibility(View.VISIBLE);
          // Capped at 10. For example, a group of 25 shows 10 and sends between 1 and 10 packets.
          // nextInt needs visibleHint to be at least 1.
          int visibleHint = Math.min(this.conversation.totalMembers(), 10);
          this.randomCountText.setText(getString(ResourceIds2.string.dt_festival_redpacket_random_count_fmt, new Object[]{String.valueOf(visibleHint)}));
          this.randomCount = new SecureRandom().nextInt(visibleHint) + 1;
        }
      }
    }
  }

  /**
   * Called back by the presenter once a pay type is chosen. The cluster amount comes from the
   * amount field, not from the parameter.
   */
  @Override
  public final void onPayRequest(int payType, double amount) {
    int payType1 = payType;
    if (this.sendButton != null && this.sendButton.isEnabled()) {
      this.sendButton.setEnabled(false);
      // Created once and resumed on every request. A failure to resume is only logged and does not
      // stop the request.
      if (this.webView == null) {
        this.webView = new WebView(this);
      }

      try {
        this.webView.onResume();
        this.webView.resumeTimers();
      } catch (Exception e1) {
        AppLogger2.log("redpackets", "festival redpacket send", "webview resume exception");
        e1.printStackTrace();
      }

      showProgressDialog(ResourceIds2.string.redpackets_processing, 0L);
      String cid = this.conversation.conversationId();
      // The organization id is used only for conversations tagged 2. It is read from the "id"
      // extension or, failing that, from "orgId". Long.valueOf throws on non-numeric text. Every
      // other conversation sends 0.
      long oid = 0;
      if (this.conversation.tag() == 2L) {
        String extensionId = this.conversation.extension("id");
        String oldExtensionId = this.conversation.extension("orgId");
        if (extensionId != null) {
          oid = Long.valueOf(extensionId);
        } else if (oldExtensionId != null) {
          oid = Long.valueOf(oldExtensionId);
        }
      }

      // Fresh id for this cluster request, also put into the alarm when creation fails.
      final String requestId = ClusterIdGenerator.getInstance().nextId();
      // The server callback is wrapped through the event butler artifact, with this activity
      // passed along with it.
      DataCallback callback = ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new DataCallback() {
        public final void onDataReceived(Object o) {
          dex2jar5.mark(dex2jar5.check() ? 1 : 0);
          final RedPacketsClusterObject clusterModel = (RedPacketsClusterObject) o;
          if (sendButton != null) {
            sendButton.setEnabled(true);
          }
          FestivalRedPacketSendActivity.this.dismissProgressDialog();
          if (clusterModel == null) {
            AppLogger2.log("redpackets", "festival redpacket send", "clusterModel null");
          } else {
            // Only senderPayType 0 starts the payment SDK. Any other value re-enables the button
            // and closes the dialog without paying or sending.
            if (clusterModel.senderPayType == 0) {
              Runnable payRunnable = new Runnable() {
                public final void run() {
                  dex2jar5.mark(dex2jar5.check() ? 1 : 0);
                  AppLogger2.log("redpackets", "festival redpacket send", StringUtils2.join("payRunnable clid:", String.valueOf(clusterModel.clusterId), " type ", String.valueOf(clusterModel.type)));

                  PayTask payTask = new PayTask(FestivalRedPacketSendActivity.this);
                  // PayTask.pay blocks until the payment UI returns, so it runs on its own thread.
                  // The second argument asks the SDK to show its loading view.
                  String result = payTask.pay(clusterModel.alipayOrderString, true);

                  // Posts the raw result with what = 1 and the cluster in a bundle. payHandler
                  // needs both to verify the payment and build the message.
                  Message msg = new Message();
                  msg.what = 1;
                  msg.obj = result;
                  Bundle bundle = new Bundle();
                  bundle.putSerializable("cluster", clusterModel);
                  msg.setData(bundle);
                  payHandler.sendMessage(msg);
                }
              };

              Thread payThread = new Thread(payRunnable);
              payThread.setName("SendRedpackets");
              payThread.start();
            }
          }
        }

        public final void onProgress(Object o, int i) {
        }

        // Creation failed. The button and dialog are restored, and an alarm is reported only while
        // the IM connection is up, so that offline failures are not alarmed.
        public final void onException(String code, String reason) {
          dex2jar5.mark(dex2jar5.check() ? 1 : 0);
          DisplayUtils.showToast(code, reason);
          AppLogger2.log("redpackets", "festival redpacket send", StringUtils2.join("generate cluster failed, code:", String.valueOf(code), " reason:", String.valueOf(reason)));

          if (sendButton != null) {
            sendButton.setEnabled(true);
          }
          dismissProgressDialog();
          if (WKManager.isConnected()) {
            Map<String, String> params = new HashMap<>();
            params.put("cluster", requestId);
            params.put("desc", StringUtils2.join(new String[]{"生成红包簇失败（网络正常）", String.valueOf(code), String.valueOf(reason)}));

            AlarmEvent model = new AlarmEvent();
            model.module = "redpackets";
            model.params = params;
            model.code = 1101;
            model.message = "发红包失败";
            AlarmReporter.get().report(model);
          }
        }
      }, DataCallback.class, this);

      RequestManager.get().createCluster(UserInfoManager.get().getUserId(), requestId, String.valueOf(this.amount), randomCount, null, chatType, cid,
        blessWord, oid, null, 0L, extractJson(RedPacketInterface.getInstance().getFestivalEntrance(), this.resource, this.theme), payType1, callback);
    }
  }

  // Builds the festival extension JSON for the cluster request, or null when no festival packet is being sent
  private static String extractJson(FestivalRedPacketsEntrance entrance, FestivalRedPacketsResource resource, FestivalRedPacketsTheme theme) {
    if (entrance == null) {
      return null;
    }
    if (resource == null) {
      return null;
    }
    // Festival data for the cluster: the package media id and title come from the entrance, the
    // theme id and message background from the theme when there is one, and a red-bomb entrance
    // adds the type.
    FestivalRedPacketsMessageBodyExt festivalExt = new FestivalRedPacketsMessageBodyExt();
    festivalExt.packageMediaId = entrance.festivalPackage;
    if (theme != null) {
      festivalExt.themeId = theme.themeId;
      festivalExt.bgMediaId = theme.msgBg;
    }
    festivalExt.packageName = entrance.title;
    if (entrance instanceof RedBombEntrance) {
      festivalExt.type = "red_packet_bomb";
    }
    RedPacketsClusterObjectExt clusterExt = new RedPacketsClusterObjectExt();
    clusterExt.festivalRedPacket = festivalExt;
    // Disables HTML escaping and serializes only fields marked with @Expose.
    return JsonConverter.toJson(new GsonBuilder().disableHtmlEscaping().excludeFieldsWithoutExposeAnnotation().create(),
      clusterExt, RedPacketsClusterObjectExt.class);
  }

  /**
   * The WebView is paused and destroyed before super.onDestroy, and the field is cleared so the
   * view is not reused.
   */
  @Override
  protected void onDestroy() {
    if (this.webView != null) {
      try {
        this.webView.onPause();
        this.webView.destroy();
      } catch (Exception e1) {
        AppLogger2.log("redpackets", "festival redpacket send", "webview destroy exception");
        e1.printStackTrace();
      }
      this.webView = null;
    }
    super.onDestroy();
  }

  /**
   * Only request code 1 is passed to the presenter along with the result code. Other codes are
   * dropped.
   */
  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (1 == requestCode) {
      payPresenter.handleResult(resultCode);
    }
  }

  /**
   * Re-rolls the amount and blessing from the festival resource. A type-1 conversation picks a
   * chatText, which pairs a price with a text, and avoids repeating the previous price. Groups
   * pick a price and a text separately, avoiding the current amount and the previous text. A value
   * that fails to parse or is not positive leaves the amount unchanged.
   */
  final void refreshTexts() {
    dex2jar5.mark(dex2jar5.check() ? 1 : 0);
    String newGroupText = null;
    String newPrice = null;
    FestivalRedPacketsChatText newText = null;
    if (this.resource != null) {
      if (this.conversation.type() == 1) {
        FestivalRedPacketsChatText[] texts = this.resource.chatTexts;
        FestivalRedPacketsChatText oldText = this.chatText;
        // The same shift trick as theme selection. If the random pick has the old price, or is a
        // null entry while an old text exists, the index moves by 1 to n-1 positions modulo n so
        // that a different slot is used.
        if (texts != null && texts.length != 0) {
          if (texts.length == 1) {
            newText = texts[0];
          } else {
            SecureRandom random = new SecureRandom();
            int seed = random.nextInt(texts.length);
            if (oldText == null || oldText.price == null) {
              newText = texts[seed];
            } else if (texts[seed] != null && !oldText.price.equals(texts[seed].price)) {
              newText = texts[seed];
            } else {
              seed = (random.nextInt(texts.length - 1) + 1 + seed) % texts.length;
              newText = texts[seed];
            }
          }
        }
        this.chatText = newText;
        if (this.chatText != null) {
          // The price is shown only after it parses. On NumberFormatException, amount and the
          // label keep their earlier values and the chosen text is still applied below.
          if (this.chatText.price != null) {
            try {
              this.amount = Double.parseDouble(this.chatText.price);
              this.amountText.setText(this.chatText.price);
            } catch (NumberFormatException e1) {
              e1.printStackTrace();
              AppLogger2.log("redpackets", "festival redpacket send", "amount invalidate");
            }
          }
          if (this.chatText.text != null) {
            this.blessWord = this.chatText.text;
            this.blessWordText.setText(this.chatText.text);
          }
        }
      } else {
        String[] prices = this.resource.groupPrices;
        double oldPrice = this.amount;
        if (prices != null && prices.length != 0) {
          if (prices.length == 1) {
            newPrice = prices[0];
          } else {
            SecureRandom random = new SecureRandom();
            int seed = random.nextInt(prices.length);
            // The shift applies when the pick is null or has the same price as the current amount.
            // For example, with prices "6.66" and "8.88", an amount of 6.66 and seed 0, the index
            // becomes (0+1+0)%2 = 1, which gives "8.88".
            if (prices[seed] == null || PriceUtils.isSamePrice(prices[seed], oldPrice)) {
              newPrice = prices[(random.nextInt(prices.length - 1) + 1 + seed) % prices.length];
            } else {
              newPrice = prices[seed];
            }
          }
        }
        // Empty or missing price lists give 0.0, which the check below rejects. The amount
        // therefore stays at its previous value, or 0, in which case send shows the minimum-limit
        // toast.
        double p;
        if (prices != null && prices.length != 0) {
          p = PriceUtils.parsePrice(newPrice);
        } else {
          p = 0.0;
        }
        if (p > 0.0) {
          this.amount = p;
          this.amountText.setText(String.valueOf(p));
        }

        String[] texts = this.resource.groupTexts;
        String oldText = this.groupText;
        if (texts != null && texts.length != 0) {
          if (texts.length == 1) {
            newGroupText = texts[0];
          } else {
            SecureRandom random = new SecureRandom();
            int seed = random.nextInt(texts.length);
            // A null pick or one equal to the last group text is replaced by another slot. With a
            // single text, the same text is reused every time.
            if (texts[seed] == null || texts[seed].equals(oldText)) {
              newGroupText = texts[(random.nextInt(texts.length - 1) + 1 + seed) % texts.length];
            } else {
              newGroupText = texts[seed];
            }
          }
        }
        this.groupText = newGroupText;
        if (this.groupText != null) {
          this.blessWord = this.groupText;
          this.blessWordText.setText(this.groupText);
        }
      }
    }
  }

  /**
   * Completion callback used only for red-bomb sends. It is static and keeps just the cluster id,
   * so it holds no reference to the activity, which has already finished.
   */
  static final class RedBombSendCallback implements Callback {
    private String clusterId;

    public final void onProgress(Object o, int i) {
    }

    /**
     * Tells local listeners which cluster's bomb was sent by broadcasting
     * "broadcast_action_send_red_bomb_success" with the cluster id as an extra.
     */
    public final void onSuccess(Object o) {
      dex2jar5.mark(dex2jar5.check() ? 1 : 0);
      Intent intent = new Intent("broadcast_action_send_red_bomb_success");
      intent.putExtra("intent_key_cluster_id", this.clusterId);
      LocalBroadcastHelper.getInstance(AppContextHolder.get().getContext()).sendBroadcast(intent);
      AppLogger2.log("redpackets", "red_bomb", "send red bomb success");
    }

    /**
     * Send failures are ignored here and produce no broadcast.
     */
    public final void onException(String s, String s1) {
    }

    public RedBombSendCallback(String clusterId) {
      this.clusterId = clusterId;
    }
  }
}
