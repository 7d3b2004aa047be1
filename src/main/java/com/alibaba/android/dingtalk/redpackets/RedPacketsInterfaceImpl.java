/*
 * Connects the red packet feature to the rest of the app by turning each request into a page
 * navigation, with the needed data packed as intent extras. The pick flows share one pattern: show
 * a progress dialog, ask RequestManager.checkPickingStatus for the packet's status, then choose a
 * detail page or a pick page from the returned pickStatus and record that status. Send flows first
 * let PayChannelHelper finish its check, or look up a conversation, before they open the send
 * page. The Alipay methods chain several asynchronous requests, and each ends by saving the bound
 * account in preferences under the user id followed by "binded_alipay". Festival resources are
 * fetched through FestivalManager.
 */
package com.alibaba.android.dingtalk.redpackets;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.aliaba.android.dingtalk.redpackets.base.RedPacketInterface;
import com.aliaba.android.dingtalk.redpackets.base.models.FestivalRedPacketsEntrance;
import com.aliaba.android.dingtalk.redpackets.base.models.FestivalRedPacketsResource;
import com.aliaba.android.dingtalk.redpackets.base.models.LuckyTimeRedPacketsPlanDo;
import com.aliaba.android.dingtalk.redpackets.base.models.RedPacketsMessageBodyDo;
import com.alibaba.android.dingtalk.redpackets.activities.FestivalRedPacketsPickActivity;
import com.alibaba.android.dingtalk.redpackets.activities.PickRedPacketsActivity;
import com.alibaba.android.dingtalk.redpackets.activities.RedPacketsDetailActivity;
import com.alibaba.android.dingtalk.redpackets.idl.service.RedEnvelopPickIService;
import com.alibaba.android.dingtalk.redpackets.models.RedPacketsClusterObject;
import com.alibaba.android.dingtalk.redpackets.models.RedPacketsClusterPickingStatus;
import com.alibaba.android.dingtalk.userbase.AccountInterface;
import com.alibaba.android.dingtalkbase.widgets.dialog.DDProgressDialog;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;
import com.alibaba.doraemon.utils.CommonUtils;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.WKManager;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;
import com.alipay.sdk.app.AuthTask;
import com.pnf.dex2jar5;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AlarmEvent;
import unnamed.AlarmReporter;
import unnamed.AlipayAccountManager;
import unnamed.AlipayAuthResult;
import unnamed.AppContextHolder;
import unnamed.AppLogger2;
import unnamed.CallbackFactory;
import unnamed.DataCallback;
import unnamed.DialogHelper;
import unnamed.DisplayUtils;
import unnamed.FestivalManager;
import unnamed.PayChannelHelper;
import unnamed.PreferenceHelper;
import unnamed.R;
import unnamed.RedPacketsHelper;
import unnamed.RequestManager;
import unnamed.ServiceLocator2;
import unnamed.StringUtils2;
import unnamed.UserContext;

/**
 * Implements RedPacketInterface for the red packet module. Callers reach the rest of the module
 * only through the overridden methods below.
 */
public class RedPacketsInterfaceImpl extends RedPacketInterface {
    private String pageUrl;

    private static List<Long> pendingIds = new ArrayList<>();

    /**
     * Does nothing. This implementation needs no setup at application start.
     */
    @Override
    public void init(Application application) {
    }

    /**
     * Public entry point for a plain send. It passes defaults to the private overload: no
     * receivers, money 0.0, no congratulation text, page index -1 and no extra intent rewriter.
     */
    @Override
    public final void sendRedPackets(final Activity activity, final Conversation conversation) {
        dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
        sendRedPackets(activity, conversation, null, 0.0, null, -1, null);
    }

    /**
     * Opens the send page only after PayChannelHelper.check reports back through onChecked, and
     * the channel type it reports is not used. If the listener is never called, no page opens.
     * Every argument is copied into the intent, and "showAlipaySuccess" is always true.
     */
    private void sendRedPackets(final Activity activity, final Conversation conversation, final long[] receivers,
                                final double money, final String cong, final int pageIndex,
                                final IntentRewriter rewriter) {
        PayChannelHelper.check(activity, new PayChannelHelper.Listener() {
            @Override
            public final void onChecked(int type) {
                dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
                CallbackFactory.navigatorFrom(activity).to("https://qr.dingtalk.com/page/red_packets/send.html", new IntentRewriter() {
                    @Override
                    public Intent onIntentRewrite(Intent intent) {
                        dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
                        intent.putExtra("conversation", conversation);
                        intent.putExtra("receivers", receivers);
                        intent.putExtra("money", money);
                        intent.putExtra("cong", cong);
                        intent.putExtra("intent_key_redpacket_PAGE_INDEX", pageIndex);
                        intent.putExtra("showAlipaySuccess", true);
                        // The optional rewriter runs after all the standard extras are set, so it
                        // can overwrite any of them. Its return value is discarded, so a rewriter
                        // must change the given intent in place rather than return a new one.
                        if (rewriter != null) {
                            rewriter.onIntentRewrite(intent);
                        }
                        return intent;
                    }
                });
            }
        });
    }

    /**
     * Same as the five-argument pickRedPackets with a null package name, so the chosen page gets a
     * null "package_name" extra.
     */
    @Override
    public final void pickRedPackets(final Activity activity, final Conversation conversation, final long senderId, final String clusterId) {
        pickRedPackets(activity, conversation, senderId, clusterId, null);
    }

    /**
     * Opens the detail page straight from the identifiers the caller passes, with no status
     * request. That differs from the pick flows, which fetch the pick status first.
     */
    @Override
    public final void nav2RedPacketsDetailActivity(final Activity activity, final Conversation conversation, long senderId, String clusterId, int type) {
        // An empty cluster id or a sender id of zero or less only writes a log entry with the
        // current stack trace. Navigation still goes ahead with those values.
        if (TextUtils.isEmpty(clusterId) || senderId <= 0) {
            AppLogger2.log("red_packets", "RedPacketsInterfaceImpl",
                    StringUtils2.concat("RedPacketsInterfaceImpl nav2RedPacketsDetailActivity to detail param invalid",
                            CommonUtils.getStackMsg(new Throwable())));
        }
        Navigator navigator = (Navigator) Doraemon.getArtifact("NAVIGATOR");
        navigator.from(activity).to("https://qr.dingtalk.com/page/red_packets/detail.html", new IntentRewriter() {
            @Override
            public Intent onIntentRewrite(Intent intent) {
                dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
                intent.putExtra("cluster_id", clusterId);
                intent.putExtra("sender_id", senderId);
                intent.putExtra("conversation", conversation);
                intent.putExtra("type", type);
                return intent;
            }
        });
    }

    /**
     * Checks the packet's pick status on the server, then opens a native activity with an explicit
     * Intent instead of the navigator. The progress dialog shown here is dismissed in both
     * callback paths, so a maintainer adding another exit path must dismiss it there too.
     */
    @Override
    public final void pickRedPackets(final Activity activity, final Conversation conversation, final long senderId, final String clusterId,
                        final String packageName) {
        DDProgressDialog progressDialog = new DDProgressDialog(activity);
        progressDialog.setMessage(activity.getString(R.string.repackets_querying));
        progressDialog.show();
        // The anonymous DataCallback is passed through the event butler's newCallback together
        // with the activity. The object that comes back is what the request receives.
        final DataCallback<RedPacketsClusterPickingStatus> listener =
                ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new DataCallback<RedPacketsClusterPickingStatus>() {
                    @Override
                    public void onDataReceived(RedPacketsClusterPickingStatus pickStatus) {
                        dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
                        progressDialog.dismiss();
                        AppLogger2.log("redpackets", "check",
                                StringUtils2.concat("senderId:", String.valueOf(senderId), " clusterId ", clusterId, " status ",
                                        String.valueOf(pickStatus.pickStatus)));
                        // Only status values 4 and 1 lead to the detail activity. Any other value,
                        // for example 0 or 2, opens a pick activity instead.
                        if (pickStatus.pickStatus == 4 || pickStatus.pickStatus == 1) {
                            Intent intent = new Intent(activity, RedPacketsDetailActivity.class);
                            // The cluster comes from the status itself when it is present, and
                            // otherwise from its nested detail. If both are missing, no "cluster"
                            // extra is added.
                            if (pickStatus.redEnvelopCluster != null) {
                                intent.putExtra("cluster", pickStatus.redEnvelopCluster);
                            } else if (pickStatus.detail != null) {
                                intent.putExtra("cluster", pickStatus.detail.redEnvelopCluster);
                            }
                            intent.putExtra("conversation", conversation);
                            intent.putExtra("pick_status", pickStatus);
                            intent.putExtra("package_name", packageName);
                            activity.startActivity(intent);
                        } else {
                            // The festival pick activity is chosen only while
                            // RedPacketsHelper.isFestivalTime() is true. Otherwise the regular
                            // pick activity opens.
                            Intent intent = new Intent(activity, RedPacketsHelper.isFestivalTime() ?
                                    FestivalRedPacketsPickActivity.class : PickRedPacketsActivity.class);
                            intent.putExtra("conversation", conversation);
                            intent.putExtra("pick_status", pickStatus);
                            intent.putExtra("package_name", packageName);
                            activity.startActivity(intent);
                        }
                        // The received status is recorded under the cluster id after either branch
                        // has started its activity. This is done for every status value.
                        RedPacketsHelper.recordPickStatus(activity, clusterId, pickStatus.pickStatus);
                    }

                    @Override
                    public void onProgress(Object o, int i) {}

                    @Override
                    public void onException(String errorCode, String reason) {
                        dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
                        progressDialog.dismiss();
                        DisplayUtils.showError(errorCode, reason);
                        // Failures are reported as an alarm only while WKManager says the
                        // connection is up, so failures while offline show an error but raise no
                        // alarm. The description joins a fixed prefix with the error code and
                        // reason, separated by a space.
                        if (WKManager.isConnected()) {
                            Map<String, String> parameters = new HashMap<>();
                            parameters.put("senderId", String.valueOf(senderId));
                            parameters.put("clusterId", clusterId);
                            parameters.put("desc", "检查红包状态（网络正常）" + errorCode + " " + reason);

                            AlarmEvent alarmEvent = new AlarmEvent();
                            alarmEvent.module = "redpackets";
                            alarmEvent.extras = parameters;
                            alarmEvent.code = 1102;
                            alarmEvent.message = "抢红包失败";
                            AlarmReporter.getInstance().report(alarmEvent);
                        }
                    }
                }, DataCallback.class, activity);
        // The request goes out only after the callback is built, and the progress dialog is
        // already showing at that point.
        RequestManager.getInstance().checkPickingStatus(senderId, clusterId, listener);
    }

    /**
     * Enterprise variant of the status check. It goes through the navigator by URL, copes with a
     * null status, and can send the user to a greeting card page.
     */
    @Override
    public final void pickEnterpriseRedPackets(final Activity activity, final Conversation conversation, final long senderId, final String clusterId,
                        final String packageName) {

        final DDProgressDialog progressDialog = new DDProgressDialog(activity);
        progressDialog.setMessage(activity.getString(R.string.repackets_querying));
        progressDialog.show();
        final DataCallback<RedPacketsClusterPickingStatus> listener =
                ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new DataCallback<RedPacketsClusterPickingStatus>() {
                    @Override
                    public void onDataReceived(RedPacketsClusterPickingStatus pickStatus) {
                        dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
                        progressDialog.dismiss();
                        AppLogger2.log("redpackets", "check",
                                StringUtils2.concat("senderId:", String.valueOf(senderId), " clusterId ", clusterId, " status ",
                                        pickStatus == null ? "null" : String.valueOf(pickStatus.pickStatus)));
                        // A null status is logged and nothing opens. The dialog has already been
                        // dismissed above, so the user simply returns to the previous screen.
                        if (pickStatus == null) {
                            AppLogger2.log("redpackets", null, "checkRedEnvelopClusterPickingStatus get null status");
                        } else {
                            String url = null;
                            // Resolves the cluster once, from the status first and then from the
                            // nested detail, because both the URL choice and the intent extra need
                            // it.
                            final RedPacketsClusterObject redEnvelopCluster;
                            if (pickStatus.redEnvelopCluster != null) {
                                redEnvelopCluster = pickStatus.redEnvelopCluster;
                            } else if (pickStatus.detail != null) {
                                redEnvelopCluster = pickStatus.detail.redEnvelopCluster;
                            } else {
                                redEnvelopCluster = null;
                            }
                            // The cluster type is checked before the status, so a cluster of type
                            // 4 always opens the greeting card page. For example, type 4 with
                            // status 0 goes to the greeting card, not the pick page.
                            if (redEnvelopCluster != null && redEnvelopCluster.type == 4) {
                                url = "https://qr.dingtalk.com/page/red_packets/greetingCard.html";
                            } else if (pickStatus.pickStatus == 0) {
                                url = RedPacketsHelper.isFestivalTime() ? "https://qr.dingtalk.com/page/festival_red_packets/pick.html" :
                                        "https://qr.dingtalk.com/page/red_packets/pick.html";
                            } else {
                                url = "https://qr.dingtalk.com/page/red_packets/detail.html";
                                // For the detail page, a missing cluster, an empty cluster id or a
                                // sender of zero or less is logged only. Navigation still goes
                                // ahead.
                                if (redEnvelopCluster == null || TextUtils.isEmpty(redEnvelopCluster.clusterId) ||
                                        redEnvelopCluster.sender <= 0) {
                                    AppLogger2.log("red_packets", "RedPacketsInterfaceImpl",
                                            StringUtils2.concat("RedPacketsInterfaceImpl pickEnterpriseRedPackets to detail param invalid"));
                                }
                            }

                            CallbackFactory.navigatorFrom(activity).to(url, new IntentRewriter() {
                                @Override
                                public final Intent onIntentRewrite(Intent intent) {
                                    dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
                                    // redEnvelopCluster may be null here when neither source had
                                    // one, and it is still put as the "cluster" extra.
                                    intent.putExtra("cluster", redEnvelopCluster);
                                    intent.putExtra("conversation", conversation);
                                    intent.putExtra("pick_status", pickStatus);
                                    intent.putExtra("package_name", packageName);
                                    return intent;
                                }
                            });

                            // The status is recorded on every non-null result, after navigation
                            // has been requested.
                            RedPacketsHelper.recordPickStatus(activity, clusterId, pickStatus.pickStatus);
                        }
                    }

                    @Override
                    public void onProgress(Object o, int i) {}

                    @Override
                    public void onException(String errorCode, String reason) {
                        dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
                        progressDialog.dismiss();
                        DisplayUtils.showError(errorCode, reason);
                        if (WKManager.isConnected()) {
                            Map<String, String> args = new HashMap<>();
                            args.put("senderId", String.valueOf(senderId));
                            args.put("clusterId", clusterId);
                            args.put("desc", "检查红包状态（网络正常）" + errorCode + " " + reason);

                            AlarmEvent event = new AlarmEvent();
                            event.module = "redpackets";
                            event.extras = args;
                            event.code = 1102;
                            event.message = "抢红包失败";
                            AlarmReporter.getInstance().report(event);
                        }
                    }
                }, DataCallback.class, activity);
        RequestManager.getInstance().checkPickingStatus(senderId, clusterId, listener);
    }

    /**
     * Opens a pick page straight from message data, without asking the server for a status. A null
     * activity or conversation shows a toast, while a null body returns without any message.
     */
    @Override
    public final void showPickRedPackets(final Activity activity, final Conversation conversation, final RedPacketsMessageBodyDo bodyDo) {
        dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
        if (activity == null || conversation == null) {
            DisplayUtils.showToast("params invalidate");
            return;
        }

        if (bodyDo == null) {
            return;
        }

        String packagePickUrl = null;
        // The page is chosen by isFestivalTime at call time, the same rule the status-checking
        // flows use.
        if (RedPacketsHelper.isFestivalTime()) {
            packagePickUrl = "https://qr.dingtalk.com/page/festival_red_packets/pick.html";
        } else {
            packagePickUrl = "https://qr.dingtalk.com/page/red_packets/pick.html";
        }
        Navigator navigator = (Navigator) Doraemon.getArtifact("NAVIGATOR");
        navigator.from(activity).to(packagePickUrl, new IntentRewriter() {
            @Override
            public final Intent onIntentRewrite(Intent intent) {
                dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
                intent.putExtra("conversation", conversation);

                // Builds a status locally, with pickStatus 0. pickEnterpriseRedPackets sends that
                // same value to the pick page. The cluster fields are copied one by one from the
                // message body, so a field missing here arrives unset on the pick page.
                RedPacketsClusterPickingStatus pickStatus = new RedPacketsClusterPickingStatus();
                pickStatus.pickStatus = 0;

                RedPacketsClusterObject packagesModel = new RedPacketsClusterObject();

                packagesModel.receivers = bodyDo.receivers;
                packagesModel.size = bodyDo.size;
                packagesModel.sender = bodyDo.sid;
                packagesModel.clusterId = bodyDo.clusterid;
                packagesModel.congratulations = bodyDo.congrats;
                packagesModel.amount = bodyDo.amount;

                pickStatus.redEnvelopCluster = packagesModel;

                intent.putExtra("pick_status", pickStatus);
                return intent;
            }
        });
    }

    /**
     * Like showPickRedPackets, but it always opens the festival pick page, whatever isFestivalTime
     * returns. It also adds the festival flag, the package media id and the theme id from the
     * message body.
     */
    @Override
    public final void showFestivalPickRedPackets(final Activity activity, final Conversation conversation, final RedPacketsMessageBodyDo bodyDo,
                       final Bundle bundle) {
        dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
        if (activity == null || conversation == null) {
            DisplayUtils.showToast("params invalidate");
            return;
        }

        if (bodyDo == null) {
            return;
        }
        CallbackFactory.navigatorFrom(activity).to("https://qr.dingtalk.com/page/festival_red_packets/pick.html", new IntentRewriter() {
            @Override
            public final Intent onIntentRewrite(Intent intent) {
                dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
                intent.putExtra("conversation", conversation);

                RedPacketsClusterPickingStatus pickStatus = new RedPacketsClusterPickingStatus();
                pickStatus.pickStatus = 0;

                RedPacketsClusterObject packagesModel = new RedPacketsClusterObject();

                packagesModel.receivers = bodyDo.receivers;
                packagesModel.size = bodyDo.size;
                packagesModel.sender = bodyDo.sid;
                packagesModel.clusterId = bodyDo.clusterid;
                packagesModel.congratulations = bodyDo.congrats;
                packagesModel.amount = bodyDo.amount;

                pickStatus.redEnvelopCluster = packagesModel;

                intent.putExtra("intent_key_is_festival_redpackets", true);
                intent.putExtra("pick_status", pickStatus);
                intent.putExtra("intent_key_festival_redpacket_id", bodyDo.packageMediaId);
                intent.putExtra("intent_key_festival_theme_id", bodyDo.themeId);
                // The caller's bundle is merged last, so its keys can replace the ones set here.
                if (bundle != null) {
                    intent.putExtras(bundle);
                }
                return intent;
            }
        });
    }

    /**
     * Festival variant of the status check. The pick branch always uses the festival pick URL. The
     * detail branch reads the package name from bodyDo, while the pick branch adds festival ids
     * only when bodyDo is non-null.
     */
    @Override
    public final void pickFestivalRedPackets(final Activity activity, final Conversation conversation, final RedPacketsMessageBodyDo bodyDo,
                       final long sender, final String clusterId) {
        if (activity == null || conversation == null) {
            DisplayUtils.showToast("params invalidate");
            return;
        }
        DDProgressDialog progressDialog = new DDProgressDialog(activity);
        progressDialog.setMessage(activity.getString(R.string.repackets_querying));
        progressDialog.show();

        DataCallback<RedPacketsClusterPickingStatus> listener =
                ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new DataCallback<RedPacketsClusterPickingStatus>() {
                    @Override
                    public void onDataReceived(RedPacketsClusterPickingStatus pickStatus) {
                        dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
                        progressDialog.dismiss();
                        AppLogger2.log("redpackets", "check",
                                StringUtils2.concat("senderId:", String.valueOf(sender), " clusterId ", clusterId, " status ",
                                        String.valueOf(pickStatus.pickStatus)));
                        // Status values 4 and 1 open the detail page, with the cluster resolved as
                        // in pickRedPackets. Any other value opens the festival pick page.
                        if (pickStatus.pickStatus == 4 || pickStatus.pickStatus == 1) {
                            Navigator navigator = (Navigator) Doraemon.getArtifact("NAVIGATOR");
                            navigator.from(activity).to("https://qr.dingtalk.com/page/red_packets/detail.html", new IntentRewriter() {
                                @Override
                                public final Intent onIntentRewrite(Intent intent) {
                                    dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
                                    if (pickStatus.redEnvelopCluster != null) {
                                        intent.putExtra("cluster", pickStatus.redEnvelopCluster);
                                    } else if (pickStatus.detail != null) {
                                        intent.putExtra("cluster", pickStatus.detail.redEnvelopCluster);
                                    }
                                    intent.putExtra("conversation", conversation);
                                    intent.putExtra("pick_status", pickStatus);
                                    intent.putExtra("package_name", bodyDo.packageName);
                                    return intent;
                                }
                            });
                        } else {
                            String url = "https://qr.dingtalk.com/page/festival_red_packets/pick.html";
                            Navigator navigator = (Navigator) Doraemon.getArtifact("NAVIGATOR");
                            navigator.from(activity).to(url, new IntentRewriter() {
                                @Override
                                public final Intent onIntentRewrite(Intent intent) {
                                    dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
                                    intent.putExtra("intent_key_is_festival_redpackets", true);
                                    intent.putExtra("conversation", conversation);
                                    intent.putExtra("pick_status", pickStatus);
                                    if (bodyDo != null) {
                                        intent.putExtra("intent_key_festival_redpacket_id", bodyDo.packageMediaId);
                                        intent.putExtra("intent_key_festival_theme_id", bodyDo.themeId);
                                    }
                                    return intent;
                                }
                            });
                        }
                        // The status is recorded under the clusterId argument, not under any id
                        // taken from bodyDo.
                        RedPacketsHelper.recordPickStatus(activity, clusterId, pickStatus.pickStatus);
                    }

                    @Override
                    public void onProgress(Object o, int i) {}

                    // Same failure handling as the other pick flows: dismiss the dialog, show the
                    // error, and raise alarm 1102 only while connected.
                    @Override
                    public void onException(String errorCode, String reason) {
                        dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
                        progressDialog.dismiss();
                        DisplayUtils.showError(errorCode, reason);
                        if (WKManager.isConnected()) {
                            Map<String, String> parameters = new HashMap<>();
                            parameters.put("senderId", String.valueOf(sender));
                            parameters.put("clusterId", clusterId);
                            parameters.put("desc", "检查红包状态（网络正常）" + errorCode + " " + reason);

                            AlarmEvent alarmEvent = new AlarmEvent();
                            alarmEvent.module = "redpackets";
                            alarmEvent.extras = parameters;
                            alarmEvent.code = 1102;
                            alarmEvent.message = "抢红包失败";
                            AlarmReporter.getInstance().report(alarmEvent);
                        }
                    }
                }, DataCallback.class,activity);
        RequestManager.getInstance().checkPickingStatus(sender, clusterId, listener);
    }

    @Override
    public final void setPageUrl(String url) {
        this.pageUrl = url;
    }

    /**
     * Same as the three-argument form with no festival type, so the festival-specific default text
     * never applies.
     */
    @Override
    public final String getCongratulations(String title, int typeEnum){
        return getCongratulations(title, typeEnum, null);
    }

    /**
     * Returns the caller's title unchanged when it is non-empty, and otherwise an application
     * string resource. typeEnum 2 gives the enterprise hint. Any other type gives the new-year
     * string when festivalType equals "red_packet_bomb", and the random hint otherwise. For
     * example, an empty title with type 1 and a null festivalType returns the random hint, since
     * TextUtils.equals with null yields false.
     */
    @Override
    public final String getCongratulations(String title, int typeEnum, String festivalType){
        dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
        if (typeEnum == 2) {
            if (TextUtils.isEmpty(title)) {
                title = AppContextHolder.getInstance().getApplication().getString(R.string.redpackets_enterprise_hint);
            }
        } else {
            if (TextUtils.isEmpty(title)) {
                if (TextUtils.equals(festivalType, "red_packet_bomb")) {
                    title = AppContextHolder.getInstance().getApplication().getString(R.string.dt_dingtalk_for_happy_new_year);
                } else {
                    title = AppContextHolder.getInstance().getApplication().getString(R.string.redpackets_random_hint);
                }
            }
        }
        return title;
    }

    /**
     * Removes the saved Alipay account for the given user. The key joins the uid and
     * "binded_alipay", so uid 1001 gives "1001binded_alipay", the same format that the auth and
     * change flows write.
     */
    @Override
    public final void clearAlipayBinding(long uid){
        Application context = AppContextHolder.getInstance().getApplication();
        String key = uid + "binded_alipay";
        PreferenceHelper.remove(context, key);
    }

    /**
     * Creates or opens a conversation with one receiver, then opens the send page marked as a
     * third-party send with source_type 1. If creation fails or returns no conversation, nothing
     * opens and the caller is not told.
     */
    @Override
    public final void sendThirdPartyRedPackets(final Activity activity, final long receiverId, final String cong, final String thirdPartyId,
                        final String thirdPartySource, final String extras) {
        IMEngine.getIMService(ConversationService.class).createConversation(new Callback<Conversation>() {
            @Override
            public void onProgress(Conversation o, int i) {

            }

            @Override
            public void onSuccess(Conversation conversation) {
                dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
                if (conversation != null) {
                    Navigator navigator = (Navigator) Doraemon.getArtifact("NAVIGATOR");
                    navigator.from(activity).to("https://qr.dingtalk.com/page/red_packets/send.html", new IntentRewriter() {
                        @Override
                        public final Intent onIntentRewrite(Intent intent) {
                            dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
                            intent.putExtra("conversation", conversation);
                            intent.putExtra("thirdparty_id", thirdPartyId);
                            intent.putExtra("thirdparty_source", thirdPartySource);
                            intent.putExtra("extra_msgs", extras);
                            intent.putExtra("source_type", 1);
                            intent.putExtra("cong", cong);
                            return intent;
                        }
                    });
                }
            }

            @Override
            public void onException(String s, String s1) {

            }
        }, "", "", null, 1, receiverId);
    }

    /**
     * Group variant of the third-party send. It looks up an existing conversation by targetCid,
     * and the callback id lets the outcome be reported back to the caller. Failures and a missing
     * conversation both notify the caller through RedPacketsHelper.notifyCallback.
     */
    @Override
    public final void sendThirdPartyRedPackets(final Activity activity, final String targetCid, final List<Long> receivers, final String cong,
                        final String thirdPartyId, final String thirdPartySource, final String extras,
                        final String callbackId) {
        dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
        IMEngine.getIMService(ConversationService.class).getConversation(
                new Callback<Conversation>() {
            @Override
            public void onProgress(Conversation o, int i) {}

            @Override
            public void onSuccess(Conversation conversation) {
                dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
                if (conversation != null) {
                    Navigator navigator = (Navigator) Doraemon.getArtifact("NAVIGATOR");
                    navigator.from(activity).to("https://qr.dingtalk.com/page/red_packets/send.html", new IntentRewriter() {
                        @Override
                        public final Intent onIntentRewrite(Intent intent) {
                            dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
                            intent.putExtra("conversation", conversation);
                            intent.putExtra("thirdparty_id", thirdPartyId);
                            intent.putExtra("thirdparty_source", thirdPartySource);
                            intent.putExtra("extra_msgs", extras);
                            intent.putExtra("source_type", 1);
                            intent.putExtra("cong", cong);
                            intent.putExtra("intent_key_callback_id", callbackId);

                            Bundle bundle = new Bundle();
                            // The receivers are copied into a primitive long array because
                            // Bundle.putLongArray takes long[], not List<Long>. For example, the
                            // list [5, 9] becomes long[]{5, 9}, which is then merged into the
                            // intent under "receivers".
                            int size = receivers.size();
                            Long[] ids = new Long[size];
                            receivers.toArray(ids);
                            long[] longIds = new long[size];
                            for (int i = 0; i < size; ++i) {
                                longIds[i] = ids[i];
                            }
                            bundle.putLongArray("receivers", longIds);
                            intent.putExtras(bundle);
                            return intent;
                        }
                    });
                } else {
                    // The same value, 2, is sent for callbackId both when the lookup succeeds with
                    // no conversation and when it fails.
                    RedPacketsHelper.notifyCallback(activity, 2, callbackId);
                }
            }

            @Override
            public void onException(String s, String s1) {
                dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
                RedPacketsHelper.notifyCallback(activity, 2, callbackId);
            }
        }, targetCid);
    }

    /**
     * Opens the balance page after PayChannelHelper's check has called back, the same gate
     * sendRedPackets uses. "showAlipaySuccess" is set to true.
     */
    @Override
    public final void showBalance(final Activity activity) {
        dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
        PayChannelHelper.check(activity, new PayChannelHelper.Listener() {
            @Override
            public final void onChecked(int type) {
                dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
                Navigator navigator = (Navigator) Doraemon.getArtifact("NAVIGATOR");
                navigator.from(activity).to("https://qr.dingtalk.com/page/red_packets/balance.html", new IntentRewriter() {
                    @Override
                    public final Intent onIntentRewrite(Intent intent) {
                        dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
                        intent.putExtra("showAlipaySuccess", true);
                        return intent;
                    }
                });
            }
        });
    }

    /**
     * Opens the festival send page at once, without the pay channel check that sendRedPackets
     * runs. The optional bundle is merged after the conversation extra, so the bundle can replace
     * it.
     */
    @Override
    public final void sendFestivalRedPackets(final Activity activity, final Conversation conversation, final Bundle bundle) {
        dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
        Navigator navigator = (Navigator) Doraemon.getArtifact("NAVIGATOR");
        navigator.from(activity).to("https://qr.dingtalk.com/page/festival_red_packets/send.html", new IntentRewriter() {
            @Override
            public final Intent onIntentRewrite(Intent intent) {
                dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
                intent.putExtra("conversation", conversation);
                if (bundle != null) {
                    intent.putExtras(bundle);
                }
                return intent;
            }
        });
    }

    /**
     * Status check for a plan-based packet, with the sender and cluster ids taken from planDo. A
     * null plan or conversation is logged and nothing else happens, so no dialog is shown. Both
     * pages get a fixed string resource as "package_name" instead of a caller-supplied name.
     */
    @Override
    public final void pickLuckyTimeRedPackets(final Activity activity, final Conversation conversation, final LuckyTimeRedPacketsPlanDo planDo) {
        dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
        if (planDo == null || conversation == null) {
            AppLogger2.log("redpackets", "check", StringUtils2.concat("pickRedPackets: planDo is ", planDo == null ?
                            " null " : " not null", " conversation is ", conversation == null ? " null " : " not null"));
            return;
        }
        DDProgressDialog progressDialog = new DDProgressDialog(activity);
        progressDialog.setMessage(activity.getString(R.string.repackets_querying));
        progressDialog.show();
        final DataCallback<RedPacketsClusterPickingStatus> listener =
                ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new DataCallback<RedPacketsClusterPickingStatus>() {
                    @Override
                    public void onDataReceived(RedPacketsClusterPickingStatus pickStatus) {
                        dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
                        progressDialog.dismiss();
                        AppLogger2.log("redpackets", "check luckytime ",
                                StringUtils2.concat("senderId:", String.valueOf(planDo.senderId), " clusterId ", planDo.clusterid, " status ",
                                        String.valueOf(pickStatus.pickStatus)));

                        // Status values 4 and 1 open the detail page. Any other value opens the
                        // pick page chosen by isFestivalTime.
                        if (pickStatus.pickStatus == 4 || pickStatus.pickStatus == 1) {
                            Navigator navigator = (Navigator) Doraemon.getArtifact("NAVIGATOR");
                            navigator.from(activity).to("https://qr.dingtalk.com/page/red_packets/detail.html", new IntentRewriter() {
                                @Override
                                public final Intent onIntentRewrite(Intent intent) {
                                    dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
                                    if (pickStatus.redEnvelopCluster != null) {
                                        intent.putExtra("cluster", pickStatus.redEnvelopCluster);
                                    } else if (pickStatus.detail != null) {
                                        intent.putExtra("cluster", pickStatus.detail.redEnvelopCluster);
                                    }
                                    intent.putExtra("conversation", conversation);
                                    intent.putExtra("pick_status", pickStatus);
                                    intent.putExtra("package_name", activity.getString(R.string.dt_redenvelop_goodtime));
                                    return intent;
                                }
                            });
                        } else {
                            String url = RedPacketsHelper.isFestivalTime() ? "https://qr.dingtalk.com/page/festival_red_packets/pick.html" : "https://qr.dingtalk.com/page/red_packets/pick.html";
                            Navigator navigator = (Navigator) Doraemon.getArtifact("NAVIGATOR");
                            navigator.from(activity).to(url, new IntentRewriter() {
                                @Override
                                public final Intent onIntentRewrite(Intent intent) {
                                    dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
                                    intent.putExtra("conversation", conversation);
                                    intent.putExtra("pick_status", pickStatus);
                                    intent.putExtra("package_name", activity.getString(R.string.dt_redenvelop_goodtime));
                                    return intent;
                                }
                            });
                        }
                        // Recorded under the plan's cluster id, the same id that was sent in the
                        // status request.
                        RedPacketsHelper.recordPickStatus(activity, planDo.clusterid, pickStatus.pickStatus);
                    }

                    @Override
                    public void onProgress(Object o, int i) {

                    }

                    // The alarm description is built with StringUtils2.concat here rather than
                    // with string addition. The fields are the same as in the other pick flows.
                    @Override
                    public void onException(String s, String s1) {
                        dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
                        progressDialog.dismiss();
                        DisplayUtils.showError(s, s1);
                        if (WKManager.isConnected()) {
                            Map<String, String> parameters = new HashMap<>();
                            parameters.put("senderId", String.valueOf(planDo.senderId));
                            parameters.put("clusterId", planDo.clusterid);
                            parameters.put("desc", StringUtils2.concat("检查红包状态（网络正常）", s, " ", s1));

                            AlarmEvent alarmEvent = new AlarmEvent();
                            alarmEvent.module = "redpackets";
                            alarmEvent.extras = parameters;
                            alarmEvent.code = 1102;
                            alarmEvent.message = "抢红包失败";
                            AlarmReporter.getInstance().report(alarmEvent);
                        }
                    }
                }, DataCallback.class,activity);

        RequestManager requestManager = RequestManager.getInstance();

        requestManager.checkPickingStatus(planDo.senderId, planDo.clusterid, listener);
    }

    /**
     * Returns whatever entrance FestivalManager currently holds, which may be null.
     */
    @Override
    public final FestivalRedPacketsEntrance getFestivalEntrance() {
        return FestivalManager.getInstance().getEntrance();
    }

    /**
     * Passes the request to FestivalManager. The boolean result and the callback's behaviour both
     * come from loadResource.
     */
    @Override
    public final boolean loadFestivalResource(String packageMediaId, DataCallback<FestivalRedPacketsResource> callback) {
        return FestivalManager.getInstance().loadResource(packageMediaId, callback);
    }

    /**
     * Loads the resource for the package named by the current festival entrance. With no entrance
     * or an empty package name, it reports onException with code "001" (when a callback is given)
     * and returns false without calling FestivalManager.
     */
    @Override
    public final boolean loadCurrentFestivalResource(DataCallback<FestivalRedPacketsResource> callback) {
        dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
        FestivalManager manager = FestivalManager.getInstance();
        FestivalRedPacketsEntrance entrance = manager.getEntrance();
        if (entrance == null || TextUtils.isEmpty(entrance.festivalPackage)) {
            if (callback != null) {
                callback.onException("001", "unknown error");
            }
            return false;
        }
        return FestivalManager.getInstance().loadResource(entrance.festivalPackage, callback);
    }

    /**
     * Sends a subscribe or unsubscribe request for a plan. An empty cluster id goes straight to
     * callback.onException with "001", so callback must not be null in that case. When the service
     * locator returns no RedEnvelopPickIService, no request is sent and the callback is never
     * called.
     */
    @Override
    public final void subscribePlan(long senderId, String clusterId, boolean subscribe, DataCallback<Void> callback) {
        if (TextUtils.isEmpty(clusterId)) {
            callback.onException("001", "param clusterId is empty!");
            return;
        }

        RequestManager requestManager = RequestManager.getInstance();
        // PlanSubscribeCallback is an inner class of RequestManager, so it is built on the
        // singleton instance and wraps the caller's DataCallback for the service call.
        RequestManager.PlanSubscribeCallback requestCallback
                = requestManager.new PlanSubscribeCallback(callback);
        RedEnvelopPickIService service = ServiceLocator2.getService(RedEnvelopPickIService.class);
        if (service != null) {
            service.subscribePlan(senderId, clusterId, subscribe, requestCallback);
        }
    }

    /**
     * Shows a dialog that cannot be cancelled and asks for the password. An empty entry on confirm
     * returns onSuccess(false) without a request. Otherwise AccountInterface checks the password
     * and its Boolean or error is passed on. The cancel button has no listener, so cancelling
     * never calls the callback. Nothing happens when callback is null or the activity is not
     * alive.
     */
    @Override
    @SuppressLint("InflateParams")
    public final void verifyPassword(final Activity activity, final Callback<Boolean> callback) {
        dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
        if (callback == null || !DisplayUtils.isActivityAlive(activity)) {
            return;
        }

        View pwdVerify = LayoutInflater.from(activity).inflate(R.layout.redpackets_pwd_verify, null);
        final EditText editText = (EditText) pwdVerify.findViewById(R.id.edt_old_pwd);
        DialogHelper.Builder builder = new DialogHelper.Builder(activity);
        builder.setTitle(R.string.redpackets_verify_pwd).setView(pwdVerify).setCancelable(false)
                .setNegativeButton(R.string.cancel, null).setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
                String pwd = editText.getText().toString();
                if (TextUtils.isEmpty(pwd)) {
                    callback.onSuccess(false);
                    return;
                }

                // The loading indicator is dismissed in both paths of verifyCallback, before the
                // outer callback is told the result.
                RedPacketsHelper.showLoading(activity);
                DataCallback<Boolean> verifyCallback = new DataCallback<Boolean>() {
                    @Override
                    public final void onDataReceived(Boolean verifyRet) {
                        RedPacketsHelper.dismissLoading(activity);
                        callback.onSuccess(verifyRet);
                    }

                    @Override
                    public final void onProgress(Object o, int i) {}

                    @Override
                    public final void onException(String errorCode, String reason) {
                        RedPacketsHelper.dismissLoading(activity);
                        callback.onException(errorCode, reason);
                    }
                };
                // The inner callback is wrapped with the activity through CallbackFactory, and
                // only the wrapper is handed to the password check.
                DataCallback<Boolean> proxy = CallbackFactory.wrap(verifyCallback, DataCallback.class, activity);
                AccountInterface.getInstance().verifyPassword(pwd, proxy);
            }
        });

        builder.show();
        final View btnPositive = builder.create().getButton(DialogInterface.BUTTON_POSITIVE);
        // If the button or the field cannot be found, the method returns early. The confirm button
        // then stays enabled and no text watcher is added.
        if (btnPositive == null || editText == null) {
            return;
        }
        // The confirm button starts disabled and is re-enabled by the watcher below whenever the
        // field holds text. So in normal use the empty-password path above is reached only if that
        // watcher was never attached.
        btnPositive.setEnabled(false);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public final void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public final void afterTextChanged(Editable s) {
                dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
                btnPositive.setEnabled(!TextUtils.isEmpty(editText.getText().toString()));
            }
        });
    }

    /**
     * Links an Alipay account in a chain of steps: request an auth sign, run the SDK's AuthTask
     * with it, check the result on the UI thread, bind with the returned sign and token, then
     * query the bound account and save it. A failure at any step goes to callback.onException. If
     * the activity has died at any hop, the chain stops and the callback is not called.
     */
    @Override
    public final void authAlipayAndBind(final Activity activity, final Callback<Boolean> callback) {
        dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
        if (!DisplayUtils.isActivityAlive(activity)) {
            return;
        }

        DataCallback<String> authCallback = new DataCallback<String>() {
            @Override
            public final void onDataReceived(final String authSign) {
                dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
                // AuthTask.auth blocks until the Alipay authorisation finishes, so it runs on a
                // separately named thread. The parsed result is then handed back to the UI thread.
                DisplayUtils.newThread("authAlipayAndBind").start(new Runnable() {
                    @Override
                    public void run() {
                        dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
                        if (!DisplayUtils.isActivityAlive(activity)) {
                            return;
                        }
                        AuthTask authTask = new AuthTask(activity);
                        String resultStr = authTask.auth(authSign, true);
                        final AlipayAuthResult authResult = new AlipayAuthResult(resultStr);
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
                                if (!DisplayUtils.isActivityAlive(activity)) {
                                    return;
                                }
                                String code = authResult.resultCode;
                                String status = authResult.resultStatus;
                                AppLogger2.log("redpackets", null, StringUtils2.concat("authAlipayAndBind, code=", code, ", status=", status));
                                // Success requires both resultStatus "9000" and resultCode "200"
                                // exactly. For example, status "9000" with code "100" takes the
                                // else branch and calls onException("100", "9000"), with the code
                                // first and the status second.
                                boolean authSuccess = TextUtils.equals(status, "9000") && TextUtils.equals(code, "200");
                                if (authSuccess) {
                                    if (!DisplayUtils.isActivityAlive(activity)) {
                                        return;
                                    }
                                    if (authResult != null) {
                                        DataCallback<String> bindCallback = new DataCallback<String>() {
                                            @Override
                                            public final void onDataReceived(String alipayAccount) {
                                                dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
                                                AppLogger2.log("redpackets", null, "bindAlipay success");
                                                if (!DisplayUtils.isActivityAlive(activity)) {
                                                    return;
                                                }

                                                // After the bind succeeds, the account is read back
                                                // from the server rather than taken from the bind
                                                // result. The value bindCallback receives is not
                                                // used for storage.
                                                DataCallback<String> proxy = new DataCallback<String>() {
                                                    @Override
                                                    public final void onDataReceived(String alipayAccount) {
                                                        dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
                                                        Application context = AppContextHolder.getInstance().getApplication();
                                                        // The key uses the current user's uid from
                                                        // UserContext, so uid 42 gives "42binded_alipay". A
                                                        // non-empty account is saved and an empty one
                                                        // removes the key, then the caller gets
                                                        // onSuccess(true) in both cases.
                                                        String key = UserContext.getInstance().getUid() + "binded_alipay";
                                                        if (!TextUtils.isEmpty(alipayAccount)) {
                                                            PreferenceHelper.putString(context, key, alipayAccount);
                                                        } else {
                                                            PreferenceHelper.remove(context, key);
                                                        }

                                                        if (callback != null) {
                                                            callback.onSuccess(true);
                                                        }
                                                    }

                                                    @Override
                                                    public final void onProgress(Object o, int i) {}

                                                    @Override
                                                    public final void onException(String errorCode, String reason) {
                                                        dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
                                                        AppLogger2.log("redpackets", null, StringUtils2.concat("onAlipayAccountChange code=", errorCode, ", reason=", reason));
                                                        if (callback != null) {
                                                            callback.onException(errorCode, reason);
                                                        }
                                                    }
                                                };
                                                DataCallback<String> wrappedCallback = CallbackFactory.wrap(proxy, DataCallback.class, activity);
                                                RequestManager.getInstance().queryAlipayAccount(wrappedCallback);
                                            }

                                            @Override
                                            public final void onProgress(Object o, int i) {}

                                            @Override
                                            public final void onException(String code, String reason) {
                                                dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
                                                AppLogger2.log("redpackets", null, StringUtils2.concat("RequestMoney bindAlipay code=", code, ", reason=", reason));
                                                if (callback != null) {
                                                    callback.onException(code, reason);
                                                }
                                            }
                                        };
                                        // The sign and token passed here are the ones parsed from
                                        // the SDK result string, not the sign that was sent to
                                        // AuthTask.
                                        RequestManager.getInstance().bindAlipay(authResult.authSign, authResult.authToken, bindCallback);
                                    }
                                } else {
                                    if (callback != null) {
                                        callback.onException(code, status);
                                    }
                                }
                            }
                        });
                    }
                });
            }

            @Override
            public final void onProgress(Object o, int i) {}

            @Override
            public final void onException(String errorCode, String reason) {
                dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
                AppLogger2.log("redpackets", null, StringUtils2.concat("RequestMoney authAlipayAndBind code=", errorCode, ", reason=", reason));
                if (callback != null) {
                    callback.onException(errorCode, reason);
                }
            }
        };
        // Starts the chain. The auth info from AlipayAccountManager is sent to get a sign, and the
        // wrapped callback above receives that sign.
        DataCallback<String> wrappedCallback = CallbackFactory.wrap(authCallback, DataCallback.class, activity);
        RequestManager.getInstance().requestAuthSign(AlipayAccountManager.getInstance().getAuthInfo(), wrappedCallback);
    }

    /**
     * Asks the server to change the bound Alipay account, then refreshes the stored account the
     * same way authAlipayAndBind does. The loading indicator is dismissed as soon as the change
     * request answers, before the follow-up query.
     */
    @Override
    public final void changeAlipayAccount(final Activity activity, final Callback<Boolean> callback) {
        dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
        if (!DisplayUtils.isActivityAlive(activity)) {
            return;
        }

        RedPacketsHelper.showLoading(activity);
        DataCallback<Void> accountChangeCallback = new DataCallback<Void>() {
            @Override
            public void onDataReceived(Void data) {
                dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
                RedPacketsHelper.dismissLoading(activity);

                // The liveness check comes after dismissing the loading indicator, so the
                // indicator is cleared even when the chain stops because the activity died.
                if (!DisplayUtils.isActivityAlive(activity)) {
                    return;
                }
                DataCallback<String> proxy = new DataCallback<String>() {
                    @Override
                    public final void onDataReceived(String alipayAccount) {
                        dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
                        Application context = AppContextHolder.getInstance().getApplication();
                        String key = UserContext.getInstance().getUid() + "binded_alipay";
                        if (!TextUtils.isEmpty(alipayAccount)) {
                            PreferenceHelper.putString(context, key, alipayAccount);
                        } else {
                            PreferenceHelper.remove(context, key);
                        }

                        if (callback != null) {
                            callback.onSuccess(true);
                        }
                    }

                    @Override
                    public final void onProgress(Object o, int i) {}

                    @Override
                    public final void onException(String errorCode, String reason) {
                        dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
                        AppLogger2.log("redpackets", null, StringUtils2.concat("onAlipayAccountChange code=", errorCode, ", reason=", reason));
                        if (callback != null) {
                            callback.onException(errorCode, reason);
                        }
                    }
                };

                // This local named callback shadows the method's callback parameter. The proxy
                // above was declared earlier, so it still reports to the caller's callback, and
                // any rename must keep that link.
                DataCallback<String> callback = CallbackFactory.wrap(proxy, DataCallback.class, activity);
                RequestManager.getInstance().queryAlipayAccount(callback);
            }

            @Override
            public void onProgress(Object o, int progress) {}

            // A failed change request skips the account query, so the stored preference stays as
            // it was.
            @Override
            public void onException(String errorCode, String reason) {
                RedPacketsHelper.dismissLoading(activity);
                if (callback != null) {
                    callback.onException(errorCode, reason);
                }
            }
        };
        DataCallback<Void> wrappedCallback = CallbackFactory.wrap(accountChangeCallback, DataCallback.class, activity);
        RequestManager.getInstance().changeAlipayAccount(wrappedCallback);
    }

    /**
     * True only when Doraemon reports the debug running mode.
     */
    @Override
    public final boolean isDebug() {
        dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
        return Doraemon.getRunningMode() == Doraemon.MODE_DEBUG;
    }
}
