/*
 * Drives a page that connects the device to a team's Wi-Fi: it resolves the team from the corpId
 * route parameter, fetches the team's SSID list and the Wi-Fi password (PSK), then either shows
 * the network as connected, connects to it automatically, or waits for the user to tap connect.
 * All connection attempts use the first SSID of the list, and the results come back through
 * connectCallback, which drives setStatus. The psk field is shared state, filled by the initial
 * fetch, by click handlers, by a reset request and by a registered push callback. currentStatus
 * records the last displayed state so the connectivity receiver only refreshes the view when no
 * scan or connection is in progress. Receiver, push callback, connect tasks and dialog are all
 * acquired in onCreate or later and released in onDestroy.
 */
package com.alibaba.android.dingtalk.guard.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.dingtalk.alpha.common.VipAlarm;
import com.alibaba.android.dingtalk.alpha.common.WifiUtil;
import com.alibaba.android.dingtalk.alpha.rpc.push.AlphaPushManager;
import com.alibaba.android.dingtalk.alphabase.callback.QuickConnectWifiCallback;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeExtensionObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.alibaba.doraemon.utils.CommonUtils;
import com.alibaba.doraemon.utils.NetworkUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ApDeviceManager;
import unnamed.CallbackFactory;
import unnamed.CallbackProxy;
import unnamed.ClientCountResult;
import unnamed.ConnectRequest;
import unnamed.ConnectTaskManager;
import unnamed.DataCallback;
import unnamed.DialogHelper;
import unnamed.DisplayUtils;
import unnamed.NetSettingResult;
import unnamed.PermissionUtils;
import unnamed.PskCallback;
import unnamed.PskHelper;
import unnamed.PskResult;
import unnamed.PskStore;
import unnamed.PskTimeoutTask;
import unnamed.R;
import unnamed.StringUtils2;
import unnamed.TagLogger;
import unnamed.TrackerUtil;
import unnamed.UrlParamUtils;
import unnamed.UrlRouter;
import unnamed.UserInfoManager;
import unnamed.UuidHelper;

/**
 * AP认证连接WIFI页面
 */
public class QuickConnectWifiActivity extends DingtalkBaseActivity {
    /**
     * Aliases of this, so code inside anonymous callbacks can pass the activity as a Context or
     * Activity without qualifying it.
     */
    Context context = this;
    Activity activity = this;
    /**
     * Taken from the route URI in parseIntent; every server request on this page is keyed by it,
     * and an empty value makes the SSID fetch fail immediately.
     */
    String corpId;   // 团队ID
    /**
     * Filled only when the user's org list has an entry whose corpId matches; it gates showing a
     * non-zero client count and is sent to the client list page.
     */
    String staffId; // 用户在企业内的ID
    private String source;
    /**
     * Stays 0 when no org matches corpId, and onCreate then shows the empty state instead of
     * loading anything.
     */
    private long orgId; // 团队orgId
    private String orgName;

    /***************** 视图 ****************/

    private View emptyLayout;           // 空白占位布局
    private TextView emptyText;         // 空白占位文本

    private View quickConnectLayout;    // 快速连接Layout
    private TextView corpNameText;      // 企业（团队）名称
    /**
     * Set by showSsids only with a non-empty list; getFirstSsid and tryToConnect read it, so until
     * then connection attempts are no-ops.
     */
    List<String> ssids;                 // 企业（团队）WIFI列表
    private TextView ssidText;          // 企业（团队）WIFI名称
    private View quickConnectWifiLayout;// 快速连接WIFI按钮Layout
    private View connectStatusLayout;   // 连接状态显示Layout
    private ImageView connectStatusImage;// 连接状态显示图标
    private TextView connectStatusText; // 连接状态显示文本
    private IconFontTextView connectErrorIcon;// 连接错误状态显示图标
    private TextView connectErrorText;  // 连接错误状态显示文本
    private View bottomLayoutV1;         // 底部操作栏
    private View dynamicPskLayout;      // 获取动态密码Layout
    private TextView dynamicPskText;    // 获取动态密码文本
    private View clientAuthLayout;        // 终端认证列表Layout
    TextView clientAuthText;              // 终端认证列表文本
    private View bottomLayoutV2;         // 底部操作栏
    private View getPskLayout;          // 获取密码Layout
    private TextView getPskText;        // 获取密码文本
    private View resetPskLayout;        // 重置密码Layout
    private TextView resetPskText;      // 重置密码文本
    private View clientListLayout;      // 终端列表Layout
    TextView clientListText;              // 终端列表文本
    /**
     * Rebuilt on each showDialog call, because dismissDialog sets it back to null.
     */
    private DialogHelper.Builder dialogBuilder;

    /***************** dialog ****************/
    private DialogInterface.OnClickListener openWifiSettingsListener = new DialogInterface.OnClickListener() {
        // Used as the confirm action of both the "turn on Wi-Fi" dialog and the connect-failure
        // dialog.
        @Override public void onClick(DialogInterface dialog, int which) {
            WifiUtil.openWifiSettings(activity);
        }
    };

    /***************** 广播接收器 ****************/
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        // Only reacts while the page shows CONNECTED or UNCONNECTED, so a broadcast during a scan
        // or connection does not overwrite the SCAN or CONNECTING display.
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                TagLogger.log(TAG, StringUtils2.join("networkReceiver action = ", intent.getAction()));
                if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
                    if (currentStatus == WifiConnectStatus.CONNECTED || currentStatus == WifiConnectStatus.UNCONNECTED) {
                        // Only the first SSID is compared, even if the team has several; with no
                        // list yet this is an empty string.
                        String ssid = getFirstSsid();
                        if (NetworkUtils.isNetWorkAvailable(QuickConnectWifiActivity.this.context)
                                && NetworkUtils.isWifi(QuickConnectWifiActivity.this.context)) {
                            WifiInfo wifiInfo = WifiUtil.getWifiInfo();
                            // Available network over Wi-Fi but on a different SSID, or with no
                            // WifiInfo, counts as not connected to the team network.
                            if (wifiInfo != null && WifiUtil.ssidMatches(ssid, wifiInfo.getSSID())) {
                                setStatus(ssid, WifiConnectStatus.CONNECTED);
                            } else {
                                // Unconnected states use the unlink icon and the dimmed black
                                // style (isHighlight false), not the red error style.
                                setStatus(ssid, WifiConnectStatus.UNCONNECTED, getString(R.string.dt_alpha_unconnect_wifi_tip), R.string.icon_C1_unlink, false);
                            }

                        } else {
                            TagLogger.log(TAG, "wifi disconnected");
                            setStatus(ssid, WifiConnectStatus.UNCONNECTED, getString(R.string.dt_alpha_unconnect_wifi_tip), R.string.icon_C1_unlink, false);
                        }
                    }
                }
            }
        }
    };

    /**
     * Order matters here: parseIntent must run before the org lookup and the requests, because
     * they read corpId, orgId, orgName and staffId, and the views must be bound before any
     * callback calls setStatus or showEmptyState.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.dt_alpha_connect_wifi_title));
        setContentView(R.layout.activity_device_quick_connect_wifi);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // Paired with unregisterReceiver in onDestroy.
        context.registerReceiver(networkReceiver, intentFilter);

        // The push callback keeps psk current when a new password is pushed while the page is
        // open; it is unregistered and cleared in onDestroy.
        if (pskCallback == null) {
            pskCallback = new PskCallback() {
                @Override public void onPskChanged(Object psk) {
                    QuickConnectWifiActivity.this.psk = (String)psk;
                }
            };
            AlphaPushManager.getInstance().registerPskCallback(pskCallback);
        }

        // load intent
        parseIntent();

        // init view
        emptyLayout = findViewById(R.id.layout_empty);
        // Views are looked up once here; setStatus and showEmptyState assume they are non-null.
        emptyText = (TextView)findViewById(R.id.tv_empty);
        quickConnectLayout = findViewById(R.id.layout_quick_connect);
        corpNameText = (TextView)findViewById(R.id.tv_corp_name);
        ssidText = (TextView)findViewById(R.id.tv_ssid_name);
        quickConnectWifiLayout = findViewById(R.id.layout_quick_connect_wifi);
        connectStatusLayout = findViewById(R.id.layout_connect_status);
        connectStatusImage = (ImageView)findViewById(R.id.iv_img_connect_status);
        connectStatusText = (TextView)findViewById(R.id.tv_connect_status);
        connectErrorIcon = (IconFontTextView)findViewById(R.id.icon_connect_error_status);
        connectErrorText = (TextView)findViewById(R.id.tv_connect_error_status);
        bottomLayoutV1 = findViewById(R.id.bottom_layout_v1);
        dynamicPskLayout = findViewById(R.id.layout_get_dynamic_pwd);
        dynamicPskText = (TextView)findViewById(R.id.tv_get_dynamic_pwd);
        clientAuthLayout = findViewById(R.id.layout_client_auth);
        clientAuthText = (TextView)findViewById(R.id.tv_client_auth);
        bottomLayoutV2 = findViewById(R.id.bottom_layout_v2);
        getPskLayout = findViewById(R.id.layout_get_psk);
        getPskText = (TextView)findViewById(R.id.tv_get_psk);
        resetPskLayout = findViewById(R.id.layout_reset_psk);
        resetPskText = (TextView)findViewById(R.id.tv_reset_psk);
        clientListLayout = findViewById(R.id.layout_client_list);
        clientListText = (TextView)findViewById(R.id.tv_client_list);

        // init event
        quickConnectWifiLayout.setOnClickListener(new View.OnClickListener() {
            // A manual tap records the begin event, then connects with scanning only when
            // canConnectWifi allows it, and with connectDirectly true, unlike the automatic path
            // in showSsids.
            @Override public void onClick(View v) {
                long uid = UserInfoManager.getInstance().getUid();
                String uuid = UuidHelper.getUuidV2();
                TagLogger.log(TAG, CommonUtils.getAppendString("uuid = ", uuid));
                Map<String, String> params = new HashMap<String, String>();
                params.put("uid_uuid", CommonUtils.getAppendString(uid, "_", uuid));
                params.put("timestamp", CommonUtils.getAppendString(System.currentTimeMillis()));
                TrackerUtil.track(TAG, "alpha_quick_connect_wifi_begin", params);
                TrackerUtil.track(TAG, "alpha_quick_connect_wifi_click", null);
                // False on tablets, with Wi-Fi disabled or without both location permissions; the
                // connect request is still submitted, only without a scan.
                boolean scanWifi = canConnectWifi();
                tryToConnect(scanWifi, 0, true);
            }
        });

        // Shared by the get-password entries of both bottom bars. It shows the cached psk if there
        // is one, otherwise fetches it, and first loads staAuthOn when it is still null so the
        // password dialog gets the right flag.
        pskClickListener = new View.OnClickListener() {
            @Override public void onClick(View v) {
                TrackerUtil.track(TAG, "alpha_get_dynamic_psk_click", null);
                // staAuthOn is null until the net settings query has succeeded with a result.
                if (staAuthOn == null) {
                    // 请求团队AP配置
                    showLoadingDialog();
                    // Both success and failure of the settings query continue to fetchPskIfNeeded;
                    // a failure only means staAuthOn stays null and is passed as false.
                    querySimpleOrgNetSettings(new DataCallback() {
                        @Override public void onDataReceived(Object data) {
                            dismissLoadingDialog();
                            fetchPskIfNeeded();
                        }

                        @Override public void onProgress(Object data, int progress) {

                        }

                        @Override public void onException(String code, String reason) {
                            dismissLoadingDialog();
                            fetchPskIfNeeded();
                        }

                        // Same behaviour as the else branch below: show the cached psk, or fetch
                        // it with a loading dialog and show it on success.
                        private void fetchPskIfNeeded() {
                            if (!TextUtils.isEmpty(psk)) {
                                // show psk
                                PskHelper.showPsk(activity, psk, staAuthOn != null ? staAuthOn : false);
                            } else {
                                // fetch PSK
                                showLoadingDialog();

                                DataCallback<String> dataCallback = new DataCallback<String>() {
                                    @Override public void onDataReceived(String data) {
                                        String psk = data;
                                        QuickConnectWifiActivity.this.dismissLoadingDialog();
                                        QuickConnectWifiActivity.this.psk = psk;

                                        PskHelper.showPsk(activity, psk, staAuthOn != null ? staAuthOn : false);
                                    }

                                    public void onProgress(String data, int progress) {

                                    }

                                    @Override public void onException(String code, String reason) {
                                        TagLogger.log(TAG, StringUtils2.join("click to getPsk exp code = ", code, ", reason = ", reason));
                                        QuickConnectWifiActivity.this.dismissLoadingDialog();

                                        // A code that is not an integer leaves cInt at 0, so it
                                        // falls through to the generic error display.
                                        int cInt = 0;
                                        try {
                                            cInt = Integer.parseInt(code);
                                        } catch (Exception e) {
                                            // ignore it
                                        }
                                        // Only code 8000001 swaps the page to the empty state
                                        // showing the server's reason text; any other code shows a
                                        // standard error.
                                        if (8000001 == cInt) {
                                            showEmptyState(reason);
                                        } else {
                                            DisplayUtils.showError(code, reason);
                                        }

                                    }
                                };
                                // This overload takes a Context, unlike the calls in the init and
                                // connect paths.
                                PskHelper.fetchPsk(context, corpId, CallbackProxy.wrap(dataCallback, DataCallback.class, activity));
                            }

                        }
                    });
                } else {
                    // A null staAuthOn is passed to showPsk as false; here it is always non-null,
                    // so the check only guards against a later reset.
                    if (!TextUtils.isEmpty(psk)) {
                        // show psk
                        PskHelper.showPsk(activity, psk, staAuthOn != null ? staAuthOn : false);
                        return;
                    }
                    // fetch PSK
                    showLoadingDialog();

                    DataCallback<String> dataCallback = new DataCallback<String>() {
                        @Override public void onDataReceived(String data) {
                            String psk = data;
                            QuickConnectWifiActivity.this.dismissLoadingDialog();
                            QuickConnectWifiActivity.this.psk = psk;

                            PskHelper.showPsk(activity, psk, staAuthOn != null ? staAuthOn : false);
                        }

                        public void onProgress(String data, int progress) {

                        }

                        @Override public void onException(String code, String reason) {
                            TagLogger.log(TAG, StringUtils2.join("click to getPsk exp code = ", code, ", reason = ", reason));
                            QuickConnectWifiActivity.this.dismissLoadingDialog();

                            int cInt = 0;
                            try {
                                cInt = Integer.parseInt(code);
                            } catch (Exception e) {
                                // ignore it
                            }
                            if (8000001 == cInt) {
                                showEmptyState(reason);
                            } else {
                                DisplayUtils.showError(code, reason);
                            }

                        }
                    };
                    PskHelper.fetchPsk(context, corpId, CallbackProxy.wrap(dataCallback, DataCallback.class, activity));
                }
            }
        };
        // Shared by the client entries of both bottom bars.
        clientListClickListener = new View.OnClickListener() {
            @Override public void onClick(View view) {
                // corpId and staffId are URI-encoded before being placed in the query string; a
                // null staffId is passed to Uri.encode as is.
                UrlRouter.getInstance().open(QuickConnectWifiActivity.this.context, String.format("https://netmanager.example/ap/clientList?corpId=%s&staffId=%s&showmenu=false&dd_progress=false&from=nm", Uri.encode(corpId), Uri.encode(staffId)), null);
                TrackerUtil.track(TAG, "alpha_get_auth_client_list_click", null);
            }
        };

        // Both bar versions get the same listeners; only one bar is visible, chosen below by the
        // org config flag.
        dynamicPskLayout.setOnClickListener(pskClickListener);
        clientAuthLayout.setOnClickListener(clientListClickListener);
        getPskLayout.setOnClickListener(pskClickListener);
        clientListLayout.setOnClickListener(clientListClickListener);

        // Reset asks for confirmation first; the request only runs from the dialog's confirm
        // button.
        resetPskLayout.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                showDialog(R.string.dt_alpha_reset_exclusive_psk_alert_title,
                        R.string.dt_alpha_reset_exclusive_psk_alert_content,
                        R.string.dt_alpha_reset_exclusive_psk_alert_confirm,
                        new DialogInterface.OnClickListener() {
                            @Override public void onClick(DialogInterface dialog, int which) {
                                QuickConnectWifiActivity.this.showLoadingDialog(R.string.dt_alpha_reset_exclusive_psk_loading);
                                // On success the new password replaces psk and is saved through
                                // PskStore for corpId, so later connects and password displays use
                                // it.
                                ApDeviceManager.getInstance().resetPass(corpId, new DataCallback<PskResult>() {
                                    @Override public void onDataReceived(PskResult data) {
                                        PskResult result = data;
                                        QuickConnectWifiActivity.this.dismissLoadingDialog();

                                        // A null result only closes the loading dialog, with no
                                        // toast and no change to psk.
                                        if (result != null) {
                                            psk = result.psk;
                                            PskStore.getInstance().savePsk(corpId, psk);
                                            DisplayUtils.showToast(getString(R.string.dt_alpha_reset_exclusive_psk_sucess));
                                        }
                                    }

                                    public void onProgress(PskResult data, int progress) {

                                    }

                                    @Override public void onException(String code, String reason) {
                                        TagLogger.log(TAG, StringUtils2.join("resetPass exp code = ", code, ", reason = ", reason));
                                        QuickConnectWifiActivity.this.dismissLoadingDialog();
                                        DisplayUtils.showError(code, reason);
                                    }
                                });
                            }
                        });
                TrackerUtil.track(TAG, "alpha_reset_psk_click", null);
            }
        });

        // When the org enables PSK reset, the second bar (get, reset, client list) is shown;
        // otherwise the first bar (dynamic password, client auth) is shown.
        boolean pskResetEnabled = ContactInterface.getInstance().isOrgConfigEnabled("alpha_psk_reset_enabled", orgId);
        TagLogger.log(TAG, CommonUtils.getAppendString("pskResetEnabled = ", pskResetEnabled));
        bottomLayoutV1.setVisibility(pskResetEnabled ? View.GONE : View.VISIBLE);
        bottomLayoutV2.setVisibility(pskResetEnabled ? View.VISIBLE : View.GONE);

        // show ssids
        if (orgId > 0) {
            // show corpName and ssid
            corpNameText.setText(String.format(getString(R.string.and_alpha_org_wifi_title), orgName));

            // fetch ssids
            DataCallback<List<String>> orgCallback = new DataCallback<List<String>>() {
                // First pass shows the SSIDs without auto connecting, because psk may still be
                // empty; the second pass after the PSK arrives may connect.
                @Override public void onDataReceived(List<String> data) {
                    final List<String> data2 = data;
                    showSsids(data2, false);

                    // 获取PSK后再尝试自动连接
                    DataCallback<String> initPskCallback = new DataCallback<String>() {
                        // Example: SSIDs arrive as ["A","B"], the page is not on Wi-Fi, so the
                        // first pass shows "A" as unconnected; once psk arrives the second pass
                        // can start an automatic scan and connect to "A".
                        @Override public void onDataReceived(String data) {
                            psk = data;
                            showSsids(data2, true);
                        }

                        public void onProgress(String data, int progress) {

                        }

                        // The SSIDs already shown stay on screen unless the code is 8000001; every
                        // PSK failure here raises an alarm tagged getPsk.
                        @Override public void onException(String code, String reason) {
                            TagLogger.log(TAG, CommonUtils.getAppendString("init to getPsk exp code = ", code, ", reason = ", reason));
                            int cInt = 0;
                            try {
                                cInt = Integer.parseInt(code);
                            } catch (Exception e) {
                                // ignore it
                            }
                            if (8000001 == cInt) {
                                showEmptyState(reason);
                            } else {
                                DisplayUtils.showError(code, reason);
                            }

                            Map<String, String> paramsEx = new HashMap<String, String>();
                            paramsEx.put("code", code);
                            paramsEx.put("reason", reason);
                            paramsEx.put("action", "getPsk");
                            paramsEx.put("corpId", corpId);
                            VipAlarm.sendAlarm(VipAlarm.AlarmType.ALARM_QUICK_CONNECT_FAIL, paramsEx);
                        }
                    };
                    // This is the overload without a Context.
                    PskHelper.fetchPsk(corpId, CallbackProxy.wrap(initPskCallback, DataCallback.class, activity));
                }

                public void onProgress(List<String> data, int progress) {

                }

                // Without SSIDs the page cannot work, so any failure shows the error and closes
                // the activity, then raises an alarm tagged getCorpSsids.
                @Override public void onException(String code, String reason) {
                    TagLogger.log(TAG, CommonUtils.getAppendString("getPsk exp code = ", code, ", reason = ", reason));
                    DisplayUtils.showError(code, reason);
                    finish();

                    Map<String, String> paramsEx = new HashMap<String, String>();
                    paramsEx.put("code", code);
                    paramsEx.put("reason", reason);
                    paramsEx.put("action", "getCorpSsids");
                    paramsEx.put("corpId", corpId);
                    VipAlarm.sendAlarm(VipAlarm.AlarmType.ALARM_QUICK_CONNECT_FAIL, paramsEx);
                }
            };
            // The raw ssidCallback is used for both the failure below and the scheduled task.
            DataCallback ssidCallback = CallbackProxy.wrap(orgCallback, DataCallback.class, activity);
            // An empty corpId fails right away with an empty code and no request is made, which
            // leads to finish() in onException.
            if (TextUtils.isEmpty(corpId)) {
                if (ssidCallback != null) {
                    ssidCallback.onException("", "corpId is null");
                }
            } else {
                // PskTimeoutTask receives corpId and the wrapped callback and is scheduled with a
                // delay argument of 3000; its result reaches orgCallback.
                ApDeviceManager.getInstance().schedule(3000, new PskTimeoutTask(corpId, ssidCallback));
            }


            // fetch client count
            DataCallback callback = CallbackFactory.getInstance().newCallback(new DataCallback() {
                // Nothing changes when the result or its count is null. A count is shown only when
                // enabled is true, count is positive and staffId is known; otherwise "0" is shown.
                // Example: count 5 with enabled false shows "0".
                @Override public void onDataReceived(Object data) {
                    ClientCountResult result = (ClientCountResult)data;
                    if (result != null && result.count != null) {
                        if (result.enabled != null && result.enabled && result.count > 0 && !TextUtils.isEmpty(staffId)) {
                            clientAuthText.setText(String.format(getString(R.string.and_alpha_get_terminate), String.valueOf(result.count)));
                            clientListText.setText(String.format(getString(R.string.and_alpha_get_terminate_v2), String.valueOf(result.count)));
                        } else {
                            clientAuthText.setText(String.format(getString(R.string.and_alpha_get_terminate), "0"));
                            clientListText.setText(String.format(getString(R.string.and_alpha_get_terminate_v2), "0"));
                        }

                        // The empty-list event fires for a zero or negative count even when
                        // enabled is true.
                        if (result.count <= 0) {
                            TrackerUtil.track(TAG, "alpha_auth_client_list_empty", null);
                        }
                    }
                }

                @Override public void onProgress(Object data, int progress) {

                }

                @Override public void onException(String code, String reason) {
                    TagLogger.log(TAG, StringUtils2.join("getOrgIdByCorpId exp code = ", code, ", reason = ", reason));
                }
            }, DataCallback.class, activity);
            // After this count query, a net settings query runs with no callback, so it only fills
            // staAuthOn for later use by the password click handler.
            ApDeviceManager.getInstance().queryCount(orgId, UserInfoManager.getInstance().getUid(), callback);

            // 请求团队AP配置
            querySimpleOrgNetSettings((DataCallback)null);
        } else {
            // orgId 0 means corpId matched none of the user's orgs.
            showEmptyState((String) null);
        }
    }

    /**
     * 展示WIFI列表，已连上其中的WIFI时显示已连接，否则按需自动连接
     */
    private void showSsids(List<String> data, boolean autoConnect) {
        // A null or empty list shows the empty state and leaves ssids unchanged.
        if (data != null && !data.isEmpty()) {
            ssids = data;

            boolean canConnect = false;
            // Every SSID in the list is checked, not only the first: being on any team network
            // counts as connected, and that SSID is displayed.
            if (WifiUtil.isWifiConnected()) {
                WifiInfo  wifiInfo = WifiUtil.getWifiInfo();
                for (String ssid : data) {
                    // Example: list ["A","B"] while on "B" sets CONNECTED with "B" and skips auto
                    // connect.
                    if (wifiInfo != null && WifiUtil.ssidMatches(ssid, wifiInfo.getSSID())) {
                        canConnect = true;

                        setStatus(ssid, WifiConnectStatus.CONNECTED);
                        break;
                    }
                }
            }

            if (!canConnect) {
                // Auto connect needs both the flag from the PSK callback and canConnectWifi; it
                // then scans and connects with connectDirectly false.
                if (autoConnect && canConnectWifi()) {
                    long uid2 = UserInfoManager.getInstance().getUid();
                    String uuid2 = UuidHelper.getUuidV2();
                    TagLogger.log(TAG, CommonUtils.getAppendString("uuid = ", uuid2));
                    Map<String, String> params2 = new HashMap<String, String>();
                    params2.put("uid_uuid", CommonUtils.getAppendString(uid2, "_", uuid2));
                    params2.put("timestamp", CommonUtils.getAppendString(System.currentTimeMillis()));
                    TrackerUtil.track(TAG, "alpha_quick_connect_wifi_begin", params2);
                    TrackerUtil.track(TAG, "alpha_auto_scan_wifi", null);
                    tryToConnect(true, 0, false);
                } else {
                    // Without auto connect the first SSID is shown with the connect button
                    // visible.
                    setStatus(getFirstSsid(), WifiConnectStatus.UNCONNECTED, getString(R.string.dt_alpha_unconnect_wifi_tip), R.string.icon_C1_unlink, false);
                }

            }
        } else {
            TagLogger.log(TAG, "ssids is null");
            showEmptyState((String)null);
        }
    }

    /**
     * Stores staAuthOn from a successful result, leaving the old value when the result is null,
     * then forwards success or failure to the optional callback.
     */
    private void querySimpleOrgNetSettings(final DataCallback<Boolean> callback) {
        DataCallback<NetSettingResult> callback2 = new DataCallback<NetSettingResult>() {
            @Override
            public void onDataReceived(NetSettingResult data) {
                NetSettingResult result = data;
                if (result != null) {
                    staAuthOn = result.staAuthOn;
                }
                TagLogger.log(TAG, CommonUtils.getAppendString("getOrgNetSetting success, staAuthOn = ", staAuthOn));

                // The callback receives staAuthOn, which may be null.
                if (callback != null) {
                    callback.onDataReceived(staAuthOn);
                }
            }

            public void onProgress(NetSettingResult data, int progress) {

            }

            @Override
            public void onException(String code, String reason) {
                TagLogger.log(TAG, CommonUtils.getAppendString("getOrgNetSetting exp code = ", code, ", reason = ", reason));
                if (callback != null) {
                    callback.onException(code, reason);
                }
            }
        };

        // Requests are keyed by corpId; the activity is passed along with the callback to
        // CallbackProxy.wrap.
        ApDeviceManager.getInstance().querySimpleOrgNetSettings(corpId, CallbackProxy.wrap(callback2, DataCallback.class, activity));
    }

    /**
     * 展示无WIFI状态
     */
    private void showEmptyState(String tips) {
        // Replaces the whole connect layout with the empty layout; null or empty tips fall back to
        // the generic "get SSID failed" string.
        quickConnectLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
        emptyText.setText(TextUtils.isEmpty(tips) ? getString(R.string.dt_alpha_get_ssid_fail) : tips);
        TrackerUtil.track(TAG, "alpha_ssid_empty", null);
    }

    /**
     * 解析页面路由参数
     */
    private void parseIntent() {
        // The first org employee entry whose orgDetail.corpId equals the route's corpId supplies
        // orgId, orgName and staffId; with no match or no profile those fields keep their
        // defaults.
        Intent intent = getIntent();
        Uri intentData = intent.getData();
        corpId = UrlParamUtils.getParam(intentData, "corpId");
        source = UrlParamUtils.getParam(intentData, "source");
        TagLogger.log(TAG, StringUtils2.join("corpId = ", corpId, ", source = ", source));

        UserProfileExtensionObject userProfileExtensionObject = UserInfoManager.getInstance().getUserProfile();
        if (userProfileExtensionObject != null) {
            List<OrgEmployeeExtensionObject> orgEmployeeExtensionObjList = userProfileExtensionObject.orgEmployees;
            if (orgEmployeeExtensionObjList != null && !orgEmployeeExtensionObjList.isEmpty()) {
                for (OrgEmployeeExtensionObject orgEmployeeExtensionObj : orgEmployeeExtensionObjList) {
                    if (!TextUtils.isEmpty(corpId) && orgEmployeeExtensionObj.orgDetail != null && corpId.equals(orgEmployeeExtensionObj.orgDetail.corpId)) {
                        orgId = orgEmployeeExtensionObj.orgId;
                        orgName = orgEmployeeExtensionObj.orgName;
                        staffId = orgEmployeeExtensionObj.orgStaffId;
                        break;
                    }
                }
            }
        }

        Map<String, String> params = new HashMap<String, String>();
        // An absent source is tracked as "0".
        params.put("source", TextUtils.isEmpty(source) ? "0" : source);
        TrackerUtil.track(TAG, "alpha_quick_connect_wifi_enter", params);
    }

    /**
     * 设置Wifi连接结果
     */
    private void setStatus(String ssid, WifiConnectStatus connectStatus) {
        // Short form: no error text and icon, so the error icon is hidden, with the red
        // highlighted style.
        setStatus(ssid, connectStatus, null, 0, true);
    }

    /**
     * 设置Wifi连接结果
     */
    void setStatus(String ssid, WifiConnectStatus connectStatus, String connectErrorText, int errorIconFontId, boolean isHighlight) {
        // Resets all shared view state first and then lets the switch adjust it, so each state
        // starts from the same baseline: status circle visible, button hidden and enabled, no
        // animation.
        currentStatus = connectStatus;
        ssidText.setText(ssid);
        this.connectErrorText.setText(connectErrorText);
        // The icon shows only when there is error text and a positive icon id; onConnectSuccess
        // passes an empty text, so its icon stays hidden.
        if (TextUtils.isEmpty(connectErrorText) || errorIconFontId <= 0) {
            connectErrorIcon.setVisibility(View.GONE);
        } else {
            connectErrorIcon.setVisibility(View.VISIBLE);
            connectErrorIcon.setText(errorIconFontId);
        }

        // Highlighted errors are red at full opacity; non-highlighted hints are black at 0.56
        // alpha.
        if (isHighlight) {
            connectErrorIcon.setTextColor(getResources().getColor(R.color.device_red));
            connectErrorIcon.setAlpha(1.0f);
            this.connectErrorText.setTextColor(getResources().getColor(R.color.device_red));
            this.connectErrorText.setAlpha(1.0f);
        } else {
            connectErrorIcon.setTextColor(getResources().getColor(R.color.device_black));
            connectErrorIcon.setAlpha(0.56f);
            this.connectErrorText.setTextColor(getResources().getColor(R.color.device_black));
            this.connectErrorText.setAlpha(0.56f);
        }

        // The connect button and the status circle are shown alternately: the button for
        // UNCONNECTED and ERROR, the circle for the other states.
        quickConnectWifiLayout.setVisibility(View.GONE);
        connectStatusLayout.setVisibility(View.VISIBLE);
        quickConnectWifiLayout.setEnabled(true);
        connectStatusImage.setAnimation(null);
        connectStatusText.setTextColor(context.getResources().getColor(R.color.ui_common_theme_text_color));
        // A null connectStatus would throw here, since the switch reads its ordinal.
        switch (connectStatus) {
            case UNCONNECTED:
                quickConnectWifiLayout.setVisibility(View.VISIBLE);
                connectStatusLayout.setVisibility(View.GONE);
                break;
            case SCAN:
                connectStatusText.setTextColor(Color.WHITE);
                connectStatusText.setText(getString(R.string.dt_alpha_wifi_scaning));
                connectStatusImage.setBackgroundResource(R.drawable.device_wifi_scaning);
                // The rotation is attached and started on the image; the next setStatus call
                // clears it through setAnimation(null).
                RotateAnimation rotateAnimation = (RotateAnimation)AnimationUtils.loadAnimation(context, R.anim.device_loading_rotate_anim);
                connectStatusImage.setAnimation(rotateAnimation);
                connectStatusImage.startAnimation(rotateAnimation);
                connectStatusLayout.setBackgroundResource(R.drawable.device_shape_circle_blue);
                break;
            case CONNECTING:
                connectStatusText.setText(getString(R.string.dt_alpha_wifi_connecting));
                connectStatusImage.setBackgroundResource(R.drawable.device_wifi_connecting);
                // The cast requires the connecting drawable to be an animation drawable; otherwise
                // a ClassCastException is thrown here.
                AnimationDrawable animationDrawable = (AnimationDrawable)connectStatusImage.getBackground();
                animationDrawable.start();
                connectStatusLayout.setBackgroundResource(R.drawable.device_shape_circle_gray2);
                break;
            case CONNECTED:
                connectStatusText.setText(getString(R.string.dt_alpha_wifi_connected));
                connectStatusImage.setBackgroundResource(R.drawable.device_wifi_connected);
                connectStatusLayout.setBackgroundResource(R.drawable.device_shape_circle_gray2);
                break;
            case ERROR:
                // ERROR keeps the button visible but disabled, unlike UNCONNECTED.
                quickConnectWifiLayout.setVisibility(View.VISIBLE);
                connectStatusLayout.setVisibility(View.GONE);
                quickConnectWifiLayout.setEnabled(false);
                break;
            default:
                break;
        }
    }

    /*********** wifi connect ***********/
    Boolean staAuthOn = null;
    /**
     * Starts as UNCONNECTED so the connectivity receiver updates the view before any connect
     * attempt.
     */
    private WifiConnectStatus currentStatus = WifiConnectStatus.UNCONNECTED;
    /**
     * Read by connectWifi at submit time; an empty value makes tryToConnect fetch it first.
     */
    String psk;// 企业（团队）WIFI密码
    /**
     * Non-null only while registered with the push manager.
     */
    private PskCallback<String> pskCallback;
    /**
     * A single builder is reused for every request; connectWifi sets all fields each time before
     * build.
     */
    private ConnectRequest.Builder connectRequestBuilder = new ConnectRequest.Builder();

    /**
     * Receives connection progress for requests built in connectWifi and maps each stage to a
     * setStatus state.
     */
    private QuickConnectWifiCallback connectCallback = new QuickConnectWifiCallback() {

        @Override public void onScanning(String ssid) {
            setStatus(ssid, WifiConnectStatus.SCAN);
        }

        @Override public void onConnecting(String ssid) {
            setStatus(ssid, WifiConnectStatus.CONNECTING);
        }

        @Override public void onConnectSuccess(String ssid) {
            // Marks the end of a quick connect for tracking, with uid and a UUID from getUuid,
            // while the begin events use getUuidV2.
            setStatus(ssid, WifiConnectStatus.CONNECTED, "", R.string.icon_warn_fill, true);
            long uid = UserInfoManager.getInstance().getUid();
            String uuid = UuidHelper.getUuid();
            TagLogger.log(TAG, CommonUtils.getAppendString("uuid = ", uuid));
            Map<String, String> params = new HashMap<String, String>();
            params.put("uid_uuid", CommonUtils.getAppendString(uid, "_", uuid));
            params.put("timestamp", CommonUtils.getAppendString(System.currentTimeMillis()));
            TrackerUtil.track(TAG, "alpha_quick_connect_wifi_end", params);
            TrackerUtil.track(TAG, "alpha_connect_wifi_success", null);
        }

        // Each failure ends in UNCONNECTED, with a different message per error code; extra dialogs
        // are added for disabled Wi-Fi and for failed connects whose options mark Wi-Fi as
        // invalid.
        @Override public void onConnectError(String ssid, ErrorCode errorCode, ConnectOptions connectOptions) {
            boolean connectWifiValid = true;
            // Without options the Wi-Fi is taken as valid, so the failure dialog below stays
            // hidden.
            if (connectOptions != null) {
                connectWifiValid = connectOptions.connectWifiValid;
            }

            // A null code is mapped to ERROR_NOT_CONNECTED, which reaches the default branch and
            // shows the plain unconnected hint.
            if (errorCode == null) {
                errorCode = ErrorCode.ERROR_NOT_CONNECTED;
            }

            switch (errorCode) {
                // Wi-Fi is off: show the unconnected hint and offer to open the Wi-Fi settings.
                case ERROR_WIFI_DISABLED:
                    showUnconnected(ssid);

                    showDialog(R.string.dt_alpha_open_wifi, R.string.dt_alpha_cannot_open_wifi, R.string.dt_alpha_goto_open,
                            openWifiSettingsListener);
                    TrackerUtil.track(TAG, "alpha_open_wifi_dialog_enter", null);
                    break;
                case ERROR_WIFI_CHANGE_DISABLED:
                    showUnconnected(ssid);
                    break;
                // Scanning timed out: the red warning says no matching network was found.
                case ERROR_SCAN_TIMEOUT:
                    setStatus(ssid, WifiConnectStatus.UNCONNECTED, getString(R.string.dt_alpha_scan_result_empty), R.string.icon_warn_fill, true);
                    TrackerUtil.track(TAG, "alpha_scan_timeout", null);
                    break;
                // Timeout and failure show the same red message; they differ only in the tracked
                // event.
                case ERROR_CONNECT_TIMEOUT:
                    setStatus(ssid, WifiConnectStatus.UNCONNECTED, getString(R.string.dt_alpha_connect_wifi_timeout), R.string.icon_warn_fill, true);
                    // Only when the options mark Wi-Fi as invalid is the user sent to the Wi-Fi
                    // list, through a dialog without a title.
                    if (!connectWifiValid) {
                        showDialog(0, R.string.dt_alpha_connect_wifi_fail_alert, R.string.dt_alpha_connect_wifi_list, openWifiSettingsListener);
                        TrackerUtil.track(TAG, "alpha_connect_wifi_fail_dialog_enter", null);
                    }
                    TrackerUtil.track(TAG, "alpha_connect_wifi_timeout", null);
                    break;
                case ERROR_CONNECT_FAIL:
                    setStatus(ssid, WifiConnectStatus.UNCONNECTED, getString(R.string.dt_alpha_connect_wifi_timeout), R.string.icon_warn_fill, true);
                    if (!connectWifiValid) {
                        showDialog(0, R.string.dt_alpha_connect_wifi_fail_alert, R.string.dt_alpha_connect_wifi_list, openWifiSettingsListener);
                        TrackerUtil.track(TAG, "alpha_connect_wifi_fail_dialog_enter", null);
                    }
                    TrackerUtil.track(TAG, "alpha_connect_wifi_fail", null);
                    break;
                // Any other code, including the mapped null code, falls back to the dimmed
                // unconnected hint.
                default:
                    showUnconnected(ssid);
                    break;
            }
        }

        private void showUnconnected(String ssid) {
            setStatus(ssid, WifiConnectStatus.UNCONNECTED, getString(R.string.dt_alpha_unconnect_wifi_tip), R.string.icon_C1_unlink, false);

        }
    };

    private View.OnClickListener pskClickListener;
    private View.OnClickListener clientListClickListener;

    /**
     * Display states for setStatus; currentStatus holds the last one shown.
     */
    enum WifiConnectStatus {
        CONNECTED,
        SCAN,
        CONNECTING,
        UNCONNECTED,
        ERROR
    }

    /**
     * Wifi是否可连接，如果可以连接才去扫描
     */
    boolean canConnectWifi() {
        // Scanning needs a phone or non-tablet device, Wi-Fi enabled, and both coarse and fine
        // location permissions.
        return !DisplayUtils.isTablet() && WifiUtil.isWifiEnabled()
                && PermissionUtils.hasPermissions(context, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * 连接Wifi
     */
    private void connectWifi(String ssid, boolean scanWifi, int scanTimeout, boolean connectDirectly) {
        // Submits one request with the current corpId and psk; connectCallback is attached, and
        // needCallback is true so progress reaches the page.
        ConnectRequest connectRequest = connectRequestBuilder.corpId(corpId).ssid(ssid).psk(psk).scanWifi(scanWifi).scanTimeout(scanTimeout).connectDirectly(connectDirectly).needCallback(true).callback(connectCallback).build();
        ConnectTaskManager.getInstance().submit(connectRequest);
    }

    /**
     * 获取第一个ssid
     */
    String getFirstSsid() {
        // Returns an empty string, never null, when no list is loaded.
        String ssid = "";
        if (ssids != null && ssids.size() > 0) {
            ssid = ssids.get(0);
        }
        return ssid;
    }

    /**
     * 连接默认ssid
     */
    void tryToConnect(final boolean scanWifi, final int scanTimeout, final boolean connectDirectly) {
        // Hides the connect button right away so it cannot be tapped twice; the callback's
        // setStatus calls show it again on failure.
        quickConnectWifiLayout.setVisibility(View.GONE);
        retryCount = 0;
        // No SSID list means nothing is submitted.
        if (ssids == null || ssids.isEmpty()) {
            return;
        }
        // Only the first SSID is ever tried.
        final String ssid = getFirstSsid();
        TagLogger.log(TAG, StringUtils2.join("tryToConnectSsid ssid = ", ssid));
        if (!TextUtils.isEmpty(ssid)) {
            // A missing password is fetched first and the connect then runs from the callback with
            // the same arguments.
            if (TextUtils.isEmpty(psk)) {
                final DataCallback<String> dataCallback = new DataCallback<String>() {
                    // An empty PSK from the server submits nothing and shows the red "get password
                    // failed" status.
                    @Override public void onDataReceived(String data) {
                        psk = data;
                        String currentWifiName = getFirstSsid();
                        if (!TextUtils.isEmpty(psk)) {
                            connectWifi(ssid, scanWifi, scanTimeout, connectDirectly);
                        } else {
                            setStatus(currentWifiName, WifiConnectStatus.UNCONNECTED, getString(R.string.dt_alpha_get_psk_fail), R.string.icon_warn_fill, true);
                        }
                    }

                    public void onProgress(String data, int progress) {

                    }

                    @Override public void onException(String code, String reason) {
                        TagLogger.log(TAG, CommonUtils.getAppendString("connect to getPsk exp code = ", code, ", reason = ", reason));
                        // Same code handling as on click. On failure no connection is submitted; a
                        // generic error restores the unconnected display with the get-PSK failure text.
                        int cInt = 0;
                        try {
                            cInt = Integer.parseInt(code);
                        } catch (Exception e) {
                            // ignore it
                        }
                        if (8000001 == cInt) {
                            showEmptyState(reason);
                        } else {
                            DisplayUtils.showError(code, reason);
                            setStatus(getFirstSsid(), WifiConnectStatus.UNCONNECTED, getString(R.string.dt_alpha_get_psk_fail), R.string.icon_warn_fill, true);
                        }

                    }
                };
                // Same fetch overload as the init path, without a Context.
                PskHelper.fetchPsk(corpId, CallbackProxy.wrap(dataCallback, DataCallback.class, activity));
            } else {
                // A cached psk connects at once.
                connectWifi(ssid, scanWifi, scanTimeout, connectDirectly);
            }
        }
    }


    /**
     * Tag used for both logging and tracking calls on this page.
     */
    private final static String TAG = "QuickConnectWifiActivity";
    private int retryCount = 0;

    /*********** dialog ***********/

    private void showDialog(int title, int message, int btnId,
                            DialogInterface.OnClickListener onClickListener) {
        // Any open dialog is closed first, and its builder discarded, so the title of an earlier
        // dialog never carries over when title is 0.
        dismissDialog();
        if (dialogBuilder == null) {
            dialogBuilder = new DialogHelper.Builder(activity);
        }
        // A title id of 0 means the dialog has no title.
        if (title != 0) {
            dialogBuilder.setTitle(title);
        }
        dialogBuilder.setMessage(message);
        final DialogInterface.OnClickListener finalOnClickListener = onClickListener;
        final int messageId = message;
        // Both buttons close the dialog first; the message id then picks which tracking event to
        // record, so the same helper serves all three dialogs.
        dialogBuilder.setPositiveButton(btnId, new DialogInterface.OnClickListener() {

            @Override public void onClick(DialogInterface dialog, int which) {
                dismissDialog();
                if (finalOnClickListener != null) {
                    finalOnClickListener.onClick(dialog, which);
                }
                if (messageId == R.string.dt_alpha_cannot_open_wifi) {
                    TrackerUtil.track(TAG, "alpha_open_wifi_dialog_click", null);
                }
                if (messageId == R.string.dt_alpha_connect_wifi_fail_alert) {
                    TrackerUtil.track(TAG, "alpha_connect_wifi_fail_dialog_click", null);
                }
                if (messageId == R.string.dt_alpha_reset_exclusive_psk_alert_content) {
                    TrackerUtil.track(TAG, "alpha_reset_psk_alert_confirm", null);
                }
            }
        });
        // Cancel only closes and tracks; it never calls the passed listener.
        dialogBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

            @Override public void onClick(DialogInterface dialog, int which) {
                dismissDialog();
                if (messageId == R.string.dt_alpha_cannot_open_wifi) {
                    TrackerUtil.track(TAG, "alpha_open_wifi_dialog_cancel", null);
                }
                if (messageId == R.string.dt_alpha_connect_wifi_fail_alert) {
                    TrackerUtil.track(TAG, "alpha_connect_wifi_fail_dialog_cancel", null);
                }
                if (messageId == R.string.dt_alpha_reset_exclusive_psk_alert_content) {
                    TrackerUtil.track(TAG, "alpha_reset_psk_alert_cancel", null);
                }
            }
        });
        // Closes any dialog still held by the new builder before creating and showing a new one.
        dialogBuilder.dismiss();
        dialogBuilder.create().show();
    }

    /**
     * Cancels all submitted connect tasks so their callbacks no longer update the destroyed views,
     * then releases what onCreate registered.
     */
    @Override protected void onDestroy() {
        super.onDestroy();

        // 取消所有连接任务
        ConnectTaskManager.getInstance().cancelAll();

        // Pairs with registerReceiver in onCreate.
        context.unregisterReceiver(networkReceiver);

        // Nulling the field after unregistering means a second release does nothing.
        if (pskCallback != null) {
            AlphaPushManager.getInstance().unregisterPskCallback(pskCallback);
            pskCallback = null;
        }

        dismissDialog();
    }

    /**
     * Closes the current dialog and drops the builder, so the next showDialog creates a new one.
     */
    private void dismissDialog() {
        if (dialogBuilder != null) {
            dialogBuilder.dismiss();
            dialogBuilder = null;
        }
    }
}
