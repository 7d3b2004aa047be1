/*
 * Answers method calls from a Flutter lyric page on the "internal.lyric" channel by reading and
 * moving the playback of the current media item. onMethodCall dispatches on the method name. The
 * query and seek helpers first check, through isCurrentItem, that the call's itemId matches the
 * item IMediaControlService is playing; if it does not, they answer 0 or do nothing. A seek stores
 * its target in pendingSeekTime, which the next getCurrentPlayTime call returns once in place of
 * the player position.
 */
package com.alibaba.android.uc.business.audio.plugins;

import androidx.annotation.NonNull;

import cn.alrebex.android.flutter.enginegroup.LightFlutterChannel;

import com.alibaba.android.uc.business.audio.plugins.ImmersiveLyricConstants.ArgsKey;
import com.alibaba.android.uc.business.audio.plugins.ImmersiveLyricConstants.MethodName;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.media.MediaTrackerHelper;
import com.alibaba.android.uc.service.media.service.IMediaControlService;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.video.interfaces.IMediaProvider;
import com.calteno.open.video.interfaces.IVideoProvider;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

public class ImmersiveLyricChannel extends LightFlutterChannel {

    public static final String CHANNEL_NAME = "internal.lyric";

    /**
     * Target of the last accepted seek, in milliseconds; 0 means none is pending. The next
     * getCurrentPlayTime request reads it and clears it.
     */
    private int pendingSeekTime = 0;

    /**
     * Told the short-lyric flag on each pageRequestStatus call; when this is null the flag is
     * ignored.
     */
    private ILyricScrollStatusChange scrollStatusListener;

    public ImmersiveLyricChannel(ILyricScrollStatusChange listener) {
        super(CHANNEL_NAME);

        this.scrollStatusListener = listener;

        // Registering here routes incoming calls to onMethodCall of this instance.
        registerMethodCallHandler(this);
    }

    /**
     * 判断传入的call中的isShortLyric参数是否为"0"
     *
     * @param call
     * @return
     */
    private boolean isShortLyric(@NonNull MethodCall call) {
        if (call == null) {
            return false;
        }

        if (call.hasArgument("isShortLyric")) {
            Object shortLyricValue = call.argument("isShortLyric");

            // Only the string "0" counts, so a missing argument, another string or a non-string
            // value such as the integer 0 all yield false.
            return "0".equals(shortLyricValue);
        }

        return false;
    }

    /**
     * 判断传入的call中包含的歌曲信息是否是当前正在播放的歌曲
     *
     * @param call
     * @return
     */
    private boolean isCurrentItem(@NonNull MethodCall call) {
        if (call == null) {
            return false;
        }

        if (call.hasArgument(ArgsKey.ITEM_ID)) {
            // The cast throws if the argument is not a String; onMethodCall catches that and
            // replies with an error.
            String currentItemId = (String) call.argument(ArgsKey.ITEM_ID);

            IMediaControlService controlService = Services.get(IMediaControlService.class);

            AbstractCardData currentCardData = controlService.getCurrentPlayItem();
            if (currentCardData == null || (currentCardData.getBean() == null)) {
                return false;
            }

            // True only when both ids are present and equal by String.equals; a null itemId
            // argument yields false.
            return !(currentItemId == null || !currentItemId.equals(currentCardData.getId()));
        }

        return false;
    }

    /**
     * 获取当前音频的长度, 单位是毫秒
     *
     * @param call
     * @return
     */
    private int getAudioDuration(@NonNull MethodCall call) {
        if (!isCurrentItem(call)) {
            return 0;
        }

        IMediaControlService controlService = Services.get(IMediaControlService.class);

        // The duration is read from the video view of the current provider; with no provider the
        // answer is 0 milliseconds.
        IVideoProvider videoProvider = controlService.getCurrentVideoProvider();
        if (videoProvider != null) {
            return videoProvider.getVideoView().getDuration();
        }

        return 0;
    }

    /**
     * 获取当前音频播放到的位置, 单位毫秒
     *
     * @param call
     * @return
     */
    private int getPlayTime(@NonNull MethodCall call) {
        if (!isCurrentItem(call)) {
            return 0;
        }

        IMediaControlService controlService = Services.get(IMediaControlService.class);

        IVideoProvider videoProvider = controlService.getCurrentVideoProvider();
        if (videoProvider != null) {
            // 播放完成时返回音频总时长
            if (controlService.isPlayCompleted()) {
                return videoProvider.getVideoView().getDuration();
            }

            return videoProvider.getVideoView().getCurrentPosition();
        }

        return 0;
    }

    /**
     * 获取参数中的时间值
     *
     * @param call
     * @return
     */
    private int parseTime(@NonNull MethodCall call) {
        if (call == null) {
            return 0;
        }

        if (call.hasArgument("time")) {
            // The value is cast to Integer, so a time sent as a double or a string throws, and
            // onMethodCall turns that into an error reply.
            Integer timeValue = (Integer) call.argument("time");

            return timeValue == null ? 0 : timeValue;
        }

        return 0;
    }

    /**
     * seek
     *
     * @param call
     */
    private void seek(@NonNull MethodCall call) {
        if (!isCurrentItem(call)) {
            return;
        }

        int time = parseTime(call);
        // Negative times are dropped without seeking, while zero passes and seeks to the start.
        if (time < 0) {
            return;
        }

        // seek 接口传入的时间单位是秒, 转成毫秒
        time = time * 1000;

        // Stored before the provider check, so the pending time is reported even when no provider
        // exists. Example: time 5 becomes 5000 here, and the next getCurrentPlayTime answers 5000.
        pendingSeekTime = time;

        IMediaControlService controlService = Services.get(IMediaControlService.class);

        IMediaProvider mediaProvider = controlService.getCurrentVideoProvider();
        if (mediaProvider != null) {
            mediaProvider.seekTo(time);
        }
    }

    /**
     * seek, 时间精度到毫秒
     *
     * @param call
     */
    private void seekAccurate(@NonNull MethodCall call) {
        if (!isCurrentItem(call)) {
            return;
        }

        int time = parseTime(call);
        if (time < 0) {
            return;
        }

        // Here the argument is already in milliseconds and is stored unscaled, so 5300 stays 5300.
        pendingSeekTime = time;

        IMediaControlService controlService = Services.get(IMediaControlService.class);

        IMediaProvider mediaProvider = controlService.getCurrentVideoProvider();
        if (mediaProvider != null) {
            mediaProvider.accurateSeekTo(time);

            // Playback is started right after the accurate seek; seek makes no such start call.
            mediaProvider.start();
        }
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        try {
            // Method names without a case fall through the switch and get no reply through result.
            switch (call.method) {
                case MethodName.LYRIC_PAGE_REQUEST_STATUS: {
                    // The reply is sent before the listener runs, so an exception from the
                    // listener cannot lead to a second reply; this matches the catch block
                    // skipping result.error for this method.
                    result.success(new HashMap<String, Object>());

                    if (scrollStatusListener != null) {
                        scrollStatusListener.onLyricScrollStatusChange(isShortLyric(call));
                    }
                    break;
                }
                case MethodName.LYRIC_GET_CURRENT_AUDIO_DURATION: {
                    Map<String, Object> data = new HashMap<>();

                    data.put(ArgsKey.LYRIC_CURRENT_AUDIO_DURATION, getAudioDuration(call));

                    result.success(data);
                    break;
                }
                case MethodName.LYRIC_GET_CURRENT_PLAY_TIME: {
                    Map<String, Object> data = new HashMap<>();

                    int time;
                    // A pending seek target takes precedence over the live position and is
                    // consumed, so only one read sees it. A pending value of 0 looks the same as
                    // none, so after a seek to 0 the time is read from the player instead.
                    if (pendingSeekTime > 0) {
                        time = pendingSeekTime;
                        pendingSeekTime = 0;
                    } else {
                        time = getPlayTime(call);
                    }
                    data.put(ArgsKey.LYRIC_CURRENT_PLAY_TIME, time);

                    result.success(data);
                    break;
                }
                case MethodName.LYRIC_SEEK_ACCURATE: {
                    MediaTrackerHelper.reportLog("ImmersiveLyricChannel.onMethodCall: seekAccurate");
                    seekAccurate(call);

                    result.success(new HashMap<String, Object>());
                    break;
                }
                case MethodName.LYRIC_SEEK: {
                    seek(call);

                    result.success(new HashMap<String, Object>());
                    break;
                }
                case MethodName.LYRIC_ON_PAGE_INIT: {
                    MediaTrackerHelper.reportLog("ImmersiveLyricChannel.onMethodCall: onPageInit");

                    result.success(new HashMap<String, Object>());
                    break;
                }
            }
        } catch (Exception e) {
            // Exceptions are passed back through result unless a reply was already sent. They are
            // also reported through AssertUtil on a task posted to ThreadManager.
            if (!MethodName.LYRIC_PAGE_REQUEST_STATUS.equals(call.method)) {
                result.error("ImmersiveLyricChannel", e.getMessage(), null);
            }
            ThreadManager.post(2, new Runnable() {
                @Override
                public void run() {
                    AssertUtil.fail(e);
                }
            });
        }
    }

}
