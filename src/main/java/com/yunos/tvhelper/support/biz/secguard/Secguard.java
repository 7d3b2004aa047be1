/*
 * Process-wide singleton around the security guard SDK. Its constructor initializes the SDK when
 * the module status asks for it and, when the module is available, reads the first app key to log
 * it; in dev mode a missing key trips an assertion. appKey and appId read the key on each call
 * through me(), which asserts that the module is available. Freeing drops the instance and only
 * logs.
 */
package com.yunos.tvhelper.support.biz.secguard;

import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.renretra.tv.lib.ali_tvsharelib.all.appcfgs.Appcfgs;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.AssertEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.StrUtil;
import com.yunos.lego.LegoApp;
import com.yunos.tvhelper.support.api.SecguardPublic;

public class Secguard implements SecguardPublic.ISecguard {

    private static Secguard instance;

    private Secguard() {
        LogEx.i(logTag(), "hit");

        if (LegoApp.mstat("secguard").mNeedInit) {
            SecurityGuardManager.getInitializer().initialize(LegoApp.ctx());
        }

        if (LegoApp.mstat("secguard").mAvailable) {
            String appKey = fetchAppKey();
            if (StrUtil.isValidStr(appKey)) {
                LogEx.i(logTag(), "app key: " + appKey);
            } else {
                if (Appcfgs.getInst().isDevMode()) {
                    AssertEx.logic("can't get app key, check security guard failed", false);
                }
            }
        }
    }

    private String fetchAppKey() {
        // Fallback "0" is returned when the manager or its static data store is null.
        String ret = "0";
        if (null != this.me()
                && null != this.me().getStaticDataStoreComp()) {
            ret = this.me().getStaticDataStoreComp().getAppKeyByIndex(0);
        }

        return ret;
    }

    private void onRelease() {
        LogEx.i(logTag(), "hit");
    }

    private String logTag() {
        return LogEx.tag(this);
    }

    public static void createInst() {
        AssertEx.logic(null == instance);
        instance = new Secguard();
    }

    public static void freeInstIf() {
        if (null != instance) {
            // The instance is cleared before onRelease, so getInst asserts during release.
            Secguard inst = instance;
            instance = null;
            inst.onRelease();
        }
    }

    public static Secguard getInst() {
        AssertEx.logic(null != instance);
        return instance;
    }

    public static boolean haveInst() {
        return instance != null;
    }

    @Override
    public String appKey() {
        String ret = fetchAppKey();
        // A key that fails the validity check is replaced by the same "0" fallback fetchAppKey
        // uses.
        if (!StrUtil.isValidStr(ret)) {
            ret = "0";
        }
        return ret;
    }

    @Override
    public String appId() {
        // For example, key "0" gives "0@android".
        return appKey() + "@android";
    }

    @Override
    public SecurityGuardManager me() {
        // Every key lookup passes through this check, so key access asserts whenever the module is
        // unavailable.
        AssertEx.logic("secguard is not available", LegoApp.mstat("secguard").mAvailable);
        return SecurityGuardManager.getInstance(LegoApp.ctx());
    }

}
