/*
 * Singleton that collects device and app identifiers for the login code. `init` derives a mode
 * from the data provider's environment type, asks the security component's UMID part to initialise
 * (keeping the token only on result code 200), reads the utdid, then sends the local
 * `INITED_ACTION` broadcast. `getUmidToken` falls back to the `DeviceSecuritySDK` security token
 * while no token is held, and `getAppVersion` caches the package `versionName`.
 * `DataProviderFactory` must already hold a data provider and application context when `init`
 * runs.
 */
package com.ali.user.enterprise.base.info;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.ali.user.enterprise.base.log.TLogAdapter;
import com.ali.user.enterprise.base.provider.DataProviderFactory;
import com.ali.user.enterprise.base.storage.SecurityGuardManagerWraper;
import com.alibaba.wireless.security.open.SecException;
import com.alibaba.wireless.security.open.umid.IUMIDComponent;
import com.alibaba.wireless.security.open.umid.IUMIDInitListenerEx;
import com.taobao.dp.DeviceSecuritySDK;
import com.ut.device.UTDevice;

import java.util.Locale;

import unnamed.LocalBroadcastHelper;

public class AppInfo {
    private static final String TAG = "login.AppInfo";
    public static final String INITED_ACTION = "com.ali.user.sdk.biz.inited.action";
    private static AppInfo INSTANCE;
    private String mUmidToken;
    private String mUtdid;
    private String mAppVersion;
    private boolean isApdIdDegrade = false;

    private AppInfo() {

    }

    public void init() {
        init(false);
    }

    /**
     * Stores the degrade flag that later gates the rebroadcast in `getUmidToken`. Environments 0,
     * 1 and 4 give mode 2, and 2 and 3 give mode 0. Any other value keeps the initial 0, so the
     * provider default envType 3 gives mode 0.
     */
    public void init(boolean isApdIdDegrade) {
        this.isApdIdDegrade = isApdIdDegrade;
        int env = DataProviderFactory.getDataProvider().getEnvType();
        int mode = 0;
        switch (env) {
            case 0:
            case 1:
                mode = 2;
                break;
            case 2:
            case 3:
                mode = 0;
                break;
            case 4:
                mode = 2;
                break;
            default:
                break;
        }
        // If no security guard manager is available, the UMID step is skipped entirely and the
        // token can only come from the fallback in `getUmidToken`.
        if (SecurityGuardManagerWraper.getSecurityGuardManager() != null) {
            IUMIDComponent umidComponent = SecurityGuardManagerWraper.getSecurityGuardManager().getUMIDComp();
            if (umidComponent != null) {
                final IUMIDComponent f = umidComponent;
                try {
                    // The listener overwrites `mUmidToken` only when the result code is 200. Any
                    // other code is logged and leaves the current value in place.
                    f.initUMID(mode, new IUMIDInitListenerEx() {
                        @Override
                        public void onUMIDInitFinishedEx(String json, int i) {
                            if (i == 200) {
                                mUmidToken = json;
                            }
                            TLogAdapter.e(TAG, "resultCode=" + i + " onInitFinished umidToken = " + json);
                        }
                    });
                } catch (SecException e) {
                    e.printStackTrace();
                }
            }
            // Logs whatever token is held at this moment, which is null if the listener has not
            // stored one yet.
            TLogAdapter.d(TAG, "init mUmidToken=" + mUmidToken);
        }
        // The utdid lookup and the broadcast each have their own try block, so a failure in one
        // still lets the following step run.
        try {
            mUtdid = UTDevice.getUtdid(DataProviderFactory.getApplicationContext());
            TLogAdapter.d(TAG, "init mUtdid=" + mUtdid);

        } catch (Throwable e) {
            e.printStackTrace();
        }
        try {
            // Sent at the end of every `init` call, whether or not a UMID token or utdid was
            // obtained.
            initBroadcast();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Delivered through the local broadcast helper, so only receivers registered with it for
     * `INITED_ACTION` see it.
     */
    private void initBroadcast() {
        Intent broadcast = new Intent(INITED_ACTION);
        LocalBroadcastHelper.getInstance(DataProviderFactory.getApplicationContext()).sendBroadcast(broadcast);
    }

    /**
     * Creates the single instance on first call under the class lock. Every later call returns
     * that same object, so `init` state is shared.
     */
    public static synchronized AppInfo getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new AppInfo();
        }
        return INSTANCE;
    }

    /**
     * 获取渠道
     */
    public String getChannel() {
        return null;
    }

    /**
     * 获取sdk版本号
     */
    public String getSdkVersion() {
        return "android_ea_1.0.0";
    }

    public String getUtdid() {
        return mUtdid;
    }

    /**
     * The fallback runs only while the token is null or empty. Once a non-empty token is stored,
     * later calls return it without touching the SDK.
     */
    public String getUmidToken() {
        if (TextUtils.isEmpty(mUmidToken)) {
            try {
                DeviceSecuritySDK sdk = DeviceSecuritySDK.getInstance(DataProviderFactory.getApplicationContext());
                mUmidToken = sdk.getSecurityToken();
                TLogAdapter.d(TAG, "umidToken = " + mUmidToken);
                // Rebroadcasts `INITED_ACTION` only when the fallback produced a token and `init`
                // was not called in degrade mode. Because the fallback stops once a token is held,
                // this fires at most once per token.
                if (!TextUtils.isEmpty(mUmidToken) && !isApdIdDegrade) {
                    initBroadcast();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mUmidToken;
    }

    /**
     * 获取当前应用版本号
     */
    public String getAppVersion() {
        // Cached after the first successful lookup. If the lookup fails, the field stays null and
        // the next call retries; `getAndroidAppVersion` would then return "android_null".
        if (mAppVersion == null) {
            try {
                PackageManager pm = DataProviderFactory.getApplicationContext().getPackageManager();
                PackageInfo info = pm.getPackageInfo(DataProviderFactory.getApplicationContext().getPackageName(), 0);
                if (info != null) {
                    mAppVersion = info.versionName;
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mAppVersion;
    }

    /**
     * 获取安卓客户端当前版本
     */
    public String getAndroidAppVersion() {
        return "android_" + getAppVersion();
    }

    public String getLocale() {
        // Returns the default locale's country code, for example "US", or an empty string when the
        // locale has no country.
        return Locale.getDefault().getCountry();
    }
}
