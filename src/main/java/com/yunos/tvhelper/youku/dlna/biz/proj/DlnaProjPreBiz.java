/*
 * Runs the steps that must finish before a DLNA projection starts, then reports one combined
 * result to DlnaProjMgr. start posts a stop step to the app handler. Each step either calls the
 * device through MultiScreen with a timeout or records "ignore", based on the branding flags for
 * the device. Stop, then an optionally delayed availability check, then an engine-running check
 * chain through their result handlers. Each step stores its outcome string for the final report.
 */
package com.yunos.tvhelper.youku.dlna.biz.proj;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.AssertEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.StrUtil;
import com.youku.multiscreen.MultiScreen;
import com.yunos.lego.LegoApp;
import com.yunos.tvhelper.youku.dlna.api.DlnaApiBu;
import com.yunos.tvhelper.youku.dlna.api.DlnaPublic;
import com.yunos.tvhelper.youku.dlna.api.branding.DlnaBranding_preBiz;
import com.yunos.tvhelper.youku.dlna.biz.cb.DlnaCb_action;
import com.yunos.tvhelper.youku.dlna.biz.cb.DlnaCb_transportState;
import com.yunos.tvhelper.youku.dlna.biz.cb.DlnaCbs;
import com.yunos.tvhelper.youku.dlna.biz.entry.DlnaEntry;

import java.util.ArrayList;
import java.util.List;

class DlnaProjPreBiz {

    /**
     * Shared by every device callback this object creates; it is closed and nulled in release.
     */
    private DlnaCbs callbacks;
    private final DlnaPublic.DlnaProjReq req;
    private final DlnaBranding_preBiz branding;
    /**
     * Outcome strings for each step ("succ", "ignore", "timeout" or "failed <code>"); reportResult
     * joins them into its message.
     */
    private String stopResult;
    private String checkAvailResult;
    private String engineStartResult;
    /**
     * True until start is first called; a second call fails the assertion in start.
     */
    private boolean pending = true;

    DlnaProjPreBiz() {
        this.req = DlnaApiBu.api().proj().req();

        LogEx.i(tag(), "hit, tracking: " + this.req.isTracking());

        // Tracking requests turn off all three device steps, so the chain records "ignore" twice
        // and goes straight to the engine check.
        if (this.req.isTracking()) {
            this.branding = new DlnaBranding_preBiz();
            this.branding.stop = false;
            this.branding.delay = false;
            this.branding.checkAvail = false;
        } else {
            this.branding = DlnaApiBu.api().branding().preBiz(this.req.mDev);
        }

        this.callbacks = new DlnaCbs();
    }

    void release() {
        LogEx.i(tag(), "hit");

        // Removes queued step runnables so a pending or delayed step does not fire after release.
        LegoApp.handler().removeCallbacks(this.checkAvailRunnable);
        LegoApp.handler().removeCallbacks(this.stopRunnable);

        if (null != this.callbacks) {
            this.callbacks.closeObj();
            this.callbacks = null;
        }
    }

    void start() {
        LogEx.i(tag(), "hit, param: " + JSON.toJSONString(this.branding));
        AssertEx.logic("duplicated called", this.pending);
        this.pending = false;

        // The chain starts on a later turn of the app handler instead of running inside start.
        LegoApp.handler().post(this.stopRunnable);
    }

    private void checkAvail() {
        LogEx.i(tag(), "hit");

        if (this.branding.checkAvail) {
            final DlnaCb_transportState cb = new DlnaCb_transportState(this.callbacks) {

                @Override
                public void new_success(String state) {
                    LogEx.i(tag(), "state: " + state);
                    onCheckAvailResult(true, "succ");
                }

                @Override
                public void new_failure(int errCode) {
                    onCheckAvailResult(false, "failed " + errCode);
                }

                @Override
                protected void onTimeout() {
                    super.onTimeout();
                    onCheckAvailResult(false, "timeout");
                }
            };
            // Success, failure and timeout all end in onCheckAvailResult, so the chain goes on in
            // every case.
            cb.setTimeout(DlnaTimeouts.checkAvailTimeout());

            // Selects the request's device by UUID before the async query, which then targets that
            // device.
            MultiScreen.setCurrentClient(this.req.mDev.getDeviceUuid());
            MultiScreen.getTransportStateAsync(cb.run());
        } else {
            onCheckAvailResult(true, "ignore");
        }
    }

    private void checkEngineStart() {
        boolean start = DlnaEntry.getInst().isStart();
        LogEx.i(tag(), "hit, engine start: " + start);

        this.engineStartResult = start ? "succ" : "failed";

        // report result
        reportResult(start);
    }

    /**
     * Both earlier step results must already be set; the engine result is optional because a
     * failed availability check skips that step. For example, a stop that is skipped and a check
     * that fails with code 5 give "Stop ignore | CheckAvail failed 5" with isSucc false.
     */
    private void reportResult(boolean isSucc) {
        final List<String> slist = new ArrayList<String>();

        AssertEx.logic(StrUtil.isValidStr(this.stopResult));
        slist.add("Stop " + this.stopResult);

        AssertEx.logic(StrUtil.isValidStr(this.checkAvailResult));
        slist.add("CheckAvail " + this.checkAvailResult);

        if (StrUtil.isValidStr(this.engineStartResult)) {
            slist.add("EngineStart " + this.engineStartResult);
        }

        String msg = TextUtils.join(" | ", slist);
        LogEx.i(tag(), "succ: " + isSucc + ", msg: " + msg);

        DlnaProjMgr.getInst().onStartResult(isSucc, msg);
    }

    private void onCheckAvailResult(boolean isAvail, String msg) {
        AssertEx.logic(StrUtil.isValidStr(msg));
        LogEx.i(tag(), "hit, check avail result: " + msg);

        this.checkAvailResult = msg;

        // Only an available device moves on to the engine check; otherwise failure is reported
        // right away.
        if (isAvail) {
            checkEngineStart();
        } else {
            reportResult(false);
        }
    }

    private void onStopResult(String result) {
        AssertEx.logic(StrUtil.isValidStr(result));
        LogEx.i(tag(), "hit, stop result: " + result + ", delay: " + this.branding.delay);
        this.stopResult = result;

        // With the delay flag set, the check runs after DlnaTimeouts.checkAvailDelay on the
        // handler; otherwise it runs at once in the same call.
        if (this.branding.delay) {
            LegoApp.handler().postDelayed(this.checkAvailRunnable, DlnaTimeouts.checkAvailDelay());
        } else {
            this.checkAvailRunnable.run();
        }
    }

    private void stop() {
        LogEx.i(tag(), "hit, need stop: " + this.branding.stop);

        // Every path of the stop callback, including timeout, calls onStopResult, so the chain
        // always moves on to the availability step.
        if (this.branding.stop) {
            final DlnaCb_action cb = new DlnaCb_action(this.callbacks) {

                @Override
                public void new_success() {
                    onStopResult("succ");
                }

                @Override
                public void new_failure(int errCode) {
                    onStopResult("failed " + errCode);
                }

                @Override
                protected void onTimeout() {
                    super.onTimeout();
                    onStopResult("timeout");
                }
            };
            cb.setTimeout(DlnaTimeouts.stopTimeout());

            MultiScreen.setCurrentClient(this.req.mDev.getDeviceUuid());
            MultiScreen.stopAsync(cb.run());
        } else {
            onStopResult("ignore");
        }
    }

    private String tag() {
        return LogEx.tag(this);
    }

    private Runnable stopRunnable = new Runnable() {

        @Override
        public void run() {
            LogEx.i(tag(), "hit");
            stop();
        }
    };

    private Runnable checkAvailRunnable = new Runnable() {

        @Override
        public void run() {
            LogEx.i(tag(), "hit");
            checkAvail();
        }
    };
}
