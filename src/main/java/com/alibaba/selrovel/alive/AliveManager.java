/*
 * Acts as the single entry point for vendor push channels: callers pick channels with a bit mask
 * of XpnType flags, and the class starts, stops, unregisters or disables each selected channel
 * singleton. Starting and stopping run as tasks on the WKManager executor, while unregistering IDs
 * and disabling run on the caller's thread. init must come first, since it stores the application
 * context that disableXpn later passes on and sets up the Xiaomi and Huawei channels. Notification
 * clicks are decoded from an Intent into a PushMessage and, like token results, handed to the
 * optional XpnNotificationProvider, which also decides whether a channel feature is open.
 */
package com.alibaba.selrovel.alive;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.alibaba.selrovel.xpn.PushFallback;
import com.alibaba.selrovel.xpn.PushMessage;
import com.alibaba.selrovel.xpn.XpnMessageReceiver;
import com.alibaba.selrovel.xpn.XpnNotificationProvider;
import com.alibaba.selrovel.xpn.XpnUtils;
import com.alibaba.selrovel.xpn.honor.HonorPushChannel;
import com.alibaba.selrovel.xpn.huawei.HwPushChannel;
import com.alibaba.wukong.WKManager;

public class AliveManager {

    public static final String TAG = "XPN_AliveManager";
    /**
     * Lazily created by getInstance under the class lock; the registration task also reaches the
     * provider through it.
     */
    public static AliveManager sInstance;

    public Context mContext;
    public String mTTid;
    /**
     * Holds the flag of the channel most recently started by registerXpn and stays -1 until one
     * starts; it is written on the executor thread, so right after registerXpn returns it may
     * still hold the previous value.
     */
    public int mCurrentXpnType = XpnType.INVALID_XPN_TYPE;
    public XpnNotificationProvider mXpnNotificationProvider;
    /**
     * Stored and returned only; nothing in this class calls it.
     */
    public OnAfterDevRegListener mOnAfterDevRegListener;
    /**
     * Prefix a notification Intent's data URI must start with before its xpn_type query parameter
     * is read.
     */
    public static final String SCHEME_PUSH_SHEMA = "dtxuexi://xpnpush";
    /**
     * Makes init run once; later calls return at once, even with a different context.
     */
    public boolean mIsInit;

    public interface OnAfterDevRegListener {
        void afterReg(String device, int pushServiceType);

        void afterUnReg(String device);
    }


    /**
     * Single-bit flags, so several channels can be combined in one mask, e.g. HUAWEI|VIVO = 0x22;
     * INVALID_XPN_TYPE is the -1 marker for no channel.
     */
    public static class XpnType {
        public static final int XIAOMI = 0x1;
        public static final int HUAWEI = 0x2;
        public static final int ACCS = 0x4;
        public static final int FCM = 0x8;
        public static final int OPPO = 0x10;
        public static final int VIVO = 0x20;
        public static final int NEW_HONOR = 0x40;
        public static final int INVALID_XPN_TYPE = -1;

        /**
         * Tests bits in a fixed order and the first match wins: 0x42 (NEW_HONOR|HUAWEI) gives
         * "honor", and a mask with only ACCS or FCM gives "unknown". Because -1 has every bit set,
         * INVALID_XPN_TYPE also yields "honor".
         */
        public static String getPushPlatform(int pushType) {
            if ((pushType & NEW_HONOR) == NEW_HONOR) {
                return "honor";
            } else if ((pushType & HUAWEI) == HUAWEI) {
                return "huawei";
            } else if ((pushType & OPPO) == OPPO) {
                return "oppo";
            } else if ((pushType & VIVO) == VIVO) {
                return "vivo";
            } else if ((pushType & XIAOMI) == XIAOMI) {
                return "xiaomi";
            }
            return "unknown";
        }
    }

    /**
     * Synchronized so concurrent first calls create just one instance.
     */
    public static synchronized AliveManager getInstance() {
        if (sInstance == null) {
            sInstance = new AliveManager();
        }
        return sInstance;
    }

    public static void setDebuggable(boolean debug) {
        XpnUtils.setDebug(debug);
    }

    public synchronized void init(Context context) {
        if (mIsInit) {
            return;
        }

        // Keeps the application context rather than the caller's, since it is stored in a
        // long-lived singleton and used later by disableXpn.
        Context applicationContext = context.getApplicationContext();
        mContext = applicationContext;

        // Only the Xiaomi and Huawei channels are initialized here; the OPPO, vivo and Honor
        // channels get no init call from this class.
        XiaomiPushChannel.getInstance().init(applicationContext);
        HwPushChannel.getInstance().init(applicationContext);

        mIsInit = true;
    }

    public OnAfterDevRegListener getOnAfterDevRegListener() {
        return mOnAfterDevRegListener;
    }

    public void setOnAfterDevRegListener(OnAfterDevRegListener mOnAfterDevRegListener) {
        this.mOnAfterDevRegListener = mOnAfterDevRegListener;
    }

    public int getCurrentXpnType() {
        return mCurrentXpnType;
    }

    /**
     * Synchronized with getTTid so the value is read and written under the instance lock; nothing
     * else in this class reads it.
     */
    public synchronized void setTTid(String ttid) {
        this.mTTid = ttid;
    }

    public synchronized String getTTid() {
        return mTTid;
    }

    public void setXpnNotificationProvider(XpnNotificationProvider provider) {
        this.mXpnNotificationProvider = provider;
    }

    public XpnNotificationProvider getXpnNotificationProvider() {
        return mXpnNotificationProvider;
    }

    /**
     * With no provider set, every channel counts as enabled; otherwise the provider decides.
     */
    public boolean isXpnFeatureOpen(int xpnType) {
        if (mXpnNotificationProvider != null) {
            return mXpnNotificationProvider.isXpnFeatureOpen(xpnType);
        } else {
            return true;
        }
    }

    /**
     * Without a provider, the click is dropped silently.
     */
    public void onNotificationMessageClick(Context context, PushMessage pushMessage) {
        if (mXpnNotificationProvider != null) {
            mXpnNotificationProvider.onNotificationMessageClick(context, pushMessage);
        }
    }

    /**
     * 从通知点击的Intent中解析推送通道类型
     */
    public int getNotificationXPNType(Intent intent) {
        // Returns -1, the INVALID_XPN_TYPE value, for a null Intent, for no match, and when any
        // step throws.
        if (intent == null) {
            return -1;
        }
        try {
            if (intent.getData() != null) {
                String uriStr = intent.getData().toString();
                if (uriStr != null && uriStr.startsWith(SCHEME_PUSH_SHEMA)) {
                    Uri uri = Uri.parse(uriStr);
                    // String.valueOf turns a missing parameter into the text "null", which matches
                    // no type, so no null check is needed; the numbers are compared as decimal
                    // text, e.g. NEW_HONOR must appear as "64" and VIVO as "32".
                    String xpnType = String.valueOf(uri.getQueryParameter("xpn_type"));
                    if (xpnType.equals(String.valueOf(XpnType.NEW_HONOR))) {
                        return XpnType.NEW_HONOR;
                    } else if (xpnType.equals(String.valueOf(XpnType.HUAWEI))) {
                        return XpnType.HUAWEI;
                    } else if (xpnType.equals(String.valueOf(XpnType.VIVO))) {
                        return XpnType.VIVO;
                    }

                }
            }
            // Also reached when the URI matched the scheme but named no known type; OPPO is
            // recognized only here, from an extra holding "16".
            if (intent.getExtras() != null) {
                String type = intent.getExtras().getString("xpn_type");
                if (type != null && type.equals(String.valueOf(XpnType.OPPO))) {
                    return XpnType.OPPO;
                }
            }
        } catch (Throwable e) {
            Logger2.g("[TAG] XPN", "getNotificationXPNType by intent err:" + e.getMessage());
        }
        return -1;
    }

    /**
     * A null Intent does nothing; any error while building or forwarding the message is caught and
     * not rethrown.
     */
    public void onNotificationMessageClick(Context context, int xpnType, Intent intent) {
        if (intent != null) {
            try {
                if (XpnUtils.isDebug()) {
                    new StringBuilder().append("push click, onNotificationMessageClick:").append(xpnType);
                }
                PushMessage pushMessage = new PushMessage();
                pushMessage.platform = xpnType;

                // Every handled type reads the "content" string; OPPO goes through the extras
                // Bundle with a null check, and any other type leaves content unset.
                if (xpnType == XpnType.HUAWEI) {
                    pushMessage.content = intent.getStringExtra("content");
                } else if (xpnType == XpnType.OPPO) {
                    Bundle msgBundle = intent.getExtras();
                    if (msgBundle != null) {
                        pushMessage.content = msgBundle.getString("content");
                    }
                } else if (xpnType == XpnType.VIVO || xpnType == XpnType.NEW_HONOR) {
                    pushMessage.content = intent.getStringExtra("content");
                }
                Logger2.h(TAG, "push click, platform:" + pushMessage.platform + ", content:" + pushMessage.content);

                onNotificationMessageClick(context, pushMessage);
            } catch (Throwable e) {
                Logger2.g("[TAG] XPN", "onNotificationMessageClick by intent err:" + e.getMessage());
            }
        }
    }

    /**
     * Same as the four-argument form with no PushFallback.
     */
    public void registerXpn(final int xpnType, final XpnMessageReceiver xpnMessageReceiver, String... extra) {
        registerXpn(xpnType, xpnMessageReceiver, null, extra);
    }

    public void unregisterXpn(final int type) {
        if (XpnUtils.isDebug()) {
            new StringBuilder().append("start unreg xpn, type=").append(type);
        }

        // Registration IDs are removed synchronously on the caller's thread before the stop calls
        // are queued, so they are gone even if the executor task runs later; mCurrentXpnType is
        // not reset.
        unRegisterRegId(type);

        // Each set bit stops its channel, so 0x12 (HUAWEI|OPPO) stops both; ACCS and FCM bits are
        // ignored.
        WKManager.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                if ((type & XpnType.XIAOMI) == XpnType.XIAOMI) {
                    XiaomiPushChannel.getInstance().stop();
                }

                if ((type & XpnType.HUAWEI) == XpnType.HUAWEI) {
                    HwPushChannel.getInstance().stop();
                }

                if ((type & XpnType.OPPO) == XpnType.OPPO) {
                    OppoPushChannel.getInstance().stop();
                }

                if ((type & XpnType.VIVO) == XpnType.VIVO) {
                    VivoPushChannel.getInstance().stop();
                }

                if ((type & XpnType.NEW_HONOR) == XpnType.NEW_HONOR) {
                    HonorPushChannel.getInstance().stop();
                }
            }
        });
    }

    private void unRegisterRegId(int type) {
        if ((type & XpnType.XIAOMI) == XpnType.XIAOMI) {
            XiaomiPushChannel.getInstance().unRegisterRegId();
        }

        if ((type & XpnType.NEW_HONOR) == XpnType.NEW_HONOR) {
            HonorPushChannel.getInstance().unRegisterRegId();
        }

        if ((type & XpnType.HUAWEI) == XpnType.HUAWEI) {
            HwPushChannel.getInstance().unRegisterRegId();
        }

        if ((type & XpnType.OPPO) == XpnType.OPPO) {
            OppoPushChannel.getInstance().unRegisterRegId();
        }

        if ((type & XpnType.VIVO) == XpnType.VIVO) {
            VivoPushChannel.getInstance().unRegisterRegId();
        }
    }

    /**
     * Passes mContext, which stays null until init has run.
     */
    public void disableXpn(int xpnType) {
        if ((xpnType & XpnType.XIAOMI) == XpnType.XIAOMI) {
            XiaomiPushChannel.getInstance().disableChannel(mContext);
        }

        if ((xpnType & XpnType.NEW_HONOR) == XpnType.NEW_HONOR) {
            HonorPushChannel.getInstance().disableChannel(mContext);
        }

        if ((xpnType & XpnType.HUAWEI) == XpnType.HUAWEI) {
            HwPushChannel.getInstance().disableChannel(mContext);
        }

        if ((xpnType & XpnType.OPPO) == XpnType.OPPO) {
            OppoPushChannel.getInstance().disableChannel(mContext);
        }

        if ((xpnType & XpnType.VIVO) == XpnType.VIVO) {
            VivoPushChannel.getInstance().disableChannel(mContext);
        }
    }

    /**
     * Returns right away; the channels are started on the WKManager executor.
     */
    public void registerXpn(final int type, final XpnMessageReceiver xpnMessageReceiver, final PushFallback pushFallback, final String... extra) {
        Logger2.h(TAG, "start reg xpn push, type=" + type);
        WKManager.getExecutor().execute(new Runnable() {
            @Override
            public void run() {


                // NEW_HONOR wins over every other bit: the Honor channel starts with no keys and
                // with the fallback, the provider hears onStartGetToken, and the return skips the
                // rest, so 0x42 starts only Honor.
                if ((type & XpnType.NEW_HONOR) == XpnType.NEW_HONOR) {
                    HonorPushChannel.getInstance().start(null, null, xpnMessageReceiver, pushFallback);
                    mCurrentXpnType = XpnType.NEW_HONOR;
                    Logger2.h(TAG, "invoke start reg new honor xpn push");
                    if (AliveManager.getInstance().getXpnNotificationProvider() != null) {
                        AliveManager.getInstance().getXpnNotificationProvider().onStartGetToken(type);
                    }
                    return;
                }

                // Xiaomi, Huawei and OPPO need at least two extra values, passed as extra[0] and
                // extra[1]; with fewer, the channel is skipped without any error.
                if ((type & XpnType.XIAOMI) == XpnType.XIAOMI) {
                    if (extra != null && extra.length >= 2) {
                        Logger2.h(TAG, "invoke start reg xiaomi xpn push");
                        XiaomiPushChannel.getInstance().start(extra[0], extra[1], xpnMessageReceiver);
                        mCurrentXpnType = XpnType.XIAOMI;
                    }
                }

                if ((type & XpnType.HUAWEI) == XpnType.HUAWEI) {
                    if (extra != null && extra.length >= 2) {
                        HwPushChannel.getInstance().start(extra[0], extra[1], xpnMessageReceiver);
                        mCurrentXpnType = XpnType.HUAWEI;
                    }
                }

                if ((type & XpnType.OPPO) == XpnType.OPPO) {
                    if (extra != null && extra.length >= 2) {
                        OppoPushChannel.getInstance().start(extra[0], extra[1], xpnMessageReceiver);
                        mCurrentXpnType = XpnType.OPPO;
                    }
                }

                // vivo needs no extra values. Since every started channel overwrites
                // mCurrentXpnType, 0x22 with two extras starts Huawei, then vivo, and leaves VIVO
                // recorded.
                if ((type & XpnType.VIVO) == XpnType.VIVO) {
                    VivoPushChannel.getInstance().start(null, null, xpnMessageReceiver);
                    mCurrentXpnType = XpnType.VIVO;
                }
            }
        });
    }

    /**
     * A push token handed in by a channel service (FCM's token refresh): reported to the
     * notification provider as that channel's token result.
     */
    public void updateToken(String token) {
        XpnNotificationProvider provider = getXpnNotificationProvider();
        if (provider == null) {
            return;
        }
        // An empty string counts as no token, so "" reports failure with CODE_GET_TOKEN_NULL; the
        // type reported is always FCM.
        if (token != null && token.length() > 0) {
            provider.onTokenGetResult(true, XpnType.FCM, XpnNotificationProvider.CODE_GET_TOKEN_SUCC, token);
        } else {
            provider.onTokenGetResult(false, XpnType.FCM, XpnNotificationProvider.CODE_GET_TOKEN_NULL, token);
        }
    }

    /**
     * Empty body: the type and user name are ignored.
     */
    public void registerXpnUser(int type, String userName) {
    }

    /**
     * Empty body, so calling it has no effect.
     */
    @Deprecated
    public void setAccsAppReceiver(Context context) {
    }
}
