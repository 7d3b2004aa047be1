/*
 * Registers the app's JS API handlers with whichever container engine is active, chosen by the
 * enableMriver switch from MiniAppAguaConfigHelper. registerBridge runs only when the switch is
 * on: it hands plugin classes to MriverEngine and extension-point implementations to Mriver.
 * registerPlugin runs only when the switch is off: it registers plugin class names with MPNebula,
 * each bound to the action names it answers. Both methods are static and share no state, so
 * callers can invoke both and the flag decides which one acts. Many plugins appear in both lists,
 * so a new API usually has to be added to both methods.
 */
package com.alibaba.lightapp.nebula.plugin;

import com.alibaba.ariver.app.api.point.app.AppLoadPoint;
import com.alibaba.ariver.app.api.point.engine.EngineInitFailedPoint;
import com.alibaba.ariver.app.api.point.engine.EngineInitSuccessPoint;
import com.alibaba.ariver.app.api.point.page.PageStartedPoint;
import com.alibaba.ariver.permission.api.extension.LocalAuthPermissionPoint;
import com.alibaba.ariver.resource.api.extension.ResourceProviderPoint;
import com.alibaba.lightapp.config.MiniAppAguaConfigHelper;
import com.alibaba.lightapp.nebula.plugin.ext.AppContainerPlugin;
import com.alibaba.lightapp.nebula.plugin.ext.LWPPlugin;
import com.alibaba.lightapp.nebula.plugin.ext.LaunchAppPlugin;
import com.alibaba.lightapp.nebula.plugin.ext.NavigatorToNativePlugin;
import com.alibaba.lightapp.nebula.plugin.ext.PayPlugin;
import com.alibaba.lightapp.nebula.plugin.ext.ShareTinyMsgPlugin;
import com.alibaba.lightapp.nebula.plugin.ext.StartAPVerifyPlugin;
import com.alibaba.lightapp.nebula.plugin.intercept.AppInfoPlugin;
import com.alibaba.lightapp.nebula.plugin.intercept.AppVideoPlayStatusPlugin;
import com.alibaba.lightapp.nebula.plugin.intercept.AudioPlugin;
import com.alibaba.lightapp.nebula.plugin.intercept.CareModePlugin;
import com.alibaba.lightapp.nebula.plugin.intercept.GetAuthCodePlugin;
import com.alibaba.lightapp.nebula.plugin.intercept.NavigateToMiniProgramPlugin;
import com.alibaba.lightapp.nebula.plugin.intercept.PinYinPlugin;
import com.alibaba.lightapp.nebula.plugin.intercept.QRCodePlugin;
import com.alibaba.lightapp.nebula.plugin.intercept.ReportAnalyticsPlugin;
import com.alibaba.lightapp.nebula.plugin.intercept.ScanPlugin;
import com.alibaba.lightapp.nebula.plugin.intercept.TemplateDataPlugin;
import com.alibaba.lightapp.nebula.plugin.intercept.UpdatePlugin;
import com.alibaba.lightapp.nebula.plugin.intercept.UrlInterceptPlugin;
import com.alibaba.lightapp.nebula.plugin.intercept.UserCertifyPlugin;
import com.alibaba.lightapp.nebula.plugin.intercept.UserInfoPlugin;
import com.alibaba.lightapp.nebula.plugin.subscribe.SubscribeMessagePlugin;
import com.alibaba.lightapp.runtime.miniapp.plugin.MiniDownloadPlugin;
import com.alibaba.lightapp.runtime.miniapp.plugin.MiniHttpPlugin;
import com.alibaba.lightapp.runtime.miniapp.plugin.MiniNavBarPlugin;
import com.alibaba.lightapp.runtime.miniapp.plugin.MiniPagePlugin;
import com.alibaba.lightapp.runtime.miniapp.plugin.MiniUploadPlugin;
import com.alibaba.lightapp.runtime.miniapp.plugin.MiniappAuthPlugin;
import com.alibaba.lightapp.runtime.miniapp.plugin.MiniappBackgroundAudioPlugin;
import com.alibaba.lightapp.runtime.miniapp.plugin.MiniappFilePlugin;
import com.alibaba.lightapp.runtime.miniapp.plugin.MiniappGetUserInfoPlugin;
import com.alibaba.lightapp.runtime.miniapp.plugin.MiniappKeyboardPlugin;
import com.alibaba.lightapp.runtime.miniapp.plugin.MiniappNuvaBridgePlugin;
import com.alibaba.lightapp.runtime.miniapp.plugin.MiniappPerfPlugin;
import com.alibaba.lightapp.runtime.miniapp.plugin.MiniappSharePlugin;
import com.alibaba.lightapp.runtime.miniapp.plugin.MiniappSystemInfoPlugin;
import com.alibaba.lightapp.runtime.miniapp.plugin.MiniappVideoPlugin;
import com.alibaba.lightapp.runtime.miniapp.plugin.MiniappWarnPlugin;
import com.alibaba.lightapp.runtime.miniapp.plugin.PreviewImagePlugin;
import com.mpaas.mriver.api.engine.MriverEngine;
import com.mpaas.mriver.api.integration.Mriver;
import com.mpaas.mriver.engine.extensions.url.ShouldLoadUrlPoint;
import com.mpaas.nebula.adapter.api.MPNebula;

import java.util.Arrays;

/**
 * Holds no state. Its two static methods test the same flag in opposite directions, so while the
 * flag keeps one value only one of them registers anything.
 */
public class PluginManager {
    public PluginManager() {
    }

    /**
     * 注册小程序jsapi
     */
    public static void registerBridge() {
        // With the switch off this returns before any registration, and registerPlugin does the
        // work through Nebula instead.
        if (!MiniAppAguaConfigHelper.instance().enableMriver()) {
            return;
        }
        // No action list is passed here, unlike registerPlugin. The shown plugins instead mark
        // handler methods with @ActionFilter and name them after their action, such as
        // LWPPlugin.lwp, LaunchAppPlugin.launchApp and AppContainerPlugin.exitApp.
        MriverEngine.registerBridge(ScanPlugin.class);
        MriverEngine.registerBridge(PayPlugin.class);
        MriverEngine.registerBridge(LWPPlugin.class);
        MriverEngine.registerBridge(AudioPlugin.class);
        MriverEngine.registerBridge(UserCertifyPlugin.class);
        MriverEngine.registerBridge(AppContainerPlugin.class);
        MriverEngine.registerBridge(QRCodePlugin.class);
        MriverEngine.registerBridge(AppInfoPlugin.class);
        MriverEngine.registerBridge(PinYinPlugin.class);
        MriverEngine.registerBridge(CareModePlugin.class);
        MriverEngine.registerBridge(AppVideoPlayStatusPlugin.class);
        MriverEngine.registerBridge(H5JsApiPlugin.class);
        MriverEngine.registerBridge(StartAPVerifyPlugin.class);
        MriverEngine.registerBridge(ShareTinyMsgPlugin.class);
        MriverEngine.registerBridge(UserInfoPlugin.class);
        MriverEngine.registerBridge(UpdatePlugin.class);
        MriverEngine.registerBridge(GetAuthCodePlugin.class);
        MriverEngine.registerBridge(NavigateToMiniProgramPlugin.class);
        MriverEngine.registerBridge(TemplateDataPlugin.class);
        MriverEngine.registerBridge(NavigatorToNativePlugin.class);
        MriverEngine.registerBridge(LaunchAppPlugin.class);
        // ReportAnalyticsPlugin, UrlInterceptPlugin, MiniAppProxyPlugin and the runtime.miniapp
        // plugins have no counterpart in this list; only registerPlugin registers them.
        MriverEngine.registerBridge(SubscribeMessagePlugin.class);

        // Each registerPoint call names one implementation class and the extension-point
        // interfaces it serves, all as class-name strings. EnginePointImpl receives both the
        // engine init success point and the engine init failure point.
        Mriver.registerPoint(EnginePointImpl.class.getName(), Arrays.asList(
                EngineInitSuccessPoint.class.getName(), EngineInitFailedPoint.class.getName()));
        // PageStartedPointImpl serves page start, URL-load decisions, app load and resource
        // providing. On the Nebula path, URL-load decisions instead go through UrlInterceptPlugin
        // and its h5PageShouldLoadUrl action.
        Mriver.registerPoint(PageStartedPointImpl.class.getName(), Arrays.asList(
                PageStartedPoint.class.getName(), ShouldLoadUrlPoint.class.getName(), AppLoadPoint.class.getName(), ResourceProviderPoint.class.getName()));
        // LocalAuthPermissionPointImpl serves a single point, so its list has one entry.
        Mriver.registerPoint(LocalAuthPermissionPointImpl.class.getName(), Arrays.asList(LocalAuthPermissionPoint.class.getName()));
    }

    /**
     * 未启用 Mriver 时，向 Nebula 注册 H5 插件
     */
    public static void registerPlugin() {
        // Mirrors the guard in registerBridge: with Mriver on, nothing is registered with Nebula.
        if (MiniAppAguaConfigHelper.instance().enableMriver()) {
            return;
        }
        // Each registration passes the plugin class name, null as the second argument, the "page"
        // scope and an array of the action names the plugin intercepts. A single action is wrapped
        // into that array by actionNames.
        MPNebula.registerH5Plugin(ScanPlugin.class.getName(), null, "page", actionNames("scan"));
        // PayPlugin supplies its own action array through getEvents, as do AudioPlugin,
        // UserCertifyPlugin, AppInfoPlugin, StartAPVerifyPlugin and UserInfoPlugin. Their handled
        // actions are therefore defined in those classes, not here.
        MPNebula.registerH5Plugin(PayPlugin.class.getName(), null, "page", PayPlugin.getEvents());
        MPNebula.registerH5Plugin(LWPPlugin.class.getName(), null, "page", actionNames("lwp"));
        MPNebula.registerH5Plugin(AudioPlugin.class.getName(), null, "page", AudioPlugin.getEvents());
        MPNebula.registerH5Plugin(UserCertifyPlugin.class.getName(), null, "page", UserCertifyPlugin.getEvents());
        MPNebula.registerH5Plugin(QRCodePlugin.class.getName(), null, "page", actionNames("generateImageFromCode"));
        MPNebula.registerH5Plugin(AppInfoPlugin.class.getName(), null, "page", AppInfoPlugin.getEvents());
        MPNebula.registerH5Plugin(PinYinPlugin.class.getName(), null, "page", actionNames("convert2Pinyin"));
        MPNebula.registerH5Plugin(CareModePlugin.class.getName(), null, "page", actionNames("isCareMode"));

        MPNebula.registerH5Plugin(AppVideoPlayStatusPlugin.class.getName(), null, "page", actionNames("getVideoPlayStatus"));
        MPNebula.registerH5Plugin(H5JsApiPlugin.class.getName(), null, "page", actionNames("callH5JSApi"));
        MPNebula.registerH5Plugin(StartAPVerifyPlugin.class.getName(), null, "page", StartAPVerifyPlugin.getEvents());
        MPNebula.registerH5Plugin(ShareTinyMsgPlugin.class.getName(), null, "page", actionNames("shareTinyAppMsg"));

        MPNebula.registerH5Plugin(UserInfoPlugin.class.getName(), null, "page", UserInfoPlugin.getEvents());
        // LaunchAppPlugin and AppContainerPlugin register the same constants their interceptEvent
        // methods compare against. This keeps the registered name and the checked name from
        // drifting apart.
        MPNebula.registerH5Plugin(LaunchAppPlugin.class.getName(), null, "page", actionNames(LaunchAppPlugin.API_NAME));
        MPNebula.registerH5Plugin(AppContainerPlugin.class.getName(), null, "page", actionNames(AppContainerPlugin.EXIT_APP));
        MPNebula.registerH5Plugin(GetAuthCodePlugin.class.getName(), null, "page", actionNames("getAuthCode"));
        MPNebula.registerH5Plugin(ReportAnalyticsPlugin.class.getName(), null, "page", actionNames("remoteLog"));
        MPNebula.registerH5Plugin(UrlInterceptPlugin.class.getName(), null, "page", actionNames("h5PageShouldLoadUrl"));
        MPNebula.registerH5Plugin(NavigateToMiniProgramPlugin.class.getName(), null,
                                  "page", actionNames("navigateToMiniProgram"));
        MPNebula.registerH5Plugin(TemplateDataPlugin.class.getName(), null,
                                  "page", actionNames("requestTemplateData"));
        MPNebula.registerH5Plugin(NavigatorToNativePlugin.class.getName(), null,
                                  "page", actionNames("navigateToNativePage"));

        MPNebula.registerH5Plugin(SubscribeMessagePlugin.class.getName(), null,
                                  "page", actionNames("requestSubscribeMessage"));
        // MiniAppProxyPlugin returns its actions as a collection, which is converted here to the
        // array form registerH5Plugin takes. An empty collection gives an empty array.
        MPNebula.registerH5Plugin(MiniAppProxyPlugin.class.getName(), null, "page", MiniAppProxyPlugin.getRegisteredActions().toArray(new String[0]));
        MPNebula.registerH5Plugin(UpdatePlugin.class.getName(), null,
                                  "page", actionNames("updateCheck"));
        // The legacy mini-app page's plugins (MiniappActivity), each for the actions it names in onPrepare.
        MPNebula.registerH5Plugin(MiniappNuvaBridgePlugin.class.getName(), null, "page", actionNames("ddExec"));
        MPNebula.registerH5Plugin(MiniHttpPlugin.class.getName(), null, "page", actionNames("dtHttpRequest"));
        MPNebula.registerH5Plugin(MiniDownloadPlugin.class.getName(), null, "page", actionNames("downloadFile"));
        MPNebula.registerH5Plugin(MiniUploadPlugin.class.getName(), null, "page", actionNames("uploadFile"));
        // Plugins that handle several actions pass an inline array; each listed string is an
        // action this plugin is registered to receive.
        MPNebula.registerH5Plugin(MiniappFilePlugin.class.getName(), null, "page", new String[]{"saveFile", "getFileInfo", "getSavedFileList", "getSavedFileInfo", "removeSavedFile"});
        MPNebula.registerH5Plugin(MiniappSystemInfoPlugin.class.getName(), null, "page", actionNames("getSystemInfo"));
        MPNebula.registerH5Plugin(MiniappGetUserInfoPlugin.class.getName(), null, "page", actionNames("getUserInfo"));
        MPNebula.registerH5Plugin(MiniappAuthPlugin.class.getName(), null, "page", actionNames("getAuthCode"));
        MPNebula.registerH5Plugin(MiniappSharePlugin.class.getName(), null, "page", new String[]{"h5ToolbarMenuBt", "startShare", "shareToChannel"});
        MPNebula.registerH5Plugin(MiniappVideoPlugin.class.getName(), null, "page", new String[]{"chooseVideo", "saveVideoToPhotosAlbum"});
        MPNebula.registerH5Plugin(MiniappKeyboardPlugin.class.getName(), null, "page", new String[]{"addKeyboardShowListener", "offKeyboardShowListener", "addKeyboardHideListener", "offKeyboardHideListener"});
        MPNebula.registerH5Plugin(MiniappPerfPlugin.class.getName(), null, "page", actionNames("onAppPerfEvent"));
        MPNebula.registerH5Plugin(MiniappWarnPlugin.class.getName(), null, "page", new String[]{"h5PageAbnormal", "h5PageStarted"});
        MPNebula.registerH5Plugin(PreviewImagePlugin.class.getName(), null, "page", actionNames("imageViewer"));
        MPNebula.registerH5Plugin(MiniNavBarPlugin.class.getName(), null, "page", actionNames("setShowSystemMenu"));
        MPNebula.registerH5Plugin(MiniPagePlugin.class.getName(), null, "page", actionNames("h5PageLoadUrl"));
        // One plugin takes all thirteen background-audio actions. A new background-audio action
        // has to be added to this array before Nebula will deliver it here.
        MPNebula.registerH5Plugin(MiniappBackgroundAudioPlugin.class.getName(), null, "page", new String[]{"playBackgroundAudio", "pauseBackgroundAudio", "stopBackgroundAudio", "setBackgroundAudioTitleSync", "getBackgroundAudioTitleSync", "setBackgroundAudioSrcSync", "getBackgroundAudioSrcSync", "setBackgroundAudioCoverImgUrlSync", "getBackgroundAudioCoverImgUrlSync", "getBackgroundAudioDurationSync", "getBackgroundAudioCurrentTimeSync", "setBackgroundAudioSeekPosition", "getBackgroundAudioStatusSync"});
    }

    /**
     * Wraps one action name in a one-element array, the form registerH5Plugin expects for its
     * event list.
     */
    private static String[] actionNames(String actionName) {
        return new String[]{actionName};
    }
}
