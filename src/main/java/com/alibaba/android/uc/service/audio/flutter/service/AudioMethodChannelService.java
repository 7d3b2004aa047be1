/*
 * Connects a Flutter audio player page to the native audio player. Each public method tagged
 * @Method takes an argument map and a ServiceCallback, reads or drives the player returned by
 * AudioHelper.getCurPlayer(), and in nearly every path answers with a Response map that is empty
 * when there is nothing to report. A page session runs from onPageInit to onPageDispose:
 * onPageInit registers the activity broadcast receiver, the player state listener and the voice
 * addition listener and builds the playlist popup, and onPageDispose removes them and brings back
 * the floating window. getArticleItem loads the article for an item, merges it into a PlayItem and
 * registers a like listener that pushes like changes to Flutter as notifications. init hooks app
 * foreground and background changes so the detail page is closed in the background and reopened on
 * return, with the static flagTag carrying the result between the two callbacks.
 */
package com.alibaba.android.uc.service.audio.flutter.service;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.alrebex.android.flutter.activity.FlutterActivity;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.uc.base.navi.STPageNavigation;
import com.alibaba.android.uc.business.audio.constant.FilterQuickClickOpenAudioDetailUtils;
import com.alibaba.android.uc.business.feeds.channel.util.STLikeUtil;
import com.alibaba.android.uc.business.feeds.channel.widget.audio.singleaudio.util.AudioDataCovertHelper;
import com.alibaba.android.uc.business.feeds.channel.widget.audio.singleaudio.util.SingleAudioHelper;
import com.alibaba.android.uc.business.tracker.FeedsTracker;
import com.alibaba.android.uc.framework.core.broadcast.BroadcastEventCenter;
import com.alibaba.android.uc.framework.core.broadcast.BroadcastEventId;
import com.alibaba.android.uc.framework.core.broadcast.IEventReceiver;
import com.alibaba.android.uc.framework.core.environment.ActivityStackManager;
import com.alibaba.android.uc.framework.core.environment.BroadcastHub;
import com.alibaba.android.uc.framework.core.environment.STAppContext;
import com.alibaba.android.uc.framework.core.environment.STAppGroundHelper;
import com.alibaba.android.uc.service.articleInfo.ApiEventListener;
import com.alibaba.android.uc.service.articleInfo.ArticleApi;
import com.alibaba.android.uc.service.articleInfo.ArticleItemWrapper;
import com.alibaba.android.uc.service.audio.detail.view.playlist.Constans.EventParamsKey;
import com.alibaba.android.uc.service.audio.flutter.AudioPlayerListWithoutWindowManager;
import com.alibaba.android.uc.service.audio.flutter.listener.VoiceAdditionStateChangeImpl;
import com.alibaba.android.uc.service.audio.flutter.model.AudioPlayItemFlutterModel;
import com.alibaba.android.uc.service.audio.playMode.AudioPlayModeBean;
import com.alibaba.android.uc.service.audio.playMode.IAudioPlayModeService;
import com.alibaba.android.uc.service.audio.tracker.AbstractAudioEventTracker;
import com.alibaba.android.uc.service.audio.tracker.AudioTracker;
import com.alibaba.android.uc.service.audio.utils.AudioFlutterHelper;
import com.alibaba.android.uc.service.audio.utils.AudioHelper;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.dataservice.article.dao.IArticleService;
import com.alibaba.android.uc.service.dataservice.feeds.SyncArticleLikeListener;
import com.alibaba.android.uc.service.floating.audio.service.IAudioFloatingService;
import com.alibaba.android.uc.service.floating.base.interfaces.IFloatingManager;
import com.alibaba.android.uc.service.voice.helper.VoiceAdditionHelper;
import com.alibaba.android.uc.service.voice.helper.VoiceLangTypeHelper;
import com.alibaba.android.ucfeeds.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.calteno.open.audio.config.AudioConfig;
import com.calteno.open.audio.config.CycleMode;
import com.calteno.open.audio.interfaces.ISTAudioPlayer;
import com.calteno.open.audio.model.PlayItem;
import com.calteno.open.audio.model.PlayItemWrapper;
import com.calteno.open.audio.outer.ISTAudioService;
import com.calteno.open.audio.playlist.PlaylistManager;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.foundation.utils.codec.GsonUtil;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.lang.NumberUtil;
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor;
import com.calteno.open.foundation.utils.lifecycle.AppStateListener;
import com.calteno.open.foundation.utils.net.NetworkUtil;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.toast.ToastManager;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.parallax.ParallaxHelper;
import com.calteno.open.parallax.widget.ParallaxBackLayout;
import com.calteno.open.seer.util.CollectionUtil;
import com.calteno.open.service.hub.ServiceCallback;
import com.calteno.open.service.hub.annotation.Method;
import com.calteno.open.service.hub.protocol.IService;
import com.calteno.open.service.hub.protocol.Response;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

/**
 * Native methods called by the Flutter audio player page.
 */
@Route(group = "Feeds", path = "/internal/audio")
public class AudioMethodChannelService implements IService, IEventReceiver {
    private static final String TAG = "AudioMethodChannelService";

    /**
     * Registered on the current player in onPageInit and released through safeUnregister in both
     * branches of onPageDispose. Being final and non-null, the same instance is always handed to
     * both calls.
     */
    @NonNull
    private final PlayStateCountWrapperListener mPlayerStateListener = new PlayStateCountWrapperListener();

    /**
     * Stays null until onPageInit builds it around the current player and its inner playlist
     * manager, and each onPageInit replaces it. showPlayItemList, onPageDispose and the
     * ON_ACTIVITY_STOP handler all check it for null before use.
     */
    private AudioPlayerListWithoutWindowManager mAudioPlayListPopup;

    /**
     * Wall-clock time in ms of the last accepted openPage call. It starts at 0, so the first call
     * always passes the 500 ms gap check.
     */
    private long mClickTime;
    /**
     * Static and shared by all instances. onEnterBackground writes closePage's result here and
     * onEnterForeground reads it to decide whether to reopen the detail page.
     */
    static boolean flagTag = false;


    /**
     * Null until the first onPageInit, which replaces it with a new instance each time.
     * onPageDispose unregisters whatever this field holds, so it must still be the instance that
     * was registered.
     */
    private VoiceAdditionHelper.VoiceAdditionStateChange mVoiceAdditionStateChangeImpl;

    @Method(name = "getCurrentPlayItem")
    public void getCurrentPlayItem(Map<String, ?> args, ServiceCallback callback) {
        // An empty map tells Flutter that no item is loaded. The player is queried again on the
        // next statement to get the item itself.
        if (AudioHelper.getCurPlayItemFromPlayer() == null) {
            callback.onSuccess(Response.newInstance(new HashMap<String, Object>()));
            return;
        }

        PlayItem curPlayItemFromPlayer = AudioHelper.getCurPlayItemFromPlayer();

        Map<String, Object> paramMap = new HashMap<>(1);
        // The item is combined with the current AudioConfig into the Flutter model and serialized
        // with Gson, so Flutter receives a JSON string under "currentPlayItem" rather than a
        // nested map.
        String playItemJson = GsonUtil.toJson(AudioFlutterHelper.coverTAudioItemFlutterModel(curPlayItemFromPlayer,
                AudioHelper.getCurAudioConfig()));
        paramMap.put("currentPlayItem", playItemJson);

        AudioTracker.reportAudioFireEyeLogs(
                "audio currentPlayItem = " + (curPlayItemFromPlayer == null ? "" : curPlayItemFromPlayer.itemId)
        );
        AudioTracker.reportAudioFireEyeLogs("getCurrentPlayItem()\u5f53\u524dplayItem\u7684Json\u4fe1\u606f\u662f\uff1a" + playItemJson);

        callback.onSuccess(Response.newInstance(paramMap));
    }

    @Method(name = "getCurrentPlayMode")
    public void getCurrentPlayMode(Map<String, ?> args, ServiceCallback callback) {
        // getAudioPlayModeBean returns null after an AssertUtil.fail when either the service or
        // its bean is missing. In that case Flutter gets an empty map.
        AudioPlayModeBean audioPlayModeBean = getAudioPlayModeBean();
        if (audioPlayModeBean == null) {
            callback.onSuccess(Response.newInstance(new HashMap<String, Object>()));
            return;
        }
        CycleMode cycleMode = audioPlayModeBean.getCycleMode();
        Map<String, Object> paramMap = new HashMap<>(1);
        // CycleMode is turned into the integer Flutter understands by
        // AudioFlutterHelper.parseCycleModeToFlutter, and that integer is what the reply carries.
        int flutterPlayMode = AudioFlutterHelper.parseCycleModeToFlutter(cycleMode);
        paramMap.put("playMode", flutterPlayMode);
        AudioTracker.reportAudioFireEyeLogs("audio getCurrentPlayMode cycleModeToFlutter =" + flutterPlayMode);

        callback.onSuccess(Response.newInstance(paramMap));
    }

    @Method(name = "changePlayMode")
    public void changePlayMode(Map<String, ?> args, ServiceCallback callback) {
        // The mode is advanced first and then read back, so the reply holds the mode after the
        // switch, not the one before it.
        Services.get(IAudioPlayModeService.class).changeNextMode();

        AudioPlayModeBean audioPlayModeBean = getAudioPlayModeBean();
        if (audioPlayModeBean == null) {
            AudioTracker.reportAudioFireEyeLogsByFixBug("audio changePlayMode ,\u5f53\u524d\u83b7\u53d6audioPlayModeBean==null");
            callback.onSuccess(Response.newInstance(new HashMap<String, Object>()));
            return;
        }
        CycleMode cycleMode = audioPlayModeBean.getCycleMode();
        Map<String, Object> paramMap = new HashMap<>(1);
        int flutterPlayMode = AudioFlutterHelper.parseCycleModeToFlutter(cycleMode);
        paramMap.put("playMode", flutterPlayMode);
        AudioTracker.reportAudioFireEyeLogs("audio changePlayMode = " + flutterPlayMode);

        callback.onSuccess(Response.newInstance(paramMap));
    }

    @Method(name = "seek")
    public void seek(Map<String, Integer> args, ServiceCallback callback) {
        // Requires a non-empty map with a "time" key. Otherwise the assertion fails and an empty
        // map is still sent so the Flutter call completes.
        if (CollectionUtil.isEmpty(args) || !args.containsKey("time")) {
            AssertUtil.fail("map\u503c\u975e\u6cd5\uff0c\u8bf7\u68c0\u67e5");
            callback.onSuccess(Response.newInstance(new HashMap<String, Object>()));
            return;
        }
        // Example: a "time" of 75 becomes seekTo(75000). Multiplying by the 1000L literal widens
        // the value to long before the product is formed.
        Integer curPosition = args.get("time");
        // the time from Flutter is in seconds
        getCurrentPlayer().seekTo(curPosition * 1000L);
        // After the seek, a player in state 0 is started. Players in any other state keep their
        // state.
        if (getCurrentPlayer().getState() == 0) {
            getCurrentPlayer().start();
        }
        AudioTracker.reportAudioFireEyeLogs("audio seek curPosition = " + curPosition);
        callback.onSuccess(Response.newInstance(new HashMap<String, Object>()));
    }

    @Method(name = "seekAccurate")
    public void seekAccurate(Map<String, Integer> args, ServiceCallback callback) {
        if (CollectionUtil.isEmpty(args) || !args.containsKey("time")) {
            AssertUtil.fail("map\u503c\u975e\u6cd5\uff0c\u8bf7\u68c0\u67e5");
            callback.onSuccess(Response.newInstance(new HashMap<String, Object>()));
            return;
        }
        // Unlike seek, the value goes to seekTo unscaled with the flag true. This matches
        // getCurrentAccuratePlayTime, which returns the raw position without dividing by 1000.
        long curPosition = args.get("time");
        AudioTracker.reportAudioFireEyeLogs("\u6267\u884c\u4e86seekAccurate\u64cd\u4f5c\uff0ccurPosition = " + curPosition);
        getCurrentPlayer().seekTo(curPosition, true);
        if (getCurrentPlayer().getState() == 0) {
            getCurrentPlayer().start();
        }
        callback.onSuccess(Response.newInstance(new HashMap<String, Object>()));
    }

    @Method(name = "play")
    public void play(Map<String, ?> args, ServiceCallback callback) {
        AudioTracker.reportAudioFireEyeLogs("audio start play");
        // In state 6 the existing session is resumed with start(), but only while the network is
        // connected; offline, a toast is shown and nothing plays. In any other state a
        // PlayItemWrapper is rebuilt from the current item and config and passed to play().
        if (getCurrentPlayer().getState() == 6) {
            if (!NetworkUtil.isNetworkConnected()) {
                ToastManager.getInstance().showToast(ResHelper.getString(R.string.st_feeds_network_invalidate_check_toast_tips),
                        Toast.LENGTH_SHORT);
                callback.onSuccess(Response.newInstance(new HashMap<String, Object>()));
                return;
            }
            getCurrentPlayer().start();
        } else {
            PlayItem curItem = AudioHelper.getCurPlayItemFromPlayer();
            if (curItem != null) {
                getCurrentPlayer().play(AudioFlutterHelper.coverToPlayItemWrapper(
                        curItem,
                        AudioHelper.getCurAudioConfig()
                ));
            } else {
                // With no current item only a log entry is written, and the callback below still
                // reports success.
                AudioTracker.reportAudioFireEyeLogsByFixBug("start play \u5f53\u524d\u64ad\u653e\u5668\u83b7\u53d6\u4e3a\u7a7a");
            }
        }
        callback.onSuccess(Response.newInstance(new HashMap<String, Object>()));
    }

    @Method(name = "pause")
    public void pauseAudio(Map<String, ?> args, ServiceCallback callback) {
        getCurrentPlayer().pause();
        AudioTracker.reportAudioFireEyeLogs("audio pause");
        callback.onSuccess(Response.newInstance(new HashMap<String, Object>()));
    }

    @Method(name = "stop")
    public void stopAudio(Map<String, ?> args, ServiceCallback callback) {
        // only logged, the player is not stopped here
        AudioTracker.reportAudioFireEyeLogs("\u8c03\u7528\u4e86\u63d2\u4ef6stop\u65b9\u6cd5");
        callback.onSuccess(Response.newInstance(new HashMap<String, Object>()));
    }

    @Method(name = "openShareTool")
    public void openShareTool(Map<String, ?> args, ServiceCallback callback) {
        if (AudioHelper.getCurPlayItemFromPlayer() == null) {
            callback.onSuccess(Response.newInstance(new HashMap<String, Object>()));
            return;
        }
        AudioTracker.reportAudioFireEyeLogs("audio openShareTool");
        // doShare receives the activity from getContext(), which prefers the started activity over
        // the top one.
        AudioFlutterHelper.doShare(getContext(), AudioHelper.getCurPlayItemFromPlayer());
        callback.onSuccess(Response.newInstance(new HashMap<String, Object>()));
    }

    @Method(name = "changeAudioLanguage")
    public void changeLang(Map<String, ?> args, ServiceCallback callback) {
        if (AudioHelper.getCurPlayItemFromPlayer() == null) {
            callback.onSuccess(Response.newInstance(new HashMap<String, Object>()));
            return;
        }
        // The picker answers later through the IObserver, while the reply to Flutter is sent right
        // after the picker is shown. The chosen language therefore never travels back in this
        // reply.
        VoiceLangTypeHelper.getInstance().showLangPickerView(AudioHelper.getCurPlayItemFromPlayer(), new IObserver() {
            @Override
            public boolean handleEvent(int eventCode, EventParams eventParams, @Nullable EventParams extraParams) {
                // The observer reads the item and the language type from the event params rather
                // than using the item queried above. It switches language on the player that is
                // current when the event arrives.
                PlayItem playItem = (PlayItem) eventParams.get(EventParamsKey.PlayItem);
                String type = (String) eventParams.get(EventParamsKey.LangType);
                AudioTracker.reportAudioFireEyeLogs("audio changeAudioLanguage type = " + type);
                AudioFlutterHelper.switchLanguage(type, playItem, getCurrentPlayer());
                return true;
            }
        });
        callback.onSuccess(Response.newInstance(new HashMap<String, Object>()));
    }

    @Method(name = "getAudioTotalTime")
    public void getAudioTotalTime(Map<String, ?> args, ServiceCallback callback) {
        Map<String, Object> paramMap = new HashMap<>(1);
        // The duration is divided by 1000L, so a raw value of 185400 becomes 185 and any fraction
        // is dropped. The log line records the raw value.
        paramMap.put("audioTotalTime", getCurrentPlayer().getDuration() / 1000L);
        AudioTracker.reportAudioFireEyeLogs("audio getAudioTotalTime = " + getCurrentPlayer().getDuration());
        callback.onSuccess(Response.newInstance(paramMap));
    }

    @Method(name = "getLikeStatus")
    public void getLikeStatus(Map<String, ?> args, ServiceCallback callback) {
        // Without an itemId, or later without audioExtraInfo or a parsable article, the reply is
        // an empty map and the like service is never asked.
        if (CollectionUtil.isEmpty(args) || !args.containsKey("itemId")) {
            AudioTracker.reportAudioFireEyeLogs("getLikeStatus \u4e0d\u5305\u542bitemId\u7684\u503c");
            callback.onSuccess(Response.newInstance(new HashMap<String, Object>()));
            return;
        }
        String itemId = (String) args.get("itemId");
        AudioTracker.reportAudioFireEyeLogs("audio getLikeStatus itemId = " + itemId);

        if (!args.containsKey("audioExtraInfo")) {
            AudioTracker.reportAudioFireEyeLogs("\u6ca1\u6709\u8fd4\u56deAudioExtraInfo\u4fe1\u606f");
            callback.onSuccess(Response.newInstance(new HashMap<String, Object>()));
            return;
        }
        String json = (String) args.get("audioExtraInfo");
        // The like count comes from the Article parsed out of the audioExtraInfo JSON. The like
        // service below supplies only the status.
        Article article = AudioDataCovertHelper.getArticleFromAudioExtraInfoJson(json);
        if (article == null) {
            AssertUtil.fail("article\u6570\u636e\u4e3a\u7a7a");
            AudioTracker.reportAudioFireEyeLogs("\u539f\u59cbjson\u4fe1\u606f\u662f:" + json);
            callback.onSuccess(Response.newInstance(new HashMap<String, Object>()));
            return;
        }

        // The reply is sent from the like service's callback, so Flutter waits until the status
        // arrives. Status 1 maps to isLike true and every other value maps to false.
        Services.get(IArticleService.class).getArticleLikeService().getArticleLikeStatus(itemId, status -> {
            Map<String, Object> paramMap = new HashMap<>();
            paramMap.put("isLike", status == 1);
            paramMap.put("likeCount", article.getBean().likeCount);
            callback.onSuccess(Response.newInstance(paramMap));
        });
    }

    @Method(name = "getCurrentAccuratePlayTime")
    public void getCurrentAccuratePlayTime(Map<String, ?> args, ServiceCallback callback) {
        if (AudioHelper.getCurPlayItemFromPlayer() == null) {
            AudioTracker.reportAudioFireEyeLogs("\u8c03\u7528 getCurrentAccuratePlayTime \u5f53\u524d\u64ad\u653e\u5668\u6570\u636e\u4e3a\u7a7a\uff0c\u8bf7\u68c0\u67e5");
            callback.onSuccess(Response.newInstance(new HashMap<String, Object>()));
            return;
        }
        Map<String, Object> paramMap = new HashMap<>(1);
        // The raw getCurrentPosition value, not divided by 1000, so it is in the same unit that
        // seekAccurate passes to the player.
        paramMap.put("currentPlayTime", getCurrentPlayer().getCurrentPosition());
        AudioTracker.reportAudioFireEyeLogs("\u6267\u884cgetCurrentAccuratePlayTime\uff0ccurPosition="+getCurrentPlayer().getCurrentPosition());
        callback.onSuccess(Response.newInstance(paramMap));
    }

    @Method(name = "getCurrentPlayTime")
    public void getCurrentPlayTime(Map<String, ?> args, ServiceCallback callback) {
        if (AudioHelper.getCurPlayItemFromPlayer() == null) {
            AudioTracker.reportAudioFireEyeLogs("\u8c03\u7528 getCurrentPlayTime \u5f53\u524d\u64ad\u653e\u5668\u6570\u636e\u4e3a\u7a7a\uff0c\u8bf7\u68c0\u67e5");
            callback.onSuccess(Response.newInstance(new HashMap<String, Object>()));
            return;
        }
        Map<String, Object> paramMap = new HashMap<>(1);

        // Whole seconds: a position of 42999 becomes 42 because long division truncates.
        paramMap.put("currentPlayTime", getCurrentPlayer().getCurrentPosition() / 1000L);
        AudioTracker.reportAudioFireEyeLogs("audio getCurrentPlayTime = " + getCurrentPlayer().getCurrentPosition());
        callback.onSuccess(Response.newInstance(paramMap));
    }

    @Method(name = "getCurrentPlayerState")
    public void getCurrentPlayerState(Map<String, ?> args, ServiceCallback callback) {
        Map<String, Object> paramMap = new HashMap<>(1);
        // The native state number is translated by parsePlayStateToFlutter, while the log records
        // the untranslated state.
        paramMap.put("playerState", AudioFlutterHelper.parsePlayStateToFlutter(getCurrentPlayer().getState()));
        AudioTracker.reportAudioFireEyeLogs(
                "flutter\u9875\u9762\u83b7\u53d6\u5f53\u524d\u97f3\u9891\u64ad\u653e\u5668\u72b6\u6001\uff0c\u64ad\u653e\u5668\u72b6\u6001\u503c\u662f:"+getCurrentPlayer().getState());
        callback.onSuccess(Response.newInstance(paramMap));
    }

    // repeated open requests within 500 ms are ignored
    @Method(name = "openPage")
    public void openPage(Map<String, ?> args, ServiceCallback callback) {
        if (CollectionUtil.isEmpty(args) || !args.containsKey("itemId")) {
            AssertUtil.fail("map\u503c\u975e\u6cd5\uff0c\u8bf7\u68c0\u67e5");
            callback.onSuccess(Response.newInstance(new HashMap<String, Object>()));
            return;
        }

        // Example: a call at 1000 ms sets mClickTime to 1000. A second call at 1300 sees a gap of
        // 300 and gets an empty map without navigating, and one at 1600 passes. A rejected call
        // does not refresh mClickTime, so the window counts from the last accepted call.
        if (System.currentTimeMillis() - mClickTime < 500L) {
            callback.onSuccess(Response.newInstance(new HashMap<String, Object>()));
            return;
        }
        mClickTime = System.currentTimeMillis();

        // "url" is optional here; when the key is absent, Map.get yields null, and null is what
        // forwardNewsPage receives.
        AudioFlutterHelper.forwardNewsPage((String) args.get("itemId"), (String) args.get("url"), getContext());
        callback.onSuccess(Response.newInstance(new HashMap<String, Object>()));
    }

    @Method(name = "getAudioSpeed")
    public void getAudioSpeed(Map<String, Object> args, ServiceCallback callback) {
        Map<String, Object> paramMap = new HashMap<>(1);
        // With no player the reply falls back to 1.0f, so the "speedValue" key is present in both
        // branches.
        if (getCurrentPlayer() != null) {
            float speed = getCurrentPlayer().getAudioSpeed();
            AudioTracker.reportAudioFireEyeLogs("\u8c03\u7528\u4e86getAudioSpeed,\u5f53\u524d\u97f3\u9891\u500d\u901f\u503c\u662f\uff1a"+speed);
            paramMap.put("speedValue", speed);
        } else {
            AssertUtil.fail("getCurrentPlayer()\u8fd4\u56de\u503c\u4e3a\u7a7a");
            AudioTracker.reportAudioFireEyeLogs("\u8c03\u7528\u4e86getAudioSpeed,\u65e0\u6cd5\u83b7\u53d6\u5230\u5f53\u524d\u500d\u901f\u503c");
            paramMap.put("speedValue", 1.0f);
        }
        callback.onSuccess(Response.newInstance(paramMap));
    }

    @Method(name = "setAudioSpeed")
    public void setAudioSpeed(Map<String, Object> args, ServiceCallback callback) {
        // The reply goes out before the arguments are checked, so Flutter gets the same empty
        // success whatever happens below.
        callback.onSuccess(Response.newInstance(new HashMap<String, Object>()));
        if (CollectionUtil.isEmpty(args)) {
            AssertUtil.fail("map\u96c6\u5408\u4e3a\u7a7a\uff0c\u8bf7\u68c0\u67e5");
            AudioTracker.reportAudioFireEyeLogs("\u8c03\u7528\u4e86setAudioSpeed,map\u96c6\u5408\u4e3a\u7a7a");
            return;
        }
        boolean isClickEvent = false;
        // needTriggerAudioSpeed is used only when it is a Boolean; a missing key or any other type
        // leaves it false. The flag decides only whether the speed change is tracked.
        if (args.get("needTriggerAudioSpeed") instanceof Boolean) {
            isClickEvent = (Boolean) args.get("needTriggerAudioSpeed");
        }
        double speedValue;
        // Only a Double is accepted. A missing key or a value of another type, such as an Integer
        // 2, falls back to 1.0.
        if (args.get("speedValue") instanceof Double) {
            speedValue = (double) args.get("speedValue");
        } else {
            speedValue = 1.0f;
        }
        AudioTracker.reportAudioFireEyeLogs("\u8c03\u7528\u4e86setAudioSpeed,\u5f53\u524dspeedValue="+speedValue);

        if (getCurrentPlayer() != null) {
            // Tracking happens only for click events and only when the player's audio info wrapper
            // is an AbstractAudioEventTracker. The speed itself is set in either case.
            if (isClickEvent && getCurrentPlayer().getAudioInfoWrapper() instanceof AbstractAudioEventTracker) {
                ((AbstractAudioEventTracker) getCurrentPlayer().getAudioInfoWrapper()).trackAudioSpeed();
            }

            // The double is narrowed to float for the player, so 1.5 stays 1.5.
            getCurrentPlayer().setAudioSpeed((float) speedValue);

        }
    }

    @Method(name = "setGestureToDismiss")
    public void setGestureToDismiss(Map<String, Object> args, ServiceCallback callback) {
        // As in setAudioSpeed, the reply is sent before any argument is read.
        callback.onSuccess(Response.newInstance(new HashMap<String, Object>()));
        if (CollectionUtil.isEmpty(args) || !args.containsKey("isGestureToDismissEnabled")) {
            return;
        }
        // The value is unboxed, and configGestureEnable applies it to the parallax back layout of
        // the front activity.
        boolean gestureToDismissEnabled = (boolean) args.get("isGestureToDismissEnabled");
        AudioTracker.reportAudioFireEyeLogs("audio setGestureToDismiss gestureToDismissEnabled = " + gestureToDismissEnabled);
        configGestureEnable(gestureToDismissEnabled);
    }

    @Method(name = "setPlayNextDisable")
    public void setPlayNextDisable(Map<String, Object> args, ServiceCallback callback) {
        // Without a player or its inner playlist manager the flag is left untouched and an empty
        // success is returned.
        if (AudioHelper.getCurPlayer() == null || AudioHelper.getCurPlayer().getPlayerInnerPlaylistManager() == null) {
            callback.onSuccess(Response.newInstance(new HashMap<String, Object>()));
            return;
        }
        if (!CollectionUtil.isEmpty(args) && args.containsKey("playNextDisable")) {
            boolean playNextDisable = (boolean) args.get("playNextDisable");
            AudioHelper.getCurPlayer().getPlayerInnerPlaylistManager().updateNeedPlayNextDisable(playNextDisable);
        } else {
            AssertUtil.fail("setPlayNextDisable map\u503c\u4e3a\u7a7a\uff0c\u8bf7\u68c0\u67e5");
            AudioTracker.reportAudioFireEyeLogs("setPlayNextDisable map\u503c\u4e3a\u7a7a\uff0c\u8bf7\u68c0\u67e5");
            // A missing or empty argument resets the flag to false rather than keeping its
            // previous value.
            AudioHelper.getCurPlayer().getPlayerInnerPlaylistManager().updateNeedPlayNextDisable(false);
        }
        callback.onSuccess(Response.newInstance(new HashMap<String, Object>()));
    }

    @Method(name = "thumbsUp")
    public void thumbsUp(Map<String, Object> args, ServiceCallback callback) {
        // All three keys are required: itemId, isLike, and the article as a JSON string.
        if (CollectionUtil.isEmpty(args) || !args.containsKey("itemId") || !args.containsKey
                ("isLike") || !args.containsKey("article")) {
            AssertUtil.fail("map\u503c\u975e\u6cd5\uff0c\u8bf7\u68c0\u67e5");
            callback.onSuccess(Response.newInstance(new HashMap<String, Object>()));
            return;
        }
        boolean isLike = (boolean) args.get("isLike");
        String itemId = (String) args.get("itemId");
        AudioTracker.reportAudioFireEyeLogs("audio thumbsUp isLike = " + isLike + " itemId = " + itemId);
        // only the item that is currently playing can be liked here
        PlayItem curPlayItem = AudioHelper.getCurPlayItemFromPlayer();
        if (curPlayItem == null || !StringUtil.equals(curPlayItem.itemId, itemId)) {
            callback.onSuccess(Response.newInstance(new HashMap<String, Object>()));
            return;
        }
        // The article JSON is parsed into an ArticleItem and wrapped. Its id is then checked
        // against the playing item as well, so both the itemId argument and the article must match
        // the current item.
        ArticleItem item = GsonUtil.parse((String) args.get("article"), ArticleItem.class);
        Article article = new Article(item);

        if (!StringUtil.equals(curPlayItem.itemId, article.getId())) {
            callback.onSuccess(Response.newInstance(new HashMap<String, Object>()));
            return;
        }
        // The tracked button name depends on isLike: like_confirm_btn for a like and
        // collection_cancel_btn otherwise.
        FeedsTracker.trackCardClickEvent(article,"page_content_end_mdl",isLike ? "like_confirm_btn" : "collection_cancel_btn");
        // The like change is made under the "form_audio_player" source. This reply carries no like
        // state back to Flutter.
        STLikeUtil.doArticleLike("form_audio_player", article, "",
                "audio_player", isLike, null);
        callback.onSuccess(Response.newInstance(new HashMap<String, Object>()));
    }

    @Method(name = "playNextAudio")
    public void playNextAudio(Map<String, ?> args, ServiceCallback callback) {
        // Offline, next (and previous below) show the same toast and return before the playlist is
        // touched.
        if (!NetworkUtil.isNetworkConnected()) {
            ToastManager.getInstance().showToast(ResHelper.getString(R.string.st_feeds_network_invalidate_check_toast_tips),
                    Toast.LENGTH_SHORT);
            callback.onSuccess(Response.newInstance(new HashMap<String, Object>()));
            return;
        }
        AudioTracker.reportAudioFireEyeLogs("audio playNextAudio");
        AudioFlutterHelper.doPlayNext();
        callback.onSuccess(Response.newInstance(new HashMap<String, Object>()));
    }

    @Method(name = "playPreviousAudio")
    public void playPreviousAudio(Map<String, ?> args, ServiceCallback callback) {
        if (!NetworkUtil.isNetworkConnected()) {
            ToastManager.getInstance().showToast(ResHelper.getString(R.string.st_feeds_network_invalidate_check_toast_tips),
                    Toast.LENGTH_SHORT);
            callback.onSuccess(Response.newInstance(new HashMap<String, Object>()));
            return;
        }
        AudioTracker.reportAudioFireEyeLogs("audio playPreviousAudio");
        AudioFlutterHelper.doPlayPrevious();
        callback.onSuccess(Response.newInstance(new HashMap<String, Object>()));
    }

    @Method(name = "showPlayItemList")
    public void showPlayItemList(Map<String, ?> args, ServiceCallback callback) {
        if (getCurrentPlayer().getPlayerInnerPlaylistManager() == null) {
            callback.onSuccess(Response.newInstance(new HashMap<String, Object>()));
            return;
        }
        // The popup exists only after onPageInit; without it the call still logs and succeeds but
        // shows nothing. The items and the current item come from the player's inner playlist
        // manager.
        if (mAudioPlayListPopup != null) {
            mAudioPlayListPopup.showPlaylistView(getCurPlayListManger().getPlaylistItems(), getCurPlayListManger().getCurrentItem());
        }
        AudioTracker.reportAudioFireEyeLogs("audio showPlayItemList ");
        callback.onSuccess(Response.newInstance(new HashMap<String, Object>()));
    }

    @Method(name = "getArticleItem")
    public void getArticleItem(Map<String, Object> args, ServiceCallback callback) {
        if (CollectionUtil.isEmpty(args) || !args.containsKey("itemId")) {
            callback.onSuccess(Response.newInstance(new HashMap<String, Object>()));
            return;
        }
        String reqItemId = (String) args.get("itemId");
        AudioTracker.reportAudioFireEyeLogs("audio getArticleItem  reqItemId = " + reqItemId);
        // The reply is sent from this listener, so Flutter waits for the request. Every path
        // through onDataReceived and onException calls onSuccess exactly once.
        ArticleApi.requestAudioDetailArticleInfo(reqItemId, new ApiEventListener<ArticleItemWrapper>() {
            @Override
            public void onDataReceived(ArticleItemWrapper data) {
                if (data == null || data.getItem() == null) {
                    callback.onSuccess(Response.newInstance(new HashMap<String, Object>()));
                    return;
                }
                Article article = new Article(data.getItem());
                PlayItem playItem = AudioHelper.getCurPlayItemFromPlayer();

                AudioTracker.reportAudioFireEyeLogs("getCurPlayItemFromPlayer()" + (playItem == null ? "\u4ece\u64ad\u653e\u5668\u83b7\u53d6\u5230\u7684\u6570\u636e\u662f\u7a7a\u7684" : playItem.name));

                // the player holds another, non-dirty item: report status -9999 instead of the article
                if (checkNeedInterrupt(article, playItem)) {
                    Map<String, Object> paramMap = new HashMap<>(1);
                    paramMap.put("status", -9999);
                    callback.onSuccess(Response.newInstance(paramMap));
                    return;
                }
                // The like listener is keyed by the article id and is registered before the item
                // is updated.
                registerArticleLikeListener(article);
                // Returns either the current item updated in place or a newly built item. A newly
                // built item is not handed to the player here; it is only serialized back to
                // Flutter.
                playItem = updateAudioInfoByArticle(article, playItem);
                // For the single-audio type, the single-audio config replaces the player's current
                // config in the serialized model.
                boolean isSingleAudio = SingleAudioHelper.checkSingleAudioType(playItem);

                AudioConfig audioConfig = AudioHelper.getCurAudioConfig();
                if (isSingleAudio) {
                    AudioTracker.reportAudioFireEyeLogs("getArticle \u547d\u4e2d\u4e86\u5355\u97f3\u9891\u7c7b\u578b");
                    audioConfig = AudioDataCovertHelper.getSingleAudioConfig();
                }

                Map<String, Object> paramMap = new HashMap<>(1);
                String articleItemStr = GsonUtil.toJson(data.getItem());
                // The ArticleItem is serialized and reparsed into a JsonObject so AudioHelper can
                // add lyric data and the play-rate flag to the tree. The tree is then sent as a
                // string.
                JsonObject jsonObjectCache = new JsonParser().parse(articleItemStr).getAsJsonObject();
                AudioHelper.updateLyricData(jsonObjectCache, data.getItem(), playItem);
                AudioHelper.updatePlayRateEnableToFlutter(jsonObjectCache, data.getItem());
                paramMap.put("articleItem", jsonObjectCache.toString());
                paramMap.put("playItem",
                        GsonUtil.toJson(AudioFlutterHelper.coverTAudioItemFlutterModel(playItem, audioConfig)));

                callback.onSuccess(Response.newInstance(paramMap));
            }

            @Override
            public void onException(String errorCode, String errorMessage) {
                // Only error code "15" is passed on, as the integer status 15; any other error
                // yields an empty map.
                if (StringUtil.equals(errorCode, String.valueOf(15))) {
                    Map<String, Object> paramMap = new HashMap<>(1);
                    paramMap.put("status", NumberUtil.toInt(errorCode));
                    callback.onSuccess(Response.newInstance(paramMap));
                } else {
                    callback.onSuccess(Response.newInstance(new HashMap<String, Object>()));
                }

            }
        });
    }

    @Method(name = "getBottomMargin")
    public void getBottomMargin(Map<String, ?> args, ServiceCallback callback) {
        if (getContext() == null) {
            AudioTracker.reportAudioFireEyeLogsByFixBug(" getBottomMargin getContext()==null");
            callback.onSuccess(Response.newInstance(new HashMap<String, Object>()));
            return;
        }
        Map<String, Object> paramMap = new HashMap<>(1);
        // The constant 45.0F is converted with ResHelper.pxToDpI and does not depend on the
        // context checked above. That check only decides whether a value is sent.
        int bottomBarHeight = ResHelper.pxToDpI(45.0F);

        paramMap.put("bottomMargin", bottomBarHeight);
        AudioTracker.reportAudioFireEyeLogs("getBottomBarHeight,value=" + bottomBarHeight);

        callback.onSuccess(Response.newInstance(paramMap));
    }

    // true when the player holds a different item that is not dirty
    private static boolean checkNeedInterrupt(Article article, @Nullable PlayItem curPlayItem) {
        // Example: the player holds item A, the article is B, and A is not dirty, so the result is
        // true. With item A and article A the result is false. With no item or a dirty item the
        // result is false, and updateAudioInfoByArticle then builds a replacement.
        boolean needInterrupt = curPlayItem != null
                && !StringUtil.equals(curPlayItem.itemId, article.getId()) && !curPlayItem.isDirty();
        return needInterrupt;
    }

    @Method(name = "onPageDispose")
    public void onPageDispose(Map<String, ?> args, ServiceCallback callback) {
        // Without a playlist manager only the listeners and receivers are removed. The floating
        // window, the scene change and the popup are skipped.
        if (getCurrentPlayer().getPlayerInnerPlaylistManager() == null) {
            unRegisterArticleLikeListener();
            mPlayerStateListener.safeUnregister(getCurrentPlayer());
            unregisterBroadcast();
            unRegisterVoiceAdditionChangeListener();
            callback.onSuccess(Response.newInstance(new HashMap<String, Object>()));
            return;
        }
        // The floating window is shown only when it is hidden and an item is loaded, so closing
        // the page with nothing loaded leaves no empty window.
        if (!Services.get(IAudioFloatingService.class).isShowing() &&
                AudioHelper.getCurPlayItemFromPlayer() != null) {
            Services.get(IAudioFloatingService.class).show();
        }
        // Scene 201 is set when the page is left; onPageInit sets 202 on entry.
        getCurrentPlayer().changeScene(201);
        if (mAudioPlayListPopup != null) {
            mAudioPlayListPopup.hidePlaylistView();
        }
        AudioTracker.reportAudioFireEyeLogs("audio onPageDispose");
        // The same four cleanups as the early branch, so both exits leave no listener registered
        // by this page.
        unRegisterArticleLikeListener();
        mPlayerStateListener.safeUnregister(getCurrentPlayer());
        unregisterBroadcast();
        unRegisterVoiceAdditionChangeListener();
        callback.onSuccess(Response.newInstance(new HashMap<String, Object>()));
    }

    private void registerBroadcast() {
        // The event center is looked up for the activity resolved from getContext().
        // unregisterBroadcast must resolve the same activity for the two event ids to be removed
        // from the same center.
        BroadcastEventCenter center = BroadcastHub.get(STAppContext.instance().getActivityContextSafe(getContext()));
        if (center != null) {
            center.register(this, BroadcastEventId.ActivityId.ON_ACTIVITY_STOP);
            center.register(this, BroadcastEventId.ActivityId.ON_ACTIVITY_RESUME);
        }
    }

    private void unregisterBroadcast() {
        // Returns early unless getContext() is an Activity.
        if (!(getContext() instanceof Activity)) {
            return;
        }
        BroadcastEventCenter center = BroadcastHub.get(STAppContext.instance().getActivityContextSafe(getContext()));
        if (center != null) {
            center.unregister(this, BroadcastEventId.ActivityId.ON_ACTIVITY_STOP);
            center.unregister(this, BroadcastEventId.ActivityId.ON_ACTIVITY_RESUME);
        }
    }

    @Method(name = "onPageInit")
    public void onPageInit(Map<String, Object> args, ServiceCallback callback) {
        // broken page state: release the player, hide the floating window and close the page
        if (checkAudioPageException(args)) {
            // The reply carries isException true so Flutter knows the page is being closed rather
            // than initialised.
            Map<String, Object> responseMap = new HashMap<>();
            responseMap.put("isException", true);
            if(AudioHelper.getCurPlayer()!=null){
                AudioHelper.getCurPlayer().release();
            }
            Services.get(IFloatingManager.class).hide(1);
            // With true, closePage calls onBackPressed on every matching page instead of finish.
            closePage("flutter_audio_detail",true);
            callback.onSuccess(Response.newInstance(responseMap));
            return;
        }

        // Created before registerVoiceAdditionChangeListener runs at the end, so the registered
        // instance is the one onPageDispose later unregisters.
        mVoiceAdditionStateChangeImpl = new VoiceAdditionStateChangeImpl();
        registerBroadcast();
        // Clears the timestamp that onOpenRedirection stored for the url.
        FilterQuickClickOpenAudioDetailUtils.clearOnOpenRedirectionTS();
        mPlayerStateListener.register(getCurrentPlayer());
        // Scene 202 while the page is shown, paired with 201 set in onPageDispose.
        getCurrentPlayer().changeScene(202);
        // The floating window is hidden while the page is open. ON_ACTIVITY_STOP shows it again
        // and ON_ACTIVITY_RESUME hides it.
        Services.get(IAudioFloatingService.class).hide();
        AudioTracker.reportAudioFireEyeLogs("audio onPageInit");
        // Built after the state listener is registered, from the player and its inner playlist
        // manager as they are at this moment.
        mAudioPlayListPopup = new AudioPlayerListWithoutWindowManager(getCurrentPlayer(),
                getCurrentPlayer().getPlayerInnerPlaylistManager());
        registerVoiceAdditionChangeListener();
        callback.onSuccess(Response.newInstance(new HashMap<String, Object>()));
    }

    @Override
    public void onReceiveEvent(int event, Message msg) {
        // On stop the popup is hidden and the floating window shown. When
        // checkNeedCloseFlutterPlayerPage allows, the close notification is sent; with the
        // need_fix_flutter_page_close switch on, the default, it is sent only if an audio Flutter
        // page is present.
        if (event == BroadcastEventId.ActivityId.ON_ACTIVITY_STOP) {
            if (mAudioPlayListPopup != null) {
                mAudioPlayListPopup.hidePlaylistView();
            }
            Services.get(IAudioFloatingService.class).show();

            if (AudioFlutterHelper.checkNeedCloseFlutterPlayerPage()){
                if(isNeedFixFlutterPageClose()){
                    if(AudioFlutterHelper.checkContainAudioFlutterPage() ){
                        AudioFlutterHelper.sendDataToFlutter("STAudioPlayDetailPageDidCloseNotification", null);
                    }
                }else{
                    AudioFlutterHelper.sendDataToFlutter("STAudioPlayDetailPageDidCloseNotification", null);
                }

            }
        } else if (event == BroadcastEventId.ActivityId.ON_ACTIVITY_RESUME) {
            // On resume the floating window is hidden again, as in onPageInit.
            Services.get(IAudioFloatingService.class).hide();
        }
    }

    private static boolean isNeedFixFlutterPageClose() {
        // Remote dictionary value with true as the default when it is not set.
        return AguaEntry.getInstance().getDictValue("audio_config", "need_fix_flutter_page_close", true);
    }

    private void configGestureEnable(boolean enabled) {
        // The front activity from ActivityStackManager is preferred, and AppLifeCycleMonitor's top
        // activity is used only when that is null.
        Activity topActivity = ActivityStackManager.getInstance().getActivityFront();
        if(topActivity ==null){
            topActivity = AppLifeCycleMonitor.getTopActivity();
        }
        if (topActivity ==null){
            AudioTracker.reportAudioFireEyeLogs("configGestureEnable topActivity null");
            return;
        }
        ParallaxBackLayout parallaxBackLayout = ParallaxHelper.getParallaxBackLayout(topActivity);
        if (parallaxBackLayout == null) {
            return;
        }
        // Both gesture flags always receive the same value.
        parallaxBackLayout.setEnableGesture(enabled);
        parallaxBackLayout.setTempPassGesture(enabled);
    }

    @Method(name = "destroyFloatingWindow")
    public void destroyFloatingWindow(Map<String, ?> args, ServiceCallback callback) {
        IAudioFloatingService audioFloatingService = Services.get(IAudioFloatingService.class);
        if (audioFloatingService == null) {
            callback.onSuccess(Response.newInstance(new HashMap<String, Object>()));
            return;
        }
        AudioTracker.reportAudioFireEyeLogs("audio destroyFloatingWindow");
        // Uses the floating service instance fetched and null-checked above rather than looking it
        // up again.
        audioFloatingService.close();
        callback.onSuccess(Response.newInstance(new HashMap<String, Object>()));
    }

    @Method(name = "onOpenRedirection")
    public void onOpenRedirection(Map<String, ?> args, ServiceCallback callback) {
        if (args != null && args.containsKey("url")) {
            String url = (String) args.get("url");
            // Records the url. onPageInit clears it again through clearOnOpenRedirectionTS.
            FilterQuickClickOpenAudioDetailUtils.setOnOpenRedirectionTS(url);
        }
    }

    @Override
    public void init(Context context) {
        // Registers the app foreground and background listener when the service is initialised.
        onBackgroundRegister();
    }

    @Method(name = "playWithItem")
    public void playWithItem(Map<String, Object> args, ServiceCallback callback) {
        // The reply is sent first, so no later early return reaches Flutter as an error.
        callback.onSuccess(Response.newInstance(new HashMap<String, String>()));
        if (CollectionUtil.isEmpty(args) || !args.containsKey("playItem")
                || StringUtil.isEmptyWithNull(String.valueOf(args.containsKey("playItem")))) {
            return;
        }

        // The item arrives as JSON of an AudioPlayItemFlutterModel and is converted to a PlayItem;
        // a null result ends the call.
        AudioPlayItemFlutterModel model = GsonUtil.parse((String) args.get("playItem"),
                AudioPlayItemFlutterModel.class);
        final PlayItem playItem = AudioDataCovertHelper.convertPlayItemFromFlutterModel(model);
        if (playItem == null) {
            return;
        }
        ISTAudioPlayer player = AudioHelper.getCurPlayer();
        if (player == null) {
            return;
        }
        // For the single-audio type the player's music tracker is updated before playback is
        // decided.
        if (SingleAudioHelper.checkSingleAudioType(playItem)) {
            AudioHelper.updateMusicTrackerIfNeeded(playItem, player);
        }

        PlayItem oldItem = AudioHelper.getCurPlayItemFromPlayer();

        // same item still loaded: only resume, otherwise play the new item
        if (oldItem != null &&
                !oldItem.isDirty() &&
                StringUtil.equals(playItem.itemId, oldItem.itemId) &&
                !AudioHelper.checkAudioPlayerNeedReplay()) {
            if (player.getState() == 6) {
                player.start();
            }
        } else {
            // A new or changed item is played on the player that ISTAudioService returns for the
            // item's business, not on the player fetched above.
            Services.get(ISTAudioService.class).getPlayer(playItem.business).play
                    (AudioDataCovertHelper.covertPlayItemWrapperByPlayItem(playItem));
        }

        // The flag is written on the converted item after play has been issued, creating the map
        // first when it is missing.
        if (playItem.audioExtraInfo == null) {
            playItem.audioExtraInfo = new HashMap<>();
        }
        playItem.audioExtraInfo.put("is_from_floating_window", false);
    }

    // closes the audio detail page in the background and reopens it on return to the foreground
    private void onBackgroundRegister() {
        // When the lifecycle switch is off, no listener is registered and flagTag is never set.
        if (!AudioFlutterHelper.enableLifecycleListener()) {
            return;
        }
        AppLifeCycleMonitor.registerAppStateListener(new AppStateListener() {
            @Override
            public void onEnterForeground() {
                // flagTag is true only when the last background transition closed a detail page
                // that was on top, or the activity stack held exactly two activities.
                if (flagTag) {
                    PlayItem current = AudioHelper.getCurPlayItemFromPlayer();
                    if (current == null) {
                        return;
                    }
                    // The current item is marked with the floating-window flag and the audio
                    // detail page is opened with a wrapper built from that item.
                    AudioHelper.updateFloatingWindowFlag(current,true);
                    STPageNavigation.navigate("dtxuexi://appclient/page/audio_detail",
                            STAppContext.getAppContext(),
                            AudioDataCovertHelper.covertPlayItemWrapperByPlayItem(current),true);
                }
            }

            @Override
            public void onEnterBackground() {
                // Closes with finish() rather than onBackPressed and keeps the result for the next
                // foreground transition.
                flagTag = closePage("flutter_audio_detail",false);
            }
        });
    }

    public static boolean closePage(String page,boolean isEndAllAction) {
        boolean isSamePage =false;
        Stack<Activity> activityStack = AppLifeCycleMonitor.getActivityStack();
        // An empty stack means no page can match, so false is returned at once.
        if (activityStack.empty()) {
            return false;
        }
        // Walks from the top activity downwards through ParallaxHelper.getBackgroundActivity until
        // no activity is returned.
        Activity nextItem = activityStack.peek();
        do {
            if (nextItem != null && nextItem instanceof FlutterActivity) {
                FlutterActivity flutterActivity = (FlutterActivity) nextItem;
                // Every matching FlutterActivity that is not already finishing is closed, not only
                // the first. isSamePage therefore reflects the last match found.
                if (TextUtils.equals(page, flutterActivity.getUrl()) && !flutterActivity.isFinishing() ) {
                    // True when the match is the top activity or when the stack holds exactly two
                    // activities.
                    isSamePage= AppLifeCycleMonitor.getTopActivity()== flutterActivity || activityStack.size() ==2;
                    if (isEndAllAction) {
                        AudioTracker.reportAudioFireEyeLogs("flutterActivity \u6267\u884conBackPressed()\uff0c\u5f53\u524dpageUrl="+page);
                        flutterActivity.onBackPressed();
                    } else {
                        AudioTracker.reportAudioFireEyeLogs("flutterActivity \u6267\u884cfinish()\uff0c\u5f53\u524dpageUrl="+page);
                        flutterActivity.finish();
                    }
                }
            }
            nextItem = ParallaxHelper.getInstance().getBackgroundActivity(nextItem);
        } while ((nextItem != null));
        return isSamePage;
    }

    boolean needCheckAudioException() {
        // Both conditions must hold: the top activity is an audio detail page and the
        // need_check_audio_page_exception switch is on, which is the default.
        return AudioHelper.checkAudioDetailPage(STAppGroundHelper.getInstance().getTopActivity()) &&
                AguaEntry.getInstance().getDictValue("audio_config", "need_check_audio_page_exception", true);
    }

    // the page expects a playlist or voice item but the player has nothing loaded
    private boolean checkAudioPageException(Map<String, Object> args) {
        if (!needCheckAudioException()) {
            return false;
        }
        // A missing isPlayListEnable counts as false, and a missing businessIdentifier counts as
        // not "voice". Example: isPlayListEnable true with no current item gives true, "voice"
        // with no item gives true, and any case with a loaded item gives false.
        boolean isPlayListEnable = args.containsKey("isPlayListEnable") && (boolean) args.get("isPlayListEnable");
        String businessId = !args.containsKey("businessIdentifier") ? "" : (String) args.get("businessIdentifier");
        PlayItem itemPlayItem = AudioHelper.getCurPlayItemFromPlayer();
        if ((isPlayListEnable || StringUtil.equals(businessId, "voice")) &&
                (itemPlayItem == null)) {
            AudioTracker.reportAudioFireEyeLogs("\u9875\u9762\u53d1\u751f\u5f02\u5e38\uff0cplayListEnable\uff1a" + isPlayListEnable + "\uff0cbusinessId\uff1a" + businessId);
            return true;
        }
        return false;
    }

    /**
     * Updates the current item from the article, or builds a new item when there is none or it is dirty.
     */
    private PlayItem updateAudioInfoByArticle(Article article, @Nullable PlayItem item) {

        if (article == null) {
            AssertUtil.fail();
            return null;
        }
        // A missing or dirty item is replaced wholesale. The dirty flag is passed on, so a
        // replacement for a dirty item is marked dirty too.
        if (item == null || item.isDirty()) {
            return replaceAllAudioInfo(article, item != null && item.isDirty());
        } else {
            // The player's own item object is changed in place, so these fields change for the
            // playing item too.
            item.name = article.getTitle();
            item.cover = AudioHelper.getAudioCoverUrl(article);
            item.lyricData = AudioDataCovertHelper.coverToLyricUrlByArticle(article);

            item.subName = AudioDataCovertHelper.covertToSubNameByAuShowInfoList(article);
            item.performers = article.getBean().performers;

            item.speedEnable = AudioHelper.getAudioSpeedEnable(article.getBean());
            // An existing share info is kept when its url is present; otherwise it is rebuilt from
            // the article bean.
            if (item.shareInfo == null || StringUtil.isEmptyWithNull(item.shareInfo.url)) {
                item.shareInfo = AudioDataCovertHelper.covertToShareInfo(article.getBean());
            }


            if (item.audioExtraInfo == null) {
                item.audioExtraInfo = new HashMap<>();
            }
            // The ums id is stored both in the extra info map and in the umsId field, each from
            // AudioHelper.getAudioUmsId.
            item.audioExtraInfo.put("article_info", article);
            item.audioExtraInfo.put("ums_id", AudioHelper.getAudioUmsId(article));
            item.umsId = AudioHelper.getAudioUmsId(article);
            return item;
        }

    }

    private PlayItem replaceAllAudioInfo(Article article, boolean isDirty) {
        // Builds a fresh item from the article, with both flags true, and wraps it. Only the
        // wrapper's playItem is returned.
        PlayItemWrapper wrapper = AudioDataCovertHelper
                .covertPlayItemWrapperByPlayItem(AudioDataCovertHelper
                        .generateNewPlayItemByArticle(article, true,true));
        if (isDirty) {
            wrapper.playItem.setDirty();
        }
        if (wrapper.playItem.audioExtraInfo == null) {
            wrapper.playItem.audioExtraInfo = new HashMap<>();
        }
        // Here ums_id is copied from the new item's own umsId rather than computed from the
        // article as in the update path.
        wrapper.playItem.audioExtraInfo.put("article_info", article);
        wrapper.playItem.audioExtraInfo.put("ums_id", wrapper.playItem.umsId);
        return wrapper.playItem;
    }

    private void registerVoiceAdditionChangeListener() {
        VoiceAdditionHelper.getInstance().registerVoiceAdditionStateChangeListener(mVoiceAdditionStateChangeImpl);
    }

    private void unRegisterVoiceAdditionChangeListener() {
        VoiceAdditionHelper.getInstance().unRegisterVoiceAdditionStateChangeListener(mVoiceAdditionStateChangeImpl);
    }

    void registerArticleLikeListener(Article article) {
        // OpportunityUtils.register is called with the article id first.
        // unRegisterArticleLikeListener removes the listener only when
        // OpportunityUtils.enableUnregister allows it for that id.
        OpportunityUtils.register(article.getId());
        // Registered under the "form_audio_player" source with the article id and its like count
        // at this moment. Each sync sends isLike (status 1) and the new count to Flutter as a
        // thumbs-up notification.
        Services.get(IArticleService.class).getArticleLikeService().registerNoDuplicateArticleLikeListener("form_audio_player", article.getId(), article.getBean().likeCount, new SyncArticleLikeListener() {
            @Override
            public void syncArticleLike(String itemId, int newLikeStatus, int newLikeCount) {
                Map<String, Object> paramMap = new HashMap<>(1);
                paramMap.put("isLike", newLikeStatus == 1);
                paramMap.put("likeCount", newLikeCount);
                AudioFlutterHelper.sendDataToFlutter("STAudioThumbsUpDidCompleteNotification", paramMap);
            }
        });
    }


    void unRegisterArticleLikeListener() {
        // Works from the item now in the player, not the article passed at registration. If the
        // player has moved to another item, the ids differ and nothing is removed.
        PlayItem curPlayItem = AudioHelper.getCurPlayItemFromPlayer();
        AbstractCardData articleData = AudioFlutterHelper.getArticleByCurPlayItem(curPlayItem);
        if (articleData == null) {
            return;
        }
        if (!StringUtil.equals(curPlayItem.itemId , articleData.getId())) {
            return;
        }
        String itemId = articleData.getId();
        if (OpportunityUtils.enableUnregister(itemId)) {
            OpportunityUtils.unregister(itemId);
            Services.get(IArticleService.class).getArticleLikeService().unregisterArticleLikeListener("form_audio_player", articleData.getId());
        }
    }

    private ISTAudioPlayer getCurrentPlayer() {
        // No caching: each call asks AudioHelper again, so repeated calls within one method read
        // the player anew.
        return AudioHelper.getCurPlayer();
    }
    private static Context getContext() {
        // Prefers the started activity and falls back to the top activity, both from
        // AppLifeCycleMonitor. getBottomMargin checks the result for null.
        return AppLifeCycleMonitor.getStartedActivity()==null ? AppLifeCycleMonitor.getTopActivity() : AppLifeCycleMonitor.getStartedActivity();
    }

    private PlaylistManager getCurPlayListManger(){
        return getCurrentPlayer().getPlayerInnerPlaylistManager();
    }

    @Nullable
    private AudioPlayModeBean getAudioPlayModeBean() {
        // Both a missing service and a missing bean trigger AssertUtil.fail and return null.
        // Callers then answer Flutter with an empty map.
        IAudioPlayModeService service = Services.get(IAudioPlayModeService.class);

        if (service == null) {
            AssertUtil.fail("audioPlayModeService is null");
            return null;
        }
        AudioPlayModeBean audioPlayModeBean = service.getPlayMode();

        if (audioPlayModeBean == null) {
            AssertUtil.fail("audioPlayModeBean is null");
            return null;
        }
        return audioPlayModeBean;
    }

}
