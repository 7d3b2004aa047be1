/*
 * Routes schema-driven navigation requests to app windows. setupWindow reads the window name
 * stored under "schema_window_name" in a bundle and dispatches to one open* method per name. Most
 * of those methods build a Navigation from ISTNavigationService with a "window/..." URI and
 * extras, then push it. The openFeedsWindow overloads work the other way: they write the window
 * name into an Intent for the shell activity and pass it to startFeedsIntent, which can hand it to
 * STSchemaJumpModelHandler or start the activity. NavigationBridge objects travel beside the
 * bundles through STSchemaBridgeHelper, and setupWindow removes them after dispatching.
 */
package com.alibaba.android.uc.base.navi.schema;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.animation.AlphaAnimation;
import android.view.animation.TranslateAnimation;

import androidx.annotation.Nullable;

import com.alibaba.android.qgsport.sportmoduleinterface.SportInterface;
import com.alibaba.android.uc.base.log.STFeedsTraceUtils;
import com.alibaba.android.uc.base.navi.NavigationParcelBridge;
import com.alibaba.android.uc.base.navi.STPageNavigation;
import com.alibaba.android.uc.base.navi.window2.WindowFactory;
import com.alibaba.android.uc.base.navi.window2.WindowSwitchHelper;
import com.alibaba.android.uc.base.navi.window2.performance.WindowLoadPref;
import com.alibaba.android.uc.base.stastistic.clientevent.ClientEventStat;
import com.alibaba.android.uc.business.STWebHandler;
import com.alibaba.android.uc.business.audio.constant.AudioConstant;
import com.alibaba.android.uc.business.feeds.channel.widget.audio.singleaudio.util.AudioDataCovertHelper;
import com.alibaba.android.uc.business.feeds.channel.widget.audio.singleaudio.util.SingleAudioHelper;
import com.alibaba.android.uc.business.feeds.config.STFeedsConfigHelper;
import com.alibaba.android.uc.business.feeds.config.SingleChannelConfig;
import com.alibaba.android.uc.business.liveroom.config.LiveRoomConfigMgr;
import com.alibaba.android.uc.business.liveroom.tracker.LiveRoomTraceUtil;
import com.alibaba.android.uc.framework.core.environment.STAppContext;
import com.alibaba.android.uc.framework.core.environment.windowmanager.ocnfigura.LaunchMode;
import com.alibaba.android.uc.framework.core.navi.ISTNavigationService;
import com.alibaba.android.uc.framework.core.navi.Navigation;
import com.alibaba.android.uc.framework.core.navi.NavigationBridge;
import com.alibaba.android.uc.framework.ui.animation.interpolator.EaseInQuintInterpolator;
import com.alibaba.android.uc.framework.ui.animation.interpolator.EaseOutQuintInterpolator;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.dataservice.yps.IYpsAuthService;
import com.alibaba.android.uc.service.media.service.IMediaControlService;
import com.alibaba.android.uc.service.push.statistics.PushStatHelper;
import com.alibaba.android.uc.service.web.ISiteWarningListener;
import com.alibaba.android.uc.service.web.model.WebSetting;
import com.alibaba.android.uc.utils.AguaUtils;
import com.alibaba.android.uc.utils.VideoDefaultStyleInterceptor;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.audio.model.PlayItem;
import com.calteno.open.audio.model.PlayItemWrapper;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.bean.dataitem.WeMediaAuthor;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.lang.NumberUtil;
import com.calteno.open.foundation.utils.net.URLUtil;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.toast.ToastManager;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Random;

import org.json.JSONObject;

public class STSchemaHandler {
    /**
     * Every method first asks AndroidInstantRuntime whether this field supports the method's
     * string key. If it does, the arguments are packed into an Object array, the call is forwarded
     * to ipc$dispatch, and its result is returned without running the body below. The anonymous
     * callbacks hold their own field of the same kind and follow the same pattern.
     */
    private static transient IpChange $ipChange;
    /**
     * One shared instance, created at class load, serves every handleFeedsAction call.
     */
    private static final STChannelsActor channelsActor = new STChannelsActor();

    /**
     * Copies only "createdAt" from extras_bundle into a fresh bundle and marks it
     * needs_finish_parent_activity, so no other incoming keys reach the sport activity. The body
     * returns true whether or not createdAt was present. setupWindow casts its context to Activity
     * before calling, so the "qg_sport_rank" route needs an Activity context.
     */
    private static boolean openSportWindow(Activity context, Bundle bundle) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "22171")) {
            return ((Boolean) ipChange.ipc$dispatch("22171", new Object[]{context, bundle})).booleanValue();
        }
        Bundle extras = bundle.getBundle("extras_bundle");
        String createdAt = null;
        if (extras != null) {
            createdAt = extras.getString("createdAt");
        }
        Bundle bundle2 = new Bundle();
        bundle2.putBoolean("needs_finish_parent_activity", true);
        // An empty or missing createdAt is left out rather than stored as an empty string.
        if (!TextUtils.isEmpty(createdAt)) {
            bundle2.putString("createdAt", createdAt);
        }
        SportInterface.getInterfaceImpl().openSportActivity(context, bundle2);
        return true;
    }

    /**
     * The return value only reports that the request was taken. It is true even with no bundle or
     * no playurl, and it comes back before the host check finishes. The real decision arrives
     * later in the callback, which pushes the VR preview window with the same playurl. If the host
     * is rejected and z is false, the callback finishes the calling Activity instead.
     */
    private static boolean openVrLivePreview(final Context context, Bundle bundle, final boolean z) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "22216")) {
            return ((Boolean) ipChange.ipc$dispatch("22216", new Object[]{context, bundle, Boolean.valueOf(z)})).booleanValue();
        } else if (bundle == null) {
            return true;
        } else {
            final String string = bundle.getString("playurl");
            if (TextUtils.isEmpty(string)) {
                return true;
            }
            // Only the host part of the play url is sent for the whitelist check. string and
            // context are final so that the asynchronous callback can use them after this method
            // returns.
            Services.get(IYpsAuthService.class).previewWhiteList(URLUtil.getHostFromUrl(string), new IYpsAuthService.YpsAuthCallBack<Boolean>() {
                private static transient IpChange $ipChange;

                @Override
                public void onReceiveAuthData(Boolean bool) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "19979")) {
                        ipChange.ipc$dispatch("19979", new Object[]{this, bool});
                    } else if (bool.booleanValue()) {
                        Services.get(ISTNavigationService.class).build(context).uri("window/vr_live_preview").withString("playurl", string).push(true);
                    } else if (!z) {
                        if (context instanceof Activity) {
                            ((Activity) context).finish();
                        }
                    }
                }
            });
            return true;
        }
    }

    /**
     * There are two ways in. A ready "wm_author" JSON string is pushed with the standard launch
     * mode. Otherwise "wmid" plus a numeric "wemedia_type" are turned into a WeMediaAuthor,
     * serialized, and pushed as singleInstance. The method returns false when neither form is
     * complete.
     */
    private static boolean openWeMediaAuthor(Context context, Bundle bundle, boolean z) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "22269")) {
            return ((Boolean) ipChange.ipc$dispatch("22269", new Object[]{context, bundle, Boolean.valueOf(z)})).booleanValue();
        } else if (bundle == null) {
            return false;
        } else {
            // Flattening first lets keys sent inside extras_bundle be found by the top-level reads
            // below.
            flattenExtrasBundle(bundle);
            String string = bundle.getString("wm_author");
            if (StringUtil.isNotEmpty(string)) {
                pushWeMediaAuthorWindow(context, string, LaunchMode.standard);
                return true;
            }
            String string2 = bundle.getString("wmid", "");
            String string3 = bundle.getString("wemedia_type", "");
            // Both values must be non-empty. For example, wmid "123" with wemedia_type "" returns
            // false before any parsing.
            if (!StringUtil.isNotEmpty(string2) || !StringUtil.isNotEmpty(string3)) {
                return false;
            }
            WeMediaAuthor weMediaAuthor = new WeMediaAuthor();
            weMediaAuthor.wmId = string2;
            // A non-numeric wemedia_type declines the request.
            try {
                weMediaAuthor.wmType = Integer.parseInt(string3);
            } catch (NumberFormatException e) {
                return false;
            }
            // The serialized JSON takes the same "wm_author" extra as the direct path, so the
            // target window gets one format from both routes.
            String jSONObject = weMediaAuthor.serializeTo().toString();
            if (StringUtil.isNotEmpty(weMediaAuthor.wmId)) {
                pushWeMediaAuthorWindow(context, jSONObject, LaunchMode.singleInstance);
            }
            return true;
        }
    }

    /**
     * The author data always travels as a string extra under "wm_author". Only launchMode differs
     * between the two callers.
     */
    private static void pushWeMediaAuthorWindow(Context context, String str, LaunchMode launchMode) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "22283")) {
            ipChange.ipc$dispatch("22283", new Object[]{context, str, launchMode});
            return;
        }
        Services.get(ISTNavigationService.class).build(context).uri("window/wemedia_author_window").withString("wm_author", str).push(true, launchMode);
    }

    /**
     * Opens the info-flow web window. A WebConfig carried by the bundle's bridge takes priority.
     * Otherwise a new WebConfig is built from url, title and flags at the top level, and from
     * source and article JSON inside extras_bundle. The method returns false only when there is no
     * bridged config and the url is empty.
     */
    private static boolean openInfoFlowWeb(Context context, Bundle bundle, boolean z, ISiteWarningListener iSiteWarningListener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "22289")) {
            return ((Boolean) ipChange.ipc$dispatch("22289", new Object[]{context, bundle, Boolean.valueOf(z), iSiteWarningListener})).booleanValue();
        }
        NavigationBridge navigationBridge = null;
        String url;
        String title;
        boolean shouldIgnoreBackAction;
        String source;
        AbstractCardData<ArticleItem> cardData;
        boolean shouldShowAnimation;
        if (bundle != null) {
            url = bundle.getString("url", null);
            title = bundle.getString("title", null);
            shouldIgnoreBackAction = bundle.getBoolean("should_ignore_back_action", false);
            Bundle bundle2 = bundle.getBundle("extras_bundle");
            if (bundle2 != null) {
                source = bundle2.getString("source", null);
                String articleJson = bundle2.getString("article", null);
                if (articleJson != null) {
                    cardData = null;
                    // cardData is assigned before parseFrom runs. If parsing throws, the failure
                    // is reported through AssertUtil and cardData keeps the new Article, partly
                    // filled, rather than null.
                    try {
                        cardData = new Article();
                        cardData.parseFrom(new JSONObject(articleJson));
                    } catch (Exception e) {
                        AssertUtil.fail(e);
                    }
                } else {
                    cardData = null;
                }
            } else {
                source = null;
                cardData = null;
            }
            // The flag is a string compared with "1" ignoring case, so "1" turns animation on but
            // "true" or a missing value leaves it off.
            shouldShowAnimation = "1".equalsIgnoreCase(bundle.getString("should_show_animation", ""));
        } else {
            url = null;
            title = null;
            source = null;
            cardData = null;
            shouldIgnoreBackAction = false;
            shouldShowAnimation = false;
        }
        if (bundle != null) {
            navigationBridge = STSchemaBridgeHelper.getBridge(bundle);
        }
        // When the bridge carries a WebConfig, the url, title, source and article read above are
        // ignored. Only the context is replaced, with the one passed in here.
        if (navigationBridge != null && navigationBridge.data() instanceof STWebHandler.WebConfig) {
            STWebHandler.WebConfig webConfig2 = (STWebHandler.WebConfig) navigationBridge.data();
            webConfig2.context = context;
            STWebHandler.openInfoFlowWebWindow(webConfig2, iSiteWarningListener);
            return true;
        }
        if (StringUtil.isNotEmpty(url)) {
            STWebHandler.WebConfig webConfig = new STWebHandler.WebConfig();
            webConfig.context = context;
            webConfig.shouldIgnorBackAction = shouldIgnoreBackAction;
            webConfig.url = url;
            webConfig.title = title;
            webConfig.shouldShowAnimation = shouldShowAnimation;
            // Web windows opened from a schema are always closed by popping the window.
            webConfig.webContainerBackType = WebSetting.WebContainerBackType.BACK_TYPE_POP_WINDOW;
            webConfig.source = source;
            webConfig.cardData = cardData;
            STWebHandler.openInfoFlowWebWindow(webConfig, iSiteWarningListener);
            return true;
        }
        return false;
    }

    /**
     * Records a push click only when extras_bundle has source "push" and from "biz/xuexi_notify".
     * Any other combination, or a missing bundle, records nothing.
     */
    private static void statNotifyClick(Bundle bundle) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "22354")) {
            ipChange.ipc$dispatch("22354", new Object[]{bundle});
        } else if (bundle != null) {
            Bundle bundle2 = bundle.getBundle("extras_bundle");
            if (bundle2 != null) {
                String string = bundle2.getString("source", null);
                String string2 = bundle2.getString("from", null);
                if ("push".equals(string) && "biz/xuexi_notify".equals(string2)) {
                    PushStatHelper.statClick(PushStatHelper.unwrapStatInfo(bundle2));
                }
            }
        }
    }

    /**
     * This is the dispatcher for schema windows. The name read from "schema_window_name" picks the
     * open* method, and its boolean result is returned. If the name is empty or unreadable it
     * returns false, without recording stats and without removing the bridge.
     */
    static boolean setupWindow(Context context, Bundle bundle, boolean z, ISiteWarningListener iSiteWarningListener, NavigationBridge navigationBridge) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "22362")) {
            return ((Boolean) ipChange.ipc$dispatch("22362", new Object[]{context, bundle, Boolean.valueOf(z), iSiteWarningListener, navigationBridge})).booleanValue();
        } else if (bundle == null) {
            return false;
        }
        String str = null;
        ClassLoader classLoader = null;
        try {
            // The bundle is given this class's loader before the first read. Reading a Bundle
            // unparcels it as a whole, and custom Parcelables inside need a loader that knows
            // their classes.
            classLoader = STSchemaHandler.class.getClassLoader();
            bundle.setClassLoader(classLoader);
            str = bundle.getString("schema_window_name");
        } catch (Exception e) {
            e.printStackTrace();
            AssertUtil.fail(e);
            STFeedsTraceUtils.error("SchemaHandler", TOCTrackerMsgBean.builder().setInvokeInfo("setupWindow").addInvokeArgs("classloader", classLoader == null ? null : classLoader.getClass().getSimpleName()).addInvokeArgs("extra", bundle.toString()).setMsg(e.getLocalizedMessage()).build());
        }
        if (StringUtil.isEmpty(str)) {
            return false;
        }
        // Notification clicks are counted before dispatch, for any non-empty window name,
        // including names that no case handles.
        statNotifyClick(bundle);
        boolean z2 = false;
        // Names are matched exactly and case-sensitively. An unknown name falls to default and
        // returns false.
        switch (str) {
            case "photo_browser2":
                z2 = openPhotoBrowserFromBridge(context, navigationBridge);
                break;
            case "audio_detail":
                z2 = openAudioDetail(context, bundle);
                break;
            case "play_list":
                z2 = openPlayList(context, bundle);
                break;
            case "study_feeds":
                z2 = openInfoFlowWeb(context, bundle, z, iSiteWarningListener);
                break;
            case "photo_browser":
                z2 = openPhotoBrowser(context, bundle);
                break;
            case "portrait_live_room":
                z2 = openPortraitLiveRoom(context, bundle);
                break;
            case "my_subscription":
                z2 = openMyWeMedia(context, bundle);
                break;
            case "qg_sport_rank":
                // This cast throws ClassCastException if setupWindow was called with a
                // non-Activity context for this name.
                z2 = openSportWindow((Activity) context, bundle);
                break;
            case "single_channel":
                z2 = openSingleChannel(context, bundle);
                break;
            case "local_channel_window":
                z2 = openLocalChannel(context, bundle, navigationBridge);
                break;
            case "my_history":
                z2 = openHistory(context, bundle);
                break;
            case "my_comment":
                z2 = openPersonalCenter(context, bundle);
                break;
            case "live_preview":
                z2 = openLivePreview(context, bundle, z);
                break;
            case "audio_album_page":
                z2 = openAudioAlbumPage(context, bundle);
                break;
            case "wemedia_author":
                z2 = openWeMediaAuthor(context, bundle, z);
                break;
            case "broadcast_room":
                z2 = openBroadcastRoom(context, bundle);
                break;
            case "my_favorite":
                z2 = openFavorite(context, bundle);
                break;
            case "comment_detail_window":
                z2 = openCommentDetail(context, bundle, navigationBridge);
                break;
            case "audio_album":
                z2 = openAudioAlbumWindow(context, bundle);
                break;
            case "feeds_debug":
                z2 = openFeedDebug(context, bundle);
                break;
            // These three names share one method. The name is passed on so that "episode_play" can
            // choose its own window.
            case "immersive_play":
            case "episode_play":
            case "bailing_immersive":
                z2 = openImmersiveWindow(context, bundle, str);
                break;
            case "common_window":
                // Relies entirely on the bridge's prebuilt Navigation. The bundle itself is not
                // used for this name.
                z2 = openBridgedNavigation(context, navigationBridge);
                break;
            case "vr_live_preview":
                z2 = openVrLivePreview(context, bundle, z);
                break;
            case "edit_channel_window":
                z2 = openChannelEdit(context, bundle, navigationBridge);
                break;
            default:
                break;
        }
        // Runs after every dispatched name, including unknown ones and failures, so a bridge is
        // used for at most one setupWindow call. The asynchronous live-preview callbacks do not
        // use the bridge, so removing it here does not affect them.
        STSchemaBridgeHelper.removeBridge(bundle);
        return z2;
    }

    /**
     * Moves every key of the nested "extras_bundle" to the top level and then drops the nested
     * bundle, changing the caller's bundle in place. putAll overwrites clashing keys, so a
     * top-level "cid" of "1" with a nested "cid" of "2" ends up as "2". A bundle without the key
     * is left unchanged.
     */
    private static void flattenExtrasBundle(Bundle bundle) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "20041")) {
            ipChange.ipc$dispatch("20041", new Object[]{bundle});
        } else if (bundle.containsKey("extras_bundle")) {
            Bundle bundle2 = bundle.getBundle("extras_bundle");
            bundle.putAll(bundle2);
            bundle.remove("extras_bundle");
        }
    }

    /**
     * parcelable must be a PlayItemWrapper, because of the cast below. Playback starts first. The
     * card title is then stored in the item's extra-info map, created if absent, with "" when the
     * article has no title. The same wrapper object is passed to the detail window.
     */
    private static boolean playAudioItem(Context context, String str, Parcelable parcelable, Article article) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "20111")) {
            return ((Boolean) ipChange.ipc$dispatch("20111", new Object[]{context, str, parcelable, article})).booleanValue();
        }
        PlayItemWrapper playItemWrapper = (PlayItemWrapper) parcelable;
        SingleAudioHelper.startPlay(playItemWrapper, article);
        PlayItem playItem = playItemWrapper.playItem;
        if (playItem.audioExtraInfo == null) {
            playItem.audioExtraInfo = new HashMap<>();
        }
        playItemWrapper.playItem.audioExtraInfo.put(AudioConstant.KEY_CARD_TITLE, StringUtil.isEmptyWithNull(article.getTitle()) ? "" : article.getTitle());
        openAudioDetailWindow(context, str, parcelable);
        return true;
    }

    /**
     * Fallback used when there is no extras_bundle. It reads the top-level "itemId" and returns
     * false when that is empty, so nothing is pushed.
     */
    private static boolean openAudioDetailByItemId(Context context, Bundle bundle) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "20351")) {
            return ((Boolean) ipChange.ipc$dispatch("20351", new Object[]{context, bundle})).booleanValue();
        }
        String string = bundle.getString("itemId", "");
        if (StringUtil.isEmptyWithNull(string)) {
            return false;
        }
        openAudioDetailWindow(context, string, null);
        return true;
    }

    /**
     * Pushes the audio detail window with an item id, a data parcelable, or both. Either one may
     * be empty or null depending on the caller. Outside window2 mode, the window gets custom slide
     * animations.
     */
    private static void openAudioDetailWindow(Context context, String str, Parcelable parcelable) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "20543")) {
            ipChange.ipc$dispatch("20543", new Object[]{context, str, parcelable});
            return;
        }
        Navigation build = Services.get(ISTNavigationService.class).build(context).uri("window/audio_detail").withString("item_id", str).withParcelable("data", parcelable);
        if (!WindowSwitchHelper.isWindow2()) {
            // Type 1 is Animation.RELATIVE_TO_SELF. The enter animation moves Y from 1.0 (a full
            // view height below) to 0 over 500 ms with ease-out. The exit animation below reverses
            // it, from 0 to 1.0 with ease-in.
            TranslateAnimation translateAnimation = new TranslateAnimation(1, 0.0f, 1, 0.0f, 1, 1.0f, 1, 0.0f);
            translateAnimation.setInterpolator(new EaseOutQuintInterpolator());
            translateAnimation.setDuration(500);
            TranslateAnimation translateAnimation2 = new TranslateAnimation(1, 0.0f, 1, 0.0f, 1, 0.0f, 1, 1.0f);
            translateAnimation2.setDuration(500);
            translateAnimation2.setInterpolator(new EaseInQuintInterpolator());
            build.withPushAnimation(translateAnimation).withPopAnimation(translateAnimation2);
        }
        build.push(true);
    }

    // A cid of "-1" is replaced by the one in the url when the config asks for it
    private static boolean needsCidFix(String str) {
        // TextUtils.equals treats null as unequal, so a null cid never needs fixing. With the
        // switch off, even "-1" is kept.
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "20651") ? ((Boolean) ipChange.ipc$dispatch("20651", new Object[]{str})).booleanValue() : AguaUtils.immersiveLiveNeedFixCidByUrl() && TextUtils.equals(str, "-1");
    }

    /**
     * Reads the string under "extra_bundle", not the nested "extras_bundle" bundle. A null bundle
     * passes a null string. This is the only route here that calls push(false) instead of
     * push(true).
     */
    private static boolean openAudioAlbumPage(Context context, Bundle bundle) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "20736")) {
            return ((Boolean) ipChange.ipc$dispatch("20736", new Object[]{context, bundle})).booleanValue();
        }
        String string = bundle != null ? bundle.getString("extra_bundle") : null;
        Services.get(ISTNavigationService.class).build(context).uri("window/audio_album_page").withString("extra_bundle", string).push(false);
        return true;
    }

    /**
     * The flattened bundle as a whole becomes the window's "extra_bundle". setupWindow has already
     * rejected a null bundle, which this method relies on because it does not check.
     */
    private static boolean openAudioAlbumWindow(Context context, Bundle bundle) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "20743")) {
            return ((Boolean) ipChange.ipc$dispatch("20743", new Object[]{context, bundle})).booleanValue();
        }
        flattenExtrasBundle(bundle);
        Services.get(ISTNavigationService.class).build(context).uri("window/audio_album_window").withBundle("extra_bundle", bundle).push(true);
        return true;
    }

    /**
     * When "data_index" is present, the parcelable is fetched from NavigationParcelBridge by that
     * long index. Otherwise it comes from the "data" key. The index wins even if "data" is also
     * set, and a null bundle gives null.
     */
    public static Parcelable getParcelWithBridge(Bundle bundle) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "20052")) {
            return (Parcelable) ipChange.ipc$dispatch("20052", new Object[]{bundle});
        } else if (bundle == null) {
            return null;
        } else {
            if (bundle.containsKey("data_index")) {
                return NavigationParcelBridge.get(bundle.getLong("data_index"));
            }
            return bundle.getParcelable("data");
        }
    }

    /**
     * Tries sources in order. With no extras_bundle it uses the top-level itemId. A bridged or
     * direct parcelable inside extras opens the detail window with an empty item id. Otherwise the
     * extras are converted to an Article and a PlayItemWrapper: a wrapper starts playback, and
     * without one the item id alone is used if it is non-empty.
     */
    private static boolean openAudioDetail(Context context, Bundle bundle) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "20845")) {
            return ((Boolean) ipChange.ipc$dispatch("20845", new Object[]{context, bundle})).booleanValue();
        } else if (bundle == null) {
            return false;
        } else {
            Bundle bundle2 = bundle.getBundle("extras_bundle");
            if (bundle2 == null) {
                return openAudioDetailByItemId(context, bundle);
            }
            Parcelable parcelWithBridge = getParcelWithBridge(bundle2);
            if (parcelWithBridge != null) {
                openAudioDetailWindow(context, "", parcelWithBridge);
                return true;
            }
            // The item id can come from either bundle, so both the nested and the outer bundle are
            // passed.
            String itemIdFromBundle = AudioDataCovertHelper.getItemIdFromBundle(bundle2, bundle);
            // Set before the conversions below read Parcelables out of the nested bundle, for the
            // same reason setupWindow sets the loader on the outer one.
            bundle2.setClassLoader(STSchemaHandler.class.getClassLoader());
            Article covertToArticleFromBundle = AudioDataCovertHelper.covertToArticleFromBundle(bundle2);
            PlayItemWrapper convertToPlayItemWrapperByArticle = AudioDataCovertHelper.convertToPlayItemWrapperByArticle(covertToArticleFromBundle, SingleAudioHelper.checkSingleAudioType(AudioDataCovertHelper.getJumpModelFromBundle(bundle2), itemIdFromBundle), true);
            if (convertToPlayItemWrapperByArticle == null) {
                if (StringUtil.isEmptyWithNull(itemIdFromBundle)) {
                    return false;
                }
                openAudioDetailWindow(context, itemIdFromBundle, null);
                return true;
            }
            return playAudioItem(context, itemIdFromBundle, convertToPlayItemWrapperByArticle, covertToArticleFromBundle);
        }
    }

    /**
     * All feed actions go to the one static STChannelsActor, so state it keeps is shared across
     * callers.
     */
    public static boolean handleFeedsAction(Context context, String str, Bundle bundle) {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "20059") ? ((Boolean) ipChange.ipc$dispatch("20059", new Object[]{context, str, bundle})).booleanValue() : channelsActor.handleAction(context, str, bundle);
    }

    /**
     * The only effect is handing the intent's data Uri to the share statistics helper. The body
     * returns false in every case, so callers cannot treat a schema as handled here.
     */
    public static boolean handleSchema(Context context, Intent intent) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "20385")) {
            return ((Boolean) ipChange.ipc$dispatch("20385", new Object[]{context, intent})).booleanValue();
        }
        Uri data = intent.getData();
        StringBuilder sb = new StringBuilder();
        sb.append("handleSchema:");
        sb.append(data);
        if (data != null) {
            ClientEventStat.getInstance().getShareStatHelper().checkAndUpload(data);
        }
        return false;
    }

    /**
     * The window gets only the bridge. The bundle is not read.
     */
    private static boolean openCommentDetail(Context context, Bundle bundle, NavigationBridge navigationBridge) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "20859")) {
            return ((Boolean) ipChange.ipc$dispatch("20859", new Object[]{context, bundle, navigationBridge})).booleanValue();
        }
        Services.get(ISTNavigationService.class).build(context).uri("window/comment_detail").withBridge(navigationBridge).push(true);
        return true;
    }

    /**
     * A Navigation is pushed only in window2 mode when the bridge carries one. Every other case
     * pushes nothing but still reports true, so setupWindow treats the name as handled.
     */
    private static boolean openBridgedNavigation(Context context, NavigationBridge navigationBridge) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "20977")) {
            return ((Boolean) ipChange.ipc$dispatch("20977", new Object[]{context, navigationBridge})).booleanValue();
        }
        Navigation navigation = null;
        if (WindowSwitchHelper.isWindow2() && navigationBridge != null && navigationBridge.navigation() != null) {
            navigation = navigationBridge.navigation();
        }
        if (navigation == null) {
            return true;
        }
        navigation.withContext(context).push(true);
        return true;
    }

    /**
     * Opens the feed debug window with no extras. The bundle is ignored.
     */
    private static boolean openFeedDebug(Context context, Bundle bundle) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "21005")) {
            return ((Boolean) ipChange.ipc$dispatch("21005", new Object[]{context, bundle})).booleanValue();
        }
        Services.get(ISTNavigationService.class).build(context).uri("window/feed_debug_window").push(true);
        return true;
    }

    /**
     * Like the comment-detail route, only the bridge is forwarded.
     */
    private static boolean openChannelEdit(Context context, Bundle bundle, NavigationBridge navigationBridge) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "21153")) {
            return ((Boolean) ipChange.ipc$dispatch("21153", new Object[]{context, bundle, navigationBridge})).booleanValue();
        }
        Services.get(ISTNavigationService.class).build(context).uri("window/channel_edit").withBridge(navigationBridge).push(true);
        return true;
    }

    /**
     * Opens the favorites window with no extras.
     */
    private static boolean openFavorite(Context context, Bundle bundle) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "21200")) {
            return ((Boolean) ipChange.ipc$dispatch("21200", new Object[]{context, bundle})).booleanValue();
        }
        Services.get(ISTNavigationService.class).build(context).uri("window/favorate_window").push(true);
        return true;
    }

    /**
     * Starts a window built by openFeedsWindow. A jump-model handler gets the first chance to take
     * the request. In window2 mode the url may instead be rerouted through STPageNavigation, or
     * the bridge is configured and the shell activity started. In legacy mode the activity is
     * started directly. WindowLoadPref.onJumpPage runs only when control reaches the end, not
     * after either early return.
     */
    private static void startFeedsIntent(Context context, Intent intent, @Nullable NavigationBridge navigationBridge, String str) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "21454")) {
            ipChange.ipc$dispatch("21454", new Object[]{context, intent, navigationBridge, str});
            return;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("openFeedsWindowByActivity: ");
        sb.append(str);
        if (intent.getExtras() != null) {
            Bundle bundle = null;
            String string = intent.getExtras().getString("url");
            String string2 = intent.getExtras().getString("source");
            // A missing top-level source falls back to the one inside extras_bundle. It is then
            // written back onto the intent, even if it is still null.
            if (StringUtil.isEmpty(string2)) {
                bundle = intent.getExtras().getBundle("extras_bundle");
                if (bundle != null) {
                    string2 = bundle.getString("source");
                }
                intent.putExtra("source", string2);
            }
            // The extras bundle passed here is only set on the fallback path. When the top-level
            // source was present it stays null. A true result means the jump model handled the
            // request, and no activity is started.
            if (STSchemaJumpModelHandler.processJumpModel(context, string, string2, bundle)) {
                return;
            }
        }
        if (WindowSwitchHelper.isWindow2()) {
            if (intent.getExtras() != null) {
                String string3 = intent.getExtras().getString("url");
                if (!TextUtils.isEmpty(string3)) {
                    // A non-empty result from the interceptor replaces the shell activity
                    // completely. The page is opened by url and the bridge is not configured.
                    String intercepted = VideoDefaultStyleInterceptor.intercept(string3);
                    if (!TextUtils.isEmpty(intercepted)) {
                        STPageNavigation.navigate(intercepted, context);
                        return;
                    }
                }
            }
            // The bridge and window name are handed to STSchemaBridgeHelper with the intent before
            // the activity starts.
            STSchemaBridgeHelper.configBridge(intent, navigationBridge, str);
            // A null context falls back to the currently resumed activity. If there is none
            // either, the intent is dropped, though onJumpPage still runs below.
            if (context == null) {
                context = STAppContext.instance().getResumeActivity();
            }
            if (context != null) {
                context.startActivity(intent);
            }
        } else if (context instanceof Activity) {
            // Starting from an Activity keeps the task. overridePendingTransition(0, 0) removes
            // the system activity transition.
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(0, 0);
        } else {
            // Android requires Intent.FLAG_ACTIVITY_NEW_TASK when starting an
            // activity from a non-Activity context. This replaces any flags the caller set.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            STAppContext.getAppContext().startActivity(intent);
        }
        WindowLoadPref.onJumpPage();
    }

    /**
     * Opens the history window with no extras.
     */
    private static boolean openHistory(Context context, Bundle bundle) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "21506")) {
            return ((Boolean) ipChange.ipc$dispatch("21506", new Object[]{context, bundle})).booleanValue();
        }
        Services.get(ISTNavigationService.class).build(context).uri("window/user_center_history_window").push(true);
        return true;
    }

    /**
     * The null bundle is replaced by a new Bundle in the four-argument overload, so callers need
     * not supply one.
     */
    public static boolean openFeedsWindow(Context context, String str, NavigationBridge navigationBridge) {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "21224") ? ((Boolean) ipChange.ipc$dispatch("21224", new Object[]{context, str, navigationBridge})).booleanValue() : openFeedsWindow(context, str, navigationBridge, (Bundle) null);
    }

    /**
     * Prepares a bundle for the immersive player and picks one of four windows. itemId is
     * required. Many keys are copied to "immersive_*" names, and the whole bundle is then passed
     * as "extras_bundle". The bundle is changed in place, and a flagged "bailing" request works on
     * its nested extras_bundle instead.
     */
    private static boolean openImmersiveWindow(Context context, Bundle bundle, String str) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "21594")) {
            return ((Boolean) ipChange.ipc$dispatch("21594", new Object[]{context, bundle, str})).booleanValue();
        } else if (bundle == null) {
            return false;
        } else {
            // From here on, every read and write goes to the nested bundle, which is tagged with
            // the flag so that the window still sees it.
            if (TextUtils.equals("1", bundle.getString("is_bailing_custom_schema")) && bundle.containsKey("extras_bundle")) {
                bundle = bundle.getBundle("extras_bundle");
                bundle.putString("is_bailing_custom_schema", "1");
            }
            String string = bundle.getString("itemId");
            if (TextUtils.isEmpty(string)) {
                return false;
            }
            String string2 = bundle.getString("cid");
            String string3 = bundle.getString("reco_id");
            String string4 = bundle.getString("reco_type");
            // Reco type "2" copies container and data source ids into immersive keys. The data
            // source type is parsed with a default of -1, so "abc" is stored as "-1".
            if ("2".equals(string4)) {
                String string5 = bundle.getString("container_id");
                String string6 = bundle.getString("datasource_id");
                int i = NumberUtil.toInt(bundle.getString("datasource_type"), -1);
                bundle.putString("immersive_container_id", string5);
                bundle.putString("immersive_data_source_id", string6);
                bundle.putString("immersive_data_source_type", String.valueOf(i));
                // An empty or non-numeric cid becomes a random number in [1000000, 1999999]. For
                // type "2" this guarantees the numeric cid branch below runs.
                if (TextUtils.isEmpty(string2) || !TextUtils.isDigitsOnly(string2)) {
                    string2 = String.valueOf(new Random().nextInt(1000000) + 1000000);
                }
            }
            STFeedsTraceUtils.info("STSchemaHandler", TOCTrackerMsgBean.builder().setInvokeInfo("openImmersiveWindow").addInvokeArgs("channelId", string2).addInvokeArgs("recoId", string3).addInvokeArgs("recoType", string4).build());
            String string7 = bundle.getString("immersion_transfer_info");
            // The cid is stored again as a long under the same "cid" key, replacing the string.
            // Non-numeric cids from other reco types stay as strings.
            if (!TextUtils.isEmpty(string2) && TextUtils.isDigitsOnly(string2)) {
                bundle.putLong("cid", Long.parseLong(string2));
            }
            bundle.putString("immersive_seed_item_id", string);
            bundle.putString("reco_id_from_outer", string3);
            bundle.putString("immersive_reco_type", string4);
            bundle.putString("immersion_transfer_info", string7);
            if (bundle.containsKey("extras_bundle")) {
                bundle.putString("immersive_ext_params", bundle.getBundle("extras_bundle").getString("immersive_ext_params"));
            }
            // These keys are written back under their own names. A value stored as a non-String
            // type reads as null from getString, so the put replaces it with null.
            bundle.putString("custom_extend_json", bundle.getString("custom_extend_json"));
            bundle.putString("force_extend", bundle.getString("force_extend"));
            bundle.putString("go_live", bundle.getString("go_live"));
            // When go_listen is "1", current media playback is released before the listening
            // window opens. A failure there is reported and does not stop the navigation.
            boolean equals = TextUtils.equals(bundle.getString("go_listen", ""), "1");
            if (equals) {
                try {
                    Services.get(IMediaControlService.class).release(false);
                } catch (Throwable throwable) {
                    AssertUtil.fail(throwable);
                }
            }
            boolean equals2 = TextUtils.equals(bundle.getString("go_live"), "1");
            // Priority is go_listen, then the "episode_play" name, then go_live, then the default
            // window. For example, "episode_play" with go_live "1" still opens the episode window.
            // openPortraitLiveRoom passes "window/immersive_window" with go_live "1", so it
            // reaches the live window unless go_listen is also "1".
            String str5 = equals ? "window/listen_video_window" : TextUtils.equals(str, "episode_play") ? "window/episode_immersive_window" : equals2 ? "window/immersive_live_window" : "window/immersive_window";
            Services.get(ISTNavigationService.class).build(context).uri(str5).withBundle("extras_bundle", bundle).push(true);
            return true;
        }
    }

    /**
     * Same flow as openVrLivePreview but pushes the plain live preview window. It also returns
     * true before the host whitelist answer arrives.
     */
    private static boolean openLivePreview(final Context context, Bundle bundle, final boolean z) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "21723")) {
            return ((Boolean) ipChange.ipc$dispatch("21723", new Object[]{context, bundle, Boolean.valueOf(z)})).booleanValue();
        } else if (bundle == null) {
            return true;
        } else {
            final String string = bundle.getString("playurl");
            if (TextUtils.isEmpty(string)) {
                return true;
            }
            Services.get(IYpsAuthService.class).previewWhiteList(URLUtil.getHostFromUrl(string), new IYpsAuthService.YpsAuthCallBack<Boolean>() {
                private static transient IpChange $ipChange;

                @Override
                public void onReceiveAuthData(Boolean bool) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "19885")) {
                        ipChange.ipc$dispatch("19885", new Object[]{this, bool});
                    } else if (bool.booleanValue()) {
                        Services.get(ISTNavigationService.class).build(context).uri("window/live_preview").withString("playurl", string).push(true);
                    } else if (!z) {
                        if (context instanceof Activity) {
                            ((Activity) context).finish();
                        }
                    }
                }
            });
            return true;
        }
    }

    /**
     * Opens a landscape live room from the jump url inside extras_bundle. That url must carry a
     * jump-model schema, which is URL-decoded and read for room_id and other query values. Unless
     * cf is "1", a config switch can send the request to the portrait/immersive live room instead.
     */
    private static boolean openBroadcastRoom(Context context, Bundle bundle) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "21824")) {
            return ((Boolean) ipChange.ipc$dispatch("21824", new Object[]{context, bundle})).booleanValue();
        }
        String str = null;
        if (bundle == null) {
            return false;
        }
        Bundle bundle2 = bundle.getBundle("extras_bundle");
        if (bundle2 == null) {
            return false;
        }
        String string = bundle2.getString("url");
        if (TextUtils.isEmpty(string)) {
            return false;
        }
        String jumpModelSchema = STSchemaJumpModelHandler.getJumpModelSchema(string);
        if (TextUtils.isEmpty(jumpModelSchema)) {
            return false;
        }
        try {
            // UnsupportedEncodingException is only logged. str then stays null and the next check
            // returns false.
            str = URLDecoder.decode(jumpModelSchema, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        // cf is looked up in the top-level bundle, then extras_bundle, then the decoded schema's
        // query. For example, with no cf anywhere and the landscape switch on, the request goes to
        // openPortraitLiveRoom.
        String string2 = bundle.getString("cf");
        if (TextUtils.isEmpty(string2)) {
            string2 = bundle2.getString("cf");
        }
        if (!TextUtils.equals(TextUtils.isEmpty(string2) ? URLUtil.getQueryParameter(str, "cf") : string2, "1") && LiveRoomConfigMgr.enableLandscapeImmersiveLiveWindow()) {
            return openPortraitLiveRoom(context, bundle);
        }
        // theme may be missing. String.valueOf in the trace below turns a null theme into "null".
        String queryParameter = URLUtil.getQueryParameter(str, "room_id");
        String queryParameter2 = URLUtil.getQueryParameter(str, "theme");
        if (TextUtils.isEmpty(queryParameter)) {
            return false;
        }
        String queryParameter3 = URLUtil.getQueryParameter(str, "custom_extend_json");
        String queryParameter4 = URLUtil.getQueryParameter(str, "force_extend");
        LiveRoomTraceUtil.info(TOCTrackerMsgBean.builder().setInvokeInfo("STSchemeHandler openLiveRoomWindow").addInvokeArgs("roomId", queryParameter).addInvokeArgs("theme", String.valueOf(queryParameter2)).setMsg("schema 跳转打开横版直播间").build());
        String string3 = bundle2.getString("only_click_floating_btn_show_floating_when_activity_destroy");
        // reco_id, cid and ext_optional_info come from the extras bundle. theme and the two extend
        // values come from the decoded schema. The floating-button flag is sent as "" when it is
        // absent, and the raw jump url is kept as origin_jump_url.
        Services.get(ISTNavigationService.class).build(context).uri("window/broadcast_room").withString("room_id", queryParameter).withString("ext_optional_info", bundle2.getString("ext_optional_info")).withString("reco_id", bundle2.getString("reco_id")).withString("cid", bundle2.getString("cid")).withString("theme", queryParameter2).withString("custom_extend_json", queryParameter3).withString("force_extend", queryParameter4).withString("only_click_floating_btn_show_floating_when_activity_destroy", TextUtils.isEmpty(string3) ? "" : string3).withString("origin_jump_url", string).push(true);
        return true;
    }

    /**
     * Opens the local channel window with only the bridge.
     */
    private static boolean openLocalChannel(Context context, Bundle bundle, NavigationBridge navigationBridge) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "21833")) {
            return ((Boolean) ipChange.ipc$dispatch("21833", new Object[]{context, bundle, navigationBridge})).booleanValue();
        }
        Services.get(ISTNavigationService.class).build(context).uri("window/local_channel").withBridge(navigationBridge).push(true);
        return true;
    }

    /**
     * The bundle is passed whole and unflattened, so the window finds nested keys still inside
     * "extras_bundle".
     */
    private static boolean openMyWeMedia(Context context, Bundle bundle) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "21925")) {
            return ((Boolean) ipChange.ipc$dispatch("21925", new Object[]{context, bundle})).booleanValue();
        }
        Services.get(ISTNavigationService.class).build(context).uri("window/my_wemedia_window").withBundle("extra_bundle", bundle).push(true);
        return true;
    }

    /**
     * Reached through the "my_comment" name. It opens the personal center window with no extras.
     */
    private static boolean openPersonalCenter(Context context, Bundle bundle) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "21946")) {
            return ((Boolean) ipChange.ipc$dispatch("21946", new Object[]{context, bundle})).booleanValue();
        }
        Services.get(ISTNavigationService.class).build(context).uri("window/personal_center_window").push(true);
        return true;
    }

    /**
     * Needs a top-level "itemId". Everything else comes from extras_bundle with defaults when that
     * is missing: "" for strings, window type 1, max scale 2.0 and no custom animation.
     * setupWindow has already rejected a null bundle.
     */
    private static boolean openPhotoBrowser(Context context, Bundle bundle) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "22016")) {
            return ((Boolean) ipChange.ipc$dispatch("22016", new Object[]{context, bundle})).booleanValue();
        }
        String string = bundle.getString("itemId");
        if (TextUtils.isEmpty(string)) {
            return false;
        }
        Bundle bundle2 = bundle.getBundle("extras_bundle");
        int i = 1;
        if (bundle2 != null) {
            i = bundle2.getInt("photo_browser_window_type", 1);
        }
        Navigation withBoolean = Services.get(ISTNavigationService.class).build(context).uri("window/photo_browser").withString("url", bundle2 == null ? "" : bundle2.getString("url")).withString("photo_browser_image_itemId", string).withString("source", bundle2 == null ? "" : bundle2.getString("source")).withString("cid", bundle2 == null ? "" : bundle2.getString("cid")).withString("reco_id", bundle2 == null ? "" : bundle2.getString("reco_id")).withString("ext_optional_info", bundle2 == null ? "" : bundle2.getString("ext_optional_info")).withString("parent_cid", bundle2 != null ? bundle2.getString("parent_cid") : "").withInt("photo_browser_window_type", i).withBoolean("has_custom_anim", bundle2 != null ? bundle2.getBoolean("has_custom_anim", false) : false);
        float f = 2.0f;
        if (bundle2 != null) {
            f = bundle2.getFloat("photo_browser_max_scale", 2.0f);
        }
        Navigation withFloat = withBoolean.withFloat("photo_browser_max_scale", f);
        // Image data is forwarded only when extras hold a non-null parcelable under that key.
        if (!(bundle2 == null || bundle2.getParcelable("photo_browser_image_data") == null)) {
            withFloat.withParcelable("photo_browser_image_data", bundle2.getParcelable("photo_browser_image_data"));
        }
        if (!WindowSwitchHelper.isWindow2()) {
            // Outside window2 the photo window fades in from alpha 0 to 1 and out from 1 to 0, 150
            // ms each.
            AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
            alphaAnimation.setDuration(150);
            AlphaAnimation alphaAnimation2 = new AlphaAnimation(1.0f, 0.0f);
            alphaAnimation2.setDuration(150);
            withFloat.withPushAnimation(alphaAnimation).withPopAnimation(alphaAnimation2);
        }
        withFloat.push(true);
        return true;
    }

    /**
     * The bridge's data must be Parcelable, because of the cast. With a null bridge the window is
     * pushed with no image data at all.
     */
    private static boolean openPhotoBrowserFromBridge(Context context, NavigationBridge navigationBridge) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "21977")) {
            return ((Boolean) ipChange.ipc$dispatch("21977", new Object[]{context, navigationBridge})).booleanValue();
        }
        Navigation build = Services.get(ISTNavigationService.class).build(context).uri("window/photo_browser").withBridge(navigationBridge);
        if (navigationBridge != null) {
            build.withParcelable("photo_browser_image_data", (Parcelable) navigationBridge.data());
        }
        build.push(true);
        return true;
    }

    private static boolean openPlayList(Context context, Bundle bundle) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "22052")) {
            return ((Boolean) ipChange.ipc$dispatch("22052", new Object[]{context, bundle})).booleanValue();
        }
        // A null bundle sends "". A bundle without "articleId" sends null.
        String string = bundle != null ? bundle.getString("articleId") : "";
        Services.get(ISTNavigationService.class).build(context).uri("window/play_list_window").withString("play_list_article_id", string).push(true);
        return true;
    }

    private static boolean openPortraitLiveRoom(Context context, Bundle bundle) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "22065")) {
            return ((Boolean) ipChange.ipc$dispatch("22065", new Object[]{context, bundle})).booleanValue();
        } else if (bundle == null) {
            return false;
        } else {
            Bundle bundle2 = bundle.getBundle("extras_bundle");
            if (bundle2 == null) {
                return false;
            }
            String string = bundle2.getString("url");
            if (TextUtils.isEmpty(string)) {
                return false;
            }
            String str = null;
            if (string.startsWith("dtxuexi://appclient")) {
                try {
                    str = URLDecoder.decode(string, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else {
                String jumpModelSchema = STSchemaJumpModelHandler.getJumpModelSchema(string);
                if (TextUtils.isEmpty(jumpModelSchema)) {
                    return false;
                }
                try {
                    str = URLDecoder.decode(jumpModelSchema, "UTF-8");
                } catch (UnsupportedEncodingException e2) {
                    e2.printStackTrace();
                }
                if (TextUtils.isEmpty(str)) {
                    return false;
                }
            }
            String queryParameter = URLUtil.getQueryParameter(str, "room_id");
            if (TextUtils.isEmpty(queryParameter)) {
                return false;
            }
            String queryParameter2 = URLUtil.getQueryParameter(str, "custom_extend_json");
            String queryParameter3 = URLUtil.getQueryParameter(str, "force_extend");
            String string2 = bundle2.getString("only_click_floating_btn_show_floating_when_activity_destroy");
            // The floating-button flag, cid and ext_optional_info each prefer extras_bundle and
            // fall back to the decoded url's query. A cid of "-1" also falls back when needsCidFix
            // allows it.
            if (TextUtils.isEmpty(string2)) {
                string2 = URLUtil.getQueryParameter(str, "only_click_floating_btn_show_floating_when_activity_destroy");
            }
            String string3 = bundle2.getString("cid");
            if (TextUtils.isEmpty(string3) || needsCidFix(string3)) {
                string3 = URLUtil.getQueryParameter(str, "cid");
            }
            String string4 = bundle2.getString("ext_optional_info");
            if (TextUtils.isEmpty(string4)) {
                string4 = URLUtil.getQueryParameter(str, "ext_optional_info");
            }
            // For the immersive route, the values are written to the top-level bundle, with
            // room_id stored as itemId and go_live as "1". openImmersiveWindow reads them there
            // unless that bundle's is_bailing_custom_schema is "1", in which case it switches to
            // extras_bundle.
            if (LiveRoomConfigMgr.enableImmersiveLiveWindow()) {
                bundle.putString("cid", string3);
                bundle.putString("itemId", queryParameter);
                bundle.putString("custom_extend_json", queryParameter2);
                bundle.putString("force_extend", queryParameter3);
                bundle.putString("only_click_floating_btn_show_floating_when_activity_destroy", TextUtils.isEmpty(string2) ? "" : string2);
                bundle.putString("origin_jump_url", string);
                bundle.putString("ext_optional_info", string4);
                bundle.putString("go_live", "1");
                return openImmersiveWindow(context, bundle, "window/immersive_window");
            }
            Services.get(ISTNavigationService.class).build(context).uri("window/portrait_live_room").withString("room_id", queryParameter).withString("ext_optional_info", string4).withString("reco_id", bundle2.getString("reco_id")).withString("cid", string3).withString("custom_extend_json", queryParameter2).withString("force_extend", queryParameter3).withString("only_click_floating_btn_show_floating_when_activity_destroy", TextUtils.isEmpty(string2) ? "" : string2).withString("origin_jump_url", string).push(true);
            return true;
        }
    }

    /**
     * Flattens extras first so that "channelId" can sit in either place. A blacklisted channel
     * shows the config's toast text and returns false. Otherwise the whole bundle, marked
     * need_auto_pv, becomes the window's "extra_bundle".
     */
    private static boolean openSingleChannel(Context context, Bundle bundle) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "22128")) {
            return ((Boolean) ipChange.ipc$dispatch("22128", new Object[]{context, bundle})).booleanValue();
        } else if (bundle == null) {
            return false;
        } else {
            flattenExtrasBundle(bundle);
            String string = bundle.getString("channelId");
            SingleChannelConfig singleChannelConfig = STFeedsConfigHelper.instance().getSingleChannelConfig();
            if (singleChannelConfig.isInBlackList(string)) {
                ToastManager.getInstance().showToast(singleChannelConfig.toast, 0);
                return false;
            }
            bundle.putBoolean("need_auto_pv", true);
            Services.get(ISTNavigationService.class).build(context).uri("window/single_channel_window").withBundle("extra_bundle", bundle).push(true);
            return true;
        }
    }

    /**
     * The bridge is looked up from the nested "extras_bundle", not from the bundle itself. A null
     * bundle gives a null bridge.
     */
    public static boolean openFeedsWindow(Context context, String str, Bundle bundle) {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "21314") ? ((Boolean) ipChange.ipc$dispatch("21314", new Object[]{context, str, bundle})).booleanValue() : openFeedsWindow(context, str, bundle == null ? null : STSchemaBridgeHelper.getBridge(bundle.getBundle("extras_bundle")), bundle);
    }

    /**
     * The context or the application context must be non-null, otherwise it returns false. The
     * window name is stored under "schema_window_name", the key setupWindow reads when the shell
     * activity handles the intent. The caller's bundle is changed by that put.
     */
    public static boolean openFeedsWindow(Context context, String str, @Nullable NavigationBridge navigationBridge, Bundle bundle) {
        Context context2;
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "21325")) {
            return ((Boolean) ipChange.ipc$dispatch("21325", new Object[]{context, str, navigationBridge, bundle})).booleanValue();
        } else if (context == null && STAppContext.getAppContext() == null) {
            AssertUtil.fail("Application Context is null");
            return false;
        } else {
            if (bundle == null) {
                bundle = new Bundle();
            }
            // Only the Intent's component uses the substituted context. The original context,
            // possibly null, goes on to startFeedsIntent, which applies its own fallback.
            if (context instanceof Activity) {
                context2 = context;
            } else {
                context2 = STAppContext.getAppContext();
            }
            Intent intent = new Intent(context2, WindowFactory.getShellActivity());
            bundle.putString("schema_window_name", str);
            intent.putExtras(bundle);
            startFeedsIntent(context, intent, navigationBridge, str);
            return true;
        }
    }

    /**
     * Same as the bundle overload, but it starts from an empty bundle and applies caller flags.
     * Zero or negative values keep the Intent's default flags. In legacy mode with a non-Activity
     * context, startFeedsIntent replaces these flags with FLAG_ACTIVITY_NEW_TASK.
     */
    public static boolean openFeedsWindow(Context context, String str, NavigationBridge navigationBridge, int i) {
        Context context2;
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "21440")) {
            return ((Boolean) ipChange.ipc$dispatch("21440", new Object[]{context, str, navigationBridge, Integer.valueOf(i)})).booleanValue();
        } else if (context == null && STAppContext.getAppContext() == null) {
            AssertUtil.fail("Application Context is null");
            return false;
        } else {
            Bundle bundle = new Bundle();
            if (context instanceof Activity) {
                context2 = context;
            } else {
                context2 = STAppContext.getAppContext();
            }
            Intent intent = new Intent(context2, WindowFactory.getShellActivity());
            if (i > 0) {
                intent.setFlags(i);
            }
            bundle.putString("schema_window_name", str);
            intent.putExtras(bundle);
            startFeedsIntent(context, intent, navigationBridge, str);
            return true;
        }
    }
}
