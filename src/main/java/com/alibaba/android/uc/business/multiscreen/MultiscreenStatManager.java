/*
 * Turns multiscreen casting player events into play-status changes and reports each change to
 * video statistics and stage-tracking logs. The constructor takes the article and video source and
 * works out the URL and definition once. reportMultiscreenPlayState asks resolvePlayStatus for a
 * new status. For stop events, resolvePlayStatus maps the device exit reason through toPlayStatus.
 * If the status changed, one stat call is made for it and the status is stored. The fields
 * playStatus and device are shared between these steps, and toPlayStatus compares against the
 * previous playStatus because the new status is stored only afterwards.
 */
package com.alibaba.android.uc.business.multiscreen;

import android.text.TextUtils;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.uc.base.stastistic.seer.EventArgs;
import com.alibaba.android.uc.business.bailing.tracker.ImmersiveVideoStatHelper;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.mediacore.state.PlayerStateData;
import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.seer.adapter.event.StateEvent;
import com.calteno.open.video.bean.DeviceItem;
import com.calteno.open.video.bean.VideoSource;
import com.calteno.open.video.constant.EventParamsKey;
import com.calteno.open.video.multiscreen.FullscreenMultiScreenService;
import com.calteno.open.video.multiscreen.util.MultiScreenUtil;
import com.yunos.tvhelper.youku.dlna.api.DlnaApiBu;
import com.yunos.tvhelper.youku.dlna.api.DlnaPublic;

public class MultiscreenStatManager {

    /**
     * 投屏过程中每个阶段状态上报
     * */
    // 1. 失败 0
    public final static String MULTISCREEN_STATE_FAIL = "0";
    // 2. 成功 1
    public final static String MULTISCREEN_STATE_SUCCESS = "1";
    // 3. 正在搜索设备中 2
    public final static String MULTISCREEN_STATE_SEARCH_DEVICES = "2";
    // 4. 连接中 3
    public final static String MULTISCREEN_STATE_CONNECTING = "3";
    // 5. 投放 4
    public final static String MULTISCREEN_STATE_STOP = "4";
    // 6. 回落 5
    public final static String MULTISCREEN_STATE_COMPLETE = "5";

    private Article article;
    /**
     * Last status that was reported, null until the first change. Unknown event codes resolve to
     * this value, so they report nothing.
     */
    private PlayerStateData.PlayStatus playStatus;
    private String videoUrl;
    private String definition;  //清晰度
    /**
     * Set from the event args on codes 10094 and 10095, then passed to every stage-tracking call.
     * It may still be null when those calls run.
     */
    private DeviceItem device;

    private VideoSource videoSource;



    public MultiscreenStatManager(Article article, VideoSource videoSource) {
        this.article = article;
        this.videoSource = videoSource;
        // A null source gives an empty URL, and that empty URL is what onVideoPlay later receives.
        videoUrl = videoSource != null ? videoSource.getVideoUrl() : "";
        definition = resolveDefinition();
    }

    /**
     * Only an Integer stored in the extras counts: Integer 2 becomes "2". A missing value, a
     * String, or missing extras all leave the definition as "".
     */
    private String resolveDefinition() {
        String definition = "";
        if (videoSource != null && videoSource.getExtra() != null) {
            Object value = videoSource.getExtra().get("video_multiscreen_definition_extra_int");//视频清晰度
            if (value instanceof Integer) {
                definition = String.valueOf(value);
            }
        }
        return definition;
    }

    /**
     * Starts from Stopped, so a null reason or any reason not listed also maps to Stopped. The
     * side effects below run inside this method, before the caller compares the result with
     * playStatus.
     */
    private PlayerStateData.PlayStatus toPlayStatus(DlnaPublic.DlnaProjExitReason reason) {
        PlayerStateData.PlayStatus status = PlayerStateData.PlayStatus.Stopped;
        if (reason != null) {
            if (reason.equals(DlnaPublic.DlnaProjExitReason.PLAYER_KICKOUT)
                    || reason.equals(DlnaPublic.DlnaProjExitReason.PLAYER_TERMINATE)) {
                status = PlayerStateData.PlayStatus.Error;

            } else if (reason.equals(DlnaPublic.DlnaProjExitReason.PLAYER_COMPLETE)) {
                status = PlayerStateData.PlayStatus.Completed;

            } else if (reason == DlnaPublic.DlnaProjExitReason.NEW_REQ
                    || reason == DlnaPublic.DlnaProjExitReason.STOP_REQ) {
                status = PlayerStateData.PlayStatus.Stopped;

            } else if (reason.equals(DlnaPublic.DlnaProjExitReason.PRE_BIZ_FAILED)
                    || reason.equals(DlnaPublic.DlnaProjExitReason.NO_WIFI)
                    || reason.equals(DlnaPublic.DlnaProjExitReason.NOT_SUPPORT_HTTPS)) {
                status = PlayerStateData.PlayStatus.Error;
            }
            // Only when the mapped status changes, reportable reasons clear the device cache and
            // record a connecting-stage failure, whatever status they map to.
            if (status != playStatus) {
                if (isReportableExitReason(reason)) {
                    DlnaApiBu.api().devs().clearCache();
                    int code = MultiScreenUtil.transferMultiScreenExitReasonCode(reason);
                    String reasonCode = String.valueOf(code);
                    // Logged as a failure of the connecting stage, with the exit reason converted
                    // to a numeric code.
                    FullscreenMultiScreenService.getInstance().getLogProxy().monitorMultiScreenStageTrack(videoSource, "stage", MULTISCREEN_STATE_CONNECTING, MULTISCREEN_STATE_FAIL, reasonCode, device);
                }
                if (status == PlayerStateData.PlayStatus.Completed) {
                    // 回落埋点
                    sendTrack(MULTISCREEN_STATE_COMPLETE);
                }
            }
        }
        return status;
    }


    /**
     * Reportable reasons come from a remote dictionary entry, with a default list of three
     * comma-joined enum names. The check is a substring search: with the default list,
     * PRE_BIZ_FAILED matches and PLAYER_COMPLETE does not. An empty entry makes every reason
     * non-reportable.
     */
    private boolean isReportableExitReason(DlnaPublic.DlnaProjExitReason reason) {
        if (reason == null) {
            return false;
        }
        String defValue = DlnaPublic.DlnaProjExitReason.NOT_SUPPORT_HTTPS.name()+ ","
                + DlnaPublic.DlnaProjExitReason.PRE_BIZ_FAILED.name() + ","
                + DlnaPublic.DlnaProjExitReason.UNREGISTER_LISTENER.name();
        String exitReason = AguaEntry.getInstance().getDictValue("multi_screen", "exit_reason", defValue);
        return !TextUtils.isEmpty(exitReason) && exitReason.contains(reason.name());

    }

    private PlayerStateData.PlayStatus resolvePlayStatus(int what,
                                                         EventParams args) {
        switch (what) {
            case 10093:
                return PlayerStateData.PlayStatus.Initialized;

            case 10094:
                // args must be non-null for this code. The value under the key must be a
                // DeviceItem or null, or the cast throws.
                device = (DeviceItem) args.get(EventParamsKey.MULTI_SCREEN_PLAYING_DEVICE_KEY);
                return PlayerStateData.PlayStatus.Prepare;

            case 10085:
                // 播放状态报告
                return PlayerStateData.PlayStatus.Playing;

            case 10095:
                // stop / complete
                device = (DeviceItem) args.get(EventParamsKey.MULTI_SCREEN_PLAYING_DEVICE_KEY);
                // With no device there is no exit reason to map, so the stop is treated as a plain
                // Stopped.
                if (device == null) {
                    return PlayerStateData.PlayStatus.Stopped;
                }
                return toPlayStatus(device.exitReason);

            case 10086:
                // pause
                return PlayerStateData.PlayStatus.Paused;

            case 10087:
            case 10097:
                return PlayerStateData.PlayStatus.Stopped;

            default:
                // Returning the current status makes the caller see no change, so unknown codes
                // report nothing.
                return playStatus;
        }
    }

    /**
     * Records a play on the secondary screen along with its definition, logs the cast stage as
     * successful, then marks the video as started.
     */
    public void newVideoPlay() {
        ImmersiveVideoStatHelper.onVideoPlay(article, videoUrl, false,
            ImmersiveVideoStatHelper.getPlayType(),
            EventArgs.MediaForm.MULTI_SECONDARY_SCREEN, definition);

        FullscreenMultiScreenService.getInstance().getLogProxy().monitorMultiScreenStageTrack(videoSource, "stage", MULTISCREEN_STATE_STOP, MULTISCREEN_STATE_SUCCESS, "", device);
        ImmersiveVideoStatHelper.onVideoStart();
    }

    public void reportMultiscreenPlayState(int what, EventParams args) {
        PlayerStateData.PlayStatus newState = resolvePlayStatus(what, args);
        // Repeated events that resolve to the same status are reported only once. If playStatus is
        // still null and the code is unknown, this also returns early, so the switch never
        // receives null.
        if (playStatus == newState) {
            return;
        }

        switch (newState) {
            case Initialized:
                ImmersiveVideoStatHelper.onVideoInitial();
                break;
            case Prepare:
                FullscreenMultiScreenService.getInstance().getLogProxy()
                    .monitorMultiScreenStageTrack(videoSource, "stage", MULTISCREEN_STATE_CONNECTING, MULTISCREEN_STATE_SUCCESS, "", device);
                break;
            case Playing:
                newVideoPlay();
                break;
            case Stopped:
                ImmersiveVideoStatHelper.onVideoStop();
                break;
            case Completed:
                ImmersiveVideoStatHelper.onVideoComplete();
                break;
            case Paused:
                ImmersiveVideoStatHelper.onVideoPause();
                break;
            case Error:
                // Error details are not available here, so a code of 0 and an empty message are
                // reported.
                ImmersiveVideoStatHelper.onVideoError(0, "");
                break;
            default:
                //not care
        }

        // Stored only after the dispatch, so a status is never reported twice in a row.
        playStatus = newState;
    }

    /**
     * 阶段状态码上报
     * stage 错误码反馈
     */
    public void sendTrack(final String state) {
        // Sends a state event named "shadow_state" to the Seer tracker, with the given stage code
        // as its result.
        StateEvent event = new StateEvent();
        event.setName("shadow_state");
        event.setResult(state);
        Seer.getTracker().state(event);
    }
}
