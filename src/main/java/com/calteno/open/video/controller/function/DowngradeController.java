/*
 * Handles playback errors by either stepping a live stream through a list of fallback URLs or, for
 * on-demand video, retrying or moving from hardware to software decoding. `interrupted` is the
 * entry point for error events: it tries the live path first and falls back to the on-demand path
 * only when the live path declines. State changes reported through `notifyStateChanged` reset the
 * retry counters once playback reaches Playing. The live path keeps `currentDemoteInfo` as its
 * cursor into `demoteInfoList` across errors until that list is exhausted. Each action ends by
 * stopping and restarting the player on the UI thread.
 */
package com.calteno.open.video.controller.function;

import android.content.Context;

import com.aliyun.player.bean.ErrorCode;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.log.Logger;
import com.calteno.open.foundation.utils.net.NetworkUtil;
import com.calteno.open.foundation.utils.toast.ToastManager;
import com.calteno.open.mediacore.ErrorCodeUtil;
import com.calteno.open.mediacore.ErrorInfo;
import com.calteno.open.mediacore.interfaces.IState;
import com.calteno.open.mediacore.interfaces.IStateManager;
import com.calteno.open.mediacore.interfaces.IVideoView;
import com.calteno.open.mediacore.state.PlayerStateData;
import com.calteno.open.video.bean.VideoDemoteInfo;
import com.calteno.open.video.bean.VideoSource;
import com.calteno.open.video.interfaces.IVideoEnv;
import com.calteno.open.video.util.LogUtils;
import com.calteno.open.video.util.SeekAguaConfigHelper;
import com.calteno.open.video.util.VideoAguaConfigHelper;
import com.calteno.open.video.util.VideoUtils;
import com.calteno.open.video.videocache.PreloadManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * 视频降级及重试处理逻辑
 */
public class DowngradeController extends AbstractFunctionController {
    private static final String TAG = DowngradeController.class.getSimpleName();

    /**
     * Reason for the current downgrade, passed to the monitor and into the player's extra data: 1
     * means the player switched to software decoding itself, 2 means a decoder error, 3 means
     * retries ran out; 0 means none, set by clearStatus.
     */
    public int mDowngradeCode;

    // 出错次数
    private int errorCount;

    // 命中白名单的直播错误码
    private int liveErrorCode;

    // H264 硬解出错转软解的次数
    private int h264SoftRetryCount;

    // 因错误正在使用的降级URL
    private VideoDemoteInfo currentDemoteInfo;
    // 直播高级格式降级列表
    private List<VideoDemoteInfo> demoteInfoList;

    /**
     * 构造方法
     *
     * @param context    mContext
     * @param playerView mPlayerView
     * @param playerEnv  mPlayerEnv
     */
    public DowngradeController(Context context, IVideoView playerView, IVideoEnv playerEnv) {
        super(context, playerView, playerEnv);

        // The counters start at zero so the first error gets the full retry budget from
        // getRetryCountLimit.
        this.errorCount = 0;
        this.mDowngradeCode = 0;
        this.liveErrorCode = 0;
        this.h264SoftRetryCount = 0;

        this.currentDemoteInfo = null;
        this.demoteInfoList = new ArrayList<>();

        // Registration must come after the fields are set, because state callbacks can call
        // clearStatus.
        register();
        clearStatus();
    }

    /**
     * Decides whether a live error should move to the next fallback URL, and refreshes
     * demoteInfoList from the source as a side effect. Callers rely on a true result to mean that
     * list is non-empty.
     */
    private boolean shouldLiveDowngrade() {
        if (mPlayerEnv == null || !SeekAguaConfigHelper.getLiveDowngradeEnable()) {
            return false;
        }

        VideoSource videoSource = mPlayerEnv.getMediaSource_2();
        if (videoSource == null) {
            return false;
        }

        // The list is re-read on every error, so getNextDemoteInfo indexes into the source's
        // current list rather than a saved copy.
        this.demoteInfoList = videoSource.getLiveDowngradeArray();
        if (CollectionUtil.isEmpty(this.demoteInfoList)) {
            return false;
        }

        // Once a fallback is in use, the error whitelist is no longer consulted, so any further
        // error keeps stepping down the list.
        if (currentDemoteInfo != null) {
            // 之前降过级，无条件继续降
            return true;
        }

        // 判断是否是能降级的错误
        List<String> errorCode = videoSource.getLiveErrorCode();
        if (CollectionUtil.isEmpty(errorCode)) {
            return false;
        }
        // interrupted has already checked getPlayerData_2 for null, so the dereference here relies
        // on that earlier check.
        ErrorInfo errorInfo = mPlayerEnv.getPlayerData_2().getErrorInfo();

        // The whitelist holds codes as strings, so an error code of 404 matches only the entry
        // "404". The matched code is kept in liveErrorCode for reportLiveDowngrade.
        if (errorInfo != null && errorCode.contains(String.valueOf(errorInfo.getCode()))) {
            this.liveErrorCode = errorInfo.getCode();
            VideoUtils.uploadTraceLog(mPlayerEnv, "video", TAG, "直播降级----命中直播降级错误白名单" + errorInfo.getCode());
            return true;
        }

        return false;
    }

    /**
     * Clearing the cursor makes the next live error go back to the whitelist check and start again
     * from the first fallback.
     */
    private void resetLiveDowngrade() {
        this.currentDemoteInfo = null;
        this.demoteInfoList = new ArrayList<>();
    }

    /**
     * 清除降级状态
     */
    protected void clearStatus() {
        // h264SoftRetryCount is not reset here; notifyStateChanged handles it separately, on both
        // Error and Playing.
        this.mDowngradeCode = 0;
        this.errorCount = 0;
        this.liveErrorCode = 0;
    }

    /**
     * The result is true when either the live or the on-demand handler acted on the error.
     */
    @Override
    public boolean interrupted(int eventCode) {
        // 8: 播放出错事件
        if (eventCode != 8 || mPlayer == null || mPlayerEnv == null || mPlayerEnv.getMediaSource_2() == null || mPlayerEnv.getPlayerData_2() == null) {
            return false;
        }

        // The live path goes first; tryVideoDowngrade excludes live and VR sources on its own
        // checks.
        if (tryLiveDowngrade()) {
            return true;
        }

        return tryVideoDowngrade();
    }

    @Override
    public void notifyStateChanged(Class<? extends IState> clazz, IState oldState,
                                   IState newState) {
        // errorCount and liveErrorCode are reset once playback reaches the playing state, so the
        // retry budget applies until a play attempt succeeds.
        if (newState == PlayerStateData.PlayStatus.Playing) {
            clearStatus();
        }
        // Resetting on Error as well as Playing means the H.264 soft-decode budget is counted
        // again after each error state.
        if (newState == PlayerStateData.PlayStatus.Error || newState == PlayerStateData.PlayStatus.Playing) {
            h264SoftRetryCount = 0;
        }
    }

    /**
     * 切换直播格式
     *
     * @return 是否已经降级处理了
     */
    private boolean tryLiveDowngrade() {
        if (mPlayerEnv == null) {
            return false;
        }

        VideoSource videoSource = mPlayerEnv.getMediaSource_2();
        if (videoSource == null) {
            return false;
        }

        // VR live and plain live always qualify, while the other live type qualifies only when its
        // config switch is on; shouldLiveDowngrade is evaluated last and may overwrite
        // demoteInfoList and liveErrorCode.
        if (!(videoSource.isLiveVideo() || videoSource.isVRLiveVideo() ||
                (VideoAguaConfigHelper.enableBailingErrorDownGrade() && videoSource.isBailingLive())) ||
                !shouldLiveDowngrade()) {
            return false;
        }

        try {
            // With the list [A, B, C], successive errors select A, then B, then C. A fourth error
            // gets C back, which equals the current entry and triggers the exhausted branch below.
            VideoDemoteInfo nextDemoteInfo = getNextDemoteInfo(this.currentDemoteInfo, this.demoteInfoList);
            if (nextDemoteInfo == null) {
                return false;
            }

            // Getting the same entry back means the list is used up, so the source URL is restored
            // and playback is put into the error state.
            if (Objects.equals(this.currentDemoteInfo, nextDemoteInfo)) {
                videoSource.setVideoUrl(videoSource.getSourceUrl());
                // 已经是最后一个降级,前端提示
                if (!VideoAguaConfigHelper.validateLiveDowngradeMonitor()) {
                    // The source object always gets its original URL back, but the player is only
                    // pointed at it when the monitor validation switch is off.
                    mPlayer.setVideoUrl(videoSource.getSourceUrl());
                }
                VideoUtils.uploadTraceLog(mPlayerEnv, "video", TAG, "直播降级----播放出错 显示播放错误页面，设置的源地址为==" + (currentDemoteInfo != null ? currentDemoteInfo.getOriginUrl() : ""));
                // The reset happens after the log that reads currentDemoteInfo. Because it leaves
                // the cursor null, the reportLiveDowngrade call below reports nothing in this
                // branch.
                resetLiveDowngrade();
                setErrorState();
            } else {
                this.currentDemoteInfo = nextDemoteInfo;
                videoSource.setVideoUrl(nextDemoteInfo.getOriginUrl());

                VideoUtils.uploadTraceLog(mPlayerEnv, "video", TAG, "直播降级----设置的源地址为==" + this.currentDemoteInfo.getOriginUrl());

                // 使用这个降级链接重试播放
                applyDemoteInfo(this.currentDemoteInfo);
            }

            // The list index reported here is only meaningful in the branch that advanced to a new
            // fallback.
            reportLiveDowngrade();
            return true;
        } catch (Throwable t) {
            // Any failure is reported and the method returns false, so interrupted goes on to
            // tryVideoDowngrade.
            AssertUtil.fail(t);
        }

        return false;
    }

    /**
     * 重试一下
     */
    private void retryPlay() {
        // Restarts with the same URL and decoder settings; only the monitor is told this was a
        // retry.
        AssertUtil.mustInUiThread();
        Logger.d(TAG, this.errorCount + " doRetryPlay==");
        mPlayer.stop();
        reportRetry();
        mPlayer.start();
    }

    /**
     * 降级
     */
    private boolean tryVideoDowngrade() {
        // Applies only to sources that are not VR, not either live kind, and whose downgrade
        // config is present and enabled; everything else returns false.
        if (!VideoUtils.isVRVideo(this.mPlayerEnv) && !VideoUtils.isBailingLiveVideo(this.mPlayerEnv) && !VideoUtils.isLiveVideo(this.mPlayerEnv) &&
                mPlayerEnv.getMediaSource_2().getPlayerSetting().getDowngradeConfig() != null && mPlayerEnv.getMediaSource_2().getPlayerSetting().getDowngradeConfig().isEnableDowngrade()) {

            VideoSource videoSource = mPlayerEnv.getMediaSource_2();
            // 预加载代理地址出错时，清除缓存并改用原始地址
            if (PreloadManager.getInstance().isProxyUrl(videoSource.getVideoUrl())) {
                // The proxy URL is swapped for the raw URL and its cache is deleted before any
                // decision is made, so even a path that returns false leaves the source on the raw
                // URL.
                String rawUrl = PreloadManager.getInstance().getRawUrl(videoSource.getVideoUrl());
                Logger.d(TAG, "play use preload error url is :" + videoSource.getVideoUrl() + "raw url is :" + rawUrl);

                PreloadManager.getInstance().deleteFileCache(rawUrl);
                LogUtils.reportTraceLog("DowngradeController", "doVideoDowngrade() rawUrl===" + rawUrl);
                videoSource.setVideoUrl(rawUrl);
            }

            // Computed before the branches so the player's own software switch can still tell
            // whether H.265 was hardware-decoded.
            boolean playH265 = mPlayer.isHardwareDecoder() && VideoUtils.isPlayingH265(mPlayer);

            // When the player has already moved to software decoding itself, this takes priority
            // over the network and error-code checks below.
            if (mPlayerEnv.getPlayerData_2().isSwitchToSoftwareVideoDecoder()) {
                VideoUtils.uploadTraceLog(mPlayerEnv, "video", TAG, "player auto switchToSoftwareVideoDecoder");
                mDowngradeCode = 1;
                if (playH265) {
                    downgradeToSoftwareDecoder();
                } else {
                    switchToSoftwareH264();
                }
                return true;
            }
            // With no network, no retry or downgrade is attempted and false is returned.
            if (NetworkUtil.isNetworkConnected()) {
                Logger.d(TAG, "error count=" + this.errorCount + "==config = " + getRetryCountLimit());

                ErrorInfo errorInfo = mPlayerEnv.getPlayerData_2().getErrorInfo();

                //发生解码错误 && h264硬解码时发生
                if (mPlayer.isHardwareDecoder() && !VideoUtils.isPlayingH265(mPlayer) && VideoAguaConfigHelper.enableAutoDowngradeSoft() && errorInfo != null &&
                        errorInfo.getCode() == ErrorCode.ERROR_DECODE_VIDEO.getValue() && h264SoftRetryCount < getRetryCountLimit()) {
                    // An H.264 hardware decode error is sent to software decoding at most
                    // getRetryCountLimit times between resets made by notifyStateChanged.
                    VideoUtils.uploadTraceLog(mPlayerEnv, "video", TAG, "player decoder error h264 downgrade soft play");
                    h264SoftRetryCount++;
                    mDowngradeCode = 2;
                    switchToSoftwareH264();
                    return true;
                } else if (mPlayer.isHardwareDecoder() && VideoUtils.isPlayingH265(mPlayer)) {
                    // 按播放设置异常进行分类，然后处理
                    // 1. 解码错误: 进行降级播放操作
                    if (errorInfo != null && ErrorCodeUtil.isDecoderError(errorInfo.getCode())) {
                        VideoUtils.uploadTraceLog(mPlayerEnv, "video", TAG, "player decoder error downgrade play");
                        mDowngradeCode = 2;
                        this.downgradeToSoftwareDecoder();
                        return true;
                    }

                    // 2. 非解码错误: 重试
                    if (this.errorCount < getRetryCountLimit()) {
                        // With a limit of 3, non-decoder errors retry while errorCount moves 0→1,
                        // 1→2, 2→3. The fourth error finds 3, which is not below 3, and falls
                        // through to downgrade with code 3, unless Playing reset the count in
                        // between.
                        VideoUtils.uploadTraceLog(mPlayerEnv, "video", TAG, "player not decoder error retry count=" + this.errorCount);
                        this.errorCount++;
                        this.retryPlay();
                        return true;
                    }

                    // 3. 多次错误，降级播放
                    VideoUtils.uploadTraceLog(mPlayerEnv, "video", TAG, "player continue error downgrade play");
                    mDowngradeCode = 3;
                    this.downgradeToSoftwareDecoder();
                    return true;
                } else {
                    // This covers software decoding and H.264 errors that matched neither branch:
                    // nothing is done and the error is not handled here.
                    Logger.d(TAG, "playing h264 soft decoder");
                    if (!Foundation.isRelease()) {
                        ToastManager.getInstance().showToast("h264软解", 0);
                    }
                }
            } else {
                VideoUtils.uploadTraceLog(mPlayerEnv, "video", TAG, "no network");
            }
        }

        return false;
    }

    /**
     * 降级播放控制
     *
     * @param demoteInfo demoteInfo
     */
    private void applyDemoteInfo(final VideoDemoteInfo demoteInfo) {
        // The fallback's own retry count, timeout and authorised URL are applied before the
        // restart so they take effect on it.
        AssertUtil.mustInUiThread();
        mPlayer.setNetworkRetryCount(demoteInfo.getPlayRetryCount());
        mPlayer.setNetworkTimeout(demoteInfo.getPlayTimeout());
        mPlayer.setVideoUrl(demoteInfo.getAuthUrl());
        VideoUtils.uploadTraceLog(mPlayerEnv, "video", TAG, "直播降级---直播降级的播放地址为==" + demoteInfo.getAuthUrl());
        // Without a state manager the player is started without a stop and without a state switch.
        if (mPlayerEnv != null && mPlayerEnv.getStateManager() != null) {
            VideoSource videoSource = mPlayerEnv.getMediaSource_2();
            long authExpiredTimestamp = demoteInfo.getTimestamp();
            // The local clock is shifted by the source's timer difference before being compared
            // with the expiry. For example, an expiry of 1000 and a shifted time of 900 counts as
            // not expired.
            long currentTimestamp = System.currentTimeMillis() + videoSource.getPlayerTimerDiff();

            VideoUtils.uploadTraceLog(mPlayerEnv, "video", TAG, "直播降级---检查是否换链链接过期===" + (currentTimestamp > authExpiredTimestamp));
            // The stop comes before the state switch so the Initialized state follows a stopped
            // player.
            mPlayer.stop();

            // The state is moved to Initialized only when the expiry check is enabled and the link
            // is still valid.
            if (SeekAguaConfigHelper.getAuthExpiredCheckEnable() && currentTimestamp < authExpiredTimestamp) {
                mPlayerEnv.getStateManager().switchState(PlayerStateData.PlayStatus.class, PlayerStateData.PlayStatus.Initialized);
            }

        }
        // Start runs on every path, whether or not the state was switched.
        mPlayer.start();
    }

    /**
     * 视频出错时的最大重播次数限制
     */
    private int getRetryCountLimit() {
        // Uses the configured errorCountLimit when it is above zero; a value of 0 or a missing
        // setting gives 3, while a configured 5 gives 5.
        return mPlayerEnv != null && mPlayerEnv.getMediaSource_2() != null && mPlayerEnv.getMediaSource_2().getPlayerSetting() != null &&
                mPlayerEnv.getMediaSource_2().getPlayerSetting().getDowngradeConfig() != null ? (mPlayerEnv.getMediaSource_2().getPlayerSetting().getDowngradeConfig().getErrorCountLimit() > 0 ?
                mPlayerEnv.getMediaSource_2().getPlayerSetting().getDowngradeConfig().getErrorCountLimit() : 3) : 3;

    }

    /**
     * 按顺序返回下个降级播放设置
     */
    private VideoDemoteInfo getNextDemoteInfo(VideoDemoteInfo cur, List<VideoDemoteInfo> demoteInfos) {
        // Entries are compared with equals and the last match wins. A null cursor, or one not
        // found in the refreshed list, restarts at index 0. The list must be non-empty, which
        // shouldLiveDowngrade guarantees.
        int index = demoteInfos.lastIndexOf(cur);
        if (index < 0) {
            return demoteInfos.get(0);
        } else if (index == demoteInfos.size() - 1) {
            return cur;
        } else {
            return demoteInfos.get(index + 1);
        }
    }

    private void switchToSoftwareH264() {
        AssertUtil.mustInUiThread();
        Logger.d(TAG, " h264DowngradeSoftPlay==");
        if (!Foundation.isRelease()) {
            ToastManager.getInstance().showToast("开始H264硬解降级264软解播放", 0);
        }
        // Stop comes first so that the report, the state switch and the decoder change all happen
        // while the player is stopped.
        mPlayer.stop();
        reportDowngrade();
        Map<String, String> extraData = mPlayer.getExtraData();
        if (extraData == null) {
            extraData = new HashMap<>();
        }
        extraData.put("DOWN_DOWNGRADE_TYPE_CODE", String.valueOf(mDowngradeCode));
        // The state returns to Initialized before restart so listeners see a fresh start.
        mPlayerEnv.getStateManager().switchState(PlayerStateData.PlayStatus.class, PlayerStateData.PlayStatus.Initialized);


        // Hardware decoding is turned off between stop and start, so the restart decodes H.264 in
        // software.
        mPlayer.enableHardwareDecoder(false);
        mPlayer.start();
    }

    private void downgradeToSoftwareDecoder() {

        AssertUtil.mustInUiThread();
        Logger.d(TAG, this.errorCount + " doDowngradePlay==");
        if (!Foundation.isRelease()) {
            ToastManager.getInstance().showToast("开始h65硬解降级264软解播放", 0);
        }
        // mDowngradeCode must already be set by the caller, because reportDowngrade and the extra
        // data read it.
        mPlayer.stop();

        reportDowngrade();

        Map<String, String> extraData = mPlayer.getExtraData();
        if (extraData == null) {
            extraData = new HashMap<>();
        }
        // Tags the player's extra data to mark an H.264 software-decoded session with the
        // downgrade reason.
        extraData.put("is_degrade_h264_software", "1");
        extraData.put("DOWN_DOWNGRADE_TYPE_CODE", String.valueOf(mDowngradeCode));
        extraData.put("is_hardware_supported", "0");
        extraData.put("coding_standard", "H.264");

        mPlayer.start();
    }

    private void reportDowngrade() {
        // Sends mDowngradeCode to the monitor when a dependent context and monitor exist;
        // otherwise nothing is reported.
        if (mPlayerEnv.getDependentContext() != null && mPlayerEnv.getDependentContext().getVideoMonitor() != null) {
            mPlayerEnv.getDependentContext().getVideoMonitor().monitorDowngrade(mDowngradeCode);
        }
    }

    private void reportLiveDowngrade() {
        if (mPlayerEnv.getDependentContext() != null && mPlayerEnv.getDependentContext().getVideoMonitor() != null &&
                !CollectionUtil.isEmpty(this.demoteInfoList) && this.currentDemoteInfo != null) {
            // Reports the fallback's position in the list together with the whitelisted code. That
            // code stays at its first matched value across later steps until clearStatus runs.
            mPlayerEnv.getDependentContext().getVideoMonitor().monitorLiveDowngrade(this.demoteInfoList.indexOf(this.currentDemoteInfo), this.liveErrorCode);
        }
    }

    private void reportRetry() {
        if (mPlayerEnv.getDependentContext() != null && mPlayerEnv.getDependentContext().getVideoMonitor() != null) {
            mPlayerEnv.getDependentContext().getVideoMonitor().monitorRetry();
        }
    }

    private void setErrorState() {
        IStateManager stateManager = mPlayerEnv.getStateManager();
        if (stateManager == null) {
            return;
        }
        // Loading is ended before Error so that any loading indicator tied to the extended status
        // is closed.
        if (stateManager.getState(PlayerStateData.PlayExtendStatus.class) == PlayerStateData.PlayExtendStatus.Loading) {
            stateManager.switchState(PlayerStateData.PlayExtendStatus.class, PlayerStateData.PlayExtendStatus.LoadingEnd);
        }
        stateManager.switchState(PlayerStateData.PlayStatus.class, PlayerStateData.PlayStatus.Error);
    }

    private void register() {
        if (mPlayerEnv != null) {
            // Only PlayStatus changes are listened for, and these are what notifyStateChanged
            // relies on.
            mPlayerEnv.getStateManager().registerListener(PlayerStateData.PlayStatus.class, this);
        }
    }

    private void unRegister() {
        if (mPlayerEnv != null) {
            mPlayerEnv.getStateManager().unRegisterListener(PlayerStateData.PlayStatus.class, this);
        }
    }

    @Override
    public void release() {
        // The listener is removed before the counters are cleared, so no late state callback can
        // change them during release.
        unRegister();
        clearStatus();
        super.release();
    }
}
