package com.alibaba.selrovel.alive;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.laiwang.alive.idl.xpn.client.IDLUserDeviceService;
import com.alibaba.selrovel.PushTokenCallback;
import com.alibaba.selrovel.xpn.PushFallback;
import com.alibaba.selrovel.xpn.XpnMessageReceiver;
import com.alibaba.selrovel.xpn.XpnNotificationProvider;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.WKManager;
import com.alibaba.wukong.base.RPCRequestHandler;
import com.selrovel.idl.client.ServiceFactory;

/**
 * Base of the vendor push channels. A channel gets a token from its vendor SDK, registers it with
 * the server (IDLUserDeviceService.regDev, with the device id and the channel's type code) and
 * keeps the registered token and its time in {@link PrefsTools}, so a later start only asks the
 * vendor again once the registration has expired. Pass-through messages go to the
 * {@link XpnMessageReceiver} given to start.
 */
public abstract class PushChannel {

    public static final String KEY_REG_ID = "xpn_key_reg_id";
    public static final String KEY_REG_TIME = "xpn_key_reg_time";
    public static final String KEY_LAST_CHANNEL = "xpn_key_last_channel";

    /**
     * Used when no notification provider gives the interval: 12 hours.
     */
    public static final int DEFAULT_TOKEN_VALID_INTERVAL = 12 * 60 * 60 * 1000;

    public Context mContext;
    public volatile XpnMessageReceiver mReceiver;
    public volatile PushState mState = PushState.NONE;
    public final PrefsTools mPrefsTools = new PrefsTools(this);
    public String mAppId;
    public String mAppKey;
    public volatile boolean mDisabled;

    public abstract boolean isEnabled(Context ctx);

    public abstract String getPushChannelName();

    /**
     * The channel's type code, one of AliveManager.XpnType.
     */
    public abstract int getType();

    public synchronized void init(Context context) {
        if (context != null) {
            mContext = context.getApplicationContext();
        }
    }

    /**
     * Channels that AliveManager.init did not initialise take the application context it keeps.
     */
    protected void ensureContext() {
        if (mContext == null) {
            mContext = AliveManager.getInstance().mContext;
        }
    }

    /**
     * Keeps the ids and re-enables a disabled channel. The receiver is stored by the subclass,
     * only once it has found the channel enabled.
     */
    public synchronized void start(String appId, String appKey, XpnMessageReceiver receiver) {
        ensureContext();
        mAppId = appId;
        mAppKey = appKey;
        mDisabled = false;
    }

    public synchronized void start(String appId, String appKey, XpnMessageReceiver receiver, PushFallback fallback) {
        start(appId, appKey, receiver);
    }

    public synchronized void stop() {
        mState = PushState.NONE;
    }

    /**
     * Stops handing on pass-through messages until the channel is started again.
     */
    public void disableChannel(Context context) {
        if (mContext == null && context != null) {
            mContext = context.getApplicationContext();
        }
        mDisabled = true;
        Logger2.h(getPushChannelName(), "disable channel " + getType());
    }

    public String getKey() {
        return KEY_REG_ID + getType();
    }

    public String getRegTimeKey() {
        return KEY_REG_TIME + getType();
    }

    /**
     * True when no token is stored, or the stored one was registered longer ago than the
     * provider's valid interval for this channel.
     */
    public boolean isExpired() {
        String regId = mPrefsTools.getString(getKey(), null);
        if (TextUtils.isEmpty(regId)) {
            return true;
        }
        long regTime = mPrefsTools.getLong(getRegTimeKey(), 0L);
        long now = System.currentTimeMillis();
        long interval = DEFAULT_TOKEN_VALID_INTERVAL;
        XpnNotificationProvider provider = AliveManager.getInstance().getXpnNotificationProvider();
        if (provider != null) {
            interval = provider.getTokenValidInterval(getType());
        }
        // A registration time in the future (clock set back) also counts as expired.
        return regTime <= 0 || regTime > now || now - regTime > interval;
    }

    /**
     * The type code of the channel whose token was last registered with the server, or
     * AliveManager.XpnType.INVALID_XPN_TYPE.
     */
    public int getLastChannel() {
        return mPrefsTools.getInt(KEY_LAST_CHANNEL, AliveManager.XpnType.INVALID_XPN_TYPE);
    }

    /**
     * Forgets this channel's registered token, so the next start asks the vendor again.
     */
    public synchronized void clearTokenCache() {
        Logger2.h(getPushChannelName(), "clear token cache of channel " + getType());
        mPrefsTools.remove(getKey());
        mPrefsTools.remove(getRegTimeKey());
        mState = PushState.NONE;
    }

    /**
     * Channels whose vendor SDK hands the token to a receiver instead of a callback have no token
     * request of their own.
     */
    public void getPushToken(PushTokenCallback callback) {
        if (callback != null) {
            callback.onFailure(-1, "not supported");
        }
    }

    /**
     * Registers the vendor token with the server. The outcome goes to the provider's
     * onTokenRegisterResult and, on success, to the OnAfterDevRegListener.
     */
    public void regDevice(final String token) {
        ensureContext();
        final int type = getType();
        if (TextUtils.isEmpty(token)) {
            mState = PushState.FAILED;
            Logger2.g(getPushChannelName(), "reg device skipped, empty token, type=" + type);
            return;
        }
        mState = PushState.REGISTERING;
        Logger2.h(getPushChannelName(), "start reg device, type=" + type);
        String deviceId = mContext != null ? WKManager.getDeviceId(mContext) : null;
        Callback<Void> callback = new Callback<Void>() {
            @Override
            public void onSuccess(Void data) {
                mPrefsTools.putString(getKey(), token);
                mPrefsTools.putLong(getRegTimeKey(), System.currentTimeMillis());
                mPrefsTools.putInt(KEY_LAST_CHANNEL, type);
                mState = PushState.SUCCESS;
                Logger2.h(getPushChannelName(), "reg device succ, type=" + type);
                XpnNotificationProvider provider = AliveManager.getInstance().getXpnNotificationProvider();
                if (provider != null) {
                    provider.onTokenRegisterResult(true, type, XpnNotificationProvider.CODE_GET_TOKEN_SUCC, token);
                }
                AliveManager.OnAfterDevRegListener listener = AliveManager.getInstance().getOnAfterDevRegListener();
                if (listener != null) {
                    listener.afterReg(token, type);
                }
            }

            @Override
            public void onException(String code, String reason) {
                mState = PushState.FAILED;
                Logger2.g(getPushChannelName(), "reg device err, type=" + type + ", code=" + code + ", reason=" + reason);
                XpnNotificationProvider provider = AliveManager.getInstance().getXpnNotificationProvider();
                if (provider != null) {
                    provider.onTokenRegisterResult(false, type, code, reason);
                }
            }

            @Override
            public void onProgress(Void data, int progress) {
            }
        };
        try {
            IDLUserDeviceService service = ServiceFactory.get(IDLUserDeviceService.class);
            service.regDev(deviceId, type, token, new VoidRequestHandler(callback));
        } catch (Throwable e) {
            callback.onException("101001", String.valueOf(e.getMessage()));
        }
    }

    /**
     * Tells the server to drop this device's registration when this channel has registered a
     * token. The stored token itself is removed by stop.
     */
    public void unRegisterRegId() {
        ensureContext();
        final String regId = mPrefsTools.getString(getKey(), null);
        if (TextUtils.isEmpty(regId) || mContext == null) {
            return;
        }
        Logger2.h(getPushChannelName(), "start unreg device, type=" + getType());
        Callback<Void> callback = new Callback<Void>() {
            @Override
            public void onSuccess(Void data) {
                AliveManager.OnAfterDevRegListener listener = AliveManager.getInstance().getOnAfterDevRegListener();
                if (listener != null) {
                    listener.afterUnReg(regId);
                }
            }

            @Override
            public void onException(String code, String reason) {
                Logger2.g(getPushChannelName(), "unreg device err, code=" + code + ", reason=" + reason);
            }

            @Override
            public void onProgress(Void data, int progress) {
            }
        };
        try {
            IDLUserDeviceService service = ServiceFactory.get(IDLUserDeviceService.class);
            service.unregistDevice(WKManager.getDeviceId(mContext), new VoidRequestHandler(callback));
        } catch (Throwable e) {
            callback.onException("101001", String.valueOf(e.getMessage()));
        }
    }

    /**
     * Hands a pass-through message to the receiver, tagged with this channel's type. Dropped while
     * the channel is disabled or has no receiver.
     */
    public void onReceived(byte[] content) {
        XpnMessageReceiver receiver = mReceiver;
        if (mDisabled || receiver == null) {
            Logger2.log(getPushChannelName(), "drop xpn message, disabled=" + mDisabled);
            return;
        }
        receiver.onReceived(getType(), content);
    }

    static class VoidRequestHandler extends RPCRequestHandler<Void, Void> {

        VoidRequestHandler(Callback<Void> callback) {
            super(callback);
        }

        @Override
        public Void convertDo(Void result) {
            return null;
        }
    }
}
