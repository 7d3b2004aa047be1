/*
 * Connects wukong auth and sync state to the channel's Extension callbacks. It supplies the token,
 * per-request cache headers, auth headers and a serialized sync-position payload, and it passes
 * token, environment and heartbeat events to AuthService and HeartbeatManager. Construction reads
 * the trace token, publishes the sync protocol version under "sy" and registers AuthReceiver,
 * which keeps that version in step with login and logout broadcasts. Cloud settings from
 * CloudSettingServiceImpl control the sync version and the lws and third-party heartbeat switches.
 * Org and provider hooks return neutral defaults here, and subclasses can override them.
 */
package com.alibaba.wukong.auth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.wukong.WKConstants;
import com.alibaba.wukong.WKManager;
import com.alibaba.wukong.analytics.TraceUtils;
import com.alibaba.wukong.auth.impl.HeartbeatManager;
import com.alibaba.wukong.auth.impl.PrefsTools;
import com.alibaba.wukong.auth.impl.SyncPayload;
import com.alibaba.wukong.idl.sync.models.SyncTopicModel;
import com.alibaba.wukong.settings.CloudSetting;
import com.alibaba.wukong.settings.CloudSettingServiceImpl;
import com.alibaba.wukong.sync.SyncService;
import com.alibaba.wukong.sync.impl.SyncInfo;
import com.alibaba.wukong.utils.AndroidTools;
import com.alibaba.wukong.utils.Utils;
import com.selrovel.pack.common.CastFactory;
import com.selrovel.protocol.Config;
import com.selrovel.protocol.android.DeviceListener;
import com.selrovel.protocol.android.Extension;
import com.selrovel.protocol.android.TokenListener;
import com.calteno.open.foundation.utils.lang.AssertUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The selrovel channel env extension: includes token, heartbeat, sync, network,
 * etc.
 */
public class AuthExtension extends Extension {
    /**
     * Last non-zero main org id seen by vipParams. Nothing here resets it to 0, so it keeps the
     * previous org after mainOrgId starts returning 0.
     */
    public static long sMainOrgId;

    public Context mContext;

    public String traceToken;

    /**
     * initData runs during construction, so the sync version and the broadcast receiver are in
     * place as soon as the extension exists. Its exceptions are only printed.
     */
    public AuthExtension(Context context) {
        mContext = context;
        initData();
    }

    /**
     * Copies the sync position (pts, highPts, seq, TooLong2 tag, timestamp) into the wire model.
     * The topic is not copied; authSyncContext uses it as the map key instead. Null input gives
     * null.
     */
    private SyncTopicModel convertTOSyncTopicModel(SyncInfo syncInfo) {
        if (syncInfo == null) {
            return null;
        }

        SyncTopicModel syncTopicModel = new SyncTopicModel();
        syncTopicModel.highPts = syncInfo.mHighPts;
        syncTopicModel.pts = syncInfo.mPts;
        syncTopicModel.seq = syncInfo.mSeq;
        syncTopicModel.tag = syncInfo.mTooLong2Tag;
        syncTopicModel.timestamp = syncInfo.mTimestamp;

        return syncTopicModel;
    }

    /**
     * Synchronized getter for the SDK version sent as the wv cache header, which logs it once
     * under the base trace tag.
     */
    private synchronized String getVersion() {
        String version = WKManager.getWKVersion();
        TraceUtils.infoOnce("[TAG] Auth", "[Auth] cacheHeader wv " + version, "base");
        return version;
    }

    private void initData() {
        try {
            traceToken = AndroidTools.getMetaData(mContext, "wk.traceToken");
            // Publishes the initial sync protocol version. AuthReceiver later recomputes it on
            // login and resets it to 6 on logout, kickout or disable.
            WKManager.setVersion("sy", this.getSyncVersion());

            IntentFilter filter = new IntentFilter();
            filter.addAction("com.alibaba.wukong.auth.LOGIN");
            filter.addAction("com.alibaba.wukong.auth.KICKOUT");
            filter.addAction("com.alibaba.wukong.auth.LOGOUT");
            filter.addAction("com.alibaba.wukong.auth.DISABLE");
            // The receiver is registered with LocalBroadcastManager, so only in-process broadcasts
            // sent through that manager reach it. It is not unregistered anywhere here.
            LocalBroadcastManager.getInstance(mContext).registerReceiver(
                    new AuthReceiver(), filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Map<String, String> authHeaders() {
        Map<String, String> header = new HashMap<String, String>();
        SyncInfo syncInfo = SyncService.getInstance().getSyncInfo();
        // With no sync info the map is returned empty, with no sync header at all.
        if (null != syncInfo) {
            String syncInfoStr = syncInfo.toString();
            TraceUtils.infoOnce("[TAG] Auth header", "[Auth] syncInfo " + syncInfoStr, "base");
            header.put("sync", syncInfoStr);
        }
        return header;
    }

    @Override
    public byte[] authSyncContext() {
        // Building the sync context with multi-channel off is reported as an error through
        // AssertUtil.
        if (!WKManager.isSupportMultiChannel()) {
            TraceUtils.infoOnce("[TAG] Auth header", "[Auth] multiChannel off", "base");
            AssertUtil.fail("some err happen, auth multichannel off.");
        }
        SyncInfo syncInfo = SyncService.getInstance().getSyncInfo();
        // Missing sync state is replaced by an all-zero position, so the payload still has an
        // entry for the "sync" topic.
        if (null == syncInfo) {
            syncInfo = new SyncInfo();
            syncInfo.mHighPts = 0;
            syncInfo.mSeq = 0;
            syncInfo.mPts = 0;
            syncInfo.mTimestamp = 0;
            syncInfo.mTooLong2Tag = "";
            syncInfo.mTopic = "sync";
        }

        DDStringBuilder ddStringBuilder = DDStringBuilderProxy.getDDStringBuilder();
        ddStringBuilder.append("[Auth] syncInfo ").append(syncInfo.toString());
        String syncInfoStr = ddStringBuilder.toString();
        TraceUtils.infoOnce("[TAG] Auth header", syncInfoStr, "base");
        SyncPayload syncPayload = new SyncPayload();
        // The payload carries two topics, "sync" and "synca", keyed by topic name. Each one falls
        // back to a default on its own when absent.
        syncPayload.topics = new HashMap<String, SyncTopicModel>();
        syncPayload.topics.put("sync", convertTOSyncTopicModel(syncInfo));

        // for a sync
        SyncInfo syncAInfo = SyncService.getInstance().getSyncAInfo();
        if (syncAInfo == null) {
            syncAInfo = new SyncInfo();
            syncAInfo.mHighPts = 0;
            syncAInfo.mSeq = 0;
            syncAInfo.mPts = 0;
            syncAInfo.mTimestamp = 0;
            syncAInfo.mTooLong2Tag = "";
            syncAInfo.mTopic = "synca";
        }

        DDStringBuilder ddStringBuilderA = DDStringBuilderProxy.getDDStringBuilder();
        ddStringBuilderA.append(" [Auth] syncaInfo ").append(syncAInfo.toString());
        String syncInfoStrA = ddStringBuilderA.toString();
        TraceUtils.infoOnce("[TAG] Auth header", syncInfoStrA, "base");
        syncPayload.topics.put("synca", convertTOSyncTopicModel(syncAInfo));

        byte[] payload = null;
        try {
            // Serializes with the cast registered as "p". On failure the error is logged and null
            // is returned instead of an exception being thrown.
            payload = CastFactory.getCast("p").cast(syncPayload, false);
        } catch (Exception e) {
            TraceUtils.infoOnce("[TAG] Auth", "[Auth] authSyncContext cast error " + e.getMessage(), "base");
        }

        return payload;
    }

    @Override
    public Map<String, String> cacheHeaders() {
        // Builds a new map on each call with identity, client, trace and settings-version headers.
        // Token and device id are put in as returned, even if they are null.
        Map<String, String> headers = new HashMap<String, String>();

        // general cache headers
        headers.put("token", AuthService.getInstance().getAccessToken());
        headers.put("ua", WKManager.getUserAgent(mContext));
        headers.put("did", AuthService.getInstance().getDeviceId());
        headers.put("app-key", getAppKey());
        // The trace token is UTF-8 encoded before it is used as a header value.
        headers.put("trace", Utils.utf8Encode(getTraceToken()));
        headers.put("wv", getVersion());

        // add setting version.
        headers.put("set-ver", "" + CloudSettingServiceImpl.getInstance().getVersion());
        // The settings index version is stored per user under CS_IDX_VER plus the open id. For
        // example, open id 42 reads CS_IDX_VER42. An empty or missing value is sent as "0".
        String csIdxVer = PrefsTools.getInstance().getString("CS_IDX_VER" + AuthService.getInstance().getOpenId());
        headers.put("cs-idx-ver", TextUtils.isEmpty(csIdxVer) ? "0" : csIdxVer);
        return headers;
    }

    @Override
    public void envInvalid(String cause) {
        TraceUtils.infoOnce("[TAG] Env disable", "[Auth] env invalid", "auth");
        // An invalid environment logs the user out and disables auth, passing the channel's cause
        // along.
        AuthService.getInstance().logoutAndDisable(cause);
    }

    /**
     * Always false here. AuthExtensionImpl overrides it to ask the provider.
     */
    public boolean configSwitch(String uri, boolean value) {
        return false;
    }

    public String getAppKey() {
        return WKManager.getAppKey(mContext);
    }

    public String getTraceToken() {
        return traceToken;
    }

    public boolean lwsSwitch() {
        CloudSetting setting = CloudSettingServiceImpl.getInstance().getSetting("wk_lwp", "lws_ctl");
        // A missing setting or value enables lws. Otherwise the value must parse to a positive
        // int: "1" gives true and "0" gives false.
        if (setting == null || setting.getValue() == null) {
            return true;
        }

        if (Utils.toInt(setting.getValue()) > 0) {
            return true;
        }

        return false;
    }

    @Override
    public final List<String> noAuthUris() {
        // Fixed-size list of login, SMS and token-refresh paths that the channel treats as not
        // needing auth.
        return Arrays.asList("/r/OAuthI/refreshToken", "/r/OAuthI/login", "/r/OAuthI/sendLoginSms",
                "/r/OAuthI/alogin");
    }

    @Override
    public void onHeartBeat() {
      // Sends the wukong heartbeat first, then tells in-process listeners through a local
      // broadcast.
      HeartbeatManager.getInstance().send();
      LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("com.alibaba.dingtalk.HEARTBEAT"));
    }

    @Override
    public boolean thirdPartHeartbeat() {

        CloudSetting setting = CloudSettingServiceImpl.getInstance().getSetting("wk_lwp", "hw_hb");
        // Third-party heartbeat is on when the setting or its value is missing. A parsed value of
        // 0 or less turns it off.
        if (setting == null || setting.getValue() == null) {
            return true;
        }

        if (Utils.toInt(setting.getValue(), 1) > 0) {
            return true;
        }

        return false;
    }

    @Override
    public String token() {
        return AuthService.getInstance().getAccessToken();
    }

    @Override
    public final void tokenInvalid() {
        TraceUtils.infoOnce("[TAG] Auth login", "[Auth] token invalid", "auth");
        // A rejected token triggers a token refresh, not a new subscribe.
        AuthService.getInstance().refreshToken();
    }

    @Override
    public final void tokenRequired() {
        TraceUtils.infoOnce("[TAG] Auth login", "[Auth] token require", "auth");
        // Unlike tryAuth, this subscribes even when the stored token is empty.
        String accessToken = AuthService.getInstance().getAccessToken();
        AuthService.getInstance().subscribe(accessToken);
    }

    @Override
    public void tryAuth() {
        String accessToken = AuthService.getInstance().getAccessToken();
        // Subscribes only when a token is stored. With no token it just logs.
        if (!TextUtils.isEmpty(accessToken)) {
            TraceUtils.infoOnce("[TAG] Auth login", "[Auth] try auth start subscribe", "auth");
            AuthService.getInstance().subscribe(accessToken);
        } else {
            TraceUtils.infoOnce("[TAG] Auth login", "[Auth] accessToken null, doNothing", "auth");
        }
    }

    private int getSyncVersion() {
        // Starts at 6, and the cloud setting can only lower it. "4" gives 4, "0" gives 0, "8"
        // stays 6, and "-1" stays 6 because it is not digits only.
        int ver = 6;

        CloudSetting setting = CloudSettingServiceImpl.getInstance().getSetting("wk_sync", "wk_sync_version");
        if (setting != null ) {
            String settingStr = setting.getValue();
            // The isEmpty check is needed because TextUtils.isDigitsOnly returns true for an empty
            // string.
            if (!TextUtils.isEmpty(settingStr) && TextUtils.isDigitsOnly(settingStr)) {
                int settingVer = Utils.toInt(settingStr);
                if (settingVer <= 6) {
                    TraceUtils.infoOnce("[TAG] Auth", "[Auth] getsyncversion, version < 6.", "base");
                    ver = settingVer;
                }
            }
        } else {
            TraceUtils.infoOnce("[TAG] Auth", "[Auth] getsyncversion, setting is null.", "base");
        }

        return ver;
    }

    @Override
    public Map<String, String> vipParams() {

        // Besides building params, this has two static side effects. It sets Config._UID to
        // uid@domain when an open id exists, and it caches a non-zero org id in sMainOrgId.
        Map<String, String> params = new HashMap<String, String>();
        params.put("appkey", getAppKey());

        WKConstants.Environment env = WKManager.getEnvironment();

        // The env parameter is sent only outside the ONLINE environment.
        if (env != WKConstants.Environment.ONLINE) {
            params.put("env", env.getValue());
        }

        long uid = AuthService.getInstance().getOpenId();
        if (uid != 0) {
            Config._UID = uid + "@" + AuthService.getInstance().getDomain();
        }

        long orgId = mainOrgId();
        if (orgId != 0) {
            sMainOrgId = orgId;
            params.put("orgId", String.valueOf(orgId));
        }
        return params;
    }

    @Override
    public long mainOrgId() {
        return 0;
    }

    /**
     * Both auth result callbacks are final, so subclasses cannot react to them either.
     */
    @Override
    public final void deviceAuthResult(DeviceListener.DeviceAuthResult result) {
        // ignored
    }

    @Override
    public final void tokenAuthResult(TokenListener.AuthResult result) {
        // ignored
    }

    @Override
    public String vhost() {
        return "WK";
    }

    /**
     * Ties the published "sy" sync version to the session. Login recomputes it from cloud
     * settings, and logout, kickout or disable restore the default 6.
     */
    public class AuthReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();

            if ("com.alibaba.wukong.auth.LOGIN".equals(action)) {

                WKManager.setVersion("sy", getSyncVersion());

            } else if ("com.alibaba.wukong.auth.LOGOUT".equals(action)
                    || "com.alibaba.wukong.auth.KICKOUT".equals(action)
                    || "com.alibaba.wukong.auth.DISABLE".equals(action)) {

                WKManager.setVersion("sy", 6);
            }
        }
    }
}
