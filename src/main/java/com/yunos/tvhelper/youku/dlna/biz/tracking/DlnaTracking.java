/*
 * Tracks what one online device's player is doing through a chain of three asynchronous queries:
 * transport state, then media info, then duration. Each step is started from the previous step's
 * callback and adds to a shared result object. Any step can end the chain through reportResult,
 * which clears all state with stop() before it calls the listener. The class is a singleton:
 * createInst must run before getInst, and freeInstIf stops any running chain. Every callback in a
 * run is built with the same DlnaCbs, which stop() closes.
 */
package com.yunos.tvhelper.youku.dlna.biz.tracking;

import com.renretra.tv.lib.ali_tvsharelib.all.utils.AssertEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.StrUtil;
import com.youku.multiscreen.Client;
import com.youku.multiscreen.MultiScreen;
import com.yunos.tvhelper.youku.dlna.api.DlnaApiBu;
import com.yunos.tvhelper.youku.dlna.api.DlnaPublic;
import com.yunos.tvhelper.youku.dlna.biz.cb.DlnaCb_duration;
import com.yunos.tvhelper.youku.dlna.biz.cb.DlnaCb_mediaInfo;
import com.yunos.tvhelper.youku.dlna.biz.cb.DlnaCb_transportState;
import com.yunos.tvhelper.youku.dlna.biz.cb.DlnaCbs;

/**
 * Queries the transport state, media info and duration of an online device's player in turn
 * and reports the result to the listener.
 */
public class DlnaTracking implements DlnaPublic.IDlnaTracking {
    /**
     * The client field doubles as the "tracking is active" flag, because stop() only clears state
     * when it is non-null.
     */
    private Client client;
    private DlnaPublic.IDlnaTrackingListener listener;
    private DlnaCbs callbacks;
    /**
     * Filled step by step by the media-info and duration callbacks; start() replaces it with a
     * fresh instance and stop() sets it to null.
     */
    private DlnaPublic.DlnaTrackingResult result = new DlnaPublic.DlnaTrackingResult();

    /**
     * The single instance: createInst asserts that it is absent, and getInst asserts that it is
     * present.
     */
    private static DlnaTracking instance;


    private DlnaTracking() {
        LogEx.i(logTag(), "hit");
    }

    public static boolean haveInst() {
        return instance != null;
    }

    public static DlnaTracking getInst() {
        AssertEx.logic(instance != null);
        return instance;
    }

    public static void createInst() {
        AssertEx.logic(!haveInst());
        instance = new DlnaTracking();
    }

    private void release() {
        LogEx.i(logTag(), "hit");
        stop();
    }

    /**
     * The static reference is cleared before release() runs, so haveInst() already reports false
     * while stop() is working; calling this with no instance does nothing.
     */
    public static void freeInstIf() {
        DlnaTracking inst = instance;
        if (inst != null) {
            instance = null;
            inst.release();
        }
    }

    /**
     * Any earlier run is stopped even when this call is refused. The method returns false, and
     * starts no query, when the client is not in DlnaApiBu's list of online devices.
     */
    @Override
    public boolean start(Client client, DlnaPublic.IDlnaTrackingListener listener) {
        AssertEx.logic(null != client);
        AssertEx.logic(null != listener);
        LogEx.i(logTag(), "hit, dev: " + client.toString() + ", listener: " + listener.toString());

        stop(); // stop first

        boolean bRet = true;
        if (!DlnaApiBu.api().devs().devs().contains(client)) {
            LogEx.w(logTag(), "not online dev");
            bRet = false;
        }

        if (bRet) {
            this.client = client;
            this.listener = listener;
            this.result = new DlnaPublic.DlnaTrackingResult();

            // The async queries below take no device argument, so the current MultiScreen client
            // is set to this device's UUID before step 1 starts.
            MultiScreen.setCurrentClient(client.getDeviceUuid());
            // A new DlnaCbs for each run; all three step callbacks are constructed with it.
            this.callbacks = new DlnaCbs();

            queryTransportState(); // start step1
        }

        return bRet;
    }

    /**
     * Does nothing when no run is active. After it runs, reportResult's non-null assertions fail
     * until start() is called again.
     */
    @Override
    public void stop() {
        if (null != client) {
            LogEx.i(logTag(), "hit");
            client = null;
            listener = null;
            this.result = null;

            if (null != callbacks) {
                callbacks.closeObj();
                callbacks = null;
            }
        }
    }

    /**
     * Step 1: a failure is passed on as a null stat to DlnaPlayerStat.safeValueOf. Only a stat
     * whose mIsStatSucc is true goes on to step 2; any other stat ends the run with whatever the
     * result holds.
     */
    private void queryTransportState() {
        LogEx.i(logTag(), "hit");
        MultiScreen.getTransportStateAsync(new DlnaCb_transportState(callbacks) {
            private void handleStat(String stat) {
                LogEx.i(logTag(), "player stat: " + stat);
                boolean isStatSucc = DlnaPublic.DlnaPlayerStat.safeValueOf(stat).mIsStatSucc;
                if (isStatSucc) {
                    queryMediaInfo();
                } else {
                    reportResult();
                }
            }

            @Override
            public void new_failure(int errorCode) {
                handleStat(null);
            }

            @Override
            public void new_success(String stat) {
                handleStat(stat);
            }
        }
                .run());
    }

    /**
     * Step 2: a failure skips step 3 and reports straight away. On success with a valid URL, uri,
     * metadata and duration are copied into the result; with an invalid URL the result is left as
     * it was, but step 3 still runs.
     */
    private void queryMediaInfo() {
        LogEx.i(logTag(), "hit");
        MultiScreen.getMediaInfoAsync(new DlnaCb_mediaInfo(callbacks) {
            @Override
            public void new_failure(int errorCode) {
                reportResult();
            }

            @Override
            public void new_success(String playerUrl, String metadata, long duration) {
                LogEx.i(logTag(), "player url: " + playerUrl);
                LogEx.i(logTag(), "player metadata: " + metadata);

                if (!StrUtil.isValidStr(playerUrl)) {
                    LogEx.w(logTag(), "invalid uri");
                } else {
                    result.uri = playerUrl;
                    result.metadata = metadata;
                    // The cast keeps the low 32 bits, so for example 3,000,000,000 becomes
                    // -1,294,967,296.
                    result.duration = (int) duration;
                }

                queryDuration();
            }
        }
                .run());
    }

    /**
     * Step 3: on success the duration overwrites the one from step 2, and on failure that earlier
     * value is kept; both paths end the run.
     */
    private void queryDuration() {
        LogEx.i(logTag(), "hit");
        MultiScreen.getMediaDurationAsync(new DlnaCb_duration(callbacks) {
            @Override
            public void new_failure(int errorCode) {
                reportResult();
            }

            @Override
            public void new_success(long duration) {
                result.duration = (int) duration;
                reportResult();
            }
        }
                .run());
    }

    /**
     * Client, listener and result are copied into locals before stop() clears the fields, and the
     * listener is called last. A listener that calls start() again from inside its callback
     * therefore begins a new run that this one's stop() does not erase.
     */
    private void reportResult() {
        LogEx.i(logTag(), "hit");

        AssertEx.logic(null != client);
        final Client reportDev = client;

        AssertEx.logic(null != listener);
        final DlnaPublic.IDlnaTrackingListener reportLis = listener;

        AssertEx.logic(null != result);
        final DlnaPublic.DlnaTrackingResult reportRst = result;

        stop(); // stop first

        // Success is judged only by uri. A run where the state and duration came back but media
        // info gave no valid URL is reported as a failure.
        if (!StrUtil.isValidStr(reportRst.uri)) {
            reportLis.onTrackingFailed(reportDev);
        } else {
            reportLis.onTrackingResult(reportDev, reportRst);
        }
    }

    private String logTag() {
        return LogEx.tag(this);
    }
}
