/*
 * Runs at most one DLNA projection at a time as a process-wide singleton, moving it from IDLE to
 * STARTING to PLAYING and back to IDLE. start() ends any earlier projection and creates a session
 * and a pre-business step. onStartResult then swaps that step for a trunk business object that
 * drives the remote player, and onRetryError moves the projection to PLAYING. The trunk object
 * reports player state back through the package-private update methods, which cache values in
 * playerAttrs, announce success once per readiness kind and schedule delayed stop or kickout
 * checks on a Handler. exit() is the single place that releases helpers, clears cached state and
 * pending checks, keeps the request as lastReq and starts a new device search; losing the network
 * connection also leads there.
 */
package com.yunos.tvhelper.youku.dlna.biz.proj;

import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.renretra.lib.dlnaopenplatform.DopComDef;
import com.renretra.lib.dlnaopenplatform.biz.DopDanmakuToggleReq;
import com.renretra.lib.dlnaopenplatform.biz.DopDanmakuToggleResp;
import com.renretra.lib.dlnaopenplatform.biz.DopSetPlayerSpeedReq;
import com.renretra.lib.dlnaopenplatform.biz.DopSetPlayerSpeedResp;
import com.renretra.tv.lib.ali_tvsharelib.all.connex.ConnEx;
import com.renretra.tv.lib.ali_tvsharelib.all.connex.ConnExDef;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.AppStatObserver;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.AssertEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.ConnectivityMgr;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.PropUtil;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.StrUtil;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.UrlEncodeUtil;
import com.youku.multiscreen.DlnaOpenPlatform;
import com.yunos.tvhelper.youku.dlna.api.DlnaApiBu;
import com.yunos.tvhelper.youku.dlna.api.DlnaPublic;
import com.yunos.tvhelper.youku.dlna.biz.DlnaDef;
import com.yunos.tvhelper.youku.dlna.biz.branding.DlnaBranding;
import com.yunos.tvhelper.youku.dlna.biz.util.ErrorCodeType;
import com.yunos.tvhelper.youku.dlna.biz.util.SdkAguaSwitcher;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Properties;

public class DlnaProjMgr implements DlnaPublic.IDlnaProj {
    /**
     * Set only by createInst and cleared only by freeInstIf; getInst asserts it is present, so
     * createInst must run first.
     */
    private static DlnaProjMgr sInst;

    /**
     * Captured once in start() and reported only through addUtPropIf.
     */
    private boolean appForeground;
    /**
     * Written by onRetryError and read by handleErrorCode after each success notification.
     */
    private int errorCode = 0;
    /**
     * Becomes STARTING in start(), PLAYING in onRetryError, and IDLE again only inside exit().
     */
    private DlnaPublic.DlnaProjStat projStat = DlnaPublic.DlnaProjStat.IDLE;
    /**
     * Non-null while projStat is not IDLE; exit() moves it into lastReq, which preReq() returns
     * after the projection ends.
     */
    private DlnaPublic.DlnaProjReq mReq;
    private DlnaPublic.DlnaProjReq lastReq;
    private ProjListenerHub listenerHub;
    /**
     * Per-projection helpers: preBiz exists only during STARTING, trunkBiz only after a successful
     * onStartResult, and all three are released and nulled by exit().
     */
    private ProjSession session;
    private DlnaProjPreBiz preBiz;
    private DlnaProjTrunkBiz trunkBiz;

    /**
     * Each readiness flag flips to true at most once per projection, which makes notifySuccess
     * fire at most once per kind; exit() resets them.
     */
    private boolean playerStatReady;
    private boolean playerProgReady;
    private boolean uriMatched;
    /**
     * Cache of the latest player values; a missing key means "not available", and the getters then
     * return a default instead.
     */
    private HashMap<DlnaPublic.DlnaPlayerAttr, Object> playerAttrs = new HashMap<>();

    private MyHandler handler = new MyHandler(this);
    /**
     * Only connection loss is acted on; it ends the projection with NO_WIFI, which does nothing
     * when already IDLE.
     */
    private ConnExDef.IConnExListener connListener = new ConnExDef.IConnExListener() {
        @Override
        public void onConnExAvailable(ConnectivityMgr.ConnectivityType type, boolean isLocalLink) {}

        @Override
        public void onConnExUnavailable() {
            exit(DlnaPublic.DlnaProjExitReason.NO_WIFI);
        }
    };

    /**
     * Only logs the outcome; the cached speed changes only through updatePlaySpeed.
     */
    private DlnaDef.IDopReqListener<DopSetPlayerSpeedResp> playSpeedListener = new DlnaDef.IDopReqListener<DopSetPlayerSpeedResp>() {
        @Override
        public void onDopReqSucc(DopComDef.BaseDopReq req, @NonNull DopSetPlayerSpeedResp resp) {
            LogEx.i(tag(), "playspeed dop succ: " + resp);
        }

        @Override
        public void onDopReqFailed(DopComDef.BaseDopReq req, DlnaDef.DopReqErrCode err) {
            LogEx.w(tag(), "playspeed dop failed: " + err);
        }
    };

    /**
     * Like playSpeedListener, it only logs; danmaku state is not cached here.
     */
    private DlnaDef.IDopReqListener<DopDanmakuToggleResp> danmakuListener = new DlnaDef.IDopReqListener<DopDanmakuToggleResp>() {
        @Override
        public void onDopReqSucc(DopComDef.BaseDopReq req, @NonNull DopDanmakuToggleResp resp) {
            LogEx.i(tag(), "danmaku dop succ: " + resp);
        }

        @Override
        public void onDopReqFailed(DopComDef.BaseDopReq req, DlnaDef.DopReqErrCode err) {
            LogEx.w(tag(), "danmaku dop failed: " + err);
        }
    };

    public static void createInst() {
        AssertEx.logic(sInst == null);
        sInst = new DlnaProjMgr();
    }

    /**
     * Clears the static reference before teardown runs, so haveInst() already reports false during
     * teardown.
     */
    public static void freeInstIf() {
        if (sInst != null) {
            DlnaProjMgr temp = sInst;
            sInst = null;
            temp.teardown();
        }
    }

    public static DlnaProjMgr getInst() {
        AssertEx.logic(sInst != null);
        return sInst;
    }

    public static boolean haveInst() {
        return sInst != null;
    }

    /**
     * Private so that instances come only from createInst; registers for connectivity changes for
     * the singleton's whole lifetime.
     */
    private DlnaProjMgr() {
        LogEx.i(tag(), "hit");

        listenerHub = new ProjListenerHub();

        ConnEx.getInst().registerListener(connListener);
    }

    /**
     * exit(null) ends an active projection without notifying listeners. The direct listener call
     * that follows reaches exit again and does nothing, because the state is already IDLE.
     */
    private void teardown() {
        LogEx.i(tag(), "hit");

        exit(null);
        connListener.onConnExUnavailable();

        ConnEx.getInst().unregisterListenerIf(connListener);

        if (listenerHub != null) {
            listenerHub.close();
            listenerHub = null;
        }
    }

    /**
     * Runs when a delayed CHECK_PLAYER_STOP fires. The exit is PLAYER_COMPLETE only if
     * DlnaTimeouts reports playback complete and the stat was ready; in every other case it is
     * PLAYER_TERMINATE.
     */
    private void onPlayerStop() {
        AssertEx.logic(DlnaPublic.DlnaProjStat.PLAYING == projStat);

        DlnaPublic.DlnaProjExitReason er = DlnaPublic.DlnaProjExitReason.PLAYER_TERMINATE;
        boolean isComplete = DlnaTimeouts.isPlayComplete();
        LogEx.i(tag(), "duration: " + mReq.mDuration + ", progress: " + getPlayerProgress()
                + ", complete: " + isComplete);
        if (isComplete) {
            if (playerStatReady) {
                LogEx.i(tag(), "player stat ready, treat as PLAYER_COMPLETE");
                er = DlnaPublic.DlnaProjExitReason.PLAYER_COMPLETE;
            } else {
                LogEx.i(tag(), "player stat not ready, not treat as PLAYER_COMPLETE");
            }
        }

        exit(er);
    }

    private void onPlayerKickout() {
        AssertEx.logic(DlnaPublic.DlnaProjStat.PLAYING == projStat);
        LogEx.i(tag(), "hit");

        exit(DlnaPublic.DlnaProjExitReason.PLAYER_KICKOUT);
    }

    /**
     * Called from updateProgress with PROG and from updatePlayerStat with STAT, right after the
     * matching flag is set, so at least one flag is always true here. If stat arrives first, the
     * flags are true and false and XOR gives STAT_OR_PROG; when progress later arrives, both are
     * true and the mode is STAT_AND_PROG.
     */
    private void notifySuccess(DlnaPublic.DlnaProjSuccReason reason) {
        AssertEx.logic(reason != null);

        DlnaPublic.DlnaProjSuccMode mode;
        if (isPlayerStatReady() ^ isPlayerProgReady()) {
            mode = DlnaPublic.DlnaProjSuccMode.STAT_OR_PROG;
        } else {
            mode = DlnaPublic.DlnaProjSuccMode.STAT_AND_PROG;
        }

        LogEx.i(tag(), "hit, reason: " + reason + ", mode: " + mode);
        session.onProjSucc(reason, mode);

        // live needs only the stat, others need both stat and progress
        boolean isSuccUsable = mReq.mMode.mIsLive ? (DlnaPublic.DlnaProjSuccReason.STAT == reason)
            : (DlnaPublic.DlnaProjSuccMode.STAT_AND_PROG == mode);
        // Reached at most once per projection. For live content this happens on the single STAT
        // notice; otherwise it happens on the second notice, once both flags hold. The
        // start-position seek and full updates therefore run once.
        if (isSuccUsable) {
            seekToStartPos();
            trunkBiz.startAllUpdates();
        }

        // If the stored error code ends the projection here, listeners receive that exit instead
        // of the success notice.
        if (!handleErrorCode()) {
            listenerHub.notifyProjSucc(reason, mode);
        }
    }

    /**
     * Does nothing while IDLE, so callers may invoke it repeatedly. The session hears the reason
     * before it is closed. mReq is moved to lastReq before cancelReqIf reads its device. Listeners
     * are notified last, after state, helpers, attributes and pending checks have been cleared, so
     * they observe IDLE.
     */
    private void exit(@Nullable DlnaPublic.DlnaProjExitReason reason) {
        if (projStat != DlnaPublic.DlnaProjStat.IDLE) {
            LogEx.i(tag(), "hit, stat: " + projStat + ", exit reason: " + reason);
            if (reason != null) {
                session.onExit(reason);
            }

            projStat = DlnaPublic.DlnaProjStat.IDLE;
            lastReq = mReq;
            mReq = null;

            if (session != null) {
                session.close();
                session = null;
            }

            // Drops any danmaku or play-speed requests still queued for the device of the
            // projection that just ended.
            DlnaOpenPlatform.getInst().cancelReqIf(lastReq.mDev);

            if (preBiz != null) {
                preBiz.release();
                preBiz = null;
            }

            if (trunkBiz != null) {
                trunkBiz.release();
                trunkBiz = null;
            }

            playerAttrs.clear();
            playerStatReady = false;
            playerProgReady = false;
            uriMatched = false;

            handler.cancelAll();

            if (reason != null) {
                listenerHub.notifyProjExit(reason);
            }

            // A new device search follows every real exit, including silent ones with a null
            // reason.
            DlnaApiBu.api().devs().search();
        }
    }

    /**
     * Seeks only for non-live content with a positive start position on a device whose extension
     * info does not report start-position support; such devices are expected to start at the
     * position themselves.
     */
    private void seekToStartPos() {
        LogEx.i(tag(), "hit, start pos: " + mReq.mStartPos);
        if (mReq.mMode.mIsLive) {
            LogEx.i(tag(), "skip for live");
        } else if (mReq.mStartPos <= 0) {
            LogEx.i(tag(), "skip for 0 start pos");
        } else if (mReq.mDev.getExtInfo().support_start_pos > 0) {
            LogEx.i(tag(), "skip for support start pos");
        } else {
            trunkBiz.seek(mReq.mStartPos);
        }
    }

    /**
     * Acts only when the error-code switch is enabled. TIME_OUT exits as PRE_BIZ_FAILED and
     * NOT_SUPPORT_HTTPS exits as NOT_SUPPORT_HTTPS; the result is true exactly when one of these
     * exits happened.
     */
    private boolean handleErrorCode() {
        boolean ret = false;

        if (SdkAguaSwitcher.getInstance().isErrorCodeEnable()) {
            if (errorCode == ErrorCodeType.TIME_OUT.getErrorCode()) {
                exit(DlnaPublic.DlnaProjExitReason.PRE_BIZ_FAILED);
                ret = true;
            } else if (errorCode == ErrorCodeType.NOT_SUPPORT_HTTPS.getErrorCode()) {
                exit(DlnaPublic.DlnaProjExitReason.NOT_SUPPORT_HTTPS);
                ret = true;
            }
        }

        return ret;
    }

    private String tag() {
        return LogEx.tag(this);
    }

    @Override
    public void addUtPropIf(Properties ut) {
        if (projStat != DlnaPublic.DlnaProjStat.IDLE) {
            mReq.mDev.toUtProp(ut, "dev_info");
            // Keys and values alternate in this array, so each key must stay directly before its
            // value.
            String[] props = {
                "projreq_url",
                mReq.mUrl,
                "projreq_mode",
                mReq.mMode.name(),
                "projreq_scene",
                mReq.mScene.name(),
                "projreq_title",
                mReq.mTitle,
                "projreq_vid",
                mReq.mVid,
                "projreq_showtitle",
                mReq.mShowTitle,
                "projreq_showid",
                mReq.mShowId,
                "projreq_duration",
                String.valueOf(mReq.mDuration),
                "projreq_startpos",
                String.valueOf(mReq.mStartPos),
                "projreq_stoppos",
                String.valueOf(mReq.mStopPos),
                "projreq_definition",
                mReq.mDefinition,
                "projreq_definition_inner_def",
                mReq.mDefinitionInnerDef,
                "projreq_drmtype",
                String.valueOf(mReq.mDrmType),
                "projreq_drmcopyrightkey",
                UrlEncodeUtil.encode(mReq.mDrmCopyrightKey),
                "projreq_seq",
                String.valueOf(mReq.mReqSeq)
            };
            PropUtil.get(ut, props);

            // proj_is_succ is true as soon as either stat or progress has become ready, not only
            // when both have.
            PropUtil.get(ut,
                "proj_is_succ", String.valueOf(isPlayerStatReady() || isPlayerProgReady()),
                "proj_is_app_foreground", String.valueOf(appForeground),
                "proj_online_dev_cnt", String.valueOf(DlnaApiBu.api().devs().devs().size()));

            PropUtil.get(ut, "projreq_runtime_isvalidtick", String.valueOf(mReq.runtime().checkTick()));
            // The full runtime dump is written only when the tick check fails.
            if (!mReq.runtime().checkTick()) {
                PropUtil.get(ut, "projreq_runtime_info", JSON.toJSONString(mReq.runtime()));
            }

            DlnaBranding.getInst().addUtProp(mReq.mDev, ut);
        }
    }

    @Override
    public void detach() {
        LogEx.i(tag(), "hit");

        exit(DlnaPublic.DlnaProjExitReason.DETACH_REQ);
    }

    /**
     * Each getter returns 0, "" or STOPPED when its attribute has not been cached for the current
     * projection.
     */
    @Override
    public long getPlayerDuration() {
        DlnaPublic.DlnaPlayerAttr attr = DlnaPublic.DlnaPlayerAttr.DURATION;
        // The casts rely on the boxed types the setters store: Long from setDuration, Integer from
        // the progress, speed and volume updates.
        return isPlayerAttrAvail(attr) ? ((Long) playerAttrs.get(attr)) : 0;
    }

    @Override
    public String getPlayerMetadata() {
        DlnaPublic.DlnaPlayerAttr attr = DlnaPublic.DlnaPlayerAttr.METADATA;
        return isPlayerAttrAvail(attr) ? ((String) playerAttrs.get(attr)) : "";
    }

    @Override
    public int getPlayerPlaySpeed() {
        DlnaPublic.DlnaPlayerAttr attr = DlnaPublic.DlnaPlayerAttr.PLAYSPEED;
        return isPlayerAttrAvail(attr) ? ((int) playerAttrs.get(attr)) : 0;
    }

    @Override
    public int getPlayerProgress() {
        DlnaPublic.DlnaPlayerAttr attr = DlnaPublic.DlnaPlayerAttr.PROGRESS;
        return isPlayerAttrAvail(attr) ? ((int) playerAttrs.get(attr)) : 0;
    }

    @Override
    public DlnaPublic.DlnaPlayerStat getPlayerStat() {
        DlnaPublic.DlnaPlayerAttr attr = DlnaPublic.DlnaPlayerAttr.STAT;
        return isPlayerAttrAvail(attr) ? (DlnaPublic.DlnaPlayerStat) playerAttrs.get(attr)
            : DlnaPublic.DlnaPlayerStat.STOPPED;
    }

    @Override
    public String getPlayerUri() {
        DlnaPublic.DlnaPlayerAttr attr = DlnaPublic.DlnaPlayerAttr.URI;
        return isPlayerAttrAvail(attr) ? ((String) playerAttrs.get(attr)) : "";
    }

    @Override
    public int getPlayerVolume() {
        DlnaPublic.DlnaPlayerAttr attr = DlnaPublic.DlnaPlayerAttr.VOLUME;
        return isPlayerAttrAvail(attr) ? ((int) playerAttrs.get(attr)) : 0;
    }

    /**
     * The first value wins for each projection; later calls are ignored until exit() clears the
     * map.
     */
    void setDuration(long dur) {
        if (!playerAttrs.containsKey(DlnaPublic.DlnaPlayerAttr.DURATION)) {
            LogEx.i(tag(), "duration: " + dur + ", caller: " + LogEx.getCaller());
            playerAttrs.put(DlnaPublic.DlnaPlayerAttr.DURATION, dur);
            listenerHub.notifyPlayerAttrChanged(DlnaPublic.DlnaPlayerAttr.DURATION);
        }
    }

    void setMetadata(String metaData) {
        if (!playerAttrs.containsKey(DlnaPublic.DlnaPlayerAttr.METADATA)) {
            LogEx.i(tag(), "metadata: " + metaData + ", caller: " + LogEx.getCaller());
            playerAttrs.put(DlnaPublic.DlnaPlayerAttr.METADATA, metaData);
            listenerHub.notifyPlayerAttrChanged(DlnaPublic.DlnaPlayerAttr.METADATA);
        }
    }

    @Override
    public boolean isPlayerAttrAvail(DlnaPublic.DlnaPlayerAttr attr) {
        return playerAttrs.containsKey(attr);
    }

    @Override
    public boolean isPlayerProgReady() {
        return playerProgReady;
    }

    @Override
    public boolean isPlayerStatReady() {
        return playerStatReady;
    }

    /**
     * When speed is unsupported, the attribute is removed, so isPlayerAttrAvail turns false and
     * getPlayerPlaySpeed returns 0; listeners are notified in both cases.
     */
    void updatePlaySpeed(boolean isSupport, int playSpeed) {
        AssertEx.logic(DlnaPublic.DlnaProjStat.PLAYING == projStat);
        LogEx.d(tag(), "support playspeed: " + isSupport + ", playspeed: " + playSpeed
            + ", caller: " + LogEx.getCaller());

        if (isSupport) {
            playerAttrs.put(DlnaPublic.DlnaPlayerAttr.PLAYSPEED, playSpeed);
        } else {
            playerAttrs.remove(DlnaPublic.DlnaPlayerAttr.PLAYSPEED);
        }

        listenerHub.notifyPlayerAttrChanged(DlnaPublic.DlnaPlayerAttr.PLAYSPEED);
    }

    /**
     * Progress counts as ready only from the first positive value; a report of 0 does not trigger
     * success. With mStopPos 600, a report of 601 ends the projection as PLAYER_COMPLETE once the
     * stat is ready.
     */
    void updateProgress(int prog) {
        AssertEx.logic(DlnaPublic.DlnaProjStat.PLAYING == projStat);
        LogEx.d(tag(), "player progress: " + prog + ", caller: " + LogEx.getCaller());

        if (!playerProgReady && prog > 0) {
            playerProgReady = true;
            LogEx.i(tag(), "player progress ready");

            notifySuccess(DlnaPublic.DlnaProjSuccReason.PROG);
        }

        // notifySuccess may already have exited through handleErrorCode and nulled mReq, which is
        // why mReq is checked here.
        if (mReq != null && mReq.mStopPos > 0 && prog > mReq.mStopPos) {
            if (playerStatReady) {
                LogEx.i(tag(), "skip end for stop pos: " + mReq.mStopPos);
                exit(DlnaPublic.DlnaProjExitReason.PLAYER_COMPLETE);
            } else {
                LogEx.i(tag(), "player stat not ready, ignore skip end for stop pos");
            }
        }

        // Skips caching when an exit above has already returned the manager to IDLE.
        if (projStat != DlnaPublic.DlnaProjStat.IDLE) {
            playerAttrs.put(DlnaPublic.DlnaPlayerAttr.PROGRESS, prog);
            listenerHub.notifyPlayerAttrChanged(DlnaPublic.DlnaPlayerAttr.PROGRESS);
        }
    }

    /**
     * The stat is cached before notifySuccess, so listeners reacting to success can read it.
     */
    void updatePlayerStat(DlnaPublic.DlnaPlayerStat stat) {
        AssertEx.logic(DlnaPublic.DlnaProjStat.PLAYING == projStat);
        LogEx.d(tag(), "player stat: " + stat + ", caller: " + LogEx.getCaller());

        playerAttrs.put(DlnaPublic.DlnaPlayerAttr.STAT, stat);

        if (!playerStatReady && stat.mIsStatSucc) {
            playerStatReady = true;
            LogEx.i(tag(), "player stat ready");

            notifySuccess(DlnaPublic.DlnaProjSuccReason.STAT);
        }

        // A delayed stop check is scheduled only if none is pending, so repeated STOPPED reports
        // do not push the deadline back. Any other stat cancels the check, so a brief stop
        // followed by playback does not end the projection.
        if (DlnaPublic.DlnaPlayerStat.STOPPED == stat || DlnaPublic.DlnaPlayerStat.NONE == stat) {
            if (!handler.hasCheck(MyHandler.MethodType.CHECK_PLAYER_STOP)) {
                handler.scheduleCheck(MyHandler.MethodType.CHECK_PLAYER_STOP,
                    DlnaTimeouts.stopCheckDelay(stat));
            }
        } else {
            handler.cancelCheck(MyHandler.MethodType.CHECK_PLAYER_STOP);
        }

        listenerHub.notifyPlayerAttrChanged(DlnaPublic.DlnaPlayerAttr.STAT);
    }

    /**
     * URLs are compared after UTF-8 URL decoding and without regard to case; if decoding throws,
     * the URLs count as unequal.
     */
    void updateUri(String uri) {
        AssertEx.logic(DlnaPublic.DlnaProjStat.PLAYING == projStat);
        LogEx.d(tag(), "player uri: " + uri + ", caller: " + LogEx.getCaller());

        boolean bIsUrlEqual = false;
        try {
            String decodeReqUrl = URLDecoder.decode(mReq.mUrl, "UTF-8");
            String decodePlayUrl = URLDecoder.decode(uri, "UTF-8");

            bIsUrlEqual = decodeReqUrl.equalsIgnoreCase(decodePlayUrl);

            SDKLogger.logD("\nmReq.mUrl: " + mReq.mUrl + "\n" + "    uri:" + uri);
            SDKLogger.logD("--bIsUrlEqual: " + bIsUrlEqual);
        } catch (UnsupportedEncodingException e) {
            LogEx.w(tag(), "url decode failed: " + e.toString());
        } catch (IllegalArgumentException e) {
            LogEx.w(tag(), "url decode failed: " + e.toString());
        }

        // Before the first match, other URIs are ignored, since the player may still report what
        // it had before. After a match, a different URI schedules one kickout check, and seeing
        // the expected URI again cancels it.
        if (uriMatched) {
            if (!bIsUrlEqual) {
                LogEx.w(tag(), "unexpected uri, maybe kickout");
                if (!handler.hasCheck(MyHandler.MethodType.CHECK_PLAYER_KICKOUT)) {
                    handler.scheduleCheck(MyHandler.MethodType.CHECK_PLAYER_KICKOUT,
                        DlnaTimeouts.kickoutCheckDelay());
                }
            } else {
                handler.cancelCheck(MyHandler.MethodType.CHECK_PLAYER_KICKOUT);
            }
        } else if (bIsUrlEqual) {
            LogEx.i(tag(), "have expected uri");
            uriMatched = true;
        }

        playerAttrs.put(DlnaPublic.DlnaPlayerAttr.URI, uri);
        listenerHub.notifyPlayerAttrChanged(DlnaPublic.DlnaPlayerAttr.URI);
    }

    void updateVolume(int volume) {
        AssertEx.logic(DlnaPublic.DlnaProjStat.PLAYING == projStat);
        LogEx.d(tag(), "player volume: " + volume + ", caller: " + LogEx.getCaller());

        playerAttrs.put(DlnaPublic.DlnaPlayerAttr.VOLUME, volume);
        listenerHub.notifyPlayerAttrChanged(DlnaPublic.DlnaPlayerAttr.VOLUME);
    }

    /**
     * preBiz is released whether or not it succeeded. On success, the projection stays STARTING
     * after the trunk object requests start, until onRetryError moves it to PLAYING.
     */
    void onStartResult(boolean succ, String ut) {
        AssertEx.logic(DlnaPublic.DlnaProjStat.STARTING == projStat);
        LogEx.i(tag(), "result: " + succ + ", msg: " + ut);
        session.onPreBizResult(succ, ut);

        AssertEx.logic(preBiz != null);
        preBiz.release();
        preBiz = null;

        if (succ) {
            session.onPreBizSucc();

            AssertEx.logic(trunkBiz == null);
            trunkBiz = new DlnaProjTrunkBiz();
            trunkBiz.requestStart();
        } else {
            exit(DlnaPublic.DlnaProjExitReason.PRE_BIZ_FAILED);
        }
    }

    /**
     * This is the STARTING to PLAYING transition: it starts trunk updates, stores errCode for
     * handleErrorCode and announces playing before any success notice.
     */
    void onRetryError(int errCode, String retryErrCode) {
        AssertEx.logic(DlnaPublic.DlnaProjStat.STARTING == projStat);
        AssertEx.logic(StrUtil.isValidStr(retryErrCode));
        LogEx.i(tag(), "error: " + errCode + ", retry err codes: " + retryErrCode
            + ", caller: " + LogEx.getCaller());

        session.onPlaying(errCode, retryErrCode);

        projStat = DlnaPublic.DlnaProjStat.PLAYING;
        trunkBiz.startUpdating();

        errorCode = errCode;
        listenerHub.notifyProjPlaying(errCode);

        // For tracking requests a PLAYING stat is fed in right away, which can raise the STAT
        // success notice without waiting for a device report.
        if ((projStat == DlnaPublic.DlnaProjStat.PLAYING) && mReq.isTracking()) {
            updatePlayerStat(DlnaPublic.DlnaPlayerStat.PLAYING);
        }
    }

    @Override
    public void pause() {
        LogEx.i(tag(), "hit");

        if (projStat == DlnaPublic.DlnaProjStat.PLAYING) {
            trunkBiz.pause();
        }
    }

    @Override
    public void play() {
        LogEx.i(tag(), "hit");

        if (projStat == DlnaPublic.DlnaProjStat.PLAYING) {
            trunkBiz.play();
        }
    }

    @Override
    @Nullable
    public DlnaPublic.DlnaProjReq preReq() {
        return lastReq;
    }

    @Override
    public void registerListener(DlnaPublic.IDlnaProjListener l) {
        listenerHub.registerListener(l);
    }

    @Override
    @NonNull
    public DlnaPublic.DlnaProjReq req() {
        AssertEx.logic(mReq != null);
        return mReq;
    }

    /**
     * Requests past mDuration minus the end margin are clamped to that point. If clamping or the
     * caller yields a negative value, for example when the duration is shorter than the margin,
     * the seek is dropped.
     */
    @Override
    public void seek(int prog) {
        LogEx.i(tag(), "hit, prog: " + prog);

        if (projStat == DlnaPublic.DlnaProjStat.PLAYING) {
            if (prog > mReq.mDuration - DlnaTimeouts.seekEndMargin()) {
                prog = mReq.mDuration - DlnaTimeouts.seekEndMargin();
                LogEx.i(tag(), "constrain prog to: " + prog);
            }

            if (prog >= 0) {
                trunkBiz.seek(prog);
            }
        }
    }

    @Override
    public void setDanmakuOn(boolean toggle) {
        LogEx.i(tag(), "hit, danmaku on: " + toggle);

        if (projStat == DlnaPublic.DlnaProjStat.PLAYING) {
            // Sent only to devices whose extension info enables danmaku; the request and its
            // statistics event are issued together.
            if (mReq.mDev.getExtInfo().DANMAKU > 0) {
                DopDanmakuToggleReq req = new DopDanmakuToggleReq();
                req.toggle = toggle;
                DlnaOpenPlatform.getInst().commitReq(mReq.mDev, req, DopDanmakuToggleResp.class,
                    danmakuListener);
                DlnaOpenPlatform.getInst().commitUtEvt("danmaku_toggle",
                    PropUtil.get(new Properties(), "toggle", String.valueOf(toggle)));
            }
        }
    }

    @Override
    public void setPlaySpeed(int playSpeed) {
        LogEx.i(tag(), "hit, speed: " + playSpeed);

        if (projStat == DlnaPublic.DlnaProjStat.PLAYING) {
            // Non-positive speeds are ignored without any request.
            if (playSpeed > 0) {
                DopSetPlayerSpeedReq req = new DopSetPlayerSpeedReq();
                req.speed = playSpeed;
                DlnaOpenPlatform.getInst().commitReq(mReq.mDev, req,
                    DopSetPlayerSpeedResp.class, playSpeedListener);
                DlnaOpenPlatform.getInst().commitUtEvt("set_playspeed",
                    PropUtil.get(new Properties(), "playspeed", String.valueOf(playSpeed)));
            }
        }
    }

    @Override
    public void setVolume(int volume) {
        LogEx.i(tag(), "hit, volume: " + volume);

        if (projStat == DlnaPublic.DlnaProjStat.PLAYING) {
            // The volume is clamped by constrainDlnaVolume before it reaches the trunk object.
            trunkBiz.setVolume(DlnaPublic.constrainDlnaVolume(volume));
        }
    }

    @Override
    public void start(DlnaPublic.DlnaProjReq req) {
        // Any running projection is ended first with NEW_REQ, so listeners see that exit even when
        // the new request then turns out invalid and the manager stays IDLE.
        this.exit(DlnaPublic.DlnaProjExitReason.NEW_REQ);

        if (req != null && req.checkValid()) {
            req.setUsed();
            LogEx.i(tag(), "hit, proj req: " + req.toString());

            AssertEx.logic(DlnaPublic.DlnaProjStat.IDLE == projStat);
            projStat = DlnaPublic.DlnaProjStat.STARTING;
            appForeground = AppStatObserver.getInst().isAppForeground();

            AssertEx.logic(mReq == null);
            mReq = req;

            AssertEx.logic(session == null);
            session = new ProjSession();
            session.start();

            AssertEx.logic(preBiz == null);
            preBiz = new DlnaProjPreBiz();
            preBiz.start();

            listenerHub.notifyProjStarting();
        } else {
            LogEx.e(tag(), "invalid req");
        }
    }

    @Override
    public DlnaPublic.DlnaProjStat stat() {
        return projStat;
    }

    @Override
    public void stop() {
        LogEx.i(tag(), "hit");

        // During STARTING there is no trunk object, so only the local exit happens; the remote
        // player is told to stop only once the trunk object exists.
        if (projStat != DlnaPublic.DlnaProjStat.IDLE && trunkBiz != null) {
            trunkBiz.stop();
        }

        exit(DlnaPublic.DlnaProjExitReason.STOP_REQ);
    }

    @Override
    public void unregisterListenerIf(DlnaPublic.IDlnaProjListener l) {
        listenerHub.unregisterListenerIf(l);
    }

    /**
     * Runs the delayed player stop / kickout checks on the main thread.
     */
    private static class MyHandler extends Handler {
        /**
         * Holds the manager so that delayed checks can call its private handlers.
         */
        private DlnaProjMgr owner;

        MyHandler(DlnaProjMgr owner) {
            AssertEx.logic(owner != null);
            this.owner = owner;
        }

        /**
         * Each constant's ordinal is used as the Message what code, so reordering changes which
         * check a queued message runs.
         */
        enum MethodType {
            CHECK_PLAYER_STOP,
            CHECK_PLAYER_KICKOUT
        }

        void cancelCheck(MethodType method) {
            this.removeMessages(method.ordinal());
        }

        /**
         * The delay is passed to sendMessageDelayed, which takes milliseconds.
         */
        void scheduleCheck(MethodType method, int delay, Object... param) {
            Message msg = this.obtainMessage(method.ordinal(), param);
            this.sendMessageDelayed(msg, delay);
        }

        boolean hasCheck(MethodType method) {
            return this.hasMessages(method.ordinal());
        }

        /**
         * Called from exit() so that no stop or kickout check fires for a projection that has
         * already ended.
         */
        void cancelAll() {
            MethodType[] methods = MethodType.values();
            for (MethodType methodType: methods) {
                this.removeMessages(methodType.ordinal());
            }
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Indexes values() with msg.what, which holds only if every message on this handler
            // comes from scheduleCheck.
            MethodType method = MethodType.values()[msg.what];

            if (MethodType.CHECK_PLAYER_STOP == method) {
                SDKLogger.logD("CHECK_PLAYER_STOP");
                owner.onPlayerStop();
            } else if (MethodType.CHECK_PLAYER_KICKOUT == method) {
                SDKLogger.logD("CHECK_PLAYER_KICKOUT");
                owner.onPlayerKickout();
            }
        }
    } // MyHandler
}
