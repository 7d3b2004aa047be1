/*
 * Stamps the elapsed-realtime tick of each projection step into the current request's runtime info
 * and stores step results as request attributes, then logs one summary line on close. The request
 * is taken from the active projection when the session is constructed, so a session must be
 * created after that request is set. start must come first and only once; the later steps stamp
 * independently of each other, and close logs at most once.
 */
package com.yunos.tvhelper.youku.dlna.biz.proj;

import android.os.SystemClock;

import com.renretra.tv.lib.ali_tvsharelib.all.utils.AssertEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.yunos.tvhelper.youku.dlna.api.DlnaApiBu;
import com.yunos.tvhelper.youku.dlna.api.DlnaPublic;

/**
 * Record of one projection from request to exit. It stamps each step into the request's
 * {@link DlnaPublic.DlnaProjRuntimeInfo} (pre-step start, start request, response, first state
 * and progress success, exit) and keeps the pre-step and retry results, then logs the whole
 * timeline when the projection ends.
 */
class ProjSession {
    private final DlnaPublic.DlnaProjReq req;
    private boolean started;
    private boolean closed;

    ProjSession() {
        // Binds to the request that is current at construction; a later request of the projection
        // is not seen by this session.
        req = DlnaApiBu.api().proj().req();
        AssertEx.logic(null != req);
    }

    private String tag() {
        return LogEx.tag(this);
    }

    private DlnaPublic.DlnaProjRuntimeInfo rt() {
        return req.runtime();
    }

    private static long tick() {
        return SystemClock.elapsedRealtime();
    }

    void start() {
        AssertEx.logic("duplicated called", !started);
        started = true;
        // Every duration logged by close is measured from this tick.
        rt().mPreReqTick = tick();
        LogEx.i(tag(), "seq: " + req.mReqSeq + ", mode: " + req.mMode + ", scene: " + req.mScene);
    }

    void onPreBizResult(boolean succ, String msg) {
        req.atts().put("prebiz_succ", succ);
        // A null message is stored as an empty string, so the attribute is present after this
        // call.
        req.atts().put("prebiz_msg", null != msg ? msg : "");
    }

    void onPreBizSucc() {
        rt().mReqTick = tick();
    }

    /**
     * The error code goes into the runtime info; the retry error string is stored as the
     * req_results attribute as given.
     */
    void onPlaying(int errCode, String retryErrCode) {
        rt().mReqRespTick = tick();
        rt().mReqRespCode = errCode;
        req.atts().put("req_results", retryErrCode);
    }

    void onProjSucc(DlnaPublic.DlnaProjSuccReason reason, DlnaPublic.DlnaProjSuccMode mode) {
        // Only the first success of each kind is stamped.
        if (DlnaPublic.DlnaProjSuccReason.STAT == reason) {
            if (0 == rt().mStatSuccTick) {
                rt().mStatSuccTick = tick();
            }
        } else if (DlnaPublic.DlnaProjSuccReason.PROG == reason) {
            if (0 == rt().mProgSuccTick) {
                rt().mProgSuccTick = tick();
            }
        }
        // Overwritten on every success call, so the attribute holds the mode of the latest one.
        req.atts().put("succ_mode", mode.name());
    }

    void onExit(DlnaPublic.DlnaProjExitReason reason) {
        AssertEx.logic(null != reason);
        rt().mExitReason = reason;
        rt().mExitTick = tick();
    }

    void close() {
        // Makes close idempotent, so the summary is logged once.
        if (closed) {
            return;
        }
        closed = true;

        DlnaPublic.DlnaProjRuntimeInfo rt = rt();
        // Inconsistent ticks are only logged; the summary is still written.
        if (!rt.checkTick()) {
            LogEx.w(tag(), "inconsistent ticks");
        }
        LogEx.i(tag(), "seq: " + req.mReqSeq
                + ", exit: " + rt.mExitReason
                + ", resp code: " + rt.mReqRespCode
                + ", req: " + since(rt.mPreReqTick, rt.mReqTick)
                + ", resp: " + since(rt.mPreReqTick, rt.mReqRespTick)
                + ", stat succ: " + since(rt.mPreReqTick, rt.mStatSuccTick)
                + ", prog succ: " + since(rt.mPreReqTick, rt.mProgSuccTick)
                + ", exit: " + since(rt.mPreReqTick, rt.mExitTick)
                + ", atts: " + req.atts());
    }

    /**
     * A step that never happened keeps tick 0 and shows as "-"; otherwise the offset is shown,
     * e.g. from 1000 to 4500 gives "3500ms".
     */
    private static String since(long from, long to) {
        return 0 == to ? "-" : (to - from) + "ms";
    }
}
