package com.yunos.tvhelper.youku.dlna.biz.proj;

import com.yunos.tvhelper.youku.dlna.api.DlnaApiBu;
import com.yunos.tvhelper.youku.dlna.api.DlnaPublic;

/**
 * Timing of a projection: poll intervals for the renderer's state, how long to wait before
 * believing a stop or a kickout, timeouts of the pre-projection steps, and the retry policy of the
 * start request. All values are milliseconds unless named otherwise.
 */
class DlnaTimeouts {
    /**
     * A stop reported within this distance of the end counts as playback completed, and seeks are
     * kept at least this far from the end.
     */
    private static final int END_MARGIN = 10 * 1000;

    private DlnaTimeouts() {
    }

    static int updateStatDelay() {
        return 1000;
    }

    static int updateProgDelay() {
        return 1000;
    }

    static int updateVolumeDelay() {
        return 3000;
    }

    static int updateMediaInfoDelay() {
        return 3000;
    }

    static int updateDopPlayerInfoDelay() {
        return 5000;
    }

    /**
     * How long a STOPPED (or missing) player state must last before the projection ends. A
     * renderer often reports STOPPED briefly while it loads, and NONE while it does not answer,
     * so NONE waits longer.
     */
    static int stopCheckDelay(DlnaPublic.DlnaPlayerStat stat) {
        return DlnaPublic.DlnaPlayerStat.NONE == stat ? 10 * 1000 : 5 * 1000;
    }

    /**
     * How long the renderer may play another uri before the projection counts as kicked out.
     */
    static int kickoutCheckDelay() {
        return 5 * 1000;
    }

    static int seekEndMargin() {
        return END_MARGIN;
    }

    static int checkAvailDelay() {
        return 500;
    }

    static int checkAvailTimeout() {
        return 5 * 1000;
    }

    static int stopTimeout() {
        return 3 * 1000;
    }

    /**
     * Retries after the first failed start request; total attempts are this plus one.
     */
    static int reqRetryCnt() {
        return 2;
    }

    static int reqRetryDelay() {
        return 1000;
    }

    /**
     * Whether the current projection played to its end: a non-live request with a known duration
     * whose last reported progress lies within the end margin.
     */
    static boolean isPlayComplete() {
        DlnaPublic.IDlnaProj proj = DlnaApiBu.api().proj();
        if (DlnaPublic.DlnaProjStat.IDLE == proj.stat()) {
            return false;
        }
        DlnaPublic.DlnaProjReq req = proj.req();
        if (req.mMode.mIsLive || req.mDuration <= 0 || !proj.isPlayerProgReady()) {
            return false;
        }
        int margin = Math.min(END_MARGIN, req.mDuration / 10);
        return proj.getPlayerProgress() >= req.mDuration - margin;
    }
}
