/*
 * Bridges the native audio player and the Flutter audio detail page. Entry points such as
 * handleOpenAudioFlutterPage turn a navigation Bundle, or the player's current item, into a VIEW
 * Intent. Its extras carry a JSON AudioPlayItemFlutterModel built by coverTAudioItemFlutterModel,
 * plus the mapped player state and play position. Building that intent marks the player's current
 * item dirty when it differs from the target item, and that flag is set before the position is
 * read, which makes getCurrentPlayPosition report 0. The other methods serve the open page:
 * playlist navigation through play, language switching, sharing, returning to the matching article
 * web window, enum-to-code mapping both ways, and config-gated broadcasts through the notify
 * service.
 */
package com.alibaba.android.uc.service.audio.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import cn.alrebex.android.flutter.PageRouter;

import com.alibaba.android.uc.base.navi.schema.STSchemaHandler;
import com.alibaba.android.uc.base.navi.window2.Window2Activity;
import com.alibaba.android.uc.base.navi.window2.WindowSwitchHelper;
import com.alibaba.android.uc.base.share.OnShareCallback;
import com.alibaba.android.uc.base.share.ShareEntity;
import com.alibaba.android.uc.base.share.ShareUtil;
import com.alibaba.android.uc.business.STWebHandler;
import com.alibaba.android.uc.business.audio.constant.AudioConstant;
import com.alibaba.android.uc.business.audio.tracker.AudioFireTrace;
import com.alibaba.android.uc.business.complain.ComplaintManager;
import com.alibaba.android.uc.business.complain.model.ComplaintInfo;
import com.alibaba.android.uc.business.feeds.channel.widget.audio.singleaudio.util.AudioDataCovertHelper;
import com.alibaba.android.uc.business.feeds.channel.widget.audio.singleaudio.util.SingleAudioHelper;
import com.alibaba.android.uc.framework.core.environment.ActivityStackManager;
import com.alibaba.android.uc.framework.core.environment.STAppContext;
import com.alibaba.android.uc.framework.core.environment.windowmanager.AbsWindow;
import com.alibaba.android.uc.framework.core.environment.windowmanager.AbsWindowManager;
import com.alibaba.android.uc.framework.core.environment.windowmanager.GroundWindow;
import com.alibaba.android.uc.service.audio.detail.share.AudioConfigBean;
import com.alibaba.android.uc.service.audio.detail.share.AudioConfigHelper;
import com.alibaba.android.uc.service.audio.flutter.model.AudioPlayItemFlutterModel;
import com.alibaba.android.uc.service.audio.playMode.IAudioPlayModeService;
import com.alibaba.android.uc.service.audio.tracker.AudioShareTracker;
import com.alibaba.android.uc.service.audio.tracker.AudioTracker;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.voice.IVoiceReaderService;
import com.alibaba.android.uc.service.voice.helper.VoiceAdditionHelper;
import com.alibaba.android.uc.service.voice.helper.VoiceLangTypeHelper;
import com.alibaba.android.uc.service.voice.helper.VoiceListManager;
import com.alibaba.android.uc.service.web.IWebWindowCtrManager;
import com.alibaba.android.uc.service.web.STWebWindow;
import com.alibaba.android.uc.service.web.STWebWindowController;
import com.alibaba.android.uc.service.web.model.WebSource;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.audio.config.AudioConfig;
import com.calteno.open.audio.config.CycleMode;
import com.calteno.open.audio.interfaces.ISTAudioPlayer;
import com.calteno.open.audio.model.PlayItem;
import com.calteno.open.audio.model.PlayItemWrapper;
import com.calteno.open.audio.model.PlayParentInfo;
import com.calteno.open.audio.outer.constant.Business;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.foundation.utils.codec.GsonUtil;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor;
import com.calteno.open.foundation.utils.net.URLUtil;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.toast.ToastManager;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.parallax.ParallaxHelper;
import com.calteno.open.service.hub.ServiceHub;
import com.calteno.open.service.hub.notify.NotifyData;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;

/**
 * Holds no state of its own apart from $ipChange; the player, its current item and the remote
 * config are fetched through AudioHelper, AudioConfigHelper and service lookups on each call.
 */
public class AudioFlutterHelper {

    /**
     * Dispatch hook checked at the top of each method. When AndroidInstantRuntime.support reports
     * the method's string id, the arguments are boxed into an Object array, the call goes to
     * ipc$dispatch, its result is cast back and the body below is skipped.
     */
    private static transient IpChange $ipChange;

    /**
     * Builds the detail-page intent from a navigation Bundle. When the bundle names a detail jump
     * URL or an item id, the model comes from, in order, an article parsed from the extras, the
     * player's current item if its id matches, or a loading placeholder. Otherwise it falls back
     * to the bridged Parcelable. Returns null for a null bundle or when neither path yields an
     * intent. needChangeDirty decides whether playback of the parsed article starts first.
     */
    private static Intent createIntentFromBundle(Bundle bundle, boolean needChangeDirty) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "94436")) {
            return (Intent) ipChange.ipc$dispatch("94436", new Object[]{bundle, Boolean.valueOf(needChangeDirty)});
        } else if (bundle == null) {
            return null;
        } else {
            // The nested "extras_bundle" holds both the bridged parcel and the fields used to
            // rebuild an Article and a jump URL; a missing nested bundle is handed to these
            // helpers as null.
            Bundle extraBundle = bundle.getBundle("extras_bundle");
            Parcelable parcelable = AudioHelper.getParcelWithBridge(extraBundle);
            String itemId = AudioDataCovertHelper.getItemIdFromBundle(bundle, extraBundle);
            String jumpUrl = AudioDataCovertHelper.getJumpModelFromBundle(extraBundle);
            // Either condition enters the detail path: a jump URL containing "audio_play_detail"
            // even with an empty item id, or any non-empty item id even with no URL.
            if ((!StringUtil.isEmptyWithNull(jumpUrl) && jumpUrl.contains("audio_play_detail")) || !StringUtil.isEmptyWithNull(itemId)) {
                boolean isSingleAudioType = SingleAudioHelper.checkSingleAudioType(jumpUrl, itemId);
                // Rewrites the incoming URL to the Flutter page path, or builds a fresh one from
                // itemId when the URL is empty.
                String jumpUrl2 = buildDetailJumpUrl(itemId, jumpUrl);
                Article article = AudioDataCovertHelper.covertToArticleFromBundle(extraBundle);
                PlayItemWrapper PlayWrapper = AudioDataCovertHelper.convertToPlayItemWrapperByArticle(article, isSingleAudioType, true);
                AudioPlayItemFlutterModel audioPlayItemFlutterModel = null;
                // The article gave no usable wrapper, so the model must come from the player or be
                // a placeholder.
                if (PlayWrapper == null || PlayWrapper.playItem == null) {
                    // The player already holds this item, so its live PlayItem is reused.
                    // KEY_NEED_SHOW_LOADING is forced to false in its extra info, so the model
                    // built below gets isNeedShowLoading false, and the floating-window flag is
                    // cleared on the player's item. If the conversion returns null, the model
                    // stays null and the intent carries an empty string for it.
                    if (AudioHelper.checkTheItemIdIdMatchInPlayer(itemId)) {
                        PlayItemWrapper PlayWrapper2 = AudioDataCovertHelper.covertPlayItemWrapperByPlayItem(AudioHelper.getCurPlayItemFromPlayer());
                        if (PlayWrapper2 != null) {
                            if (PlayWrapper2.playItem.audioExtraInfo == null) {
                                PlayWrapper2.playItem.audioExtraInfo = new HashMap<>();
                            }
                            PlayWrapper2.playItem.audioExtraInfo.put(AudioConstant.KEY_NEED_SHOW_LOADING, false);
                            AudioHelper.updateFloatingWindowFlag(AudioHelper.getCurPlayItemFromPlayer(), false);
                            audioPlayItemFlutterModel = coverTAudioItemFlutterModel(PlayWrapper2.playItem, PlayWrapper2.audioConfig);
                        }
                    } else {
                        // Nothing is known about the item yet. A minimal model carries only the id
                        // and the MUSIC identifier "sound", asks the page to show loading, and
                        // turns off playlist, language switch and play mode.
                        audioPlayItemFlutterModel = new AudioPlayItemFlutterModel();
                        audioPlayItemFlutterModel.itemId = itemId;
                        audioPlayItemFlutterModel.businessIdentifier = getBusinessIdentifier(Business.MUSIC);
                        AudioPlayItemFlutterModel.AudioPlayItemControlInfo audioPlayItemControlInfo = new AudioPlayItemFlutterModel.AudioPlayItemControlInfo();
                        audioPlayItemFlutterModel.audioPlayItemControlInfo = audioPlayItemControlInfo;
                        audioPlayItemControlInfo.isPlayListEnabled = false;
                        audioPlayItemFlutterModel.audioPlayItemControlInfo.isNeedShowLoading = true;
                        audioPlayItemFlutterModel.audioPlayItemControlInfo.isSwitchLanguageEnabled = false;
                        audioPlayItemFlutterModel.audioPlayItemControlInfo.isPlayModeEnabled = false;
                    }
                } else {
                    // Playback starts before the intent is built, so the state and position
                    // written into the intent are read after startPlay has run.
                    if (needChangeDirty) {
                        SingleAudioHelper.startPlay(PlayWrapper, article);
                    }
                    AudioHelper.updateFloatingWindowFlag(AudioHelper.getCurPlayItemFromPlayer(), false);
                    audioPlayItemFlutterModel = coverTAudioItemFlutterModel(PlayWrapper.playItem, PlayWrapper.audioConfig);
                }
                // The String overload marks the player's current item dirty when its id differs
                // from itemId.
                return getFlutterPageIntentWithSetPlayItemDirty(jumpUrl2, itemId, audioPlayItemFlutterModel);
            }
            // Reached when the bundle has neither a detail URL nor an item id. jumpUrl may be
            // empty here; buildDetailJumpUrl then builds the URL from the wrapper's item id.
            return createIntentFromParcelable(parcelable, jumpUrl);
        }
    }

    @Nullable
    private static Intent createIntentFromParcelable(Parcelable parcelable, String oldUrl) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "94449")) {
            return (Intent) ipChange.ipc$dispatch("94449", new Object[]{parcelable, oldUrl});
        } else if (parcelable instanceof PlayItemWrapper) {
            PlayItemWrapper PlayWrapper = (PlayItemWrapper) parcelable;
            if (!(PlayWrapper.playItem == null || StringUtil.isEmptyWithNull(PlayWrapper.playItem.itemId))) {
                AudioPlayItemFlutterModel audioPlayItemFlutterModel = coverTAudioItemFlutterModel(PlayWrapper.playItem, AudioHelper.getCurAudioConfig());
                return getFlutterPageIntentWithSetPlayItemDirty(buildDetailJumpUrl(PlayWrapper.playItem.itemId, oldUrl), PlayWrapper.playItem, audioPlayItemFlutterModel);
            }
        }
        return null;
    }

    private static String buildDetailJumpUrl(String itemId, String oldJumpUrl) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "94450")) {
            return (String) ipChange.ipc$dispatch("94450", new Object[]{itemId, oldJumpUrl});
        } else if (!StringUtil.isEmptyWithNull(oldJumpUrl)) {
            return oldJumpUrl.replace("audio_play_detail", AudioConstant.KEY_FLUTTER_SINGLE_AUDIO_PATH);
        } else {
            return URLUtil.addParamsToUrl("dingtalk://dingtalkclient/page/" + AudioConstant.KEY_FLUTTER_SINGLE_AUDIO_PATH, "itemId", itemId);
        }
    }

    /**
     * True when any activity on the AppLifeCycleMonitor stack passes
     * AudioHelper.checkAudioDetailPage; an empty stack gives false without iterating.
     */
    public static boolean checkContainAudioFlutterPage() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "94432")) {
            return ((Boolean) ipChange.ipc$dispatch("94432", new Object[0])).booleanValue();
        } else if (!AppLifeCycleMonitor.getActivityStack().isEmpty()) {
            for (Activity activity : AppLifeCycleMonitor.getActivityStack()) {
                if (AudioHelper.checkAudioDetailPage(activity)) {
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * True only when the stack holds more than one activity and the activity at the top, read with
     * peek, is a Window2Activity that is neither finishing nor destroyed. A null stack, a single
     * activity or any other top activity gives false.
     */
    public static boolean checkNeedCloseFlutterPlayerPage() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "94433")) {
            return ((Boolean) ipChange.ipc$dispatch("94433", new Object[0])).booleanValue();
        }
        Activity behindActivity = null;
        Stack<Activity> activityStack = AppLifeCycleMonitor.getActivityStack();
        if (!(activityStack == null || activityStack.size() <= 1)) {
            behindActivity = activityStack.peek();
        }
        if (behindActivity == null || behindActivity.isFinishing() || behindActivity.isDestroyed() || !(behindActivity instanceof Window2Activity)) {
            return false;
        }
        return true;
    }

    /**
     * Flattens a PlayItem and an optional AudioConfig into the model sent to Flutter as JSON;
     * returns null for a null item. Control flags come from the config, the language helper, the
     * KEY_NEED_SHOW_LOADING extra and setSpeedEnableToModel. Extra info and share info are
     * serialized to JSON strings rather than nested.
     */
    public static AudioPlayItemFlutterModel coverTAudioItemFlutterModel(PlayItem playItem, AudioConfig audioConfig) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "94434")) {
            return (AudioPlayItemFlutterModel) ipChange.ipc$dispatch("94434", new Object[]{playItem, audioConfig});
        } else if (playItem == null) {
            return null;
        } else {
            AudioPlayItemFlutterModel audioPlayItemFlutterModel = new AudioPlayItemFlutterModel();
            audioPlayItemFlutterModel.audioPlayItemControlInfo = new AudioPlayItemFlutterModel.AudioPlayItemControlInfo();
            audioPlayItemFlutterModel.itemId = playItem.itemId;
            audioPlayItemFlutterModel.itemType = playItem.itemType;
            audioPlayItemFlutterModel.coverUrl = playItem.cover;
            audioPlayItemFlutterModel.title = playItem.name;
            audioPlayItemFlutterModel.playUrl = playItem.url;
            // subName wins for showInfo, and the KEY_AUDIO_SHOW_INFO extra is only a fallback, so
            // an item with both shows its subName.
            if (!StringUtil.isEmptyWithNull(playItem.subName)) {
                audioPlayItemFlutterModel.showInfo = playItem.subName;
            } else if (playItem.audioExtraInfo != null && playItem.audioExtraInfo.containsKey(AudioConstant.KEY_AUDIO_SHOW_INFO)) {
                audioPlayItemFlutterModel.showInfo = (String) playItem.audioExtraInfo.get(AudioConstant.KEY_AUDIO_SHOW_INFO);
            }
            // subName is also routed by business: MUSIC copies it to performers, RADIO to
            // subTitle, and ARTICLE or a null business sets neither. Example: a RADIO item with
            // subName "Evening" gets both showInfo and subTitle set to "Evening".
            Business business = playItem.business;
            if (business == Business.MUSIC) {
                audioPlayItemFlutterModel.performers = playItem.subName;
            } else if (business == Business.RADIO) {
                audioPlayItemFlutterModel.subTitle = playItem.subName;
            }
            audioPlayItemFlutterModel.duration = playItem.duration;
            // Maps the business to "voice", "sound" or "radio", or to "" when unknown;
            // parseBusinessToNative reverses this.
            audioPlayItemFlutterModel.businessIdentifier = getBusinessIdentifier(playItem.business);
            audioPlayItemFlutterModel.lyricUrl = playItem.lyricData;
            audioPlayItemFlutterModel.articleUrl = playItem.articleUrl;
            // Without a config, the playlist and play-mode flags keep the values of a fresh
            // AudioPlayItemControlInfo.
            if (audioConfig != null) {
                audioPlayItemFlutterModel.audioPlayItemControlInfo.isPlayListEnabled = audioConfig.enablePlaylist;
                audioPlayItemFlutterModel.audioPlayItemControlInfo.isPlayModeEnabled = audioConfig.enablePlaylistMode;
            }
            audioPlayItemFlutterModel.audioPlayItemControlInfo.isSwitchLanguageEnabled = VoiceLangTypeHelper.getInstance().canSwitchLang(playItem);
            if (playItem.audioExtraInfo != null && playItem.audioExtraInfo.containsKey("is_from_floating_window")) {
                ((Boolean) playItem.audioExtraInfo.get("is_from_floating_window")).booleanValue();
            }
            AudioPlayItemFlutterModel.AudioPlayItemControlInfo audioPlayItemControlInfo = audioPlayItemFlutterModel.audioPlayItemControlInfo;
            // True only when the extra info exists, has the key and maps it to Boolean true; a
            // missing map or key gives false.
            audioPlayItemControlInfo.isNeedShowLoading = playItem.audioExtraInfo != null
                    && playItem.audioExtraInfo.containsKey(AudioConstant.KEY_NEED_SHOW_LOADING)
                    && ((Boolean) playItem.audioExtraInfo.get(AudioConstant.KEY_NEED_SHOW_LOADING)).booleanValue();
            // The whole extra map goes to the page as one JSON string, and setID alone is also
            // copied into extendInfo. An empty or null map leaves both unset.
            if (!CollectionUtil.isEmpty(playItem.audioExtraInfo)) {
                audioPlayItemFlutterModel.audioExtraInfoStr = GsonUtil.toJson(playItem.audioExtraInfo);
                if (playItem.audioExtraInfo.containsKey("setID")) {
                    HashMap hashMap = new HashMap();
                    hashMap.put("setID", playItem.audioExtraInfo.get("setID"));
                    audioPlayItemFlutterModel.extendInfo = hashMap;
                }
            }
            if (playItem.shareInfo != null) {
                audioPlayItemFlutterModel.playShareInfoStr = GsonUtil.toJson(playItem.shareInfo);
            }
            // Runs last on the filled model and prefers the player's live speedEnable when the
            // player holds the same item id.
            setSpeedEnableToModel(playItem, audioPlayItemFlutterModel);
            return audioPlayItemFlutterModel;
        }
    }

    /**
     * Wraps a single item with an empty play list and insert position 0, using the given config as
     * is.
     */
    public static PlayItemWrapper coverToPlayItemWrapper(PlayItem playItem, AudioConfig audioConfig) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "94435")) {
            return (PlayItemWrapper) ipChange.ipc$dispatch("94435", new Object[]{playItem, audioConfig});
        }
        return new PlayItemWrapper.Builder().setPlayItem(playItem).setPlayItemList(new ArrayList<>()).setAudioConfig(audioConfig).setInsertPosition(0).build();
    }

    /**
     * Sent as KEY_CUR_POSITION. Gives 0 with no player, in player states 7, 1 and -1, or when the
     * current item is dirty. In state 8 with a current item it gives the item's duration;
     * otherwise it gives the player's live position. An item marked dirty by
     * getFlutterPageIntentWithSetPlayItemDirty therefore reports 0.
     */
    private static long getCurrentPlayPosition() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "94451")) {
            return ((Long) ipChange.ipc$dispatch("94451", new Object[0])).longValue();
        } else if (AudioHelper.getCurPlayer() == null) {
            return 0;
        } else {
            PlayItem curPlayItem = AudioHelper.getCurPlayItemFromPlayer();
            // Dirty is checked before state 8, so a dirty item in state 8 gives 0, not its
            // duration.
            if (AudioHelper.getCurPlayer().getState() == 7 || AudioHelper.getCurPlayer().getState() == 1 || AudioHelper.getCurPlayer().getState() == -1 || (curPlayItem != null && curPlayItem.isDirty())) {
                return 0;
            }
            if (curPlayItem != null && AudioHelper.getCurPlayer().getState() == 8) {
                return curPlayItem.duration;
            }
            return AudioHelper.getCurPlayer().getCurrentPosition();
        }
    }

    /**
     * Moves to the next item of the player's inner play list. With no next item it shows the
     * last-one toast, logs and returns. With a one-item list it shows the same toast without
     * playing. Otherwise it calls play with insert position 2. Nothing happens when there is no
     * player or playlist manager.
     */
    public static void doPlayNext() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "94437")) {
            ipChange.ipc$dispatch("94437", new Object[0]);
            return;
        }
        ISTAudioPlayer player = AudioHelper.getCurPlayer();
        if (player != null && player.getPlayerInnerPlaylistManager() != null) {
            PlayItem nextPlayItem = player.getPlayerInnerPlaylistManager().getNext(true);
            if (nextPlayItem == null) {
                ToastManager.getInstance().showToast(ResHelper.getString(R.string.st_feeds_audio_playlist_the_last_one), 0);
                AudioFireTrace.info("AudioFlutterHelper", TOCTrackerMsgBean.builder().setBizType("audio_play").setInvokeInfo("playNext()").setMsg("\u5df2\u4e3a\u6700\u540e\u4e00\u4e2a").build());
                return;
            }
            // The single-item check runs after getNext succeeded, so a one-item list that still
            // returns a next item shows the toast instead of replaying it.
            if (!CollectionUtil.isEmpty(player.getPlayerInnerPlaylistManager().getPlaylistItems()) && player.getPlayerInnerPlaylistManager().getPlaylistItems().size() == 1) {
                ToastManager.getInstance().showToast(ResHelper.getString(R.string.st_feeds_audio_playlist_the_last_one), 0);
            } else {
                play(2, nextPlayItem);
            }
            // Logged in both the toast and the play branches, with the next item's name as the
            // argument.
            AudioFireTrace.info("AudioFlutterHelper", TOCTrackerMsgBean.builder().setBizType("audio_play").setInvokeInfo("playNext()").addInvokeArgs("nextItem", nextPlayItem.name).setMsg("\u70b9\u51fb\u51c6\u5907\u64ad\u653e\u4e0b\u4e00\u4e2a").build());
        }
    }

    /**
     * Mirror of doPlayNext using getPrevious and the first-one toast; the same one-item rule and
     * insert position 2 apply.
     */
    public static void doPlayPrevious() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "94438")) {
            ipChange.ipc$dispatch("94438", new Object[0]);
            return;
        }
        ISTAudioPlayer player = AudioHelper.getCurPlayer();
        if (player != null && player.getPlayerInnerPlaylistManager() != null) {
            PlayItem previousPlayItem = player.getPlayerInnerPlaylistManager().getPrevious();
            if (previousPlayItem == null) {
                ToastManager.getInstance().showToast(ResHelper.getString(R.string.st_feeds_audio_playlist_the_first_one), 0);
                AudioFireTrace.info("AudioFlutterHelper", TOCTrackerMsgBean.builder().setBizType("audio_play").setInvokeInfo("playPrevious()").setMsg("\u70b9\u51fb\u5df2\u4e3a\u7b2c\u4e00\u4e2a").build());
                return;
            }
            if (!CollectionUtil.isEmpty(player.getPlayerInnerPlaylistManager().getPlaylistItems()) && player.getPlayerInnerPlaylistManager().getPlaylistItems().size() == 1) {
                ToastManager.getInstance().showToast(ResHelper.getString(R.string.st_feeds_audio_playlist_the_first_one), 0);
            } else {
                play(2, previousPlayItem);
            }
            AudioFireTrace.info("AudioFlutterHelper", TOCTrackerMsgBean.builder().setBizType("audio_play").setInvokeInfo("playPrevious()").addInvokeArgs("previousItem", previousPlayItem.name).setMsg("\u70b9\u51fb\u51c6\u5907\u64ad\u653e\u4e0a\u4e00\u4e2a").build());
        }
    }

    /**
     * Opens the share panel for an item whose share info has a non-empty URL, and does nothing
     * otherwise. The description and complaint info come from an Article stored under
     * "article_info" in the extra info. The icon falls back to an empty string when the cover is
     * empty. An exposure event is tracked before the panel shows, and the callback tracks only the
     * "complaint_reporting" event.
     */
    public static void doShare(Context context, final PlayItem playItem) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "94439")) {
            ipChange.ipc$dispatch("94439", new Object[]{context, playItem});
        } else if (playItem != null && playItem.shareInfo != null && !StringUtil.isEmpty(playItem.shareInfo.url)) {
            String title = "";
            String icon = "";
            ComplaintInfo complaintInfo = null;
            // The stored object is cast to Article; desc stays empty when the article has no bean
            // or no performers.
            if (playItem.audioExtraInfo != null && playItem.audioExtraInfo.get("article_info") != null) {
                Article article = (Article) playItem.audioExtraInfo.get("article_info");
                if (!(article.getBean() == null || StringUtil.isEmptyWithNull(article.getBean().performers))) {
                    title = article.getBean().performers;
                }
                // Complaint info is built only when ComplaintManager supports this article;
                // otherwise null goes to the builder.
                if (ComplaintManager.isSupport(article)) {
                    complaintInfo = ComplaintInfo.newNormal().setItemId(playItem.itemId).setItemType(playItem.itemType);
                }
            }
            ShareEntity shareEntity = new ShareEntity.Builder().setUrl(playItem.shareInfo.url).setTitle(playItem.name).setDesc(title).setIconUrl(!StringUtil.isEmptyWithNull(playItem.cover) ? playItem.cover : icon).setComplaintInfo(complaintInfo).build();
            // showShareView takes an Activity, so one is resolved from the given Context.
            Activity activity = STAppContext.instance().getActivityContextSafe(context).getActivity();
            PlayParentInfo parentInfo = null;
            // Parent info is optional and is passed as null to both trackers when absent.
            if (playItem.audioExtraInfo != null && playItem.audioExtraInfo.containsKey(AudioConstant.KEY_PARENT_INFO)) {
                parentInfo = (PlayParentInfo) playItem.audioExtraInfo.get(AudioConstant.KEY_PARENT_INFO);
            }
            AudioShareTracker.trackSeer("page_top_toolbar_mdl", "share_evoke_btn", shareEntity, playItem, parentInfo);
            // Copied into an effectively final local so the anonymous callback can capture it.
            final PlayParentInfo playParentInfo = parentInfo;
            ShareUtil.showShareView(activity, shareEntity, new OnShareCallback() {
                private static transient IpChange $ipChange;

                @Override
                public void onCallback(String event, ShareEntity shareEntity) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "94431")) {
                        ipChange.ipc$dispatch("94431", new Object[]{this, event, shareEntity});
                        return;
                    }
                    // Other share events are ignored here; only complaint reports are tracked from
                    // the callback.
                    if ("complaint_reporting".equals(event)) {
                        AudioShareTracker.trackShare("page_top_toolbar_mdl", event, shareEntity, playItem, playParentInfo);
                    }
                }
            });
        }
    }

    /**
     * Opens a web window for the source in the non-window2 mode, reusing a controller from the web
     * window controller manager. The assert flags a null controller, and the check after it keeps
     * openWebWindow from running on null.
     */
    private static void openWebWindowFromSource(WebSource webSource, Context context) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "94453")) {
            ipChange.ipc$dispatch("94453", new Object[]{webSource, context});
            return;
        }
        STWebWindowController winController = Services.get(IWebWindowCtrManager.class).reuseWebWindowController(STAppContext.instance().getActivityContextSafe(context));
        AssertUtil.mustNotNull(winController);
        if (winController != null) {
            winController.openWebWindow(webSource, true, context);
        }
    }

    /**
     * Enabled only when the remote config's match list contains "<lower-case brand>_<SDK int>".
     * Example: brand "Foo" on SDK 30 is looked up as "foo_30". An empty or null list gives false.
     */
    public static boolean enableLifecycleListener() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "94440")) {
            return ((Boolean) ipChange.ipc$dispatch("94440", new Object[0])).booleanValue();
        }
        List<String> matchRuler = new AudioConfigHelper().getConfig().audioLifecycleMatchRuler;
        if (CollectionUtil.isEmpty(matchRuler)) {
            return false;
        }
        return matchRuler.contains(Build.BRAND.toLowerCase() + "_" + Build.VERSION.SDK_INT);
    }

    /**
     * Name-based mapping to the Flutter business string: ARTICLE to "voice", MUSIC to "sound",
     * RADIO to "radio", and null or any other business to "".
     */
    private static String getBusinessIdentifier(Business business) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "94454")) {
            return (String) ipChange.ipc$dispatch("94454", new Object[]{business});
        } else if (business == null) {
            return "";
        } else {
            if (StringUtil.equals(business.name, Business.ARTICLE.name)) {
                return "voice";
            }
            if (StringUtil.equals(business.name, Business.MUSIC.name)) {
                return "sound";
            }
            if (StringUtil.equals(business.name, Business.RADIO.name)) {
                return "radio";
            }
            return "";
        }
    }

    /**
     * Returns from the audio page to the article for itemId. The WebSource cached under
     * "web_source" in the voice reader service is matched first against open windows: in window2
     * mode the background activity is checked, then the window behind the current one. If nothing
     * was popped and a source exists, a new window opens from it. If there is no source,
     * articleUrl is opened instead. A null context or an empty itemId does nothing.
     */
    public static void forwardNewsPage(String itemId, String articleUrl, Context context) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "94441")) {
            ipChange.ipc$dispatch("94441", new Object[]{itemId, articleUrl, context});
        } else if (!StringUtil.isEmptyWithNull(itemId) && context != null) {
            IVoiceReaderService voiceReaderService = Services.get(IVoiceReaderService.class);
            WebSource newsWebSource = (WebSource) voiceReaderService.getData(itemId, "web_source");
            boolean isWindow2 = WindowSwitchHelper.isWindow2();
            // Short-circuit order matters: outside window2 only popSameWebWindow runs; in window2
            // it runs only when the background check fails.
            boolean hasFindWebSource = (isWindow2 && popSameWebWindowInBackground(newsWebSource, context)) || popSameWebWindow(newsWebSource, context);
            // The return in this branch keeps the URL fallback below from also running after a new
            // window opens.
            if (!hasFindWebSource && newsWebSource != null) {
                if (isWindow2) {
                    STWebHandler.WebConfig config = new STWebHandler.WebConfig();
                    config.webSource = newsWebSource;
                    config.context = context;
                    config.url = newsWebSource.getUrl();
                    STWebHandler.openInfoFlowWebWindow(config);
                } else {
                    openWebWindowFromSource(newsWebSource, context);
                }
                return;
            }
            // Runs whenever no source was cached, whether or not a window was popped, as long as
            // articleUrl is non-empty.
            if (newsWebSource == null && !TextUtils.isEmpty(articleUrl)) {
                STWebHandler.WebConfig config2 = new STWebHandler.WebConfig();
                config2.context = context;
                config2.url = articleUrl;
                STWebHandler.openInfoFlowWebWindow(config2);
            }
        }
    }

    /**
     * Looks at the window behind the current one. If that is a GroundWindow, the activity behind
     * is consulted and its current window is used instead. Only when that window is an STWebWindow
     * with the same content is the current window of this context's manager popped, returning
     * true. A null manager or current window returns false.
     */
    private static boolean popSameWebWindow(WebSource newsWebSource1, Context context) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "94459")) {
            return ((Boolean) ipChange.ipc$dispatch("94459", new Object[]{newsWebSource1, context})).booleanValue();
        }
        AbsWindowManager windowMgr = STAppContext.getWindowManager(context);
        if (windowMgr == null) {
            return false;
        }
        AbsWindow curWindow = windowMgr.getCurrentWindow();
        if (curWindow == null) {
            return false;
        }
        AbsWindow preWindow = windowMgr.getWindowBehind(curWindow);
        if (preWindow instanceof GroundWindow) {
            AbsWindowManager preWindowMgr = STAppContext.getWindowManager(ActivityStackManager.getInstance().getActivityBehind());
            if (preWindowMgr != null) {
                preWindow = preWindowMgr.getCurrentWindow();
            }
        }
        if (!(preWindow instanceof STWebWindow) || !((STWebWindow) preWindow).isSameContent(newsWebSource1)) {
            return false;
        }
        windowMgr.popWindow(true);
        return true;
    }

    @Nullable
    public static Article getArticleByCurPlayItem(PlayItem playItem) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "94442")) {
            return (Article) ipChange.ipc$dispatch("94442", new Object[]{playItem});
        } else if (playItem == null || playItem.audioExtraInfo == null || !playItem.audioExtraInfo.containsKey("article_info")) {
            return null;
        } else {
            return (Article) playItem.audioExtraInfo.get("article_info");
        }
    }

    /**
     * Reads the remote audio config on each call through a new AudioConfigHelper; a null config
     * counts as disabled. handleOpenAudioFlutterPage and both sendDataToFlutter methods check this
     * switch.
     */
    public static boolean getAudioPlayFlutterEnable() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "94443")) {
            return ((Boolean) ipChange.ipc$dispatch("94443", new Object[0])).booleanValue();
        }
        AudioConfigBean audioConfig = new AudioConfigHelper().getConfig();
        return audioConfig != null && audioConfig.getAudioDetailFlutterEnable();
    }

    /**
     * Falls back to AllOnce when the play-mode service, its current config or that config's cycle
     * mode is missing.
     */
    public static CycleMode getCurrentCycleMode() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "94444")) {
            return (CycleMode) ipChange.ipc$dispatch("94444", new Object[0]);
        }
        IAudioPlayModeService playModeService = Services.get(IAudioPlayModeService.class);
        if (playModeService != null) {
            AudioConfig config = playModeService.getCurrentMode();
            if (config != null && config.cycleMode != null) {
                return config.cycleMode;
            }
        }
        return CycleMode.AllOnce;
    }

    /**
     * Restores the PlayItemWrapper bridged inside "extras_bundle". It reports a log and returns
     * null when the bundle or nested key is missing, or when the wrapper or its item is null.
     */
    public static PlayItemWrapper getCurrentPlayItemWrapperWithBridge(Bundle bundle) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "94445")) {
            return (PlayItemWrapper) ipChange.ipc$dispatch("94445", new Object[]{bundle});
        }
        if (bundle == null || !bundle.containsKey("extras_bundle")) {
            AudioTracker.reportAudioFireEyeLogs("bundle\u6570\u636e\u4e3a\u7a7a\u6216\u8005\u4e0d\u5305\u542bextras_bundle\u53c2\u6570");
            return null;
        }
        PlayItemWrapper curItem = (PlayItemWrapper) STSchemaHandler.getParcelWithBridge(bundle.getBundle("extras_bundle"));
        if (curItem != null && curItem.playItem != null) {
            // When the player is on the same item id, the player's live position overwrites the
            // position carried in the bundle, so the returned item holds the current playback
            // position.
            if (!(AudioHelper.getCurPlayer() == null || AudioHelper.getCurPlayItemFromPlayer() == null || !StringUtil.equals(AudioHelper.getCurPlayItemFromPlayer().itemId, curItem.playItem.itemId))) {
                curItem.playItem.currentPosition = AudioHelper.getCurPlayer().getCurrentPosition();
            }
            return curItem;
        }
        AudioTracker.reportAudioFireEyeLogs("getParcelWithBridge\u6570\u636e\u4e3a\u7a7a");
        return null;
    }

    /**
     * Base page URL without an item id; callers pass the id separately through KEY_ITEM_ID. It
     * uses a different scheme prefix than the URL built in buildDetailJumpUrl.
     */
    public static String getFlutterAudioDetailBaseJumModel() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "94446")) {
            return (String) ipChange.ipc$dispatch("94446", new Object[0]);
        }
        return "dtxuexi://appclient/page/" + AudioConstant.KEY_FLUTTER_SINGLE_AUDIO_PATH;
    }

    /**
     * Builds the VIEW intent for the Flutter page. First the player's current item is marked dirty
     * when its id differs from itemId, so the position extra comes out as 0 for a different item,
     * while the same item keeps its live position. A null model is sent as an empty string, and a
     * missing player is sent as state 0.
     */
    public static Intent getFlutterPageIntentWithSetPlayItemDirty(String flutterPageUrl, String itemId, AudioPlayItemFlutterModel audioItemModel) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "94447")) {
            return (Intent) ipChange.ipc$dispatch("94447", new Object[]{flutterPageUrl, itemId, audioItemModel});
        }
        PlayItem curPlayItem = AudioHelper.getCurPlayItemFromPlayer();
        if (curPlayItem != null && !StringUtil.equals(curPlayItem.itemId, itemId)) {
            curPlayItem.setDirty();
        }
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setData(Uri.parse(flutterPageUrl));
        intent.addCategory("com.alibaba.android.category.XUEXI");
        // Raw player states are mapped with parsePlayStateToFlutter; for example, raw state 3 is
        // sent as 2.
        intent.putExtra(AudioConstant.KEY_PLAYER_STATE, AudioHelper.getCurPlayer() != null ? parsePlayStateToFlutter(AudioHelper.getCurPlayer().getState()) : 0);
        String str = "";
        intent.putExtra(AudioConstant.KEY_CUR_PLAY_ITEM, audioItemModel == null ? str : GsonUtil.toJson(audioItemModel));
        intent.putExtra(AudioConstant.KEY_ITEM_ID, itemId);
        intent.putExtra(AudioConstant.KEY_CUR_POSITION, getCurrentPlayPosition());
        // Fixed values on every call: animation direction "1", splash type "0" and a transparent
        // page theme for PageRouter.
        intent.putExtra(AudioConstant.KEY_FLUTTER_ANIM_DIRECTION, "1");
        intent.putExtra(AudioConstant.KEY_FLUTTER_SPLASH_TYPE, "0");
        intent.putExtra(PageRouter.ACTIVITY_THEME, "transparent");
        return intent;
    }

    /**
     * Checks the background activity that ParallaxHelper keeps behind the given one. When its
     * current window is an STWebWindow with the same content, the top window of the given
     * activity's manager is popped and true is returned, even if that manager is null. context is
     * cast directly to Activity; forwardNewsPage calls this only in window2 mode.
     */
    private static boolean popSameWebWindowInBackground(WebSource newsWebSource2, Context context) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "94460")) {
            return ((Boolean) ipChange.ipc$dispatch("94460", new Object[]{newsWebSource2, context})).booleanValue();
        }
        ParallaxHelper parallaxHelper = ParallaxHelper.getInstance();
        Activity contextActivity = (Activity) context;
        AbsWindowManager windowMgr = STAppContext.getWindowManager(parallaxHelper.getBackgroundActivity(contextActivity));
        if (windowMgr == null) {
            return false;
        }
        AbsWindow curWindow = windowMgr.getCurrentWindow();
        if (curWindow instanceof STWebWindow) {
            if (((STWebWindow) curWindow).isSameContent(newsWebSource2)) {
                AbsWindowManager windowMgr2 = STAppContext.getWindowManager(contextActivity);
                if (windowMgr2 != null) {
                    windowMgr2.popWindow(true);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Opens the Flutter detail page from a navigation Bundle and returns whether an activity was
     * started. The checks run in order: the config switch, then a live activity, then
     * createIntentFromBundle with needChangeDirty true. Only if that yields no intent is the
     * bridged wrapper used with the base URL. Each refusal reports a log before returning false.
     */
    public static boolean handleOpenAudioFlutterPage(Bundle bundle, Activity activity) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "94452")) {
            return ((Boolean) ipChange.ipc$dispatch("94452", new Object[]{bundle, activity})).booleanValue();
        } else if (!getAudioPlayFlutterEnable()) {
            AudioTracker.reportAudioFireEyeLogs("\u5f53\u524dflutter\u64ad\u653e\u5668\u5f00\u5173\u5173\u95ed\u72b6\u6001");
            return false;
        } else if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            StringBuilder sb = new StringBuilder();
            sb.append("\u5f53\u524dactivity\u72b6\u6001\u5f02\u5e38,activityName=");
            sb.append(activity != null ? activity.getLocalClassName() : "");
            AudioTracker.reportAudioFireEyeLogs(sb.toString());
            return false;
        } else {
            Intent intent = createIntentFromBundle(bundle, true);
            if (intent != null) {
                activity.startActivity(intent);
                return true;
            }
            // Fallback when the bundle path gave no intent; the wrapper's item position is
            // refreshed from the player when the ids match.
            PlayItemWrapper PlayWrapper = getCurrentPlayItemWrapperWithBridge(bundle);
            if (PlayWrapper == null || PlayWrapper.playItem == null) {
                return false;
            }
            String flutterJumpUrl = getFlutterAudioDetailBaseJumModel();
            // The extra info map is created if missing, so the item carries a non-null map from
            // here on.
            if (PlayWrapper.playItem.audioExtraInfo == null) {
                PlayWrapper.playItem.audioExtraInfo = new HashMap<>();
            }
            AudioPlayItemFlutterModel audioItemModel = coverTAudioItemFlutterModel(PlayWrapper.playItem, PlayWrapper.audioConfig);
            // Uses the String overload, so unlike createIntentFromParcelable no isCheckToPlay
            // extra is added.
            activity.startActivity(getFlutterPageIntentWithSetPlayItemDirty(flutterJumpUrl, PlayWrapper.playItem.itemId, audioItemModel));
            return true;
        }
    }

    /**
     * Copies speedEnable to the model. It takes the value from the player's current item when the
     * player holds the same item id, and from the passed item otherwise. Null arguments trigger
     * AssertUtil.fail and leave the model unchanged.
     */
    private static void setSpeedEnableToModel(PlayItem playItem, AudioPlayItemFlutterModel audioPlayItemFlutterModel) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "94464")) {
            ipChange.ipc$dispatch("94464", new Object[]{playItem, audioPlayItemFlutterModel});
        } else if (playItem == null || audioPlayItemFlutterModel == null) {
            AssertUtil.fail("\u53c2\u6570\u4f20\u5165\u7684playItem\u6216audioPlayItemFlutterModel\u4e3a\u7a7a\uff0c\u8bf7\u68c0\u67e5");
        } else if (AudioHelper.checkTheItemIdIdMatchInPlayer(playItem.itemId)) {
            audioPlayItemFlutterModel.speedEnable = AudioHelper.getCurPlayItemFromPlayer().speedEnable;
        } else {
            audioPlayItemFlutterModel.speedEnable = playItem.speedEnable;
        }
    }

    /**
     * Inverse of getBusinessIdentifier, except that an empty, null or unknown string becomes MUSIC
     * rather than null. Example: "radio" gives RADIO, and "" gives MUSIC.
     */
    public static Business parseBusinessToNative(String business) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "94455")) {
            return (Business) ipChange.ipc$dispatch("94455", new Object[]{business});
        } else if (StringUtil.isEmptyWithNull(business)) {
            return Business.MUSIC;
        } else {
            if (StringUtil.equals(business, "voice")) {
                return Business.ARTICLE;
            }
            if (StringUtil.equals(business, "sound")) {
                return Business.MUSIC;
            }
            if (StringUtil.equals(business, "radio")) {
                return Business.RADIO;
            }
            return Business.MUSIC;
        }
    }

    /**
     * Compares by enum name: AllOnce gives 0, AllCycle 1, SingleCycle 2 and Random 3. A null or
     * any other mode also gives 0, so it sends the same code as AllOnce.
     */
    public static int parseCycleModeToFlutter(CycleMode cycleMode) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "94456")) {
            return ((Integer) ipChange.ipc$dispatch("94456", new Object[]{cycleMode})).intValue();
        } else if (cycleMode == null) {
            return 0;
        } else {
            if (CycleMode.AllOnce.name().equals(cycleMode.name())) {
                return 0;
            }
            if (CycleMode.AllCycle.name().equals(cycleMode.name())) {
                return 1;
            }
            if (CycleMode.SingleCycle.name().equals(cycleMode.name())) {
                return 2;
            }
            if (CycleMode.Random.name().equals(cycleMode.name())) {
                return 3;
            }
            return 0;
        }
    }

    /**
     * Replays the play list with curItem selected. The wrapper reuses the playlist manager's
     * config and item list and passes insert as the insert position. A null item, player or
     * manager does nothing.
     */
    public static void play(int insert, PlayItem curItem) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "94458")) {
            ipChange.ipc$dispatch("94458", new Object[]{Integer.valueOf(insert), curItem});
            return;
        }
        ISTAudioPlayer player = AudioHelper.getCurPlayer();
        if (player != null && player.getPlayerInnerPlaylistManager() != null) {
            List<PlayItem> items = player.getPlayerInnerPlaylistManager().getPlaylistItems();
            if (curItem != null) {
                player.play(new PlayItemWrapper.Builder().setAudioConfig(player.getPlayerInnerPlaylistManager().getAudioConfig()).setInsertPosition(insert).setPlayItemList(items).setPlayItem(curItem).build());
            }
        }
    }

    /**
     * Broadcasts an event to Flutter through the notify service on "internal.broadcast", with
     * method as the method name and obj as the payload. When the Flutter switch is off, only a log
     * is reported.
     */
    public static void sendDataToFlutter(String method, Object obj) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "94461")) {
            ipChange.ipc$dispatch("94461", new Object[]{method, obj});
        } else if (!getAudioPlayFlutterEnable()) {
            AudioTracker.reportAudioFireEyeLogs("flutter \u5f00\u5173\u6ca1\u6709\u5f00\u542f");
        } else {
            AudioTracker.reportAudioFireEyeLogs("audio sendDataToFlutter  methodName=" + method);
            ServiceHub.getNotifyService().notifyEvent(new NotifyData.Builder().setService("internal.broadcast").setMethod(method).setEvent(obj).build());
        }
    }

    /**
     * Same broadcast as sendDataToFlutter, but without logging the method name on each call.
     */
    public static void sendDataToFlutterForProgress(String method, Object obj) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "94462")) {
            ipChange.ipc$dispatch("94462", new Object[]{method, obj});
        } else if (!getAudioPlayFlutterEnable()) {
            AudioTracker.reportAudioFireEyeLogs("flutter \u5f00\u5173\u6ca1\u6709\u5f00\u542f");
        } else {
            ServiceHub.getNotifyService().notifyEvent(new NotifyData.Builder().setService("internal.broadcast").setMethod(method).setEvent(obj).build());
        }
    }

    /**
     * Restarts playback of curPlayItem in another language. A fresh default config turns play-list
     * mode off and keeps the current cycle mode. Outside H5 article scenes, when the voice state
     * held in memory is on, the whole own list is converted and navigation is enabled. Otherwise a
     * one-item list disables list, next and previous. An empty langType, or a null item or player,
     * does nothing.
     */
    public static void switchLanguage(String langType, PlayItem curPlayItem, ISTAudioPlayer mPlayer) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "94463")) {
            ipChange.ipc$dispatch("94463", new Object[]{langType, curPlayItem, mPlayer});
        } else if (!StringUtil.isEmpty(langType) && curPlayItem != null && mPlayer != null) {
            AudioConfig audioConfig = AudioConfig.getDefault();
            audioConfig.enablePlaylistMode = false;
            audioConfig.cycleMode = getCurrentCycleMode();
            PlayItem targetPlayItem = VoiceListManager.getInstance().convertToLangPlayItem(curPlayItem, langType);
            List<PlayItem> targetList;
            if (!AudioHelper.isH5ArticleScene(curPlayItem) && VoiceAdditionHelper.getInstance().getVoiceStateFromMemory()) {
                targetList = VoiceListManager.getInstance().convertSelfListToLangPlayItemList(langType);
                audioConfig.enablePlaylist = true;
                audioConfig.enableNext = true;
                audioConfig.enablePrevious = true;
            } else {
                targetList = new ArrayList<>(1);
                targetList.add(targetPlayItem);
                audioConfig.enablePlaylist = false;
                audioConfig.enableNext = false;
                audioConfig.enablePrevious = false;
            }
            // The converted item is played with insert position 2, together with the chosen list.
            mPlayer.play(new PlayItemWrapper.Builder().setPlayItem(targetPlayItem).setAudioConfig(audioConfig).setPlayItemList(targetList).setInsertPosition(2).build());
        }
    }

    /**
     * Overload that also sets isCheckToPlay to the inverse of the item's "is_from_floating_window"
     * extra; a missing key leaves that extra unset. A null item fails the assertion, reports a log
     * and returns null.
     */
    public static Intent getFlutterPageIntentWithSetPlayItemDirty(String flutterPageUrl, PlayItem item, AudioPlayItemFlutterModel audioItemModel) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "94448")) {
            return (Intent) ipChange.ipc$dispatch("94448", new Object[]{flutterPageUrl, item, audioItemModel});
        } else if (item == null) {
            AssertUtil.fail("\u53c2\u6570\u4f20\u5165\u7684curPlayItem\u4e3a\u7a7a\uff0c\u8bf7\u68c0\u67e5");
            AudioTracker.reportAudioFireEyeLogs("\u53c2\u6570\u4f20\u5165\u7684curPlayItem\u4e3a\u7a7a\uff0c\u8bf7\u68c0\u67e5");
            return null;
        } else {
            Intent intent = getFlutterPageIntentWithSetPlayItemDirty(flutterPageUrl, item.itemId, audioItemModel);
            if (item.audioExtraInfo != null && item.audioExtraInfo.containsKey("is_from_floating_window")) {
                intent.putExtra("isCheckToPlay", !((Boolean) item.audioExtraInfo.get("is_from_floating_window")).booleanValue());
            }
            return intent;
        }
    }

    /**
     * Maps raw player states to Flutter codes: 0 to 0, 1 and 2 to 1, 3 to 2, 6 and -1 to 3, 7 to
     * 4, and 8 to 5. Any other value, such as 4 or 5, also becomes 3.
     */
    public static int parsePlayStateToFlutter(int state) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "94457")) {
            return ((Integer) ipChange.ipc$dispatch("94457", new Object[]{Integer.valueOf(state)})).intValue();
        } else if (state == 0) {
            return 0;
        } else {
            if (state == 1 || state == 2) {
                return 1;
            }
            if (state == 3) {
                return 2;
            }
            if (state == 6 || state == -1) {
                return 3;
            }
            if (state == 7) {
                return 4;
            }
            if (state == 8) {
                return 5;
            }
            return 3;
        }
    }
}
