/*
 * Runs one DLNA projection session for the request read from the projection API at construction.
 * requestStart() starts playback on the device and retries on failure. The update methods then
 * poll transport state, position, volume, media info and open-platform player info, passing each
 * result to DlnaProjMgr. Each poll issues one async query and re-posts itself through the private
 * handler, so the polling chains run until release() removes every message. pause, play, seek and
 * setVolume cancel the pending query for their value, restart its timer and push the expected
 * value at once; release() must be the last call.
 */
package com.yunos.tvhelper.youku.dlna.biz.proj;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import cn.alrebex.securityapimanager.AbortApiHooker;

import com.renretra.lib.dlnaopenplatform.DopComDef.BaseDopReq;
import com.renretra.lib.dlnaopenplatform.biz.DopGetPlayerInfoReq;
import com.renretra.lib.dlnaopenplatform.biz.DopGetPlayerInfoResp;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.AssertEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.StrUtil;
import com.youku.multiscreen.DlnaOpenPlatform;
import com.youku.multiscreen.MultiScreen;
import com.yunos.tvhelper.youku.dlna.api.DlnaApiBu;
import com.yunos.tvhelper.youku.dlna.api.DlnaPublic;
import com.yunos.tvhelper.youku.dlna.api.DlnaPublic.DlnaPlayerStat;
import com.yunos.tvhelper.youku.dlna.api.DlnaPublic.DlnaProjReq;
import com.yunos.tvhelper.youku.dlna.biz.DlnaDef.DopReqErrCode;
import com.yunos.tvhelper.youku.dlna.biz.DlnaDef.IDopReqListener;
import com.yunos.tvhelper.youku.dlna.biz.cb.DlnaCb_action;
import com.yunos.tvhelper.youku.dlna.biz.cb.DlnaCb_currentPosition;
import com.yunos.tvhelper.youku.dlna.biz.cb.DlnaCb_getVolume;
import com.yunos.tvhelper.youku.dlna.biz.cb.DlnaCb_mediaInfo;
import com.yunos.tvhelper.youku.dlna.biz.cb.DlnaCb_transportState;
import com.yunos.tvhelper.youku.dlna.biz.cb.DlnaCbs;
import com.yunos.tvhelper.youku.dlna.biz.metadata.DlnaMetadata;

import java.util.ArrayList;
import java.util.List;

class DlnaProjTrunkBiz {

    // --------
    // -- member

    private DlnaProjReq projReq;

    // 记录每次 start 请求的返回码，用于重试计数和结果上报
    private List<String> reqResults = new ArrayList<>();

    // 记录最近一次请求的回调对象，以便在主动操作时取消
    private DlnaCb_transportState transportStateCb;
    private DlnaCb_currentPosition currentPositionCb;
    private DlnaCb_getVolume volumeCb;

    // 便于批量关闭接口回调对象
    private DlnaCbs cbs;

    /**
     * The no-argument Handler binds to the Looper of the constructing thread, so every poll and
     * retry runs on that thread; the handler holds a strong reference back to this object.
     */
    private MyHandler handler = new MyHandler(this);

    /**
     * Each constant's ordinal is the Message.what for its task, and handleMessage maps what back
     * with values()[what], so messages must be posted only through this enum.
     */
    enum MyHandlerMethodType {

        TRACKING,
        REQ_RETRY,
        UPDATE_PLAYER_STAT,
        UPDATE_PLAYER_PROG,
        UPDATE_PLAYER_VOLUME,
        UPDATE_PLAYER_MEDIAINFO,
        UPDATE_DOP_PLAYER_INFO,
    }

    private static class MyHandler extends Handler {

        private DlnaProjTrunkBiz trunk;

        MyHandler(DlnaProjTrunkBiz trunk) {
            AssertEx.logic(null != trunk);
            this.trunk = trunk;
        }

        void cancelMessages(MyHandlerMethodType what) {
            this.removeMessages(what.ordinal());
        }

        /**
         * delayTime is in milliseconds; args travel as the Message.obj array.
         */
        void sendDelayed(MyHandlerMethodType what, int delayTime, Object... args) {

            this.sendMessageDelayed(this.obtainMessage(what.ordinal(), args), delayTime);
        }

        /**
         * Removes every task type, so no scheduled poll or retry outlives release().
         */
        void cancelAll() {

            for (MyHandlerMethodType eachWhat : MyHandlerMethodType.values()) {
                this.removeMessages(eachWhat.ordinal());
            }
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MyHandlerMethodType mt = MyHandlerMethodType.values()[msg.what];

            if (MyHandlerMethodType.TRACKING == mt) {

                // Tracking skips the start request and reports result code 0 with history "0", the
                // same code onResult treats as success.
                DlnaProjMgr.getInst().onRetryError(0, "0");
            } else if (MyHandlerMethodType.REQ_RETRY == mt) {

                // A retry calls requestStart again, whose new callback appends another code to
                // reqResults.
                trunk.requestStart();
            } else if (MyHandlerMethodType.UPDATE_PLAYER_STAT == mt) {

                trunk.updateTransportState();
            } else if (MyHandlerMethodType.UPDATE_PLAYER_PROG == mt) {

                trunk.updateProgress();
            } else if (MyHandlerMethodType.UPDATE_PLAYER_VOLUME == mt) {

                trunk.updateVolume();
            } else if (MyHandlerMethodType.UPDATE_PLAYER_MEDIAINFO == mt) {

                trunk.updateMediaInfo();
            } else if (MyHandlerMethodType.UPDATE_DOP_PLAYER_INFO == mt) {

                trunk.requestDopPlayerInfo();
            }
        } // handleMessage
    }

    private IDopReqListener<DopGetPlayerInfoResp> dopInfoListener = new IDopReqListener<DopGetPlayerInfoResp>() {

        @Override
        public void onDopReqSucc(BaseDopReq req, @NonNull DopGetPlayerInfoResp resp) {
            LogEx.i(logTag(), "player info, dop succ");

            // Devices whose model description contains "RENRETRA_DONGLE" always report play speed
            // support, whatever the response says.
            if(projReq.mDev.getModelDescription().contains("RENRETRA_DONGLE")){
                resp.mSupportPlayspeed = true;
            }

            // Passes the support flag after the dongle override above, together with the reported
            // speed.
            DlnaProjMgr.getInst().updatePlaySpeed(resp.mSupportPlayspeed, resp.mSpeed);
        }

        @Override
        public void onDopReqFailed(BaseDopReq req, DopReqErrCode errCode) {
            LogEx.w(logTag(), "player info, dop failed: " + errCode);
        }
    };

    private void requestDopPlayerInfo() {

        DopGetPlayerInfoReq req = new DopGetPlayerInfoReq();
        // The next poll is scheduled only when the request is accepted; if commitReq returns
        // false, player-info polling stops until startAllUpdates runs again.
        if (true == DlnaOpenPlatform.getInst().commitReq(projReq.mDev, req, DopGetPlayerInfoResp.class, this.dopInfoListener)) {

            handler.sendDelayed(MyHandlerMethodType.UPDATE_DOP_PLAYER_INFO, DlnaTimeouts.updateDopPlayerInfoDelay());
        }
    }

    private void updateMediaInfo() {

        DlnaCb_mediaInfo cb = new DlnaCb_mediaInfo(cbs) {

            @Override
            public void new_failure(int code) {
                // ignore
            }

            @Override
            public void new_success(String uri, String metadata, long duration) {

                // Only null is rejected here, so an empty uri is still passed on, while metadata
                // must pass isValidStr and duration must be positive.
                if (null != uri) {
                    DlnaProjMgr.getInst().updateUri(uri);
                } else {
                    LogEx.i(logTag(), "empty uri");
                }

                if (StrUtil.isValidStr(metadata)) {
                    DlnaProjMgr.getInst().setMetadata(metadata);
                } else {
                    LogEx.i(logTag(), "empty metadata");
                }

                if (0 < duration) {
                    DlnaProjMgr.getInst().setDuration(duration);
                } else {
                    LogEx.i(logTag(), "invalid duration");
                }
            }
        };
        MultiScreen.getMediaInfoAsync(cb.run());

        // Re-posted whatever the query returns, so a failed query does not end the polling chain.
        handler.sendDelayed(MyHandlerMethodType.UPDATE_PLAYER_MEDIAINFO, DlnaTimeouts.updateMediaInfoDelay());
    }

    private void updateProgress() {

        // In live mode nothing is queried and nothing is re-posted, so the progress chain never
        // starts; a seek then posts one poll that returns here.
        if (projReq.mMode.mIsLive) {
            return;
        }

        // Kept in the field so seek() can cancel a reply that would overwrite its position.
        currentPositionCb = new DlnaCb_currentPosition(cbs) {

            @Override
            public void new_failure(int code) {
                // ignore
            }

            @Override
            public void new_success(long usingTime) {

                if (0 >= usingTime) {
                    LogEx.i(logTag(), "skip progress: " + usingTime);
                    return;
                }

                // Clamps to the request's duration, e.g. duration 3600 and reported 3605 gives
                // 3600, before narrowing to int.
                if (usingTime > projReq.mDuration) {
                    usingTime = projReq.mDuration;
                }

                DlnaProjMgr.getInst().updateProgress((int) usingTime);
            } // new_success
        };
        MultiScreen.getCurrentPositionAsync(currentPositionCb.run());

        handler.sendDelayed(MyHandlerMethodType.UPDATE_PLAYER_PROG, DlnaTimeouts.updateProgDelay());
    }

    private void updateTransportState() {

        transportStateCb = new DlnaCb_transportState(cbs) {

            @Override
            public void new_failure(int code) {
                // 尽量不退出比较好
                updateStat(DlnaPlayerStat.NONE.name());
            }

            @Override
            public void new_success(String strTransportState) {
                updateStat(strTransportState);
            }

            private void updateStat(String strTransportState) {

                DlnaPlayerStat stat = DlnaPlayerStat.safeValueOf(strTransportState);
                // Case-insensitive match on the whole manufacturer string.
                if (projReq.mDev.getManufacturer().equalsIgnoreCase("Corporation 2.0")
                        && DlnaPlayerStat.TRANSITIONING == stat) {

                    // workaround: treat TRANSITIONING as PLAYING for this manufacturer
                    stat = DlnaPlayerStat.PLAYING;
                }

                DlnaProjMgr.getInst().updatePlayerStat(stat);
            } // updateStat
        };
        MultiScreen.getTransportStateAsync(transportStateCb.run());

        handler.sendDelayed(MyHandlerMethodType.UPDATE_PLAYER_STAT, DlnaTimeouts.updateStatDelay());
    } // updateTransportState

    private void updateVolume() {

        volumeCb = new DlnaCb_getVolume(cbs) {

            @Override
            public void new_failure(int code) {
                // ignore
            }

            @Override
            public void new_success(int unconstrainedVolume) {
                // The polled volume is normalized by constrainDlnaVolume before it reaches the
                // manager.
                unconstrainedVolume = DlnaPublic.constrainDlnaVolume(unconstrainedVolume);
                DlnaProjMgr.getInst().updateVolume(unconstrainedVolume);
            }
        };

        MultiScreen.getVolumeAsync(volumeCb.run());

        handler.sendDelayed(MyHandlerMethodType.UPDATE_PLAYER_VOLUME, DlnaTimeouts.updateVolumeDelay());
    }

    // --------
    // -- routine

    private String logTag() {

        return LogEx.tag(this);
    }

    /**
     * Takes the current projection request, which every poll and action dereferences, so it must
     * be non-null while this object is in use.
     */
    DlnaProjTrunkBiz() {

        LogEx.i(logTag(), "hit");

        this.projReq = DlnaApiBu.api().proj().req();
        this.cbs = new DlnaCbs();
    }

    void release() {

        LogEx.i(logTag(), "hit");

        // Messages are removed before projReq is set to null, so no queued poll runs against the
        // null request.
        handler.cancelAll();
        // Clearing the history also resets the retry count kept by its size.
        reqResults.clear();

        if (null != cbs) {
            cbs.closeObj();
            cbs = null;
        }

        this.projReq = null;
    }

    /**
     * Starts the state and progress chains. Neither start method removes pending messages first,
     * so a second call adds a parallel chain.
     */
    void startUpdating() {

        LogEx.i(logTag(), "hit");

        updateTransportState();
        updateProgress(); // 如果 live mode 的话，内部会忽略
    }

    /**
     * Starts the volume, media-info and player-info chains.
     */
    void startAllUpdates() {

        LogEx.i(logTag(), "hit");

        updateVolume();
        updateMediaInfo();
        requestDopPlayerInfo();
    }

    // --------
    // -- action

    void pause() {

        // Cancels the in-flight state query so a reply from before the command cannot overwrite
        // the state set below. The timer then restarts, giving the device a full delay before the
        // next poll.
        if (null != transportStateCb) {
            transportStateCb.cancel();
        }

        handler.cancelMessages(MyHandlerMethodType.UPDATE_PLAYER_STAT);
        handler.sendDelayed(MyHandlerMethodType.UPDATE_PLAYER_STAT, DlnaTimeouts.updateStatDelay());

        // The null callback means the outcome of the pause command is ignored; the state is pushed
        // only once the projection reports its player state ready.
        MultiScreen.pauseAsync(null);
        if (DlnaApiBu.api().proj().isPlayerStatReady()) {
            DlnaProjMgr.getInst().updatePlayerStat(DlnaPlayerStat.PAUSED_PLAYBACK);
        }
    }

    void play() {

        if (null != transportStateCb) {
            transportStateCb.cancel();
        }

        handler.cancelMessages(MyHandlerMethodType.UPDATE_PLAYER_STAT);
        handler.sendDelayed(MyHandlerMethodType.UPDATE_PLAYER_STAT, DlnaTimeouts.updateStatDelay());

        MultiScreen.playAsync(null);
        if (DlnaApiBu.api().proj().isPlayerStatReady()) {
            DlnaProjMgr.getInst().updatePlayerStat(DlnaPlayerStat.PLAYING);
        }
    }

    /**
     * Seek follows the pause/play pattern on the progress chain and writes the new position only
     * once progress is ready.
     */
    void seek(int position) {

        if (null != currentPositionCb) {
            currentPositionCb.cancel();
        }

        handler.cancelMessages(MyHandlerMethodType.UPDATE_PLAYER_PROG);
        handler.sendDelayed(MyHandlerMethodType.UPDATE_PLAYER_PROG, DlnaTimeouts.updateProgDelay());

        MultiScreen.seekAsync(position, null);

        if (DlnaProjMgr.getInst().isPlayerProgReady()) {
            DlnaProjMgr.getInst().updateProgress(position);
        }
    }

    void setVolume(int volume) {

        AbortApiHooker.invade();

        if (null != volumeCb) {
            volumeCb.cancel();
        }

        handler.cancelMessages(MyHandlerMethodType.UPDATE_PLAYER_VOLUME);
        handler.sendDelayed(MyHandlerMethodType.UPDATE_PLAYER_VOLUME, DlnaTimeouts.updateVolumeDelay());

        MultiScreen.setVolumeAsync(volume, null);

        // Reports the requested volume at once and unconditionally, without the normalization
        // applied to polled values.
        DlnaProjMgr.getInst().updateVolume(volume);
    }

    void requestStart() {

        if (this.projReq.isTracking()) {
            LogEx.i(logTag(), "will tracking");

            MultiScreen.setCurrentClient(projReq.mDev.getDeviceUuid());
            // Posted with zero delay, so the manager hears of it on the handler thread after
            // requestStart returns, not inline.
            handler.sendDelayed(MyHandlerMethodType.TRACKING, 0);
            return;
        }

        DlnaCb_action cb = new DlnaCb_action(cbs) {

            void onResult(int code) {
                reqResults.add(String.valueOf(code));

                final boolean isSucc = 0 == code;
                boolean reqRetry = false;
                if (false == isSucc) {
                    // size - 1 is the number of retries already made. With reqRetryCnt 2, the
                    // failures at sizes 1 and 2 retry and the one at size 3 reports, giving three
                    // attempts in all.
                    reqRetry = reqResults.size() - 1 < DlnaTimeouts.reqRetryCnt();

                    LogEx.i(logTag(), "err: " + code + ", req cnt: "
                            + reqResults.size() + ", will retry: " + reqRetry);
                } else {
                    LogEx.i(logTag(), "req succ");
                }

                if (true == reqRetry) {
                    handler.sendDelayed(MyHandlerMethodType.REQ_RETRY, DlnaTimeouts.reqRetryDelay());
                } else {
                    // Runs on success or once retries are spent, sending the last code and the
                    // space-joined history, e.g. "-1 -1 0".
                    DlnaProjMgr.getInst().onRetryError(code, TextUtils.join(" ", reqResults));
                }
            }

            @Override
            public void new_failure(int code) {
                onResult(code);
            }

            @Override
            public void new_success() {
                onResult(0);
            }
        };
        // Starts playback of the request's URL on its device with the metadata held by the
        // DlnaMetadata singleton.
        MultiScreen.startAsync(this.projReq.mDev, this.projReq.mUrl, DlnaMetadata.getInst().getMetadata(), 0L, 0L, cb.run());
    }

    void stop() {

        // Sends stop only and ignores its outcome; the polling chains keep running until
        // release().
        MultiScreen.stopAsync(null);
    }
}
