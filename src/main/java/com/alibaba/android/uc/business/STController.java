/*
 * Wires a feeds and media module into the host app. On the first attached activity it installs a
 * service factory into Services, which maps each requested service interface to a new
 * implementation, and then runs one-time setup of assertions, threading, images, feeds, JS API
 * handlers, navigation factories and view factories. Every attached activity is registered with
 * STAppContext, gets window-switch callbacks and shows the article floating window; the home
 * activity also starts local-channel and location work. Fragment, schema, feeds-window and JS API
 * calls are forwarded to the feeds service, STSchemaHandler and JsApiManager. Teardown on home
 * destruction or on logout releases audio, media and voice services and drops registered services.
 */
package com.alibaba.android.uc.business;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.uc.base.STEnvironment;
import com.alibaba.android.uc.base.config.STGeneralConfigManager;
import com.alibaba.android.uc.base.muses.adapter.ImageMagicianHelper;
import com.alibaba.android.uc.base.navi.schema.STSchemaHandler;
import com.alibaba.android.uc.base.stastistic.seer.WindowTracker;
import com.alibaba.android.uc.business.audio.navigation.STAudioAlbumPageWindowNavigation;
import com.alibaba.android.uc.business.audio.navigation.STAudioAlbumWindowNavigation;
import com.alibaba.android.uc.business.bailing.STImmersiveEpisodeWindow;
import com.alibaba.android.uc.business.bailing.STImmersiveListenVideoWindow;
import com.alibaba.android.uc.business.bailing.STImmersiveLiveWindow;
import com.alibaba.android.uc.business.bailing.STImmersiveWindow;
import com.alibaba.android.uc.business.bailing.STLandscapeImmersiveEpisodeWindow;
import com.alibaba.android.uc.business.bailing.STLandscapeImmersiveWindow;
import com.alibaba.android.uc.business.bailing.anthology.ImmersiveEpisodeAnthologyWindow;
import com.alibaba.android.uc.business.bailing.channel.FeedsImmersiveModelService;
import com.alibaba.android.uc.business.bailing.channel.IFeedsImmersiveModelService;
import com.alibaba.android.uc.business.book.BookshelfHelper;
import com.alibaba.android.uc.business.browser.view.STPhotoBrowserWindow;
import com.alibaba.android.uc.business.comment.viewfactory.STCommentViewFactory;
import com.alibaba.android.uc.business.debug.DebugWindow;
import com.alibaba.android.uc.business.favorite.FavoriteNavigation;
import com.alibaba.android.uc.business.feeds.ISTFeedsService;
import com.alibaba.android.uc.business.feeds.STFeedsService;
import com.alibaba.android.uc.business.feeds.channel.widget.STCardStyleHelper;
import com.alibaba.android.uc.business.feeds.channel.widget.calendar.cache.RequestCalendarInfoManager;
import com.alibaba.android.uc.business.feeds.channel.widget.wemedia.WeMediaCardDataHelper;
import com.alibaba.android.uc.business.history.UserCenterHistoryNavigation;
import com.alibaba.android.uc.business.liveroom.LiveRoomWindow;
import com.alibaba.android.uc.business.liveroom.portrait.PortraitLiveRoomWindow;
import com.alibaba.android.uc.business.operation.PopLayerAdapter;
import com.alibaba.android.uc.business.personal.comment.view.STPersonalCenterCommentWindow;
import com.alibaba.android.uc.business.playlist.PlayListWindow;
import com.alibaba.android.uc.business.preview.PreviewLiveWindow;
import com.alibaba.android.uc.business.preview.PreviewVRLiveWindow;
import com.alibaba.android.uc.business.singlechannel.STSingleChannelWindow;
import com.alibaba.android.uc.business.ugc.service.IUgcTaskService;
import com.alibaba.android.uc.business.ugc.service.UgcTaskService;
import com.alibaba.android.uc.business.webmedia.MyWeMediaWindow;
import com.alibaba.android.uc.business.webmedia.WeMediaAuthorWindow;
import com.alibaba.android.uc.business.webmedia.viewfactory.STWeMediaViewFactory;
import com.alibaba.android.uc.framework.core.broadcast.BroadcastEventId;
import com.alibaba.android.uc.framework.core.environment.BroadcastHub;
import com.alibaba.android.uc.framework.core.environment.STAppContext;
import com.alibaba.android.uc.framework.core.environment.windowmanager.WindowAttachHelper;
import com.alibaba.android.uc.framework.core.mvp.STViewFactoryManager;
import com.alibaba.android.uc.framework.core.navi.ISTNavigationService;
import com.alibaba.android.uc.framework.core.navi.STNavigationServiceImpl;
import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.uc.service.audio.AudioDataServiceImpl;
import com.alibaba.android.uc.service.audio.IAudioDataService;
import com.alibaba.android.uc.service.audio.STAudioServiceProxy;
import com.alibaba.android.uc.service.audio.data.AudioHistoryDataServiceImpl;
import com.alibaba.android.uc.service.audio.data.IAudioHistoryDataService;
import com.alibaba.android.uc.service.audio.detail.mvp.AudioPlayerWindow;
import com.alibaba.android.uc.service.audio.playMode.AudioPlayModeServiceImpl;
import com.alibaba.android.uc.service.audio.playMode.IAudioPlayModeService;
import com.alibaba.android.uc.service.audio.utils.AudioFlutterHelper;
import com.alibaba.android.uc.service.base.IServiceFactory;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.dataservice.FeedDataServiceImpl;
import com.alibaba.android.uc.service.dataservice.IFeedDataService;
import com.alibaba.android.uc.service.dataservice.article.dao.ArticleServiceImpl;
import com.alibaba.android.uc.service.dataservice.article.dao.IArticleService;
import com.alibaba.android.uc.service.dataservice.audio.album.AudioAlbumPageServiceImpl;
import com.alibaba.android.uc.service.dataservice.audio.album.IAudioAlbumPageService;
import com.alibaba.android.uc.service.dataservice.audio.lyric.service.AudioLyricDataService;
import com.alibaba.android.uc.service.dataservice.audio.lyric.service.IAudioLyricDataService;
import com.alibaba.android.uc.service.dataservice.comment.CommentDataServiceImpl;
import com.alibaba.android.uc.service.dataservice.comment.ICommentDataService;
import com.alibaba.android.uc.service.dataservice.feeds.ISTDataSyncService;
import com.alibaba.android.uc.service.dataservice.feeds.ISTLocalChannelService;
import com.alibaba.android.uc.service.dataservice.feeds.STDataSyncServiceImpl;
import com.alibaba.android.uc.service.dataservice.feeds.STFeedsDataServiceImpl;
import com.alibaba.android.uc.service.dataservice.feeds.STLocalChannelServiceImpl;
import com.alibaba.android.uc.service.dataservice.history.ISTUserHistoryDataService;
import com.alibaba.android.uc.service.dataservice.history.STUserHistoryDataServiceImpl;
import com.alibaba.android.uc.service.dataservice.lbsservice.ISTLBSDataService;
import com.alibaba.android.uc.service.dataservice.lbsservice.STLBSDataServiceImpl;
import com.alibaba.android.uc.service.dataservice.light.service.ISTLightService;
import com.alibaba.android.uc.service.dataservice.light.service.STLightServiceImpl;
import com.alibaba.android.uc.service.dataservice.livesubscribe.ILiveSubscribeService;
import com.alibaba.android.uc.service.dataservice.livesubscribe.LiveSubscribeServiceImpl;
import com.alibaba.android.uc.service.dataservice.schma.ISchemaDataService;
import com.alibaba.android.uc.service.dataservice.schma.SchemaDataServiceImpl;
import com.alibaba.android.uc.service.dataservice.tvb.service.ISTTvbStationDataService;
import com.alibaba.android.uc.service.dataservice.tvb.service.STTVBStationDataService;
import com.alibaba.android.uc.service.dataservice.wemedia.service.ISTSubscriptionService;
import com.alibaba.android.uc.service.dataservice.wemedia.service.ISTWeMediaDataService;
import com.alibaba.android.uc.service.dataservice.wemedia.service.STSubscriptionService;
import com.alibaba.android.uc.service.dataservice.wemedia.service.STWeMediaDataServiceImpl;
import com.alibaba.android.uc.service.dataservice.yps.IYpsAuthService;
import com.alibaba.android.uc.service.dataservice.yps.YpsAuthService;
import com.alibaba.android.uc.service.deviceevaluation.DeviceEvaluationDataServiceImpl;
import com.alibaba.android.uc.service.deviceevaluation.IDeviceEvaluationDataService;
import com.alibaba.android.uc.service.floating.article.service.ArticleFloatingServiceImpl;
import com.alibaba.android.uc.service.floating.article.service.IArticleFloatingService;
import com.alibaba.android.uc.service.floating.audio.service.AudioFloatingServiceImpl;
import com.alibaba.android.uc.service.floating.audio.service.IAudioFloatingService;
import com.alibaba.android.uc.service.floating.base.FloatingManagerImpl;
import com.alibaba.android.uc.service.floating.base.interfaces.IFloatingManager;
import com.alibaba.android.uc.service.floating.media.service.IMediaFloatingService;
import com.alibaba.android.uc.service.floating.media.service.MediaFloatingServiceImpl;
import com.alibaba.android.uc.service.jsapi.JsApiHandlerAdapter;
import com.alibaba.android.uc.service.jsapi.JsApiManager;
import com.alibaba.android.uc.service.location.ILocationService;
import com.alibaba.android.uc.service.location.STLocationServiceImpl;
import com.alibaba.android.uc.service.media.service.IMediaControlService;
import com.alibaba.android.uc.service.media.service.IMediaDataService;
import com.alibaba.android.uc.service.media.service.MediaControlServiceImpl;
import com.alibaba.android.uc.service.media.service.MediaDataServiceImpl;
import com.alibaba.android.uc.service.urlauth.IUrlAuthService;
import com.alibaba.android.uc.service.urlauth.UrlAuthServiceImpl;
import com.alibaba.android.uc.service.video.VideoProviderManagerImpl;
import com.alibaba.android.uc.service.video.VideoViewAttribute;
import com.alibaba.android.uc.service.video.interfaces.IVideoProviderManager;
import com.alibaba.android.uc.service.video.interfaces.IVideoViewAttribute;
import com.alibaba.android.uc.service.video.progressmgr.IVideoProgressManager;
import com.alibaba.android.uc.service.video.progressmgr.VideoProgressManagerImpl;
import com.alibaba.android.uc.service.video.proxy.ISTMultiScreenService;
import com.alibaba.android.uc.service.video.proxy.MultiScreenServiceImpl;
import com.alibaba.android.uc.service.video.util.VideoFloatingLoginStatusManager;
import com.alibaba.android.uc.service.video.videocache.IPreloadService;
import com.alibaba.android.uc.service.video.videocache.PreloadServiceImpl;
import com.alibaba.android.uc.service.voice.IMusicReaderService;
import com.alibaba.android.uc.service.voice.IVoiceReaderService;
import com.alibaba.android.uc.service.voice.IWebAudioServiceManager;
import com.alibaba.android.uc.service.voice.MusicReaderServiceImpl;
import com.alibaba.android.uc.service.voice.VoiceReaderServiceImpl;
import com.alibaba.android.uc.service.voice.WebAudioServiceManager;
import com.alibaba.android.uc.service.voice.helper.VoiceAdditionHelper;
import com.alibaba.android.uc.service.voice.helper.VoiceListManager;
import com.alibaba.android.uc.service.web.IWebWindowCtrManager;
import com.alibaba.android.uc.service.web.STWebWindowCtrManager;
import com.alibaba.android.uc.service.yps.auth.AuthServiceImpl;
import com.alibaba.android.uc.service.yps.auth.IAuthService;
import com.alibaba.android.uc.useraction.service.IUserActionService;
import com.alibaba.android.uc.useraction.service.UserActionServiceImpl;
import com.alibaba.android.ucfeeds.base.UCFeedsInterface;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.audio.outer.ISTAudioService;
import com.calteno.open.feeds.model.api.service.IFeedsDataService;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.lang.AssertionErrorAssertImpl;
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor;
import com.calteno.open.foundation.utils.system.SystemUtil;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;

import org.json.JSONObject;

/**
 * The controller passes itself as the third argument of ISTFeedsService.createFragment in the four
 * fragment methods below, and as an IObserver it answers events through handleEvent at the end of
 * the class.
 */
public class STController implements IObserver {
    /**
     * This hook is read at the top of every method of this class. When
     * AndroidInstantRuntime.support accepts it for the method's key string, ipc$dispatch receives
     * the receiver and the arguments, its result is returned, and the local body is skipped.
     */
    private static transient IpChange $ipChange;

    /**
     * Set by initServices before any setup step runs, so setup happens at most once per controller
     * instance. Volatile makes the write visible to other threads. If a later setup step throws,
     * the flag stays true and later attachActivity calls skip setup entirely.
     */
    private volatile boolean initialized;

    private void applyAppTypeface(Context context) {
        IpChange ipChange = $ipChange;
        // Patch dispatch: when supported for this key, the patched body runs with this and the
        // context, and the return skips the local code.
        if (AndroidInstantRuntime.support(ipChange, "48055")) {
            ipChange.ipc$dispatch("48055", new Object[]{this, context});
            return;
        }
        // Applies the typeface built by TypeFaceUtil.createFZRYS as the application-wide typeface
        // of the framework TextView class, not the Android one. It is called as the last step of
        // initServices.
        TextView.setApplicationTypeface(TypeFaceUtil.createFZRYS(context), true);
    }

    /**
     * Creates transient instance for all kinds of services.
     *
     * @param serviceClass class type of service
     * @param <T>          generic type of service
     * @return created service instance or null if the class is not known
     */
    private static <T> T createServiceInstance(Class<T> serviceClass) {
        // The method is static, so the patched version gets only serviceClass and no receiver.
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "48103")) {
            return (T) ipChange.ipc$dispatch("48103", new Object[]{serviceClass});
        }
        // Matching uses class identity with ==, so only the exact interface objects listed
        // resolve; passing an implementation class or a subinterface falls through to null. Each
        // match builds a new instance, and the constructors that take a Context get
        // STAppContext.getAppContext(). For example, a request for IArticleService yields a new
        // ArticleServiceImpl bound to the application context. Checks run top to bottom, so
        // interfaces near the end pass through every earlier comparison first.
        if (serviceClass == IVideoProviderManager.class) //视频提供者
            return (T) new VideoProviderManagerImpl(STAppContext.getAppContext());
        else if (serviceClass == IVideoProgressManager.class)//视频进度管理
            return (T) new VideoProgressManagerImpl();
        else if(serviceClass == IWebWindowCtrManager.class)
            return (T) new STWebWindowCtrManager();
        else if (serviceClass == IArticleService.class)//文章
            return (T) new ArticleServiceImpl(STAppContext.getAppContext());
        else if (serviceClass == ISTMultiScreenService.class)
            return (T) new MultiScreenServiceImpl(STAppContext.getAppContext());
        else if (serviceClass == IFeedDataService.class)//feed数据
            return (T) new FeedDataServiceImpl(STAppContext.getAppContext());
        else if (serviceClass == ISTFeedsService.class)//feed服务
            return (T) new STFeedsService();
        else if (serviceClass == ISTWeMediaDataService.class)//自媒体信息
            return (T) new STWeMediaDataServiceImpl();
        else if (serviceClass == ISTNavigationService.class)//页面导航
            return (T) new STNavigationServiceImpl();
        else if (serviceClass == ISTTvbStationDataService.class)
            return (T) new STTVBStationDataService();
        else if (serviceClass == ICommentDataService.class)
            return (T) new CommentDataServiceImpl();
        else if (serviceClass == IFloatingManager.class)
            return (T) new FloatingManagerImpl();
        else if (serviceClass == IAudioHistoryDataService.class)
            return (T) new AudioHistoryDataServiceImpl();
        else if (serviceClass == IAudioFloatingService.class)
            return (T) new AudioFloatingServiceImpl(STAppContext.getAppContext());
        else if (serviceClass == IMediaFloatingService.class)
            return (T) new MediaFloatingServiceImpl(STAppContext.getAppContext());
        else if (serviceClass == IArticleFloatingService.class)
            return (T) new ArticleFloatingServiceImpl(STAppContext.getAppContext());
        else if (serviceClass == ISTAudioService.class)//音频播放
            return (T) new STAudioServiceProxy(STAppContext.getAppContext());
        else if (serviceClass == IAudioLyricDataService.class)
            return (T) new AudioLyricDataService();
        else if (serviceClass == IFeedsDataService.class)
            return (T) new STFeedsDataServiceImpl();
        else if (serviceClass == IYpsAuthService.class)
            return (T) new YpsAuthService();
        else if (serviceClass == IUrlAuthService.class)
            return (T) new UrlAuthServiceImpl();
        else if (serviceClass == ISTUserHistoryDataService.class)
            return (T) new STUserHistoryDataServiceImpl();
        else if (serviceClass == ISchemaDataService.class)
            return (T) new SchemaDataServiceImpl();
        else if (serviceClass == IPreloadService.class)
            return (T) new PreloadServiceImpl(STAppContext.getAppContext());
        else if (serviceClass == IAudioAlbumPageService.class)
            return (T) new AudioAlbumPageServiceImpl();
        else if (serviceClass == ISTDataSyncService.class)
            return (T) new STDataSyncServiceImpl();
        else if (serviceClass == IVoiceReaderService.class)//语音朗读
            return (T) new VoiceReaderServiceImpl();
        else if (serviceClass == IMusicReaderService.class)//音乐朗读
            return (T) new MusicReaderServiceImpl();
        else if (serviceClass == IWebAudioServiceManager.class) //音频管理
            return (T) new WebAudioServiceManager();
        else if (serviceClass == ILocationService.class)//定位服务
            return (T) new STLocationServiceImpl();
        else if(serviceClass == ISTLocalChannelService.class)//本地频道
            return (T) new STLocalChannelServiceImpl();
        else if (serviceClass == ISTLBSDataService.class) //LBS数据
            return (T) new STLBSDataServiceImpl();
        else if (serviceClass == IAudioPlayModeService.class)//音频播放模式
            return (T) new AudioPlayModeServiceImpl();
        else if (serviceClass == ISTSubscriptionService.class)
            return (T) new STSubscriptionService();
        else if (serviceClass == IAuthService.class) //授权
            return (T) new AuthServiceImpl();
        else if (serviceClass == IDeviceEvaluationDataService.class)
            return (T) new DeviceEvaluationDataServiceImpl();
        else if (serviceClass == ISTLightService.class)
            return (T) new STLightServiceImpl();
        else if (serviceClass == IUgcTaskService.class) //ugc
            return (T) new UgcTaskService();
        else if (serviceClass == IVideoViewAttribute.class)
            return (T) new VideoViewAttribute();
        else if (serviceClass == ILiveSubscribeService.class)
            return (T) new LiveSubscribeServiceImpl();
        else if (serviceClass == IUserActionService.class)
            return (T) new UserActionServiceImpl();
        else if (serviceClass == IAudioDataService.class)
            return (T) new AudioDataServiceImpl();
        else if (serviceClass == IFeedsImmersiveModelService.class)
            return (T) new FeedsImmersiveModelService();
        else if (serviceClass == IMediaControlService.class)
            return (T) new MediaControlServiceImpl();
        else if (serviceClass == IMediaDataService.class)
            return (T) new MediaDataServiceImpl();

        // Unlisted interfaces get null. releaseAudioServices and releaseMediaServices null-check
        // what Services.get returns, but attachActivity, initServices and the fragment methods
        // call straight through on the result. A new service interface therefore needs its own
        // branch above before those callers can use it.
        return null;
    }

    /**
     * Runs on every attachActivity, after initServices, so each activity gets its own window
     * callbacks.
     */
    private void registerActivityWindowCallbacks(Activity activity) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "48133")) {
            ipChange.ipc$dispatch("48133", new Object[]{this, activity});
            return;
        }
        // Registration comes first so the getActivityContextSafe lookups below find this activity
        // already registered.
        STAppContext.instance().registerActivity(activity);
        // Two sets of window-switch callbacks go on the activity's window manager: a WindowTracker
        // callback built for this activity, and the callbacks shared through
        // PopLayerAdapter.getCallbacks().
        STAppContext.instance().getActivityContextSafe(activity).getWindowManager().registerWindowSwitchCallbacks(
                WindowTracker.createWindowSwitchCallback(activity));
        STAppContext.instance().getActivityContextSafe(activity).getWindowManager().registerWindowSwitchCallbacks(PopLayerAdapter.getCallbacks());

        // Back-press handling and the immersive status bar are attached only when the general
        // config reports schema-to-window mode. The config is read at each attach, so a change
        // affects only activities attached after it.
        if (STGeneralConfigManager.getInstance().isSchemaToWindow()) {
            WindowAttachHelper.registerOnBackPressed(activity);
            WindowAttachHelper.registerImmersiveStatusBar(activity);
        }
    }

    /**
     * Initialize services
     *
     * @param context     context instance
     * @param application application instance
     */
    private void initServices(Context context, Application application) {
        final IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "48139")) {
            ipChange.ipc$dispatch("48139", new Object[]{this, context, application});
            return;
        }
        // The second and later calls from attachActivity return here and keep the factory and
        // registrations from the first call.
        if (initialized) {
            return;
        }
        // The flag is set before the work rather than after it, so a throw in any step below
        // leaves setup marked done and no later attach retries the remaining steps.
        initialized = true;

        // The factory must be installed before any Services.get call, which is why it comes first.
        // Feeds initialization, registerNavigationFactories and attachActivity all resolve their
        // services through it. The anonymous class checks its own $ipChange hook in createService.
        Services.setServiceFactory(new IServiceFactory() {
            private static transient IpChange $ipChange;

            @Override
            public <T> T createService(Class<T> serviceClass) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "48031")) {
                    return (T) ipChange.ipc$dispatch("48031", new Object[]{this, serviceClass});
                }
                // Delegates to the static lookup chain, so a null from there is what Services
                // receives for an unlisted interface.
                return createServiceInstance(serviceClass);
            }
        });

        // From here on, AssertUtil checks, including those in detachActivity, go through this
        // AssertionErrorAssertImpl.
        final AssertionErrorAssertImpl assertionErrorAssert = new AssertionErrorAssertImpl();
        AssertUtil.setAssertImpl(assertionErrorAssert);

        // ThreadManager is switched to debug mode only when STEnvironment reports debug.
        if (STEnvironment.isDebug()) {
            ThreadManager.debugMode();
        }
        // SystemUtil and ImageMagicianHelper receive the application context that attachActivity
        // passes in, not the activity itself.
        SystemUtil.initialize(context);

        ImageMagicianHelper.init(context);

        // This resolves ISTFeedsService through the factory just set, which yields a new
        // STFeedsService. It is initialized before the JS API handlers and the navigation and view
        // factories are registered.
        Services.get(ISTFeedsService.class).initialize();
        JsApiHandlerAdapter.registerHandler();
        // Navigation and view factories are registered here once per controller, not once per
        // activity.
        registerNavigationFactories();
        registerViewFactories();

        // The new STComponentCallbacks is registered on the application context passed in, so it
        // is not tied to any one activity.
        context.registerComponentCallbacks(new STComponentCallbacks());
        // The bookshelf is also initialized again by onLogin.
        BookshelfHelper.initBookshelf();
        applyAppTypeface(context);
    }

    private static void sendDestroyNotificationToFlutter() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "48158")) {
            ipChange.ipc$dispatch("48158", new Object[0]);
            return;
        }
        // Sends this event name with null data to the Flutter side through AudioFlutterHelper. It
        // runs from the task that releaseAudioServices posts, not inline with the release.
        AudioFlutterHelper.sendDataToFlutter("STAudioCountDownTimerNotifyToDestroyNotification", null);
    }

    private void registerNavigationFactories() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "48183")) {
            ipChange.ipc$dispatch("48183", new Object[]{this});
            return;
        }

        // Each registration calls Services.get again for ISTNavigationService. The factories end
        // up in one place only if Services returns a shared navigation service for repeated
        // requests.
        Services.get(ISTNavigationService.class).register(new WeMediaAuthorWindow.STNavigationFactory());
        Services.get(ISTNavigationService.class).register(new MyWeMediaWindow.STNavigationFactory());
        Services.get(ISTNavigationService.class).register(new STPersonalCenterCommentWindow.STNavigationFactory());
        Services.get(ISTNavigationService.class).register(new AudioPlayerWindow.STNavigationFactory());
        Services.get(ISTNavigationService.class).register(new STPhotoBrowserWindow.STNavigationFactory());
        Services.get(ISTNavigationService.class).register(new UserCenterHistoryNavigation.STNavigationFactory());
        // The two audio album navigations are registered as their own instances rather than
        // through a nested STNavigationFactory.
        Services.get(ISTNavigationService.class).register(new STAudioAlbumWindowNavigation());
        Services.get(ISTNavigationService.class).register(new FavoriteNavigation.STNavigationFactory());
        Services.get(ISTNavigationService.class).register(new PlayListWindow.STNavigationFactory());
        Services.get(ISTNavigationService.class).register(new STImmersiveWindow.STNavigationFactory());
        Services.get(ISTNavigationService.class).register(new STLandscapeImmersiveWindow.STNavigationFactory());
        Services.get(ISTNavigationService.class).register(new STImmersiveEpisodeWindow.STNavigationFactory());
        // STImmersiveListenVideoWindow contributes its STListenVideoNavigationFactory rather than
        // a class named STNavigationFactory.
        Services.get(ISTNavigationService.class).register(new STImmersiveListenVideoWindow.STListenVideoNavigationFactory());
        Services.get(ISTNavigationService.class).register(new STImmersiveLiveWindow.STNavigationFactory());
        Services.get(ISTNavigationService.class).register(new STLandscapeImmersiveEpisodeWindow.STNavigationFactory());
        // DebugWindow's factory is registered whatever STEnvironment reports, unlike the
        // debug-gated ThreadManager step in initServices.
        Services.get(ISTNavigationService.class).register(new DebugWindow.STNavigationFactory());
        Services.get(ISTNavigationService.class).register(new PreviewLiveWindow.STNavigationFactory());
        Services.get(ISTNavigationService.class).register(new PreviewVRLiveWindow.STNavigationFactory());
        Services.get(ISTNavigationService.class).register(new STSingleChannelWindow.STNavigationFactory());
        Services.get(ISTNavigationService.class).register(new LiveRoomWindow.STNavigationFactory());
        Services.get(ISTNavigationService.class).register(new STAudioAlbumPageWindowNavigation());
        Services.get(ISTNavigationService.class).register(new PortraitLiveRoomWindow.STNavigationFactory());
        Services.get(ISTNavigationService.class).register(new ImmersiveEpisodeAnthologyWindow.STNavigationFactory());
    }

    private void registerViewFactories() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "48189")) {
            ipChange.ipc$dispatch("48189", new Object[]{this});
            return;
        }
        // Each view factory is registered with its own class as the key, so a lookup by
        // STCommentViewFactory.class or STWeMediaViewFactory.class returns the instance made here.
        STViewFactoryManager.getInstance().register(STCommentViewFactory.class, new STCommentViewFactory());
        STViewFactoryManager.getInstance().register(STWeMediaViewFactory.class, new STWeMediaViewFactory());
    }

    /**
     * 释放音频相关的服务
     */
    private void releaseAudioServices() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "48191")) {
            ipChange.ipc$dispatch("48191", new Object[]{this});
            return;
        }
        // Both lookups are null-checked, so a missing service is skipped instead of stopping the
        // teardown. The floating service saves its state before the audio service is released.
        IAudioFloatingService audioFloatingService = Services.get(IAudioFloatingService.class);
        if (audioFloatingService != null) {
            audioFloatingService.saveBeforeRelease();
        }
        final ISTAudioService audioService = Services.get(ISTAudioService.class);
        if (audioService != null) {
            audioService.release();
        }

        // The Flutter notification is posted to ThreadManager with the value 2 instead of being
        // sent from this call's stack.
        ThreadManager.post(2, () -> sendDestroyNotificationToFlutter());
    }

    /**
     * 释放和媒体相关的服务
     */
    private void releaseMediaServices() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "48194")) {
            ipChange.ipc$dispatch("48194", new Object[]{this});
            return;
        }
        // Same save-then-release order as releaseAudioServices, applied to the media floating
        // service and IMediaControlService. The local named videoFloatingService holds the
        // IMediaFloatingService.
        IMediaFloatingService videoFloatingService = Services.get(IMediaFloatingService.class);
        if (videoFloatingService != null) {
            videoFloatingService.saveBeforeRelease();
        }
        IMediaControlService mediaService = Services.get(IMediaControlService.class);
        if (mediaService != null) {
            mediaService.release();
        }
    }

    /**
     * 释放语音相关的服务
     */
    private void releaseVoiceServices() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "48200")) {
            ipChange.ipc$dispatch("48200", new Object[]{this});
            return;
        }
        // Voice teardown uses no Services entries, only two singletons: the voice list gets its
        // logout hook, and listeners are told that voice addition is now off.
        VoiceListManager.getInstance().onLogout();
        VoiceAdditionHelper.getInstance().notifyVoiceAdditionStateChanged(false);
    }

    /**
     * Intended for each activity as it attaches. The first call performs the one-time service
     * setup with the activity's application context and application. Every call then registers
     * window callbacks and shows the article floating window through Services.
     */
    public void attachActivity(Activity activity) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "48052")) {
            ipChange.ipc$dispatch("48052", new Object[]{this, activity});
            return;
        }
        //init service
        initServices(activity.getApplicationContext(), activity.getApplication());
        //register the window callbacks of the activity
        registerActivityWindowCallbacks(activity);

        //初始化浮窗
        Services.get(IArticleFloatingService.class).initAndShowFloat(activity);

        // The home activity is recognized by its simple class name, compared case-insensitively. A
        // renamed home activity, or a subclass with another simple name, skips local-channel init
        // and relocation.
        if ("HomeActivity".equalsIgnoreCase(activity.getClass().getSimpleName())) {
            //如果是首页，则加载定位信息
            Services.get(ISTLocalChannelService.class).init();
            // During a monkey run, as reported by STEnvironment, the forced relocation is skipped
            // while local-channel init still runs.
            if (!STEnvironment.isMonkey()) {
                Services.get(ILocationService.class).forceReLocation(activity);
            }
        }
    }

    /**
     * The four create*Fragment methods differ only in the integer passed to
     * ISTFeedsService.createFragment: 2 here, 0 for feed, 3 for radio station and 1 for video.
     * Each passes the activity and this controller, and depends on initServices having installed
     * the factory, which attachActivity does.
     */
    public Fragment createBailingFragment(Activity activity) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "48060")) {
            return (Fragment) ipChange.ipc$dispatch("48060", new Object[]{this, activity});
        }
        return Services.get(ISTFeedsService.class).createFragment(
                2, activity, this);
    }

    public Fragment createFeedFragment(Activity activity) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "48063")) {
            return (Fragment) ipChange.ipc$dispatch("48063", new Object[]{this, activity});
        }
        return Services.get(ISTFeedsService.class).createFragment(
                0, activity, this);
    }

    public Fragment createRadioStationFragment(Activity activity) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "48069")) {
            return (Fragment) ipChange.ipc$dispatch("48069", new Object[]{this, activity});
        }
        return Services.get(ISTFeedsService.class).createFragment(
                3, activity, this);
    }

    public Fragment createVideoFragment(Activity activity) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "48077")) {
            return (Fragment) ipChange.ipc$dispatch("48077", new Object[]{this, activity});
        }
        return Services.get(ISTFeedsService.class).createFragment(
                1, activity, this);
    }

    public void detachActivity(Activity activity) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "48088")) {
            ipChange.ipc$dispatch("48088", new Object[]{this, activity});
            return;
        }
        // Registration is checked only in monkey or debug environments, where AssertUtil uses the
        // AssertionErrorAssertImpl set during init. Elsewhere unregisterActivity runs with no
        // check, even for an activity that was never attached.
        if (STEnvironment.isMonkey() || STEnvironment.isDebug()) {
            AssertUtil.mustNotNull(activity);
            AssertUtil.mustNotNull(
                    STAppContext.instance().getActivityContext(activity),
                    "Activity should be registered! " + activity.getLocalClassName());
        }
        STAppContext.instance().unregisterActivity(activity);
    }

    public boolean handleFeedsAction(Context context, String action, Bundle args) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "48125")) {
            return (Boolean) ipChange.ipc$dispatch("48125", new Object[]{this, context, action, args});
        }
        // Both schema entry points return STSchemaHandler's own boolean without change.
        return STSchemaHandler.handleFeedsAction(context, action, args);
    }

    public boolean handleSchema(Context context, Intent intent) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "48129")) {
            return (Boolean) ipChange.ipc$dispatch("48129", new Object[]{this, context, intent});
        }
        return STSchemaHandler.handleSchema(context, intent);
    }

    public JSONObject jsapiImpl(String apiName, String apiVersion, String urlName, String urlVersion,
                                String bizName, String bizVersion, int rpcVersion, JSONObject params) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "48142")) {
            return (JSONObject) ipChange.ipc$dispatch("48142", new Object[]{this, apiName, apiVersion, urlName, urlVersion, bizName, bizVersion, rpcVersion, params});
        }
        // The synchronous JS API call passes all eight arguments unchanged to the JsApiManager
        // singleton and returns its JSONObject.
        return JsApiManager.getInstance().jsapiImpl(apiName, apiVersion, urlName, urlVersion, bizName, bizVersion, rpcVersion, params);
    }

    public void jsapiImplAsync(String apiName, String apiVersion, String urlName, String urlVersion,
                               String bizName, String bizVersion, int rpcVersion, JSONObject params, UCFeedsInterface.ResultCallback callback) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "48147")) {
            ipChange.ipc$dispatch("48147", new Object[]{this, apiName, apiVersion, urlName, urlVersion, bizName, bizVersion, rpcVersion, params, callback});
            return;
        }
        // In the asynchronous form the result reaches the caller through the callback handed on to
        // JsApiManager; this method returns nothing.
        JsApiManager.getInstance().jsapiImplAsync(apiName, apiVersion, urlName, urlVersion, bizName, bizVersion, rpcVersion, params, callback);
    }

    public void onHomeActivityDestroyed() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "48160")) {
            ipChange.ipc$dispatch("48160", new Object[]{this});
            return;
        }
        // Release runs before the unregister calls so it reaches the services currently held. Nine
        // interfaces are then unregistered. ISTAudioService, ISTFeedsService and
        // ISTNavigationService are not among them.
        releaseAudioServices();
        releaseVoiceServices();
        releaseMediaServices();
        Services.unregisterService(IMediaFloatingService.class);
        Services.unregisterService(IAudioFloatingService.class);
        Services.unregisterService(IVoiceReaderService.class);
        Services.unregisterService(IFloatingManager.class);
        Services.unregisterService(IAudioPlayModeService.class);
        Services.unregisterService(IVideoProviderManager.class);
        Services.unregisterService(IFeedsImmersiveModelService.class);
        Services.unregisterService(IMediaDataService.class);
        Services.unregisterService(IMediaControlService.class);

        // Other listeners hear of the home destruction through BroadcastHub only after services
        // are released and unregistered.
        BroadcastHub.broadcast(BroadcastEventId.ApplicationId.ON_HOME_ACTIVITY_DESTROYED);

        // The cached calendar requests are cleared and the card style config is reset, the same
        // two steps that end onLogout.
        RequestCalendarInfoManager.instance().clear();
        STCardStyleHelper.resetConfig();
    }

    public void onLogin() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "48166")) {
            ipChange.ipc$dispatch("48166", new Object[]{this});
            return;
        }
        // Login only re-runs the bookshelf init that initServices also performs.
        BookshelfHelper.initBookshelf();
    }

    public void onLogout() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "48169")) {
            ipChange.ipc$dispatch("48169", new Object[]{this});
            return;
        }
        // Logout order: bookshelf, audio release, video floating login state,
        // Services.unregisterAll, voice teardown, we-media card data, calendar cache and card
        // style. Audio release comes before unregisterAll so it acts on the registered instances.
        // releaseMediaServices is not called here, unlike in onHomeActivityDestroyed.
        BookshelfHelper.onLogout();
        releaseAudioServices();
        VideoFloatingLoginStatusManager.instance().onLogout();
        // The initialized flag is not reset, so a later attachActivity does not rerun initServices
        // or repeat its registrations.
        Services.unregisterAll();
        releaseVoiceServices();
        WeMediaCardDataHelper.clear();
        RequestCalendarInfoManager.instance().clear();
        STCardStyleHelper.resetConfig();
    }

    public boolean openFeedsWindow(Context context, String action, Bundle args) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "48173")) {
            return (Boolean) ipChange.ipc$dispatch("48173", new Object[]{this, context, action, args});
        }
        // Also used by openWebWindowActivity, which calls it with the fixed action study_feeds.
        return STSchemaHandler.openFeedsWindow(context, action, args);
    }

    @Deprecated
    public boolean openWebWindowActivity(String url, String title, Bundle args) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "48177")) {
            return (Boolean) ipChange.ipc$dispatch("48177", new Object[]{this, url, title, args});
        }
        // A caller's Bundle is used in place, so url and title are written into it and replace any
        // existing values under those keys. For null args a fresh Bundle holds just the two
        // entries.
        Bundle bundle;
        if (args == null) {
            bundle = new Bundle();
        } else {
            bundle = args;
        }
        bundle.putString("url", url);
        bundle.putString("title", title);

        // The context is searched in this order: current activity, then resumed activity, then the
        // top of AppLifeCycleMonitor's activity stack. The stack is used only when the switch read
        // below is true and the stack is non-empty. For example, with no current activity but a
        // resumed one, the resumed activity is used and the stack is not consulted.
        Context context = STAppContext.instance().getCurrentActivity();
        if (context == null) {
            context = STAppContext.instance().getResumeActivity();
        }
        // The switch comes from a remotely supplied dictionary and defaults to true; it is unboxed
        // in the condition below.
        Boolean needFix = AguaEntry.getInstance().getDictValue("feed_bug_fix_switch",
                "need_fix_open_web_window_context_null", true);
        if (needFix && context == null && !AppLifeCycleMonitor.getActivityStack().isEmpty()) {
            context = AppLifeCycleMonitor.getActivityStack().peek();
        }
        // The collected context is passed on as found, even when all three sources came up empty.
        return openFeedsWindow(context, "study_feeds", bundle);
    }

    @Override
    public boolean handleEvent(int eventId, EventParams params, EventParams returnValue) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "48116")) {
            return (Boolean) ipChange.ipc$dispatch("48116", new Object[]{this, eventId, params, returnValue});
        }
        // Returns false for every eventId, so this controller reports no event as handled unless
        // the patch dispatch takes over.
        return false;
    }

}
