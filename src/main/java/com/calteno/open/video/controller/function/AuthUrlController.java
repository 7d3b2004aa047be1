/*
 * Decides how a video starts when the player reports an interruption state. It either re-requests
 * a playable URL from an auth service, restarts on an H264 fallback URL, or lets start go ahead.
 * It then chooses hardware or software decoding for the kind of video being played. Start requests
 * come through interrupted(3) and go to startDowngradedPlay or requestAuthUrl; the auth listener
 * and the fallback path both end in doVideoStart, which sets the URL and starts the player. The
 * fields isDowngraded and authRequestId carry state between these steps. The constructor registers
 * the definition-switch listener and release removes it.
 */
package com.calteno.open.video.controller.function;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.lang.JsonHelper;
import com.calteno.open.foundation.utils.log.Logger;
import com.calteno.open.mediacore.interfaces.IState;
import com.calteno.open.mediacore.interfaces.IVideoView;
import com.calteno.open.mediacore.state.PlayerStateData.PlayExtendStatus;
import com.calteno.open.mediacore.state.PlayerStateData.PlayStatus;
import com.calteno.open.video.PlayerCallBack;
import com.calteno.open.video.bean.PlayerSetting;
import com.calteno.open.video.bean.VideoDefinition;
import com.calteno.open.video.bean.VideoDemoteInfo;
import com.calteno.open.video.bean.VideoSource;
import com.calteno.open.video.interfaces.IAuthUrl;
import com.calteno.open.video.interfaces.IVideoEnv;
import com.calteno.open.video.util.LogUtils;
import com.calteno.open.video.util.SeekAguaConfigHelper;
import com.calteno.open.video.util.VRAguaConfigHelper;
import com.calteno.open.video.util.VideoAguaConfigHelper;
import com.calteno.open.video.util.VideoUtils;
import com.calteno.open.video.videocache.PreloadManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;

/**
 * 获取视频播放地址
 */
public class AuthUrlController extends AbstractFunctionController implements PlayerCallBack.SwitchDefinitionBeforeListener {
    private static final String TAG = "AuthUrlController";
    /**
     * Set only after startDowngradedPlay has started playback. While true, doVideoStart ignores
     * the URL it is given and uses the H264 URL from the extra data, and it skips applying
     * response extra data. clear() resets it.
     */
    private boolean isDowngraded = false;
    /**
     * Holds a fresh UUID for each auth request, and each listener keeps the id it was created
     * with. It is reset to empty when no auth is needed, so pending callbacks stop matching when
     * the check switch is on.
     */
    private String authRequestId = "";

    /**
     * register runs first so this instance is listening for definition switches, then clear resets
     * the downgrade marker and the software-downgrade extra flag.
     */
    public AuthUrlController(Context context, IVideoView player, IVideoEnv playerEnv) {
        super(context, player, playerEnv);
        register();
        clear();
    }

    @Override
    public void notifyStateChanged(Class<? extends IState> state, IState oldState, IState newState) {
    }

    /**
     * TextUtils.equals treats two nulls as equal and null against non-null as different.
     */
    private boolean isCurrentAuthRequest(final String requestId) {
        return TextUtils.equals(requestId, authRequestId);
    }

    /**
     * The first matching video kind wins, checked in order: VR, Bailing on-demand, other
     * on-demand, UGC short, Bailing live, TV live. Every branch also requires device support. If
     * no kind matches, or a local UGC video has its strategy switch off, the decoder choice made
     * earlier in doVideoStart stays.
     */
    private void updateHardwareDecoder() {
        if (mPlayerEnv == null) {
            return;
        }
        final boolean isDeviceSupportHardDecode = VideoUtils.isDeviceSupportHardDecode(mPlayerEnv);
        Logger.d(TAG,"设备是否支持硬解开关="+isDeviceSupportHardDecode);
        final boolean vrVideoDeviceHardDecode = VRAguaConfigHelper.getVRHardDecodeAgua() && isDeviceSupportHardDecode;
        // The explicit soft-decode setting is only consulted by the Bailing on-demand, other
        // on-demand and Bailing live branches. For example, with the setting false, the config
        // switch true and device support true, the decoder is enabled; if the setting is true, it
        // is disabled.
        boolean disableHardDecode= isDisableHardDecode(mPlayerEnv);
        if(VideoUtils.isVRVideo(mPlayerEnv)) {
            mPlayer.enableHardwareDecoder(vrVideoDeviceHardDecode);
        }else if(VideoUtils.isBailingVideo(mPlayerEnv)){
            //点播视频，如果明确配置了软解，无论机型最低多少都不走硬解
            //如果没有配置，那么走灰度兜底，如果灰度不生效，不走硬解
            Logger.d("VIDEO_SEEK","百灵点播硬解="+" isDisableHardDecode="+disableHardDecode+"  getBailingHardCodeAgua ="+ SeekAguaConfigHelper.getBailingHardCodeAgua());
            VideoUtils.uploadTraceLog(mPlayerEnv,"video","AuthUrlController", "百灵点播硬解="+" isDisableHardDecode="+disableHardDecode+"  getBailingHardCodeAgua ="+ SeekAguaConfigHelper.getBailingHardCodeAgua());
            mPlayer.enableHardwareDecoder(disableHardDecode == false && SeekAguaConfigHelper.getBailingHardCodeAgua() && isDeviceSupportHardDecode);
        }else if (VideoUtils.isVideo(mPlayerEnv)){
            Logger.d("VIDEO_SEEK","非百灵点播硬解= "+"isDisableHardDecode ="+disableHardDecode+"  getVideoHardCodeAgua ="+SeekAguaConfigHelper.getVideoHardCodeAgua());
            VideoUtils.uploadTraceLog(mPlayerEnv,"video","AuthUrlController", "非百灵点播硬解= "+"isDisableHardDecode ="+disableHardDecode+"  " +
                    "getVideoHardCodeAgua ="+SeekAguaConfigHelper.getVideoHardCodeAgua());
            mPlayer.enableHardwareDecoder(disableHardDecode ==false  && SeekAguaConfigHelper.getVideoHardCodeAgua() &&isDeviceSupportHardDecode);
        } else if (VideoUtils.isUgcShortVideo(mPlayerEnv)) {
            if (VideoUtils.isLocal(mPlayerEnv)){
                if (SeekAguaConfigHelper.getUgcLocalVideoSupportHardCodeStrategy()){
                    Logger.d("VIDEO_SEEK","同学汇本地预览硬解="+SeekAguaConfigHelper.getUgcVideoHardCodeAgua());
                    mPlayer.enableHardwareDecoder(SeekAguaConfigHelper.getUgcVideoHardCodeAgua() && isDeviceSupportHardDecode);
                }
            }else {
                Logger.d("VIDEO_SEEK","同学汇点播硬解="+SeekAguaConfigHelper.getUgcVideoHardCodeAgua());
                mPlayer.enableHardwareDecoder(SeekAguaConfigHelper.getUgcVideoHardCodeAgua() && isDeviceSupportHardDecode);
            }
        }else if (VideoUtils.isBailingLiveVideo(mPlayerEnv)){
            //是否配置了软解 -> 是否灰度生效 -> 设备是否支持硬解
            boolean getBailingHardCodeAgua = SeekAguaConfigHelper.getBailingLiveHardCodeAgua();
            VideoUtils.uploadTraceLog(mPlayerEnv,"video","AuthUrlController", "百灵直播播硬解="+" isDisableHardDecode="+disableHardDecode+
                    " " +
                    " getBailingHardCodeAgua =" +getBailingHardCodeAgua);
            mPlayer.enableHardwareDecoder(disableHardDecode == false && getBailingHardCodeAgua&& isDeviceSupportHardDecode);
        } else if (VideoUtils.isTVLiveVideo(mPlayerEnv)) {
            //TV直播硬解
            boolean getBailingHardCodeAgua = SeekAguaConfigHelper.getTVLiveHardCodeAgua();
            VideoUtils.uploadTraceLog(mPlayerEnv,"video","AuthUrlController", 
                   "getTVHardCodeAgua ="+getBailingHardCodeAgua);
            mPlayer.enableHardwareDecoder(getBailingHardCodeAgua && isDeviceSupportHardDecode);
        }
    }

    private IAuthUrl.IAuthorUrlListener createAuthUrlListener(final String originUrl, final String requestId) {
        // The listener keeps the pre-auth URL as a fallback and the request id used to drop stale
        // responses.
        return new IAuthUrl.IAuthorUrlListener() {
            @Override
            public void onReceivedUrl(final String url) {
                // The single-argument form forwards with an empty extra map, so
                // handleLiveDemoteInfo returns early for it.
                onReceivedUrl(url, new HashMap<String, String>());
            }

            @Override
            public void onReceivedUrl(final String url, final Map<String, String> videoExtraData) {
                if(mPlayer == null){
                    return;
                }
                // Stale responses are dropped only when the config switch is on; otherwise a late
                // response from an older request still starts playback.
                if (VideoAguaConfigHelper.getCheckAuthUrlAgua() && !isCurrentAuthRequest(requestId)){
                    return;
                }
                // An empty URL only ends in an error when the null check is enabled for this
                // source. In that case loading is closed and the status becomes Error. Otherwise
                // it falls through and plays originUrl.
                if (TextUtils.isEmpty(url)){
                    if (mPlayerEnv != null && mPlayerEnv.getStateManager() != null  && isAuthNullCheckEnabled()){
                        VideoUtils.uploadTraceLog(mPlayerEnv,"video","AuthUrlController", "getAuthInfo is null===="+url);
                        if(mPlayerEnv.getStateManager().getState(PlayExtendStatus.class) == PlayExtendStatus.Loading){
                            mPlayerEnv.getStateManager().switchState(PlayExtendStatus.class,PlayExtendStatus.LoadingEnd);
                        }
                        mPlayerEnv.getStateManager().switchState(PlayStatus.class,PlayStatus.Error);
                        return;
                    }
                }
                VideoUtils.uploadTraceLog(mPlayerEnv,"video","AuthUrlController", "直播换链---换链前的地址=" + originUrl + "换链后的地址 =" + url);
                // Demote info is stored on the source before playback starts, so it is in place
                // when the player begins.
                handleLiveDemoteInfo(originUrl, videoExtraData);

                final String result = TextUtils.isEmpty(url) ? originUrl : url;
                doVideoStart(result, videoExtraData);
            }
        };
    }

    //切换分辨率前回调
    @Override
    public void notifyDefinitionChangedBefore(VideoDefinition definitionBefore) {
        // Resetting here means the next interrupted(3) call can choose the H264 fallback again for
        // the new definition.
        clear();
        Logger.d(TAG, "notifyDefinitionChangedBefore--" + SystemClock.uptimeMillis());
    }

    /**
     * Resets the downgrade state: the software-downgrade flag in the player's extra data is set to
     * "0" and isDowngraded becomes false. It does nothing when there is no player.
     */
    private void clear() {
        if (mPlayer == null) {
            return;
        }
        Map<String, String> data = mPlayer.getExtraData();
        if (data == null) {
            data = new HashMap<>();
        }
        data.put("is_degrade_h264_software", "0");
        isDowngraded = false;
    }

    /**
     * Returns false when there is no auth service, so start is not taken over. Otherwise it builds
     * request parameters, issues one asynchronous request and returns true. The result arrives
     * later through createAuthUrlListener.
     */
    private boolean requestAuthUrl() {
        if (mPlayerEnv.getDependentContext() == null || mPlayerEnv.getDependentContext().getAuthUrl() == null) {
            return false;
        }
        final IAuthUrl authUrl = mPlayerEnv.getDependentContext().getAuthUrl();
        //获取新播放地址
        if (authUrl == null) {
            return false;
        }
        final VideoSource source = mPlayerEnv.getMediaSource_2();
        String videoUrl = source.getVideoUrl();
        LogUtils.reportTraceLog("AuthUrlController", "doAuthUrl() ====" + videoUrl);
        Map<String, String> extendParamMap = null;
        //获取扩展参数
        try {
            if (source.getExtra() == null) {
                extendParamMap = null;
            } else {
                // Wrong types in the extra map throw ClassCastException. That is reported through
                // AssertUtil.fail and the request continues with whatever map was set before the
                // failure.
                extendParamMap = (Map<String, String>) source.getExtra().get(
                        "video_auth_extend_param_extra_map");

                if (source.getExtra().get("VIDEO_AUTH_URL_ATTR") != null) {
                    String authExtParam = (String) source.getExtra().get("VIDEO_AUTH_URL_ATTR");
                    if (extendParamMap == null) {
                        extendParamMap = new HashMap<>();
                    }
                    extendParamMap.put("VIDEO_AUTH_URL_ATTR", authExtParam);
                    // format and yps_res_type are only added when VIDEO_AUTH_URL_ATTR is present,
                    // and yps_res_type only for positive values.
                    extendParamMap.put("format", VideoUtils.isVRVideo(mPlayerEnv) ? "vr" : "");
                    //资源类型大于0时才传
                    final int resType = VideoUtils.getYpsResType(mPlayerEnv);
                    if (resType > 0) {
                        extendParamMap.put("yps_res_type", String.valueOf(resType));
                    }
                }
            }
        } catch (Exception e) {
            AssertUtil.fail(e);
        }
        // A new id is made before the listener is created, so the listener captures it and
        // responses to earlier requests become stale.
        authRequestId = UUID.randomUUID().toString();
        // Loading is switched on here; the error path in the listener switches it to LoadingEnd.
        mPlayerEnv.getStateManager().switchState(PlayExtendStatus.class, PlayExtendStatus.Loading);
        if (extendParamMap == null) {
            extendParamMap = new HashMap<>();
        }

        // 记录换链调用
        extendParamMap.put("authRequestScene", VideoUtils.getAndRemoveAuthInfoRequestScene(mPlayer));

        // Paid sources go through the V2 call with auth data. The definition extra is copied into
        // it as a string, so an extra value of 2 becomes resolution "2".
        if (source.isPaid()){
            final Object definition = source.getExtra().get("video_definition_extra_int");
            if (definition != null && source.getAuthData() != null) {
                source.getAuthData().resolution = String.valueOf(definition);
            }
            authUrl.requestAuthorUrlV2(source.getBizType(), videoUrl,source.getAuthData(),
                    extendParamMap , createAuthUrlListener(videoUrl, authRequestId));
        }else {
            authUrl.requestAuthorUrl(source.getBizType(), videoUrl,
                    extendParamMap , createAuthUrlListener(videoUrl, authRequestId));
        }
        return true;
    }

    /**
     * 打开降级开关,开始播放
     */
    private void startDowngradedPlay() {
        if (mPlayerEnv == null) {
            return;
        }
        VideoSource source = mPlayerEnv.getMediaSource_2();
        if (source == null) {
            return;
        }
        String videoUrl = source.getVideoUrl();
        //降级是直接返回的h264链接
        if (mPlayer != null && mPlayer.getExtraData() != null) {
            //降级走这里
            String h264Url = mPlayer.getExtraData().get("h264_auth_url");
            String result = TextUtils.isEmpty(h264Url) ? videoUrl : h264Url;
            doVideoStart(result, mPlayer.getExtraData());
            // The flag is set after doVideoStart, so this first start still applies the response's
            // hardware choice and extra data. Only later starts switch to getH264Url.
            isDowngraded = true;
        }
    }

    /**
     * Must run on the UI thread. Hardware decoding is first set from the response extra data and
     * then possibly overridden by updateHardwareDecoder for matched video kinds, because that call
     * comes later.
     */
    protected void doVideoStart(final String url, final Map<String, String> videoExtraData) {
        AssertUtil.mustInUiThread();
        String result = url;
        if (isDowngraded) {
            //有可能已经降级了，重新起播时需要获取H264的地址
            VideoUtils.uploadTraceLog(mPlayerEnv,"video","AuthUrlController", "doVideoStart isDowngradePlayed = true");
            result = VideoUtils.getH264Url(videoExtraData);
        }
        mPlayer.setVideoUrl(result);

        VideoUtils.uploadTraceLog(mPlayerEnv,"video","AuthUrlController", "doVideoStart url="+result);

        Logger.d(TAG,"videoUrl = "+result);

        if (mPlayerEnv != null && mPlayerEnv.getStateManager() != null){
            // A player left in Error is stopped before the status is moved to Initialized for the
            // new URL.
            if (mPlayerEnv.getStateManager().getState(PlayStatus.class) == PlayStatus.Error){
                VideoUtils.uploadTraceLog(mPlayerEnv,"video","AuthUrlController", "current play status is error");
                mPlayer.stop();
            }
            mPlayerEnv.getStateManager().switchState(PlayStatus.class, PlayStatus.Initialized);
        }
        if (!isDowngraded) {
            VideoUtils.uploadTraceLog(mPlayerEnv,"video","AuthUrlController", "doVideoStart not downgraded enableHardwareDecoder="+VideoUtils.isSupportHardware(videoExtraData));
            //按返回的扩展数据决定是否硬解
            mPlayer.enableHardwareDecoder(VideoUtils.isSupportHardware(videoExtraData));
            mPlayer.setExtraData(videoExtraData);
        }
        //设置硬解
        updateHardwareDecoder();
        LogUtils.reportTraceLog("AuthUrlController", "doVideoStart start()====" + result);
        mPlayer.start();
    }

    @Override
    public boolean interrupted(int state) {
        if (state == 7) {
            //清除降级标记
            clear();
            return false;
        }
        if (state == 3) {
            if (isNeedAuthUrl2()) {
                LogUtils.reportTraceLog("AuthUrlController", "isNeedAuthUrl()");
                // The !isDowngraded check allows the fallback once. The next state-3 start goes to
                // requestAuthUrl, and doVideoStart then replaces that result with the H264 URL.
                if (VideoUtils.isNeedDowngrade(mPlayer) && !isDowngraded) {
                    VideoUtils.uploadTraceLog(mPlayerEnv,"video","AuthUrlController", "interrupted downgrade start");
                    Logger.d(TAG, "降级起播");
                    startDowngradedPlay();
                    return true;
                }
                VideoUtils.uploadTraceLog(mPlayerEnv,"video","AuthUrlController", "interrupted need doAuthUrl");
                Logger.d(TAG, "需要走换链流程");
                return requestAuthUrl();
            } else {
                authRequestId = "";
                updateHardwareDecoder();
            }
        }
        return false;
    }

    @Override
    public void release() {
        // Unregistering undoes the registration made in the constructor, so the callback hub no
        // longer calls this released instance.
        super.release();
        unRegister();
    }

    /**
     * Config value 0 disables the check and 3 enables it for all sources. Value 1 enables it only
     * for live sources and 2 only for video-type sources. For example, value 1 with a video-type
     * source returns false, and value 2 with a live source returns false.
     */
    private boolean isAuthNullCheckEnabled() {
        if (mPlayerEnv == null || mPlayerEnv.getMediaSource_2() == null) {
            return false;
        }

        //优先判断是否开关关闭
        final int checkVideoAuthNull = VideoAguaConfigHelper.enableCheckVideoAuthNull();

        // 关闭开关, 不处理
        if (checkVideoAuthNull == 0) {
            return false;
        }

        // 全局开
        if (checkVideoAuthNull == 3) {
            return true;
        }

        // 直播开, 并且直播能开
        if (mPlayerEnv.getMediaSource_2().isLiveVideo()) {
            return checkVideoAuthNull == 1 ? true : false;
        }
        // 视频开，并视频能开
        return mPlayerEnv.getMediaSource_2().isVideoType() && checkVideoAuthNull == 2 ? true : false;
    }

    /**
     * A paid source with auth data needs a new URL when the auth service has no HLS keys for it.
     * Otherwise, VPS-supported sources need one unless they are playing a preload proxy URL whose
     * preload has not timed out. For example, a proxy URL that is still fresh returns false and
     * plays from the preload.
     */
    private boolean isNeedAuthUrl2() {
        if(mPlayerEnv == null){
            return false;
        }
        if ((mPlayerEnv.getMediaSource_2() != null) && mPlayerEnv.getMediaSource_2().isPaid()
                && mPlayerEnv.getMediaSource_2().getAuthData() != null){
            final IAuthUrl auth = mPlayerEnv.getDependentContext().getAuthUrl();
            if (auth != null ){
                if (!auth.hasHlsKeys(mPlayerEnv.getMediaSource_2().getVideoUrl(), mPlayerEnv.getMediaSource_2().getAuthData())){
                    return true;
                }
            }
        }
        if (mPlayerEnv.getMediaSource_2() == null) {
            return false;
        }
        return mPlayerEnv.getMediaSource_2().getPlayerSetting().isSupportVps() &&
                (!PreloadManager.getInstance().isProxyUrl(mPlayerEnv.getMediaSource_2().getVideoUrl()) || 
                        PreloadManager.getInstance().isPreloadedTimeout(mPlayerEnv.getMediaSource_2().getSourceUrl()));

    }

    /**
     * Returns null for a null or empty array. Non-string entries are skipped, so an array holding
     * only numbers gives an empty list.
     */
    private List<String> parseStringList(JSONArray jsonArray){
        if (jsonArray == null || jsonArray.length() <= 0){
            return null;
        }
        final int len = jsonArray.length();
        final List<String> result = new ArrayList<>(len);
        for (int i = 0; i < len; i++){
            final Object val = jsonArray.opt(i);
            if (val instanceof String){
                result.add((String)val);
            }
        }
        return result;
    }
    
    /**
     * Only sources that are not video type and have a source URL are handled. Both demote_info and
     * error_code must be non-empty JSON array strings; if either is missing, the source is left
     * untouched.
     */
    private void handleLiveDemoteInfo(final String url, final Map<String, String> videoExtData) {
        if (mPlayerEnv == null || CollectionUtil.isEmpty(videoExtData)){
            return;
        }
        if (VideoUtils.isVideoType(mPlayerEnv)){
            return;
        }
        final VideoSource source = mPlayerEnv.getMediaSource_2();
        if (source == null || TextUtils.isEmpty(source.getSourceUrl())){
            return;
        }
        final String demoteInfo = videoExtData.get("demote_info");
        final String error_code = videoExtData.get("error_code");
        if (TextUtils.isEmpty(demoteInfo) || TextUtils.isEmpty(error_code)){
            return;
        }
        source.setLiveErrorCode(parseStringList(JsonHelper.createJOSNArray(error_code)));
        source.setLiveDemoteInfo(VideoDemoteInfo.parseList(JsonHelper.createJOSNArray(demoteInfo)));
    }

    /**
     * Registration is skipped when there is no environment or callback hub, and then
     * definition-switch resets never arrive.
     */
    private void register() {
        if (mPlayerEnv == null) {
            return;
        }
        PlayerCallBack callback = mPlayerEnv.getPlayerCallBack();
        if (callback != null) {
            //切换分辨率
            callback.registerListener(PlayerCallBack.SwitchDefinitionBeforeListener.class, this);
        }
    }

    private void unRegister() {
        if (mPlayerEnv == null) {
            return;
        }
        PlayerCallBack callback = mPlayerEnv.getPlayerCallBack();
        if (callback != null) {
            //切换分辨率
            callback.unRegisterListener(PlayerCallBack.SwitchDefinitionBeforeListener.class, this);
        }
    }
    
    /**
     * Returns false when there is no environment, source or setting, so a missing setting never
     * forces soft decoding.
     */
    private boolean isDisableHardDecode(IVideoEnv playerEnv) {
        if (playerEnv == null || playerEnv.getMediaSource_2() == null){
            return false;
        }
        final PlayerSetting setting = playerEnv.getMediaSource_2().getPlayerSetting();
        if (setting != null){
            return setting.isDisableHardCode();
        }
        return false;
    }
}
