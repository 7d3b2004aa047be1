/*
 * Runs a page's exit through an optional white-screen DSL check. A remote config must enable the
 * check for the current app, and a script must be available; only then is the check started on the
 * render's web view. The exit continues with callback.afterProcess(false) when the check answers
 * or when a 500 ms main-thread timer fires, whichever comes first. The shared dslCheckRunning flag
 * lets only the first of the two proceed. needCheckDslError decides whether this check is wanted
 * at all, and destroy-time API collection is turned off.
 */
package com.mpaas.mriver.engine;

import android.text.TextUtils;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.bridge.model.ExitCallback;
import com.alibaba.ariver.engine.api.common.CommonExitPerform;
import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.kernel.api.track.EventTrackStore;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.ariver.kernel.common.utils.JSONUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONObject;
import com.mpaas.mriver.base.util.H5PatternHelper;
import com.mpaas.mriver.base.util.MRTinyAppUtil;
import com.mpaas.mriver.integration.point.DSLCheckCallback;
import com.mpaas.mriver.integration.point.WhiteScreenCheckPoint;

public class MRCommonExitPerform extends CommonExitPerform {

    /**
     * True from the moment a check starts until the check result or the timer clears it; a call to
     * checkDslErrorAndExit made while it is true returns at once and never invokes that call's own
     * callback.
     */
    private boolean dslCheckRunning;
    private Page page;
    private MRRender render;
    public MRCommonExitPerform(MRRender render, Page page) {
        super(render);
        this.render = render;
        this.page = page;
    }

    @Override
    protected void checkDslErrorAndExit(final ExitCallback callback) {

        if (dslCheckRunning) {
            return;
        }
        JSONObject config = RVProxy.get(RVConfigService.class).getConfigJSONObject("h5_logNewBlankScreenConfig");
        App app = page.getApp();
        // A missing or empty config, or a page with no App, skips the check and continues the exit
        // immediately, leaving the flag false.
        if (config == null || config.isEmpty() || app == null) {
            callback.afterProcess(false);
        } else {
            String enable = JSONUtils.getString(config, "enable");
            String appId = JSONUtils.getString(config, "appId");
            //未设置dsl时采用白屏配置中下发的script
            if (TextUtils.isEmpty(MRTinyAppUtil.dslJs)) {
                MRTinyAppUtil.dslJs = JSONUtils.getString(config, "script");
            }
            // The check is skipped unless all of these hold: enable is present and equals "yes" in
            // any case, appId is present and H5PatternHelper.matchRegex accepts it against the
            // app's non-empty id, and the script is non-empty. For example, enable "YES" passes,
            // but "true" skips the check.
            if (TextUtils.isEmpty(enable)
                    || TextUtils.isEmpty(appId)
                    || TextUtils.isEmpty(app.getAppId())
                    || !"yes".equalsIgnoreCase(enable)
                    || !H5PatternHelper.matchRegex(appId, app.getAppId())
                    || TextUtils.isEmpty(MRTinyAppUtil.dslJs)) {
                callback.afterProcess(false);

            } else {
                dslCheckRunning = true;
                WhiteScreenCheckPoint checkPoint = ExtensionPoint.as(WhiteScreenCheckPoint.class).node(page).create();

                checkPoint.checkDSLError(page, render.getWebView(), true, new DSLCheckCallback() {
                    @Override
                    public void onDSLCheckFinish(boolean available) {
                        // After the timeout has already exited, a late result does nothing.
                        if (!dslCheckRunning) {
                            return;
                        }
                        dslCheckRunning = false;
                        // Availability only decides whether a log line is written; the exit
                        // continues with false either way.
                        if (available
                                && !page.getData(EventTrackStore.class, true).isShowLoading) {
                            RVLogger.d("MRCommonExitPerform", "not show loading");
                        }

                        callback.afterProcess(false);
                    }
                });
                //不管check是否返回都直接退出
                ExecutorUtils.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        // If the check has not answered within 500 ms, this clears the flag and
                        // continues the exit itself, so the exit never waits longer than that.
                        if (dslCheckRunning) {
                            RVLogger.d("MRCommonExitPerform", "check dsl overtime : " + dslCheckRunning);
                            dslCheckRunning = false;
                            callback.afterProcess(false);
                        }
                    }
                }, 500);
            }
        }
    }

    @Override
    protected boolean needCheckDslError() {
        // The DSL check is requested unless MRTinyAppUtil.isCloseCheckDsl reports it closed.
        return !MRTinyAppUtil.isCloseCheckDsl();

    }


    @Override
    protected void handleCollectedApi(String pageUrl, final JSONObject apiStats) {

    }

    @Override
    protected boolean needCollectDestroyJsApi() {
        // Returns false, and handleCollectedApi ignores its arguments, so this class does nothing
        // with destroy-time API data.
        return false;
    }
}
