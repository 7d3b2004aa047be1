package com.yunos.tvhelper.support.api.utils;

import android.content.Context;

import com.renretra.tv.lib.ali_tvsharelib.SharelibCtx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.AssertEx;
import com.yunos.lego.LegoApp;

/**
 * Helpers shared by the tvhelper modules.
 */
public class Utils {
    /**
     * The application context: the one LegoApp was started with, else the one handed to
     * SharelibCtx. One of them must have been set up before.
     */
    public static Context getAppContext() {
        if (LegoApp.isInited()) {
            return LegoApp.ctx();
        }
        AssertEx.logic("no app context yet", SharelibCtx.haveCtx());
        return SharelibCtx.ctx();
    }
}
