/*
 * Chooses between the normal and sign-language renditions of a video and keeps that choice
 * consistent across the controller field, the VideoSource and the value stored through
 * SignLanguageUtil. On state 0, interrupted checks availability and reconciles the field with the
 * stored value. If the status changed, it rewrites the video id, picks a definition, sets the play
 * URL, and reports the status and definition list through PlayerCallBack. An anonymous listener,
 * registered in the constructor and removed in release, stops and restarts the player when the
 * status is switched from elsewhere. The signLanguageStatus field is the state these paths share.
 */
package com.calteno.open.video.controller.function;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.mediacore.interfaces.IState;
import com.calteno.open.mediacore.interfaces.IVideoView;
import com.calteno.open.mediacore.state.PlayerStateData;
import com.calteno.open.video.PlayerCallBack;
import com.calteno.open.video.bean.PlayerSetting;
import com.calteno.open.video.bean.VideoDefinition;
import com.calteno.open.video.bean.VideoSource;
import com.calteno.open.video.interfaces.IVideoEnv;
import com.calteno.open.video.util.DefinitionUtil;
import com.calteno.open.video.util.SignLanguageUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 手语
 */
@SuppressLint("ViewConstructor")
public class SignLanguageFunctionController extends AbstractFunctionController {
    private static transient IpChange $ipChange;
    /**
     * Starts with the stored status. SIGN_LANGUAGE_UNABLE marks a video without sign language, and
     * the next interrupted(0) then reloads the stored value.
     */
    private VideoSource.SignLanguageVideoStatus signLanguageStatus = SignLanguageUtil.getSignLanguageStatusFromSP();
    PlayerCallBack.ChangeSignLanguageStatusListener mChangeSignLanguageStatusListener = new PlayerCallBack
            .ChangeSignLanguageStatusListener() {
        private static transient IpChange $ipChange;
        @Override
        public void notifyChangeSignLanguageStatus(VideoSource.SignLanguageVideoStatus signLanguageStatus) {
            IpChange ipChange = $ipChange;
            if(AndroidInstantRuntime.support(ipChange,"33919")){
                ipChange.ipc$dispatch("33919",new Object[]{this,signLanguageStatus});
                return;
            }
            // A request is ignored while the field is SIGN_LANGUAGE_UNABLE or when it equals the
            // current status. Otherwise the player is stopped, the field is updated and the player
            // is started again. The next interrupted(0) then finds the field different from the
            // VideoSource's status and swaps the rendition.
            if (SignLanguageFunctionController.this.signLanguageStatus != VideoSource.SignLanguageVideoStatus.SIGN_LANGUAGE_UNABLE
                    && SignLanguageFunctionController.this.signLanguageStatus != signLanguageStatus) {
                if (mPlayer != null) {
                    mPlayer.stop();
                }
                SignLanguageFunctionController.this.signLanguageStatus = signLanguageStatus;
                if (mPlayer != null)
                    mPlayer.start();
            }
        }
    };

    public SignLanguageFunctionController(Context context, IVideoView player, IVideoEnv videoEnv) {
        super(context, player, videoEnv);
        // The listener stays registered for the controller's whole lifetime, and release removes
        // it using the same class key.
        PlayerCallBack callback = getPlayCallback();
        if (callback != null) {
            callback.registerListener(PlayerCallBack.ChangeSignLanguageStatusListener.class, mChangeSignLanguageStatusListener);
        }
    }

    /**
     * VR sources never offer sign language. Any other source needs the SignLanguageUtil switch to
     * be on and at least one sign-language definition.
     */
    private boolean isSignLanguageAvailable(@NonNull VideoSource mediaSource) {
        IpChange ipChange = $ipChange;
        if(AndroidInstantRuntime.support(ipChange,"33975")){
            return (boolean) ipChange.ipc$dispatch("33975",new Object[]{this,mediaSource});
        }
        if (mediaSource.isVr()) {
            return false;
        }
        List<VideoDefinition> signLanguageVideoDefinitions = mediaSource.getSignLanguageVideoDefinitions();
        return SignLanguageUtil.getSignLanguageVideoAgua() && signLanguageVideoDefinitions != null && signLanguageVideoDefinitions.size() > 0;
    }

    private int selectVideoDefinition(@NonNull VideoSource mediaSource) {
        IpChange ipChange = $ipChange;
        if(AndroidInstantRuntime.support(ipChange,"33980")){
            return (int) ipChange.ipc$dispatch("33980",new Object[]{this,mediaSource});

        }
        List<VideoDefinition> videoDefinitions = mediaSource.getVideoDefinitions();
        return applyDefinition(videoDefinitions);
    }

    @Nullable
    private PlayerCallBack getPlayCallback() {
        IpChange ipChange = $ipChange;
        if(AndroidInstantRuntime.support(ipChange,"33972")){
            return (PlayerCallBack) ipChange.ipc$dispatch("33972",new Object[]{this});
        }
        if (mPlayerEnv != null) {
            return mPlayerEnv.getPlayerCallBack();
        }
        return null;
    }

    /**
     * Both selectors use this method. It marks the player setting as supporting definition
     * switching only when more than one definition exists, then picks a definition and writes its
     * URL and type into the environment's current VideoSource. It returns the definition's index
     * in the list. The choice goes to the saved type when the default is not in use, then the
     * default, then the first entry. Example: with three definitions and a saved type matching
     * none, the default is tried, and if that also fails, index 0 is returned. A null or empty
     * list leaves the URL unchanged and returns 0.
     */
    private int applyDefinition(@Nullable List<VideoDefinition> videoDefinitions) {
        IpChange ipChange = $ipChange;
        if(AndroidInstantRuntime.support(ipChange,"33986")){
            return (int) ipChange.ipc$dispatch("33986",new Object[]{this,videoDefinitions});

        }
        if (mPlayerEnv == null) return 0;
        VideoSource mediaSource = mPlayerEnv.getMediaSource_2();
        if (mediaSource == null) return 0;
        PlayerSetting playerSetting = mediaSource.getPlayerSetting();
        if (playerSetting != null) {
            playerSetting.setSupportVideoDefinition(videoDefinitions != null && videoDefinitions.size() > 1);
        }
        //设置播放地址
        VideoDefinition videoDefinition = null;
        if (videoDefinitions != null && !videoDefinitions.isEmpty()) {
            //本地缓存取 或 默认取
            if (!DefinitionUtil.isDefaultDefinition()) {
                videoDefinition = DefinitionUtil.findDefinitionByType(videoDefinitions, DefinitionUtil.getSelectedDefinition());
                if (videoDefinition == null) {
                    videoDefinition = DefinitionUtil.findDefaultDefinition(videoDefinitions);
                }
            } else {
                videoDefinition = DefinitionUtil.findDefaultDefinition(videoDefinitions);
            }
            if (videoDefinition == null) {
                videoDefinition = videoDefinitions.get(0);
            }
        }
        int definitionIndex = 0;
        if (videoDefinition != null) {
            mediaSource.setVideoUrl(videoDefinition.getUrl());
            mediaSource.getExtra().put("video_definition_extra_int", videoDefinition.getType());

            definitionIndex = videoDefinitions.indexOf(videoDefinition);
        }
        return definitionIndex;
    }

    private int selectSignLanguageDefinition(@NonNull VideoSource mediaSource) {
        IpChange ipChange = $ipChange;
        if(AndroidInstantRuntime.support(ipChange,"33993")){
            return (int) ipChange.ipc$dispatch("33993",new Object[]{this,mediaSource});
        }

        List<VideoDefinition> signLanguageVideoDefinitions = mediaSource.getSignLanguageVideoDefinitions();
        return applyDefinition(signLanguageVideoDefinitions);
    }

    private void disableSignLanguage(@NonNull final VideoSource mediaSource) {
        IpChange ipChange = $ipChange;
        if(AndroidInstantRuntime.support(ipChange,"33998")){
            ipChange.ipc$dispatch("33998",new Object[]{this,mediaSource});
            return;
        }

        // Setting UNABLE on both the field and the source, and reporting an empty list with index
        // 0, tells listeners there is nothing to switch. The stored preference is not touched, so
        // a later video can restore it.
        this.signLanguageStatus = VideoSource.SignLanguageVideoStatus.SIGN_LANGUAGE_UNABLE;
        mediaSource.setCurSignLanguageVideoStatus(this.signLanguageStatus);
        PlayerCallBack callback = getPlayCallback();
        if (callback != null) {
            callback.notifySignLanguageStatusChanged(this.signLanguageStatus, new ArrayList<VideoDefinition>(), 0);
        }
    }

    private void toggleVideoIdSuffix(@NonNull final VideoSource mediaSource) {
        IpChange ipChange = $ipChange;
        if(AndroidInstantRuntime.support(ipChange,"34000")){
            ipChange.ipc$dispatch("34000",new Object[]{this,mediaSource});
            return;
        }
        // The id suffix encodes the rendition: NORMAL drops the last character and any other
        // status appends 1. Example: abc becomes abc1 for sign language and goes back to abc for
        // normal. Call this once per switch, after the new status has been set on the source, or
        // the suffix drifts.
        String vid = mediaSource.getVideoId() == null ? "" : mediaSource.getVideoId();
        //普通视频:去掉vid字符串的最后一位字符
        //手语视频：vid字符串末尾拼接字符串:1
        if (mediaSource.getCurSignLanguageVideoStatus() == VideoSource.SignLanguageVideoStatus.NORMAL) {
            if (!TextUtils.isEmpty(vid) && vid.length() >= 1) {
                mediaSource.setVideoId(vid.substring(0, vid.length() - 1));
            }
        } else {
            if (!TextUtils.isEmpty(vid)) {
                mediaSource.setVideoId(vid + "1");
            }
        }
    }

    private void saveSignLanguageStatus(@NonNull VideoSource mediaSource) {
        IpChange ipChange = $ipChange;
        if(AndroidInstantRuntime.support(ipChange,"34056")){
            ipChange.ipc$dispatch("34056",new Object[]{this,mediaSource});
            return;
        }
        // The source always takes the field value, but only a non-null status is stored.
        mediaSource.setCurSignLanguageVideoStatus(signLanguageStatus);
        if (signLanguageStatus != null) {
            SignLanguageUtil.savaSignLanguageStatus2SP(signLanguageStatus);
        }
    }

    @Override
    public boolean interrupted(int state) {
        IpChange ipChange = $ipChange;
        if(AndroidInstantRuntime.support(ipChange,"34011")){
            return (boolean) ipChange.ipc$dispatch("34011",new Object[]{this,state});

        }
        // Only state 0 does any work, and every path returns false, so this controller never
        // blocks playback.
        if (state == 0) {
            if (mPlayerEnv == null) return false;
            VideoSource mediaSource = mPlayerEnv.getMediaSource_2();
            if (mediaSource == null) return false;

            if (!isSignLanguageAvailable(mediaSource)) {
                //当前视频不支持手语
                disableSignLanguage(mediaSource);
                return false;
            }
            // A previous video may have left the field UNABLE. Reloading the stored value lets
            // this video open in the mode chosen earlier.
            if (signLanguageStatus == VideoSource.SignLanguageVideoStatus.SIGN_LANGUAGE_UNABLE) {
                signLanguageStatus = SignLanguageUtil.getSignLanguageStatusFromSP();
            }

            // 暂停状态下，本地保存的手语状态与当前不一致时停止播放并更新状态
            if (mPlayerEnv.getStateManager() != null) {
                if (mPlayerEnv.getStateManager().getState(PlayerStateData.PlayStatus.class) == PlayerStateData.PlayStatus.Paused) {
                    VideoSource.SignLanguageVideoStatus status = SignLanguageUtil.getSignLanguageStatusFromSP();
                    if (status != signLanguageStatus) {
                        if (mPlayer != null) {
                            mPlayer.stop();
                        }
                        signLanguageStatus = status;
                    }
                }
            }

            PlayerCallBack callback = getPlayCallback();
            // Order matters here: saveSignLanguageStatus first writes the new status onto the
            // source, and toggleVideoIdSuffix and the branch below then read it.
            if (signLanguageStatus != mediaSource.getCurSignLanguageVideoStatus()) {//首次 或 视频状态切换
                saveSignLanguageStatus(mediaSource);
                toggleVideoIdSuffix(mediaSource);
                List<VideoDefinition> videoDefinitions;
                int definitionIndex;
                if (mediaSource.getCurSignLanguageVideoStatus() == VideoSource.SignLanguageVideoStatus.NORMAL) {
                    definitionIndex = selectVideoDefinition(mediaSource);
                    videoDefinitions = mediaSource.getVideoDefinitions();
                } else {
                    definitionIndex = selectSignLanguageDefinition(mediaSource);
                    videoDefinitions = mediaSource.getSignLanguageVideoDefinitions();
                }
                if (callback != null) {
                    callback.notifySignLanguageStatusChanged(
                            mediaSource.getCurSignLanguageVideoStatus(), videoDefinitions, definitionIndex);
                }

            } else {
                // Nothing changed, so the current status is reported with an empty list and index
                // 0, and listeners still hear about this video.
                if (callback != null) {
                    callback.notifySignLanguageStatusChanged(
                            mediaSource.getCurSignLanguageVideoStatus(), new ArrayList<VideoDefinition>(), 0);
                }
            }
        }
        return false;
    }

    @Override
    public void release() {
        IpChange ipChange = $ipChange;
        if(AndroidInstantRuntime.support(ipChange,"34050")){
            ipChange.ipc$dispatch("34050",new Object[]{this});
            return;
        }
        // Removes the listener added in the constructor. Otherwise the callback would keep
        // referring to this controller and could restart its player.
        PlayerCallBack callback = getPlayCallback();
        if (callback != null) {
            callback.unRegisterListener(PlayerCallBack.ChangeSignLanguageStatusListener.class, mChangeSignLanguageStatusListener);
        }
        super.release();
    }

    @Override
    public void notifyStateChanged(Class<? extends IState> className, IState oldState, IState newState) {
        IpChange ipChange = $ipChange;
        if(AndroidInstantRuntime.support(ipChange,"34040")){
            ipChange.ipc$dispatch("34040",new Object[]{this,className, oldState, newState});
        }
    }


}
