/*
 * Brings up and tears down the shared support singletons as this bundle is created, started,
 * stopped and destroyed. On create it builds the config store, the optional async socket and HTTP
 * modules, and the connectivity, Wi-Fi AP, connection and app-state managers, then the security
 * guard; destroy frees them in the reverse order. Start and stop create and free the common
 * property collector, which registers with the connection manager and so needs create to have run
 * first. It also hands out new remote library watchers and the security guard instance.
 */
package com.yunos.tvhelper.support.biz;

import com.renretra.tv.lib.ali_tvsharelib.all.appcfgs.Appcfgs;
import com.renretra.tv.lib.ali_tvsharelib.all.appcfgs.AppcfgsBuilder;
import com.renretra.tv.lib.ali_tvsharelib.all.connex.ConnEx;
import com.renretra.tv.lib.ali_tvsharelib.all.nioasynsock.AsynSockModule;
import com.renretra.tv.lib.ali_tvsharelib.all.okhttp.EasyOkHttp;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.AppStatObserver;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.ConnectivityMgr;
import com.renretra.tv.lib.ali_tvsharelib.all.wifiap.WifiApMgr;
import com.yunos.lego.LegoApp;
import com.yunos.lego.LegoBundle;
import com.yunos.tvhelper.support.api.ISupportApi;
import com.yunos.tvhelper.support.api.RemoteSoPublic;
import com.yunos.tvhelper.support.api.SecguardPublic;
import com.yunos.tvhelper.support.biz.remoteso.RemoteSo;
import com.yunos.tvhelper.support.biz.secguard.Secguard;
import com.yunos.tvhelper.support.biz.ut.UtCommonProp;
import com.yunos.tvhelper.support.biz.utils.Utils;

class SupportBizBu extends LegoBundle implements ISupportApi {

    @Override
    public RemoteSoPublic.IRemoteSo createRemoteSo() {
        return new RemoteSo();
    }

    /**
     * Frees in the reverse of createModules' order, with Appcfgs last because the other setup
     * reads from it.
     */
    private void freeModules() {
        EasyOkHttp.freeInstIf();
        AppStatObserver.freeInstIf();
        ConnEx.freeInstIf();
        WifiApMgr.freeInstIf();
        ConnectivityMgr.freeInstIf();
        AsynSockModule.freeModule();
        Appcfgs.freeInstIf();
    }

    private void createModules() {
        // The config store is created only when absent, so an existing one keeps its file path; it
        // must exist before the FORCE_DLNA_DISCOVER_ON_LOCAL_AP read at the end.
        if (!Appcfgs.haveInst()) {
            Appcfgs.createInst(new AppcfgsBuilder().setFilePath(Utils.getAppContext().getFilesDir() + "/tvhelper_cfg.json"));
        }

        if (LegoApp.mstat("asynsock").mNeedInit) {
            AsynSockModule.initModule();
        }

        ConnectivityMgr.createInst();
        WifiApMgr.createInst();
        ConnEx.createInst();
        AppStatObserver.createInst();

        // The HTTP client is created only when the okhttp3 module reports itself available.
        if (LegoApp.mstat("okhttp3").mAvailable) {
            EasyOkHttp.createInst();
        }

        // The flag defaults to false, so a missing key leaves the connection manager not
        // restricted to the local AP.
        ConnEx.getInst().setAllowOnlyLocalAp(Appcfgs.getInst().getBoolean("FORCE_DLNA_DISCOVER_ON_LOCAL_AP", false));
    }

    @Override
    protected void onBundleCreate() {
        // Modules come first because the Secguard constructor calls Appcfgs.getInst().isDevMode().
        createModules();
        Secguard.createInst();
    }

    @Override
    protected void onBundleDestroy() {
        Secguard.freeInstIf();
        freeModules();
    }

    @Override
    protected void onBundleStart() {
        super.onBundleStart();
        // UtCommonProp registers a listener on ConnEx, so it depends on the modules built in
        // onBundleCreate.
        UtCommonProp.createInst();
    }

    @Override
    protected void onBundleStop() {
        super.onBundleStop();
        UtCommonProp.freeInstIf();
    }

    @Override
    public SecguardPublic.ISecguard secguard() {
        return Secguard.getInst();
    }

}
