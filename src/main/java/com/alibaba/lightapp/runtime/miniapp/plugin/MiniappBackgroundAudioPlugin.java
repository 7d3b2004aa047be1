/*
 * Lets a mini app drive a shared background audio player: the page can play, pause, stop and seek,
 * and can set or read the title, source, cover image, duration, current time and status. Setting
 * the source hands BackgroundAudioManager a listener built in onPrepare. That listener turns each
 * player state change into local broadcasts that show, hide or stop the floating player view, and
 * into an "audioManagerEvent" sent to a page. The page is taken from currentEvent, the latest
 * play, pause, stop or source-setting call. Title, cover, app name, icon and origin URL are kept
 * in fields so the show broadcast can carry them.
 */
package com.alibaba.lightapp.runtime.miniapp.plugin;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.doraemon.audio.OnPlayListener;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5Bridge;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.nebula.appcenter.model.AppInfo;
import com.alipay.mobile.nebula.provider.H5AppProvider;
import com.alipay.mobile.nebula.util.H5Utils;

import unnamed.AppContextHolder;
import unnamed.BackgroundAudioManager;
import unnamed.LocalBroadcaster;

/**
 * 小程序控制内置音乐播放器
 */
public class MiniappBackgroundAudioPlugin extends MiniBasePlugin {

    /**
     * Title set by the page. When it is empty, the show broadcast uses appName instead.
     */
    private String title;
    /**
     * Cover image set by the page. When it is empty, the show broadcast uses a fixed default image
     * URL instead.
     */
    private String coverImgUrl;
    /**
     * Fetched again from BackgroundAudioManager.getInstance() at the start of every handleEvent
     * call.
     */
    private BackgroundAudioManager audioManager;

    /**
     * Created in onPrepare and passed to setSource, so every player callback arrives through this
     * object.
     */
    private OnPlayListener playListener;
    /**
     * Set by play, pause, stop and setBackgroundAudioSrcSync. Audio events go to the bridge of
     * this event's page, so they reach whichever page made the most recent of those calls. While
     * it is null, callbacks only send broadcasts.
     */
    private H5Event currentEvent;

    /**
     * 用于弹出音乐播放器时展示信息
     */
    private String appName;
    /**
     * Filled from the H5AppProvider app info each time a source is set, and forwarded in the show
     * broadcast.
     */
    private String appIconUrl;
    /**
     * Taken from the "home" param of setBackgroundAudioSrcSync.
     */
    private String originUrl;

    @Override
    public void onPrepare(H5EventFilter h5EventFilter) {
        super.onPrepare(h5EventFilter);
        h5EventFilter.addAction("playBackgroundAudio");
        h5EventFilter.addAction("pauseBackgroundAudio");
        h5EventFilter.addAction("stopBackgroundAudio");
        h5EventFilter.addAction("setBackgroundAudioTitleSync");
        h5EventFilter.addAction("getBackgroundAudioTitleSync");
        h5EventFilter.addAction("setBackgroundAudioSrcSync");
        h5EventFilter.addAction("getBackgroundAudioSrcSync");
        h5EventFilter.addAction("setBackgroundAudioCoverImgUrlSync");
        h5EventFilter.addAction("getBackgroundAudioCoverImgUrlSync");
        h5EventFilter.addAction("getBackgroundAudioDurationSync");
        h5EventFilter.addAction("getBackgroundAudioCurrentTimeSync");
        h5EventFilter.addAction("setBackgroundAudioSeekPosition");
        h5EventFilter.addAction("getBackgroundAudioStatusSync");

        // The listener reads the fields when each callback runs, not when it is built. So a title
        // or cover set after the source still appears in the next show broadcast.
        playListener = new OnPlayListener() {
            @Override
            public void onRequestStart(String url) {

            }

            @Override
            public void onRequestFinsh(String url, int error_code) {

            }

            @Override
            public void onPlayStateListener(String playState, int state) {
                // Only four states are handled. 1 shows the player and sends onPlay, and 3 hides
                // it and sends onPause. 6 and 2 both hide and stop it, then send onEnded and
                // onStop respectively. Any other state value does nothing.
                switch (state) {
                    case 1:
                        Intent showIntent = new Intent("action_background_audio_top");
                        Bundle arguments = new Bundle();
                        arguments.putString("title", TextUtils.isEmpty(title) ? appName : title);
                        arguments.putString("coverUrl", TextUtils.isEmpty(coverImgUrl)
                                ? "https://img.cdn.example/audio/default-cover.png" : coverImgUrl);
                        arguments.putString("appName", appName);
                        arguments.putString("appIconUrl", appIconUrl);
                        arguments.putString("originUrl", originUrl);
                        showIntent.putExtras(arguments);
                        // The bundle carries everything the floating player displays, and it is
                        // broadcast through the application context rather than through the page.
                        LocalBroadcaster.getInstance(AppContextHolder.get().getContext()).sendBroadcast(showIntent);
                        if (currentEvent != null) {
                            H5Page h5page = currentEvent.getH5page();
                            if (h5page != null) {
                                H5Bridge bridge = h5page.getBridge();
                                if (bridge != null) {
                                    JSONObject param = new JSONObject();
                                    param.put("type", "onPlay");
                                    bridge.sendDataWarpToWeb("audioManagerEvent", param, null);
                                }
                            }
                        }
                        break;
                    // Pausing only hides the view. Unlike states 6 and 2, it sends no stop
                    // broadcast.
                    case 3:
                        Intent hideIntent1 = new Intent("action_background_audio_hide");
                        LocalBroadcaster.getInstance(AppContextHolder.get().getContext()).sendBroadcast(hideIntent1);
                        if (currentEvent != null) {
                            H5Page h5page = currentEvent.getH5page();
                            if (h5page != null) {
                                H5Bridge bridge = h5page.getBridge();
                                if (bridge != null) {
                                    JSONObject param = new JSONObject();
                                    param.put("type", "onPause");
                                    bridge.sendDataWarpToWeb("audioManagerEvent", param, null);
                                }
                            }
                        }
                        break;
                    // Completion sends both the hide and stop broadcasts before telling the page.
                    case 6:
                        Intent hideIntent2 = new Intent("action_background_audio_hide");
                        LocalBroadcaster.getInstance(AppContextHolder.get().getContext()).sendBroadcast(hideIntent2);
                        Intent stopIntent = new Intent("action_background_audio_stop");
                        LocalBroadcaster.getInstance(AppContextHolder.get().getContext()).sendBroadcast(stopIntent);
                        if (currentEvent != null) {
                            H5Page h5page = currentEvent.getH5page();
                            if (h5page != null) {
                                H5Bridge bridge = h5page.getBridge();
                                if (bridge != null) {
                                    JSONObject param = new JSONObject();
                                    param.put("type", "onEnded");
                                    bridge.sendDataWarpToWeb("audioManagerEvent", param, null);
                                }
                            }
                        }
                        break;
                    case 2:
                        Intent hideIntent = new Intent("action_background_audio_hide");
                        LocalBroadcaster.getInstance(AppContextHolder.get().getContext()).sendBroadcast(hideIntent);
                        Intent stopIntent1 = new Intent("action_background_audio_stop");
                        LocalBroadcaster.getInstance(AppContextHolder.get().getContext()).sendBroadcast(stopIntent1);
                        if (currentEvent != null) {
                            H5Page h5page = currentEvent.getH5page();
                            if (h5page != null) {
                                H5Bridge bridge = h5page.getBridge();
                                if (bridge != null) {
                                    JSONObject param = new JSONObject();
                                    param.put("type", "onStop");
                                    bridge.sendDataWarpToWeb("audioManagerEvent", param, null);
                                }
                            }
                        }
                        break;
                }
            }

            @Override
            public void onProgressListener(String playState, int index, int duration) {
                // Integer division gives whole seconds, so for example 2999 becomes 2. The
                // duration argument is not forwarded to the page.
                int currentTime = index / 1000;
                if (currentEvent != null) {
                    H5Page h5page = currentEvent.getH5page();
                    if (h5page != null) {
                        H5Bridge bridge = h5page.getBridge();
                        if (bridge != null) {
                            JSONObject param = new JSONObject();
                            param.put("type", "onTimeUpdate");
                            param.put("currentTime", currentTime);
                            bridge.sendDataWarpToWeb("audioManagerEvent", param, null);
                        }
                    }
                }
            }

            @Override
            public void onPlayErrorListener(String url, int errorCode, String errorMsg) {
                // The error is reported to the page first and the view is hidden afterwards. No
                // stop broadcast is sent for errors.
                if (currentEvent != null) {
                    H5Page h5page = currentEvent.getH5page();
                    if (h5page != null) {
                        H5Bridge bridge = h5page.getBridge();
                        if (bridge != null) {
                            JSONObject param = new JSONObject();
                            param.put("type", "onError");
                            param.put("errorCode", errorCode);
                            param.put("errorMessage", errorMsg);
                            bridge.sendDataWarpToWeb("audioManagerEvent", param, null);
                        }
                    }
                }
                Intent hideIntent = new Intent("action_background_audio_hide");
                LocalBroadcaster.getInstance(AppContextHolder.get().getContext()).sendBroadcast(hideIntent);
            }
        };
    }

    @Override
    public boolean handleEvent(final H5Event event, final H5BridgeContext context) {
        // Among the actions, play, pause, stop and source setting check this value for null before
        // using it.
        audioManager = BackgroundAudioManager.getInstance();
        String action = event.getAction();
        switch (action) {
            case "playBackgroundAudio":
                // Storing the event here points all later player callbacks at this page.
                this.currentEvent = event;
                if (audioManager != null) {
                    audioManager.play();
                }
                break;
            case "pauseBackgroundAudio":
                this.currentEvent = event;
                if (audioManager != null) {
                    audioManager.pause();
                }
                break;
            case "stopBackgroundAudio":
                this.currentEvent = event;
                if (audioManager != null) {
                    audioManager.stop();
                }
                break;
            case "setBackgroundAudioTitleSync":
                try {
                    JSONObject jsonObject = event.getParam();
                    // The set…Sync actions send no bridge result, so a parse failure is only
                    // printed. handleEvent still returns true.
                    this.title = jsonObject.getString("title");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "getBackgroundAudioTitleSync":
                JSONObject result = new JSONObject();
                // Returns the stored title, which is null if none was ever set.
                result.put("title", title);
                context.sendBridgeResult(result);
                break;
            case "setBackgroundAudioSrcSync":
                this.currentEvent = event;
                // App name and icon are refreshed on every source set. If the provider or the app
                // info is missing, the previous values stay.
                String appId = getAppId(event, context);
                H5AppProvider appProvider = (H5AppProvider) H5Utils.getProvider(H5AppProvider.class.getName());
                if (appProvider != null) {
                    AppInfo appInfo = appProvider.getAppInfo(appId);
                    if (appInfo != null) {
                        appName = appInfo.name;
                        appIconUrl = appInfo.icon_url;
                    }
                }
                try {
                    JSONObject jsonObject = event.getParam();
                    String src = jsonObject.getString("src");
                    // originUrl is overwritten even when src is empty. An empty src leaves the
                    // current source unchanged.
                    originUrl = jsonObject.getString("home");
                    if (!TextUtils.isEmpty(src) && audioManager != null) {
                        audioManager.setSource(src, playListener);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "getBackgroundAudioSrcSync":
                // The source is read back from the manager rather than from a field of this
                // plugin.
                String src = audioManager.currentSrc;
                JSONObject ret = new JSONObject();
                ret.put("src", src);
                context.sendBridgeResult(ret);
                break;
            case "setBackgroundAudioCoverImgUrlSync":
                try {
                    JSONObject jsonObject = event.getParam();
                    this.coverImgUrl = jsonObject.getString("coverImgUrl");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "getBackgroundAudioCoverImgUrlSync":
                JSONObject coverImgUrlResult = new JSONObject();
                coverImgUrlResult.put("coverImgUrl", coverImgUrl);
                context.sendBridgeResult(coverImgUrlResult);
                break;
            case "getBackgroundAudioDurationSync":
                // Reports -1 when there is no player. Otherwise getDuration's value is passed
                // through as is, with no division by 1000 as done for currentTime.
                int duration = -1;
                if (audioManager.player != null) {
                    duration = audioManager.player.getDuration();
                }
                JSONObject durationResult = new JSONObject();
                durationResult.put("duration", duration);
                context.sendBridgeResult(durationResult);
                break;
            case "getBackgroundAudioCurrentTimeSync":
                // Divided by 1000 into whole seconds, as onTimeUpdate does.
                int currentTime = -1;
                if (audioManager.player != null) {
                    currentTime = audioManager.player.getCurrentPosition() / 1000;
                }
                JSONObject currentTimeResult = new JSONObject();
                currentTimeResult.put("currentTime", currentTime);
                context.sendBridgeResult(currentTimeResult);
                break;
            case "setBackgroundAudioSeekPosition":
                JSONObject param = event.getParam();
                try {
                    // The position is given in seconds and multiplied by 1000 for seekTo, so 12
                    // becomes 12000. A missing position throws on unboxing; the exception is
                    // caught and printed, and no seek happens.
                    Integer position = param.getInteger("position");
                    int seekPosition = position * 1000;
                    if (audioManager.player != null) {
                        audioManager.player.seekTo(seekPosition);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "getBackgroundAudioStatusSync":
                // Any state other than 2, 3 and 6, including 1, reports paused as false.
                int state = audioManager.state;
                // stopped (2), paused (3) and completed (6) all count as paused
                boolean paused = (state == 2 || state == 3 || state == 6);
                JSONObject result1 = new JSONObject();
                result1.put("paused", paused);
                context.sendBridgeResult(result1);
                break;
            default:
                // Actions not listed here are handed to MiniBasePlugin.
                return super.handleEvent(event, context);
        }
        // Every handled action returns true, including the setters and playback controls that send
        // no result.
        return true;
    }
}
