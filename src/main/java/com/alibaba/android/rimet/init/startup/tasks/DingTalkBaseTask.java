/*
 * At startup, installs the host-side callbacks that shared base modules call later. runTask
 * initialises the DingtalkBase singleton, then registers web-view navigation, the large
 * MainModuleInterface, an error converter, a link router, a URL click listener and feature flags,
 * and wires tracing, permission lookups and sign settings into three other singletons. Most
 * registered methods only delegate: they open pages through the Doraemon Navigator with an
 * IntentRewriter that adds extras, call the MessageNotificationManager singleton, or cross
 * processes to the service registered as "main". Each class here carries a static $ipChange; when
 * an installed IpChange supports a method's id, it takes over that method and the body below is
 * skipped.
 */
package com.alibaba.android.rimet.init.startup.tasks;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import cn.alrebex.android.R;
import cn.alrebex.android.flutter.safemode.FlutterSafeStrategy;
import cn.alrebex.android.videorecordersdk.util.VideoRecordInterface;
import cn.alrebex.android.videorecordersdk.util.VideoRecordInterfaceManager;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalk.permission.compat.util.rimet.DingtalkManager;
import com.alibaba.android.dingtalk.permission.compat.util.rimet.PermissionInterfaceAdapter;
import com.alibaba.android.dingtalk.userbase.AccountInterface;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.PwdManageInterface;
import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalk.userbase.tools.FeatureSwitchManager;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkui.utils.ContextUtils;
import com.alibaba.android.dingtalkbase.agua.jsapi.AguaJsApiServiceImpl;
import com.alibaba.android.dingtalkbase.agua.jsapi.IAguaJsApiService;
import com.alibaba.android.dingtalkbase.bizframework.ipc.DDServiceManager;
import com.alibaba.android.dingtalkbase.bizframework.ipc.IPC;
import com.alibaba.android.dingtalkbase.bizframework.ipc.IpcResult;
import com.alibaba.android.dingtalkbase.bizframework.ipc.IpcStat;
import com.alibaba.android.dingtalkbase.interfaces.FeatureInterface;
import com.alibaba.android.dingtalkbase.interfaces.InterfaceFactory;
import com.alibaba.android.dingtalkbase.lwperror.handler.IActionRouter;
import com.alibaba.android.dingtalkbase.rpc.RequestCallback;
import com.alibaba.android.dingtalkbase.security.SignHelper;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.tools.CloudSettingMemCache;
import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.android.dingtalkbase.tools.ErrorConverter;
import com.alibaba.android.dingtalkbase.tools.PwdChecker;
import com.alibaba.android.dingtalkbase.utils.ClipboardWrapper;
import com.alibaba.android.dingtalkbase.utils.PreferenceUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtilsV2;
import com.alibaba.android.dingtalkbase.utils.span.UrlClickListener;
import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.android.rimet.LauncherApplication;
import com.alibaba.android.rimet.biz.fastconfig.engine.FastConfigEngine;
import com.alibaba.android.rimet.biz.fastconfig.impl.FastConfigJsonHandler;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.biz.home.activity.MineHomeActivity;
import com.alibaba.android.rimet.biz.home.adapter.HomeTabAdapter;
import com.alibaba.android.rimet.biz.home.widget.UnReadCountManager;
import com.alibaba.android.rimet.biz.idl.service.CommonIService;
import com.alibaba.android.rimet.biz.im.activities.AlbumActivity;
import com.alibaba.android.rimet.biz.im.activities.BackgroundAudioActivity;
import com.alibaba.android.rimet.biz.im.activities.RemovablePicViewActivity;
import com.alibaba.android.rimet.biz.im.notification.MessageNotificationManager;
import com.alibaba.android.rimet.biz.ipc.IApiEventListener;
import com.alibaba.android.rimet.biz.ipc.IMainModuleInterface;
import com.alibaba.android.rimet.biz.pwd.manager.PwdManager;
import com.alibaba.android.rimet.init.startup.helper.LaunchService;
import com.alibaba.android.rimet.instantfix.InstantLog;
import com.alibaba.android.rimet.instantfix.InstantPatchUtil;
import com.alibaba.android.rimet.tools.UserAgentExtensions;
import com.alibaba.android.rimet.utils.IntentSchemeConsts;
import com.alibaba.android.rimet.utils.UrlUtils;
import com.alibaba.android.update.UpdateUtils;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.dingtalk.launcherbase.model.idl.SecurityCheckUrlModel;
import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;
import com.alibaba.dingtalk.runtimebase.web.WebViewInterface;
import com.alibaba.dingtalk.scanbase.model.RecognizeResponseObject;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;
import com.alibaba.selrovel.photokit.browser.EncryptPhotoObjectsFetcher;
import com.alibaba.selrovel.photokit.browser.PhotoObject;
import com.alibaba.selrovel.photokit.browser.PhotoObjectsFetcher;
import com.alibaba.selrovel.photokit.picker.VideoCompressWorker;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.analytics.AnalyticsService;
import com.alibaba.wukong.analytics.AnalyticsServiceImpl;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.settings.CloudSetting;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.client.RequestHandler;
import com.selrovel.idl.client.ServiceFactory;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Startup task whose only work is runTask. The constructor passes the task name to STInitTask.
 * runTask stores callbacks in process-wide singletons without invoking any of them, so everything
 * registered below runs later, when other modules call it.
 */
public class DingTalkBaseTask extends STInitTask {
    /**
     * Null unless an IpChange is installed. Each method first copies it into a local and asks
     * AndroidInstantRuntime.support with that method's string id. On true, the arguments go to
     * ipc$dispatch, led by this for instance methods, and the method's own body is skipped; where
     * no return follows the dispatch, the rest of the body is empty anyway. Static methods such as
     * toMineTabPage pass no this.
     */
    private static transient IpChange $ipChange;
    /**
     * The name given here is the one STInitTask identifies this task by; the constructor does no
     * other setup.
     */
    public DingTalkBaseTask() {
        super("dingtalkbase");
    }

    /**
     * Shows a one-item dialog that copies the digits of a tel: link to the clipboard. Its only
     * caller is the URL click listener registered in runTask, which has already checked the tel:
     * prefix and that the context is active. strNumber must start with tel:, because the prefix
     * length is cut off without a check.
     */
    private void showCopyMenu(final Context hostContext, final String strNumber) {
        final IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "52852")) {
            change.ipc$dispatch("52852", new Object[]{this, hostContext, strNumber});
            return;
        }
        // Drops as many leading characters as tel: has, so tel:12345 becomes 12345. A string
        // shorter than the prefix would make substring throw, which the caller's startsWith check
        // rules out.
        final String number = strNumber.substring("tel:".length());
        // The menu holds a single entry, the localized copy label. onClick later compares against
        // that label text to pick the action, so items and that comparison must use the same
        // string resource.
        List<String> list = new ArrayList<String>();
        list.add(hostContext.getString(R.string.and_copy_to_clipboard));
        final CharSequence[] items = list.toArray(new CharSequence[list.size()]);
        final DDAppCompatAlertDialog.Builder dialogBuilder = new DDAppCompatAlertDialog.Builder(hostContext);
        // The title resource is formatted with the stripped number, so the dialog for tel:12345
        // shows 12345 in its title.
        dialogBuilder.setTitle(hostContext.getString(R.string.st_context_number_menu_title, number));
        dialogBuilder.setItems(items, new DialogInterface.OnClickListener() {
            private static transient IpChange $ipChange;
            @Override
            public void onClick(DialogInterface dialog, int which) {
                final IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "51693")) {
                    change.ipc$dispatch("51693", new Object[]{this, dialog, which});
                    return;
                }
                // Matches the chosen entry by its label text rather than by the index in which, so
                // extra entries would still be told apart as long as their labels differ.
                String key = items[which].toString();
                if (hostContext.getString(R.string.and_copy_to_clipboard).equals(key)) {
                    // Copies the stripped number, not the original tel: string, and hands the
                    // success message text to ClipboardWrapper along with it.
                    ClipboardWrapper.copyContentToClipBoard(hostContext, number, hostContext.getString(R.string.chat_copy_is_success));
                }
                //关闭菜单
                if (dialogBuilder != null) {
                    // Closes the menu through the builder captured above, after the chosen entry
                    // has been handled.
                    dialogBuilder.dismiss();
                }
            }
        });
        // Lets the user leave the menu without using the copy entry.
        dialogBuilder.setCancelable(true);
        dialogBuilder.show();
    }
    /**
     * Opens the personal-center page. Two runtime switches decide between a routed page and
     * MineHomeActivity. It is public and static so that the nav2MineTabPage implementation
     * registered in runTask can reuse it. A null activity returns without doing anything.
     */
    public static void toMineTabPage(Activity activity) {
        final IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "52858")) {
            change.ipc$dispatch("52858", new Object[]{activity});
            return;
        }

        if (activity == null) return;


        boolean lazyLoadSwitchState;
        // Reads is_new_user_center from the app_operation_center dictionary, with true passed as
        // the default argument.
        boolean userCenterSwitch = AguaEntry.getInstance().getDictValue("app_operation_center","is_new_user_center",true);
        // retryLazyLoad is queried on every call rather than cached here. Its result is the second
        // condition for choosing the routed page.
        lazyLoadSwitchState = FlutterSafeStrategy.instance().retryLazyLoad();
        // Logs both inputs before branching, so the chosen path can be reconstructed from the
        // trace output.
        TraceUtilsV2.traceInfo("AppOperationCenter", TOCTrackerMsgBean.builder().setMsg("新版个人中心 开关 userCentreSwitch = "+userCenterSwitch+"  flutter引擎 安全模式结果  "+lazyLoadSwitchState).build());
        // Both values must be true. For example, if the switch is on but retryLazyLoad returns
        // false, control falls through to MineHomeActivity.
        if (lazyLoadSwitchState && userCenterSwitch) {
            // The rewriter returns the intent untouched, so the route opens with whatever the
            // navigator builds and no added extras.
            DoraemonTools.getNavigator(activity).to("dtxuexi://appclient/page/user_center", new IntentRewriter() {
                private static transient IpChange $ipChange;
                @Override
                public Intent onIntentRewrite(Intent intent) {
                    IpChange ipc = $ipChange;
                    if (AndroidInstantRuntime.support(ipc, "53760")) {
                        return (Intent) ipc.ipc$dispatch("53760", new Object[]{this,intent});
                    }

                    return intent;
                }
            });
            return;
        }
        // Fallback native page, started directly with an explicit intent rather than through the
        // navigator.
        activity.startActivity(new Intent(activity, MineHomeActivity.class));
    }

    /**
     * Registers the hooks in a set order. DingtalkBase is initialised first, the application goes
     * to ContextUtils next, and then each default implementation, listener and getter is
     * installed. Nothing installed here is called during this method.
     */
    @Override
    public void runTask() {
        final IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "52848")) {
            change.ipc$dispatch("52848", new Object[]{this});
            return;
        }
        // Initialises DingtalkBase with LauncherApplication.mContextProxy rather than the
        // inherited mApplication. This happens before any of the setDefaultImpl and setter calls
        // below on the same singleton.
        DingtalkBase.getInstance().init(LauncherApplication.mContextProxy);
        // The ui widgets read their sizes and colours through ContextUtils, which needs the application.
        ContextUtils.setContext(mApplication);
        // Hands the AnalyticsServiceImpl singleton to AnalyticsService as its listener.
        AnalyticsService.getInstance().setAnalyticsServiceListener(AnalyticsServiceImpl.getInstance());
        // Default implementations are keyed by the fully qualified name of the interface, so any
        // lookup must use the same getName() string.
        DingtalkBase.getInstance().setDefaultImpl(IAguaJsApiService.class.getName(),new AguaJsApiServiceImpl());
        // Web-view navigation. Every nav method puts url and title into a bundle and passes it to
        // navToCommonWebView on the LightAppRuntimeReverseInterface implementation, which is
        // looked up at call time.
        DingtalkBase.getInstance().setDefaultImpl(WebViewInterface.class.getName(), new WebViewInterface() {
            private static transient IpChange $ipChange;
            // Simplest form: a new bundle holding only url and title, with no menu or button
            // flags.
            @Override
            public void nav2WebView(Context context, String url, String title) {
                final IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "52312")) {
                    change.ipc$dispatch("52312", new Object[]{this, context, url, title});
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("url", url);
                bundle.putString("title", title);
                LightAppRuntimeReverseInterface.getInterfaceImpl()
                        .navToCommonWebView(context, bundle);
            }

            // Builds a fresh bundle with url, title and both display flags, with the same effect
            // as the five-argument nav2WebView further down.
            @Override
            public void nav2WebViewSettings(Context context, String url, String title, boolean showOptionsMenu, boolean showBottomButton) {
                final IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "52339")) {
                    change.ipc$dispatch("52339", new Object[]{this, context, url, title, showOptionsMenu, showBottomButton});
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("url", url);
                bundle.putString("title", title);
                bundle.putBoolean("show_options_menu",
                        showOptionsMenu);
                bundle.putBoolean("show_bottom_botton",
                        showBottomButton);
                LightAppRuntimeReverseInterface.getInterfaceImpl()
                        .navToCommonWebView(context, bundle);
            }

            // Writes url and title into the caller's bundle, so the caller's object is changed and
            // any url or title it already held is overwritten. bundle must not be null, since
            // putString is called on it directly.
            @Override
            public void nav2WebView(Context context, String url, String title, Bundle bundle) {
                final IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "52317")) {
                    change.ipc$dispatch("52317", new Object[]{this, context, url, title, bundle});
                    return;
                }

                bundle.putString("url", url);
                bundle.putString("title", title);
                LightAppRuntimeReverseInterface.getInterfaceImpl()
                        .navToCommonWebView(context, bundle);
            }

            // Like the four-argument variant, but also stores both display flags into the caller's
            // bundle, overwriting any values already under those keys.
            @Override
            public void nav2WebView(Context context, String url, String title, Bundle bundle, boolean showOptionsMenu, boolean showBottomButton) {
                final IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "52323")) {
                    change.ipc$dispatch("52323", new Object[]{this, context, url, title, bundle, showOptionsMenu, showBottomButton});
                    return;
                }

                bundle.putString("url", url);
                bundle.putString("title", title);
                bundle.putBoolean("show_options_menu",
                        showOptionsMenu);
                bundle.putBoolean("show_bottom_botton",
                        showBottomButton);
                LightAppRuntimeReverseInterface.getInterfaceImpl()
                        .navToCommonWebView(context, bundle);
            }

            // Fresh-bundle variant with the two display flags; it produces the same bundle as
            // nav2WebViewSettings.
            @Override
            public void nav2WebView(Context context, String url, String title, boolean showOptionsMenu, boolean showBottomButton) {
                final IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "52330")) {
                    change.ipc$dispatch("52330", new Object[]{this, context, url, title, showOptionsMenu, showBottomButton});
                    return;
                }

                Bundle bundle = new Bundle();
                bundle.putString("url", url);
                bundle.putString("title", title);
                bundle.putBoolean("show_options_menu",
                        showOptionsMenu);
                bundle.putBoolean("show_bottom_botton",
                        showBottomButton);
                LightAppRuntimeReverseInterface.getInterfaceImpl()
                        .navToCommonWebView(context, bundle);
            }

            // No setup is done for this implementation beyond the dispatch check.
            @Override
            public void init(Application application) {
                final IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "52307")) {
                    change.ipc$dispatch("52307", new Object[]{this, application});
                    return;
                }
            }
        });
        // Main-module implementation that other modules use for navigation, notifications,
        // settings and cross-process calls. Its methods fall into three groups: direct delegation
        // to in-process managers, Navigator routes whose extras come from an IntentRewriter, and
        // calls to the service registered as main through IMainModuleInterface, with replies
        // arriving on an IApiEventListener.Stub. Several methods contain nothing but the dispatch
        // check.
        DingtalkBase.getInstance().setDefaultImpl(MainModuleInterface.class.getName(), new MainModuleInterface() {
            private static transient IpChange $ipChange;
            // Forwards params to the main service's bridge and passes the reply on to callback
            // through the listener created below.
            @Override
            public void bridge(String params, final RequestHandler<String> callback) {
                final IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "54593")) {
                    change.ipc$dispatch("54593", new Object[]{this, params, callback});
                    return;
                }

                // Looks up the binder registered as main in DDServiceManager on every call and
                // wraps it as an IMainModuleInterface proxy. recognizeNameCard,
                // updateCloudSettingValue and getCloudSettingValue repeat the same lookup.
                IMainModuleInterface mainModuleWrapper = IMainModuleInterface.Stub.asInterface(DDServiceManager.getService("main"));
                try {
                    mainModuleWrapper.bridge(params, new IApiEventListener.Stub() {
                        private static transient IpChange $ipChange;
                        // Called with the service's reply. callback is final in the enclosing
                        // method so this stub can reach it when the reply arrives.
                        @Override
                        public void onDataReceived(IpcResult result) throws RemoteException {
                            IpChange ipc = $ipChange;
                            if (AndroidInstantRuntime.support(ipc, "55580")) {
                                ipc.ipc$dispatch("55580", new Object[]{this,result});
                                return;
                            }
                            // With a null callback the reply is dropped.
                            if (callback == null) return;
                            // Any reply that is not a String, including a null result, is reported
                            // as onSuccess(null). Callers therefore have to accept null as a
                            // possible success value.
                            if (result != null && result.getValue() instanceof String) {
                                String ret = (String) result.getValue();
                                callback.onSuccess(ret);
                            } else {
                                callback.onSuccess(null);
                            }
                        }

                        @Override
                        public void onException(String s, String s1) throws RemoteException {
                            IpChange ipc = $ipChange;
                            if (AndroidInstantRuntime.support(ipc, "55589")) {
                                ipc.ipc$dispatch("55589", new Object[]{this,s,s1});
                            }
                        }

                        @Override
                        public void onProgress(IpcResult ipcResult, int i) throws RemoteException {
                            IpChange ipc = $ipChange;
                            if (AndroidInstantRuntime.support(ipc, "55595")) {
                                ipc.ipc$dispatch("55595", new Object[]{this,ipcResult, new Integer(i)});
                            }
                        }
                    });
                    // Counts the call as an RPC success once bridge returns without a
                    // RemoteException; the reply's content plays no part in this count.
                    IpcStat.commitRpcSuccess();
                } catch (RemoteException e) {
                    // A RemoteException is recorded under the bridge label and then traced, with
                    // true as the second argument to IPC.trace.
                    IpcStat.commitRpcFail("bridge", e);
                    IPC.trace("bridge" + e.getMessage(), true);
                }
            }

            // Delegates to MessageNotificationManager for the application context and passes
            // maxMessageId through unchanged.
            @Override
            public void cancelConversationMessageNotification(String conversationId, long maxMessageId) {
                final IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "54607")) {
                    change.ipc$dispatch("54607", new Object[]{this, conversationId, new Long(maxMessageId)});
                    return;
                }

                MessageNotificationManager.getInstance(mApplication).cancelConversationMessageNotification(conversationId, maxMessageId);
            }

            // Removes the notification for the whole conversation through the same manager.
            @Override
            public void cancelConversationNotification(String conversationId) {
                final IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "54617")) {
                    change.ipc$dispatch("54617", new Object[]{this, conversationId});
                    return;
                }

                MessageNotificationManager.getInstance(mApplication).cancelConversationNotification(conversationId);
            }

            // Maps to the manager's cancelDingNotify with the given uuid.
            @Override
            public void cancelDingNotification(String uuid) {
                final IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "54623")) {
                    change.ipc$dispatch("54623", new Object[]{this, uuid});
                    return;
                }

                MessageNotificationManager.getInstance(mApplication).cancelDingNotify(uuid);
            }

            // Contains only the dispatch check, so calling it cancels nothing.
            @Override
            public void cancelNotification() {
                final IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "54629")) {
                    change.ipc$dispatch("54629", new Object[]{this});
                }
            }

            // Contains only the dispatch check; no notification is looked up by msgId.
            @Override
            public void cancelNotificationByMsgId(long msgId) {
                final IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "54633")) {
                    change.ipc$dispatch("54633", new Object[]{this, new Long(msgId)});
                }
            }

            // Reports true unconditionally.
            @Override
            public boolean canNotifyWhenMultiApp() {
                final IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "54604")) {
                    return (boolean) change.ipc$dispatch("54604", new Object[]{this});
                }

                return true;
            }

            // Runs the URL check through the CommonIService proxy from ServiceFactory. The result
            // goes straight to handler, which this method never touches.
            @Override
            public void checkUrl(String url, RequestHandler<SecurityCheckUrlModel> handler) {
                final IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "54641")) {
                    change.ipc$dispatch("54641", new Object[]{this, url, handler});
                    return;
                }

                ServiceFactory.get(CommonIService.class).checkUrl(url, handler);
            }

            // Contains only the dispatch check, so callback is not invoked here.
            @Override
            public void dauLog(int logType, int logValue, RequestCallback<Void> callback) {
                final IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "54647")) {
                    change.ipc$dispatch("54647", new Object[]{this, new Integer(logType), new Integer(logValue), callback});
                }
            }

            // Contains only the dispatch check; application is not used.
            @Override
            public void init(Application application) {
                final IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "54773")) {
                    change.ipc$dispatch("54773", new Object[]{this, application});
                }
            }

            // If the body is reached, AssertUtil.fail is triggered with a disable message and
            // defaultValue is returned; group and key are ignored.
            @Override
            public boolean getLemonBooleanValue(@NonNull String group, String key, boolean defaultValue) {
                final IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "54709")) {
                    return (boolean) change.ipc$dispatch("54709", new Object[]{this, group, key, new Boolean(defaultValue)});
                }

                AssertUtil.fail("disable invoked");
                return defaultValue;
            }

            // String counterpart of getLemonBooleanValue: it fails the assertion and returns
            // defaultValue.
            @Override
            public String getLemonStringValue(@NonNull String group, String key, String defaultValue) {
                final IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "54715")) {
                    return (String) change.ipc$dispatch("54715", new Object[]{this, group, key, defaultValue});
                }

                AssertUtil.fail("disable invoked");
                return defaultValue;
            }

            // Opens AlbumActivity with each flag copied to its own extra and the compress worker
            // attached. requestCode travels as the completed_back_to_target_action extra, while
            // limitNum is what reaches startActivityForResult.
            @Override
            public void nav2AlbumPage(Activity activity, boolean preview, boolean originChecked, boolean forResult, String requestCode, int limitNum, boolean limitFileSize, boolean limitType, boolean showVideo, boolean isCompress, VideoCompressWorker compressWorker) {
                final IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "54798")) {
                    change.ipc$dispatch("54798", new Object[]{this, activity, preview, originChecked, forResult, requestCode, new Integer(limitNum), limitFileSize, limitType, showVideo, isCompress, compressWorker});
                    return;
                }

                Intent intent = new Intent(activity, AlbumActivity.class);
                intent.putExtra("completed_back_to_target_action", requestCode);
                intent.putExtra("send_origin_picture", originChecked);
                intent.putExtra("album_need_save", preview);
                intent.putExtra("is_start_for_result", forResult);
                intent.putExtra("album_need_pre_compress", limitFileSize);
                intent.putExtra("album_need_pre_decode", limitType);
                intent.putExtra("album_show_video", showVideo);
                intent.putExtra("video_compress", isCompress);
                intent.putExtra("video_compress_worker", compressWorker);
                // limitNum is the request code, so the album result comes back to the caller's
                // onActivityResult under that value.
                activity.startActivityForResult(intent, limitNum);
            }

            // Shorter album entry. It sets the same six extras as the longer overload but leaves
            // out the video ones, and again passes limitNum as the request code.
            @Override
            public void nav2AlbumPage(Activity activity, boolean preview, boolean originChecked, boolean forResult, String requestActionName, int limitNum, boolean limitFileSize, boolean limitType) {
                final IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "54783")) {
                    change.ipc$dispatch("54783", new Object[]{this, activity, preview, originChecked, forResult, requestActionName, new Integer(limitNum), limitFileSize, limitType});
                    return;
                }

                Intent intent = new Intent(activity, AlbumActivity.class);
                intent.putExtra("completed_back_to_target_action", requestActionName);
                intent.putExtra("send_origin_picture", originChecked);
                intent.putExtra("album_need_save", preview);
                intent.putExtra("is_start_for_result", forResult);
                intent.putExtra("album_need_pre_compress", limitFileSize);
                intent.putExtra("album_need_pre_decode", limitType);
                activity.startActivityForResult(intent, limitNum);
            }

            // Copies all extras from bundle into an AlbumActivity intent and starts it for result
            // under requestCode.
            @Override
            public void nav2AlbumPageForResult(Activity activity, int requestCode, Bundle bundle) {
                final IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "54822")) {
                    change.ipc$dispatch("54822", new Object[]{this, activity, new Integer(requestCode), bundle});
                    return;
                }

                Intent intent = new Intent(activity, AlbumActivity.class);
                intent.putExtras(bundle);
                activity.startActivityForResult(intent, requestCode);
            }

            // Does nothing when activity is null. A null bundle just means the intent carries no
            // extras.
            @Override
            public void nav2BackgroundAudioPage(Activity activity, Bundle bundle) {
                final IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "54831")) {
                    change.ipc$dispatch("54831", new Object[]{this, activity, bundle});
                    return;
                }

                if (null != activity) {
                    Intent intent = new Intent(activity, BackgroundAudioActivity.class);
                    if (null != bundle) {
                        intent.putExtras(bundle);
                    }
                    activity.startActivity(intent);
                }
            }

            // Contains only the dispatch check, so no page opens for openID.
            @Override
            public void nav2BurnPwdPage(Activity activity, String openID) {
                final IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "54837")) {
                    change.ipc$dispatch("54837", new Object[]{this, activity, openID});
                }
            }

            // Contains only the dispatch check; no device status page is opened.
            @Override
            public void nav2DeviceStatusPage(Activity activity) {
                final IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "54844")) {
                    change.ipc$dispatch("54844", new Object[]{this, activity});
                    return;
                }
            }

            // Same as the one-argument form: only the dispatch check, and bundle is unused.
            @Override
            public void nav2DeviceStatusPage(Activity activity, Bundle bundle) {
                final IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "54847")) {
                    change.ipc$dispatch("54847", new Object[]{this, activity, bundle});
                    return;
                }
            }

            // Contains only the dispatch check; conversation is not read.
            @Override
            public void nav2EnterpriseSettingPage(Activity activity, Conversation conversation) {
                final IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "54855")) {
                    change.ipc$dispatch("54855", new Object[]{this, activity, conversation});
                    return;
                }

            }

            // Contains only the dispatch check; no feedback page is opened.
            @Override
            public void nav2FeedbackPage(Activity activity, Bundle bundle) {
                final IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "54857")) {
                    change.ipc$dispatch("54857", new Object[]{this, activity, bundle});
                    return;
                }

            }

            // Routes to the file download page. The seven file attributes are final so that the
            // IntentRewriter, which the navigator invokes while building the intent, can copy them
            // in as extras.
            @Override
            public void nav2FileDownloadPage(Activity activity, final long messageId, final int fileIcon, final String fileName, final String fileSize, final String fileUrl, final String fileType, final long orgId) {
                final IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "54863")) {
                    change.ipc$dispatch("54863", new Object[]{this, activity, new Long(messageId), new Integer(fileIcon), fileName, fileSize, fileUrl, fileType, new Long(orgId)});
                    return;
                }

                // The Navigator comes from Doraemon under the artifact key NAVIGATOR and is cast.
                // Most routed pages in this implementation use the same lookup.
                Navigator navigator = (Navigator) Doraemon.getArtifact("NAVIGATOR");
                navigator.from(activity).to("https://qr.dingtalk.com/file/download.html", (IntentRewriter) new IntentRewriter() {
                    private static transient IpChange $ipChange;
                    @Override
                    public Intent onIntentRewrite(Intent intent) {
                        IpChange ipc = $ipChange;
                        if (AndroidInstantRuntime.support(ipc, "53077")) {
                            return (Intent) ipc.ipc$dispatch("53077", new Object[]{this,intent});
                        }
                        // messageId and orgId are written as long extras and fileIcon as int, so
                        // the receiving page has to read them with the matching getters.
                        intent.putExtra("message_id", messageId);
                        intent.putExtra("file_icon", fileIcon);
                        intent.putExtra("file_name", fileName);
                        intent.putExtra("file_size", fileSize);
                        intent.putExtra("file_url", fileUrl);
                        intent.putExtra("file_type", fileType);
                        intent.putExtra("org_id", orgId);
                        return intent;
                    }
                });
            }

            // Opens the file picker under the from action. requestCode becomes the
            // completed_back_to_target_action extra and maxNum becomes the choose_files_maxsize
            // extra.
            @Override
            public void nav2FilePage(Activity context, String from, String requestCode, int maxNum) {
                final IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "54875")) {
                    change.ipc$dispatch("54875", new Object[]{this, context, from, requestCode, new Integer(maxNum)});
                    return;
                }

                Navigator navigator = (Navigator) Doraemon.getArtifact("NAVIGATOR");
                navigator.from(context).to("https://qr.dingtalk.com/common/filepicker.html", from, (IntentRewriter) new IntentRewriter() {
                    private static transient IpChange $ipChange;
                    @Override
                    public Intent onIntentRewrite(Intent intent) {
                        IpChange ipc = $ipChange;
                        if (AndroidInstantRuntime.support(ipc, "51719")) {
                            return (Intent) ipc.ipc$dispatch("51719", new Object[]{this,intent});
                        }
                        intent.putExtra("completed_back_to_target_action", requestCode);
                        intent.putExtra("choose_files_maxsize", maxNum);
                        return intent;
                    }
                });
            }

            // Routes to the home page, passing the application's package name as the second
            // argument of to().
            @Override
            public void nav2HomePage(Activity activity, Bundle bundle) {
                final IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "54893")) {
                    change.ipc$dispatch("54893", new Object[]{this, activity, bundle});
                    return;
                }

                Navigator navigator = (Navigator) Doraemon.getArtifact("NAVIGATOR");
                navigator.from(activity).to("https://qr.dingtalk.com/ding/home.html", mApplication.getPackageName(), (IntentRewriter) new IntentRewriter() {
                    private static transient IpChange $ipChange;
                    @Override
                    public Intent onIntentRewrite(Intent intent) {
                        IpChange ipc = $ipChange;
                        if (AndroidInstantRuntime.support(ipc, "53911")) {
                            return (Intent) ipc.ipc$dispatch("53911", new Object[]{this,intent});
                        }
                        if (null != bundle) {
                            intent.putExtras(bundle);
                        }
                        // setFlags replaces any flags already on the intent with
                        // FLAG_ACTIVITY_CLEAR_TOP alone. When the home activity is already in the
                        // task, the activities above it are closed instead of a new copy being
                        // stacked.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        return intent;
                    }
                });
            }

            // Uses the same switch-based choice as the static toMineTabPage entry point.
            @Override
            public void nav2MineTabPage(Activity activity) {
                final IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "54903")) {
                    change.ipc$dispatch("54903", new Object[]{this, activity});
                    return;
                }

                DingTalkBaseTask.toMineTabPage(activity);
            }

            // Delegates to ContactInterface, which owns the QR code page.
            @Override
            public void nav2MyQRCodePage(Activity activity) {
                final IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "54914")) {
                    change.ipc$dispatch("54914", new Object[]{this, activity});
                    return;
                }

                ContactInterface.getInterfaceImpl().nav2MyQrCode(activity);
            }

            // Routes to the picture list with a photo array. The bundle's extras go in first, so
            // the photoList and current_photo extras written after them win if the bundle used the
            // same keys.
            @Override
            public void nav2PicListPage(Activity activity, PhotoObject[] photoList, PhotoObject currentPhoto, Bundle bundle) {
                final IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "54918")) {
                    change.ipc$dispatch("54918", new Object[]{this, activity, photoList, currentPhoto, bundle});
                    return;
                }

                Navigator navigator = (Navigator) Doraemon.getArtifact("NAVIGATOR");
                navigator.from(activity).to("https://qr.dingtalk.com/pic_list.html", (IntentRewriter) new IntentRewriter() {
                    private static transient IpChange $ipChange;
                    @Override
                    public Intent onIntentRewrite(Intent intent) {
                        IpChange ipc = $ipChange;
                        if (AndroidInstantRuntime.support(ipc, "54175")) {
                            return (Intent) ipc.ipc$dispatch("54175", new Object[]{this,intent});
                        }
                        if (null != bundle) {
                            intent.putExtras(bundle);
                        }
                        // The PhotoObject array and current photo are passed as intent extras, so
                        // they are put into the intent by value rather than shared with the opened
                        // page.
                        intent.putExtra("photoList", photoList);
                        intent.putExtra("current_photo", currentPhoto);
                        return intent;
                    }
                });
            }

            // Encrypted variant. It passes a fetcher instead of an array and a Message as the
            // current item, and sets is_encrypt_fragment to true.
            @Override
            public void nav2PicListPage(Activity activity, EncryptPhotoObjectsFetcher photoListFetcher, Message currentPhoto, Bundle bundle) {
                final IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "54931")) {
                    change.ipc$dispatch("54931", new Object[]{this, activity, photoListFetcher, currentPhoto, bundle});
                    return;
                }

                Navigator navigator = (Navigator) Doraemon.getArtifact("NAVIGATOR");
                navigator.from(activity).to("https://qr.dingtalk.com/pic_list.html", (IntentRewriter) new IntentRewriter() {
                    private static transient IpChange $ipChange;
                    @Override
                    public Intent onIntentRewrite(Intent intent) {
                        IpChange ipc = $ipChange;
                        if (AndroidInstantRuntime.support(ipc, "55386")) {
                            return (Intent) ipc.ipc$dispatch("55386", new Object[]{this,intent});
                        }
                        if (null != bundle) {
                            intent.putExtras(bundle);
                        }
                        intent.putExtra("is_encrypt_fragment", true);
                        intent.putExtra("photoList_fetcher", photoListFetcher);
                        intent.putExtra("current_photo", currentPhoto);
                        return intent;
                    }
                });
            }

            // Unencrypted fetcher variant. Its extras match the array variant except that the list
            // travels as photoList_fetcher.
            @Override
            public void nav2PicListPage(Activity activity, PhotoObjectsFetcher photoListFetcher, PhotoObject currentPhoto, Bundle bundle) {
                final IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "54924")) {
                    change.ipc$dispatch("54924", new Object[]{this, activity, photoListFetcher, currentPhoto, bundle});
                    return;
                }

                Navigator navigator = (Navigator) Doraemon.getArtifact("NAVIGATOR");
                navigator.from(activity).to("https://qr.dingtalk.com/pic_list.html", (IntentRewriter) new IntentRewriter() {
                    private static transient IpChange $ipChange;
                    @Override
                    public Intent onIntentRewrite(Intent intent) {
                        IpChange ipc = $ipChange;
                        if (AndroidInstantRuntime.support(ipc, "51435")) {
                            return (Intent) ipc.ipc$dispatch("51435", new Object[]{this,intent});
                        }
                        if (null != bundle) {
                            intent.putExtras(bundle);
                        }
                        intent.putExtra("photoList_fetcher", photoListFetcher);
                        intent.putExtra("current_photo", currentPhoto);
                        return intent;
                    }
                });
            }

            // Writes needDeleteBtn into bundle under hide_list_button, then opens the array
            // gallery with no current photo. bundle must not be null, because it is written before
            // any check.
            @Override
            public void nav2PicPreviewPage(Activity activity, Bundle bundle, boolean needDeleteBtn, boolean needSaveToGallery, PhotoObject[] photoArray) {
                final IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "54973")) {
                    change.ipc$dispatch("54973", new Object[]{this, activity, bundle, new Boolean(needDeleteBtn), new Boolean(needSaveToGallery), photoArray});
                    return;
                }

                bundle.putBoolean("hide_list_button", needDeleteBtn);
                nav2PicPreviewPage(activity, photoArray, null, needSaveToGallery, bundle);
            }

            // Same as the previous overload, except that currentPagePhotoObject is passed as the
            // photo to show first.
            @Override
            public void nav2PicPreviewPage(Activity activity, Bundle bundle, boolean needDeleteBtn, boolean needSaveToGallery, PhotoObject[] photoArray, PhotoObject currentPagePhotoObject) {
                final IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "54982")) {
                    change.ipc$dispatch("54982", new Object[]{this, activity, bundle, new Boolean(needDeleteBtn), new Boolean(needSaveToGallery), photoArray, currentPagePhotoObject});
                    return;
                }

                bundle.putBoolean("hide_list_button", needDeleteBtn);
                nav2PicPreviewPage(activity, photoArray, currentPagePhotoObject, needSaveToGallery, bundle);
            }

            // Tags each photo with an extension map listing which entry points to hide, then opens
            // the array gallery. For example, needFavoriteFileEnter false and needSaveSpaceEnter
            // true gives a map holding only favorite_enter_hide.
            @Override
            public void nav2PicPreviewPage(Activity activity, PhotoObject[] photoList, PhotoObject currentPhoto, boolean needSave, boolean needFavoriteFileEnter, boolean needSaveSpaceEnter, Bundle bundle) {
                final IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "55005")) {
                    change.ipc$dispatch("55005", new Object[]{this, activity, photoList, currentPhoto, new Boolean(needSave), new Boolean(needFavoriteFileEnter), new Boolean(needSaveSpaceEnter), bundle});
                    return;
                }

                // Initial capacity 2 covers the two keys at most that can be added; each value
                // stored is an empty string.
                HashMap<String, String> map = new HashMap<String, String>(2);
                if (!needFavoriteFileEnter) {
                    map.put("favorite_enter_hide", "");
                }
                if (!needSaveSpaceEnter) {
                    map.put("save_space_enter_hide", "");
                }

                // photoList must not be null, because the loop dereferences it; null entries are
                // skipped. Every non-null photo gets the same map instance, so a later change to
                // one photo's extension map shows up on all of them.
                for (PhotoObject photo : photoList) {
                    if (photo != null) {
                        photo.extension = map;
                    }
                }
                // currentPhoto is tagged separately because it need not be an element of
                // photoList; it shares the same map.
                if (currentPhoto != null) {
                    currentPhoto.extension = map;
                }
                nav2PicPreviewPage(activity, photoList, currentPhoto, needSave, bundle);
            }

            // Encrypted gallery: a fetcher plus a Message as the current item, is_encrypt_fragment
            // set to true, and needSave passed as showOrigin.
            @Override
            public void nav2PicPreviewPage(Activity activity, EncryptPhotoObjectsFetcher photoListCacheFetcher, Message currentPhoto, boolean needSave, Bundle bundle) {
                final IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "54956")) {
                    change.ipc$dispatch("54956", new Object[]{this, activity, photoListCacheFetcher, currentPhoto, new Boolean(needSave), bundle});
                    return;
                }

                Navigator navigator = (Navigator) Doraemon.getArtifact("NAVIGATOR");
                navigator.from(activity).to("https://qr.dingtalk.com/gallery.html", (IntentRewriter) new IntentRewriter() {
                    private static transient IpChange $ipChange;
                    @Override
                    public Intent onIntentRewrite(Intent intent) {
                        IpChange ipc = $ipChange;
                        if (AndroidInstantRuntime.support(ipc, "54450")) {
                            return (Intent) ipc.ipc$dispatch("54450", new Object[]{this,intent});
                        }
                        if (null != bundle) {
                            intent.putExtras(bundle);
                        }
                        // The orientation extra is added only when the activity, its resources and
                        // its configuration are all present. Otherwise the gallery receives no
                        // orientation extra at all.
                        if (activity != null && activity.getResources() != null && activity.getResources().getConfiguration() != null) {
                            intent.putExtra("orientation", activity.getResources().getConfiguration().orientation);
                        }
                        intent.putExtra("photoList_fetcher", photoListCacheFetcher);
                        intent.putExtra("current_photo", currentPhoto);
                        intent.putExtra("is_encrypt_fragment", true);
                        intent.putExtra("showOrigin", needSave);
                        return intent;
                    }
                });
            }

            // Array gallery. The overloads above that take a PhotoObject array delegate here.
            // needSave travels as the showOrigin extra.
            @Override
            public void nav2PicPreviewPage(Activity activity, PhotoObject[] photoList, PhotoObject currentPhoto, boolean needSave, Bundle bundle) {
                final IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "54936")) {
                    change.ipc$dispatch("54936", new Object[]{this, activity, photoList, currentPhoto, new Boolean(needSave), bundle});
                    return;
                }

                Navigator navigator = (Navigator) Doraemon.getArtifact("NAVIGATOR");
                navigator.from(activity).to("https://qr.dingtalk.com/gallery.html", (IntentRewriter) new IntentRewriter() {
                    private static transient IpChange $ipChange;
                    @Override
                    public Intent onIntentRewrite(Intent intent) {
                        IpChange ipc = $ipChange;
                        if (AndroidInstantRuntime.support(ipc, "53622")) {
                            return (Intent) ipc.ipc$dispatch("53622", new Object[]{this,intent});
                        }
                        if (null != bundle) {
                            intent.putExtras(bundle);
                        }
                        if (activity != null && activity.getResources() != null && activity.getResources().getConfiguration() != null) {
                            intent.putExtra("orientation", activity.getResources().getConfiguration().orientation);
                        }
                        intent.putExtra("photoList", photoList);
                        intent.putExtra("current_photo", currentPhoto);
                        intent.putExtra("showOrigin", needSave);
                        return intent;
                    }
                });
            }

            // Fetcher gallery and the target of the cache-list overload below. Its extras match
            // the array variant, except that the list is sent as photoList_fetcher.
            @Override
            public void nav2PicPreviewPage(Activity activity, PhotoObjectsFetcher photoListFetcher, PhotoObject currentPhoto, boolean needSave, Bundle bundle) {
                final IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "54946")) {
                    change.ipc$dispatch("54946", new Object[]{this, activity, photoListFetcher, currentPhoto, new Boolean(needSave), bundle});
                    return;
                }

                Navigator navigator = (Navigator) Doraemon.getArtifact("NAVIGATOR");
                navigator.from(activity).to("https://qr.dingtalk.com/gallery.html", (IntentRewriter) new IntentRewriter() {
                    private static transient IpChange $ipChange;
                    @Override
                    public Intent onIntentRewrite(Intent intent) {
                        IpChange ipc = $ipChange;
                        if (AndroidInstantRuntime.support(ipc, "53345")) {
                            return (Intent) ipc.ipc$dispatch("53345", new Object[]{this,intent});
                        }
                        if (null != bundle) {
                            intent.putExtras(bundle);
                        }
                        if (activity != null && activity.getResources() != null && activity.getResources().getConfiguration() != null) {
                            intent.putExtra("orientation", activity.getResources().getConfiguration().orientation);
                        }
                        intent.putExtra("photoList_fetcher", photoListFetcher);
                        intent.putExtra("current_photo", currentPhoto);
                        intent.putExtra("showOrigin", needSave);
                        return intent;
                    }
                });
            }

            // Despite its preview name, this routes to the album page under requestAction. It sets
            // album_need_pre_compress to true on every call and passes limitCount as
            // album_choose_num and backAction as completed_back_to_target_action.
            @Override
            public void nav2PicPreviewPage(Activity activity, String requestAction, String backAction, int limitCount) {
                final IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "54963")) {
                    change.ipc$dispatch("54963", new Object[]{this, activity, requestAction, backAction, new Integer(limitCount)});
                    return;
                }

                Navigator navigator = (Navigator) Doraemon.getArtifact("NAVIGATOR");
                navigator.from(activity).to("https://qr.dingtalk.com/im/album.html", requestAction, (IntentRewriter) new IntentRewriter() {
                    private static transient IpChange $ipChange;
                    @Override
                    public Intent onIntentRewrite(Intent intent) {
                        IpChange ipc = $ipChange;
                        if (AndroidInstantRuntime.support(ipc, "54429")) {
                            return (Intent) ipc.ipc$dispatch("54429", new Object[]{this,intent});
                        }
                        intent.putExtra("completed_back_to_target_action", backAction);
                        intent.putExtra("album_need_pre_compress", true);
                        intent.putExtra("album_choose_num", limitCount);
                        return intent;
                    }
                });
            }

            // Adds hide_list_button, is_cache_list and cache_key to bundle, then hands store to
            // the fetcher gallery. bundle must not be null, and store must be a
            // PhotoObjectsFetcher, or the cast throws ClassCastException.
            @Override
            public void nav2PicPreviewPage(Activity activity, Bundle bundle, boolean needDeleteBtn, boolean needSaveToGallery, boolean isCacheList, String cacheKey, Object store, PhotoObject photoObject) {
                final IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "54993")) {
                    change.ipc$dispatch("54993", new Object[]{this, activity, bundle, new Boolean(needDeleteBtn), new Boolean(needSaveToGallery), new Boolean(isCacheList), cacheKey, store, photoObject});
                    return;
                }

                bundle.putBoolean("hide_list_button", needDeleteBtn);
                bundle.putBoolean("is_cache_list", isCacheList);
                bundle.putString("cache_key", cacheKey);
                nav2PicPreviewPage(activity, (PhotoObjectsFetcher) store, photoObject, needSaveToGallery, bundle);
            }

            // Opens the password sign-up page through AccountInterface, then finishes the calling
            // activity so that it leaves the back stack.
            @Override
            public void nav2PwdPage(Activity activity) {
                final IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "55020")) {
                    change.ipc$dispatch("55020", new Object[]{this, activity});
                    return;
                }

                AccountInterface.getInterfaceImpl().navToSignUpWithPwd(activity,true);
                activity.finish();
            }

            // Opens RemovablePicViewActivity for result, carrying all of bundle's extras.
            @Override
            public void nav2RemovablePicViewForResult(Activity activity, int requestCode, Bundle bundle) {
                final IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "55028")) {
                    change.ipc$dispatch("55028", new Object[]{this, activity, new Integer(requestCode), bundle});
                    return;
                }
                Intent intent = new Intent(activity, RemovablePicViewActivity.class);
                intent.putExtras(bundle);
                activity.startActivityForResult(intent, requestCode);
            }

            // Delegates to ContactInterface with the original PC URL unchanged.
            @Override
            public void nav2WebLogin(Activity activity, String origPcUrl) {
                final IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "55043")) {
                    change.ipc$dispatch("55043", new Object[]{this, activity, origPcUrl});
                    return;
                }

                ContactInterface.getInterfaceImpl().nav2WebLogin(activity, origPcUrl);
            }

            // Passes info straight to the common web view without adding url or title.
            @Override
            public void nav2WebViewPage(Activity activity, Bundle info) {
                final IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "55045")) {
                    change.ipc$dispatch("55045", new Object[]{this, activity, info});
                    return;
                }

                LightAppRuntimeReverseInterface.getInterfaceImpl().navToCommonWebView(activity, info);
            }

            // Returns the int result of UrlUtils.navigateFromUrl unchanged.
            @Override
            public int navigateFromUrl(Activity activity, Uri intentUri, Intent intent) {
                final IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "55048")) {
                    return (int) change.ipc$dispatch("55048", new Object[]{this, activity, intentUri, intent});
                }

                return UrlUtils.navigateFromUrl(activity, intentUri, intent);
            }

            // Delegates to UrlUtils. The action router and URL click listener registered later in
            // runTask call navigateFromUrlInternally on whatever
            // MainModuleInterface.getInterfaceImpl() returns.
            @Override
            public void navigateFromUrlInternally(Activity activity, Uri uri, Bundle bundle) {
                final IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "55052")) {
                    change.ipc$dispatch("55052", new Object[]{this, activity, uri, bundle});
                    return;
                }

                UrlUtils.navigateFromUrlInternally(activity, uri, bundle);
            }

            // Contains only the dispatch check; cid is not used.
            @Override
            public void navigator2OAHomePage(Activity activity, long cid) {
                final IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "55061")) {
                    change.ipc$dispatch("55061", new Object[]{this, activity, new Long(cid)});
                    return;
                }
            }

            // Returns true only when UrlUtils.jumpNativeIfMatch reports that it handled the URL
            // natively.
            @Override
            public boolean navigateToNativeFromUrlIfMatch(Activity activity, Uri uri, Intent intent) {
                final IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "55057")) {
                    return (boolean) change.ipc$dispatch("55057", new Object[]{this, activity, uri, intent});
                }

                return UrlUtils.jumpNativeIfMatch(activity, uri, intent);
            }

            // Posts the notification through MessageNotificationManager, with 1 and null supplied
            // for the manager's two further parameters.
            @Override
            public void notificationNotify(int notifyId, Notification notification) {
                final IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "55068")) {
                    change.ipc$dispatch("55068", new Object[]{this, new Integer(notifyId), notification});
                    return;
                }

                MessageNotificationManager.getInstance(mApplication).notificationNotify(notifyId,
                        notification, 1, null);
            }

            // Logs the URL first. Returns true only when the URL is non-empty, contains
            // dynamicdeploy and InstantPatchUtil's scan handler accepts it; every other case
            // returns false.
            @Override
            public boolean processAndfixTest(String url) {
                final IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "55075")) {
                    return (boolean) change.ipc$dispatch("55075", new Object[]{this, url});
                }

                InstantLog.d(DingTalkBaseTask.this.TAG, "processAndfixTest " + url);
                if (!TextUtils.isEmpty(url) && url.contains("dynamicdeploy")) {
                    return InstantPatchUtil.getInstance().processInstantFixScan(url);
                }
                return false;
            }

            // Reads ver and url from the query and asks a new FastConfigJsonHandler to parse the
            // index config at that URL. A true result only means that no exception was thrown on
            // the way.
            @Override
            public boolean processFastConfigTest(String url) {
                final IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "55080")) {
                    return (boolean) change.ipc$dispatch("55080", new Object[]{this, url});
                }

                try {
                    // Uri.parse does not reject most malformed strings, and a missing parameter
                    // simply yields whatever getQueryParameterNoCase returns for it; the parse
                    // call then receives that value.
                    Uri uri = Uri.parse(url);
                    String ver = UrlUtils.getQueryParameterNoCase(uri, "ver");
                    String indexUrl = UrlUtils.getQueryParameterNoCase(uri, "url");
                    new FastConfigJsonHandler().parseIndexConfigContent(indexUrl, ver);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception, from a null url to a failure inside the parser, prints its
                    // stack trace and yields false.
                    return false;
                }
                return true;
            }

            // Contains only the dispatch check; no unread counts are processed.
            @Override
            public void processUnreadConversationCount(List<Conversation> activeConversations, int allConversationCount, int allTemporaryConversationCount, Message lastMessage) {
                final IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "55089")) {
                    change.ipc$dispatch("55089", new Object[]{this, activeConversations, new Integer(allConversationCount), new Integer(allTemporaryConversationCount), lastMessage});
                    return;
                }
            }

            // Same as the four-argument form: only the dispatch check, and isSoundOrVibrate is
            // ignored.
            @Override
            public void processUnreadConversationCount(List<Conversation> activeConversations, int allConversationCount, int allTemporaryConversationCount, Message lastMessage, boolean isSoundOrVibrate) {
                final IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "55096")) {
                    change.ipc$dispatch("55096", new Object[]{this, activeConversations, new Integer(allConversationCount), new Integer(allTemporaryConversationCount), lastMessage, new Boolean(isSoundOrVibrate)});
                    return;
                }
            }

            // Asks the main service to recognize the card image at nameCardPath, then passes the
            // reply object on to callback.
            @Override
            public void recognizeNameCard(String nameCardPath, final RequestCallback<RecognizeResponseObject> callback) {
                final IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "55103")) {
                    change.ipc$dispatch("55103", new Object[]{this, nameCardPath, callback});
                    return;
                }

                // An empty path or a null callback returns at once, without an IPC call and
                // without any callback invocation.
                if (TextUtils.isEmpty(nameCardPath) || callback == null) {
                    return;
                }
                IMainModuleInterface mainModuleWrapper = IMainModuleInterface.Stub.asInterface(DDServiceManager.getService("main"));
                try {
                    mainModuleWrapper.recognizeNameCard(nameCardPath, new IApiEventListener.Stub() {
                        private static transient IpChange $ipChange;
                        @Override
                        public void onDataReceived(IpcResult result) throws RemoteException {
                            IpChange ipc = $ipChange;
                            if (AndroidInstantRuntime.support(ipc, "53637")) {
                                ipc.ipc$dispatch("53637", new Object[]{this,result});
                                return;
                            }
                            if (callback == null) return;
                            // A reply that is not a RecognizeResponseObject, including null, is
                            // delivered as onSuccess(null).
                            if (result != null && result.getValue() instanceof RecognizeResponseObject) {
                                RecognizeResponseObject ret = (RecognizeResponseObject) result.getValue();
                                callback.onSuccess(ret);
                            } else {
                                callback.onSuccess(null);
                            }
                        }

                        @Override
                        public void onProgress(IpcResult ipcResult, int i) throws RemoteException {
                            IpChange ipc = $ipChange;
                            if (AndroidInstantRuntime.support(ipc, "53656")) {
                                ipc.ipc$dispatch("53656", new Object[]{this,ipcResult, new Integer(i)});
                            }
                        }

                        @Override
                        public void onException(String s, String s1) throws RemoteException {
                            IpChange ipc = $ipChange;
                            if (AndroidInstantRuntime.support(ipc, "53647")) {
                                ipc.ipc$dispatch("53647", new Object[]{this,s,s1});
                                return;
                            }
                            // Errors from the service reach callback with both strings as given
                            // and a null Throwable.
                            if (callback != null) {
                                callback.onException(s, s1, (Throwable) null);
                            }
                        }
                    });
                    IpcStat.commitRpcSuccess();
                } catch (RemoteException e) {
                    IPC.trace("Exception setCloudSettingValue:" + e.getMessage(), false);
                    IpcStat.commitRpcFail("setCloudSettingValue", e);
                }
            }

            // Schedules intent to start again shortly, then ends the process, so the app comes
            // back as a new process running intent.
            @Override
            public void relaunch(Intent intent) {
                final IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "55110")) {
                    change.ipc$dispatch("55110", new Object[]{this, intent});
                    return;
                }

                Context context = mApplication;
                // FLAG_CANCEL_CURRENT drops any earlier PendingIntent with the same request code,
                // so this intent's extras are the ones used. FLAG_IMMUTABLE keeps whoever fires it
                // from changing the intent.
                PendingIntent restartIntent = PendingIntent.getActivity(context, 79747,
                        intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                // An RTC alarm fires at wall-clock time 100 ms from now. It must be set before the
                // exit below, since nothing after System.exit runs.
                mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, restartIntent);
                // Ends the process at once; the method does not return to its caller.
                System.exit(0);
            }

            // Contains only the dispatch check; the fold setting is not stored anywhere.
            @Override
            public void setFoldDingNotifications(boolean fold) {
                final IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "55114")) {
                    change.ipc$dispatch("55114", new Object[]{this, new Boolean(fold)});
                    return;
                }
            }

            // Contains only the dispatch check; cid and color are ignored.
            @Override
            public void setThemeDebug(long cid, String color) {
                final IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "55120")) {
                    change.ipc$dispatch("55120", new Object[]{this, new Long(cid), color});
                }
            }

            // Contains only the dispatch check; no calendar notification is shown.
            @Override
            public void showAlimeiCalendarNotification(String nick, String content, long dataStartAt, long dataEndAt, long mTaskId) {
                final IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "55126")) {
                    change.ipc$dispatch("55126", new Object[]{this, nick, content, new Long(dataStartAt), new Long(dataEndAt), new Long(mTaskId)});
                    return;
                }
            }

            // Contains only the dispatch check, so this calendar notification variant shows
            // nothing either.
            @Override
            public void showCalendarNotification(String nick, String content, String highlight) {
                final IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "55134")) {
                    change.ipc$dispatch("55134", new Object[]{this, nick, content, highlight});
                    return;
                }
            }

            // Contains only the dispatch check; deadlineDingContent is not displayed.
            @Override
            public void showDeadlineDingAbstractNotification(String deadlineDingContent) {
                final IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "55138")) {
                    change.ipc$dispatch("55138", new Object[]{this, deadlineDingContent});
                    return;
                }
            }

            // Delegates the live notification, with its PendingIntent unchanged, to
            // MessageNotificationManager.
            @Override
            public void showGroupLiveNotification(String groupId, String title, String content, PendingIntent pendingIntent) {
                final IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "55145")) {
                    change.ipc$dispatch("55145", new Object[]{this, groupId, title, content, pendingIntent});
                    return;
                }

                MessageNotificationManager.getInstance(mApplication).showGroupLiveNotification(groupId, title, content, pendingIntent);
            }

            // Shows a message notification through the manager, passing matchAtType through.
            @Override
            public void showIMNotification(Message message, boolean matchAtType) {
                final IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "55148")) {
                    change.ipc$dispatch("55148", new Object[]{this, message, new Boolean(matchAtType)});
                    return;
                }

                MessageNotificationManager.getInstance(mApplication).showIMNotification(message,
                        matchAtType);
            }

            // Delegates the video conference notification and its content intent to the same
            // manager.
            @Override
            public void showVideoConfNotification(String conTitle, String content, String conference, PendingIntent contentIntent) {
                final IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "55153")) {
                    change.ipc$dispatch("55153", new Object[]{this, conTitle, content, conference, contentIntent});
                    return;
                }

                MessageNotificationManager.getInstance(mApplication).showVideoConfNotification(conTitle, content, conference, contentIntent);
            }

            // Sends a cloud setting change to the main service, with type converted by toValue(),
            // and passes the reply string, or null for any other reply, to callback.
            @Override
            public void updateCloudSettingValue(String spaceName, String key, String value, CloudSetting.EffectScopeType type, final RequestCallback<String> callback) {
                final IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "55159")) {
                    change.ipc$dispatch("55159", new Object[]{this, spaceName, key, value, type, callback});
                    return;
                }

                // A missing spaceName or key, or a null type, returns without IPC and without
                // calling callback. value itself is not checked, so an empty or null value is sent
                // as is.
                if (TextUtils.isEmpty(spaceName) || TextUtils.isEmpty(key) || type == null) {
                    return;
                }
                IMainModuleInterface mainModuleWrapper = IMainModuleInterface.Stub.asInterface(DDServiceManager.getService("main"));

                try {
                    // The enum is sent as its toValue() form, so the service side receives a plain
                    // value rather than the CloudSetting.EffectScopeType object.
                    mainModuleWrapper.updateCloudSettingValue(spaceName, key, value,
                            type.toValue(), new IApiEventListener.Stub() {
                                private static transient IpChange $ipChange;
                                @Override
                                public void onDataReceived(IpcResult result) throws RemoteException {
                                    IpChange ipc = $ipChange;
                                    if (AndroidInstantRuntime.support(ipc, "51847")) {
                                        ipc.ipc$dispatch("51847", new Object[]{this,result});
                                        return;
                                    }
                                    if (callback == null) return;
                                    if (result != null && result.getValue() instanceof String) {
                                        String ret = (String) result.getValue();
                                        callback.onSuccess(ret);
                                    } else {
                                        callback.onSuccess(null);
                                    }
                                }

                                @Override
                                public void onProgress(IpcResult ipcResult, int i) throws RemoteException {
                                    IpChange ipc = $ipChange;
                                    if (AndroidInstantRuntime.support(ipc, "51865")) {
                                        ipc.ipc$dispatch("51865", new Object[]{this,ipcResult, new Integer(i)});
                                    }
                                }

                                @Override
                                public void onException(String s, String s1) throws RemoteException {
                                    IpChange ipc = $ipChange;
                                    if (AndroidInstantRuntime.support(ipc, "51854")) {
                                        ipc.ipc$dispatch("51854", new Object[]{this,s,s1});
                                        return;
                                    }
                                    if (callback != null) {
                                        callback.onException(s, s1, (Throwable) null);
                                    }
                                }
                            });
                    IpcStat.commitRpcSuccess();
                } catch (RemoteException e) {
                    IPC.trace("Exception setCloudSettingValue:" + e.getMessage(), false);
                    IpcStat.commitRpcFail("setCloudSettingValue", e);
                }
            }

            // Contains only the dispatch check; no config is updated.
            @Override
            public void updateHpmConfig() {
                final IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "55169")) {
                    change.ipc$dispatch("55169", new Object[]{this});
                    return;
                }
            }

            // Forwards count to UnReadCountManager, with 1 passed as the first argument.
            @Override
            public void updateMessageNotificationCount(int count) {
                final IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "55175")) {
                    change.ipc$dispatch("55175", new Object[]{this, new Integer(count)});
                    return;
                }

                UnReadCountManager.getInstance().updateNotificationCount(1, count);
            }

            // Updates the message tab badge only when activity is a HomeActivity and the tab at
            // tabIndex is the session tab. Other tabs and other activities are ignored.
            @Override
            public void updateTabNotification(Activity activity, int tabIndex, int count, int type) {
                final IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "55179")) {
                    change.ipc$dispatch("55179", new Object[]{this, activity, new Integer(tabIndex), new Integer(count), new Integer(type)});
                    return;
                }

                // instanceof also rules out a null activity, so no separate null check is needed
                // before the cast.
                if (activity instanceof HomeActivity) {
                    HomeActivity homeActivity = (HomeActivity) activity;
                    String tabHomeText = homeActivity.getTab(tabIndex);
                    if (HomeTabAdapter.TAB_SESSION.equals(tabHomeText)) {
                        homeActivity.updateMessageTab(count, type);
                    }
                }
            }

            // Returns a constant string rather than reading the package name from the running
            // application.
            @Override
            public String getApplicationId() {
                final IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "54666")) {
                    return (String) change.ipc$dispatch("54666", new Object[]{this});
                }

                return "cn.alrebex.android";
            }

            // Looks up LightAppRuntimeReverseInterface through InterfaceFactory on every call and
            // returns its web view intent.
            @Override
            public Intent getWebViewIntent() {
                final IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "54743")) {
                    return (Intent) change.ipc$dispatch("54743", new Object[]{this});
                }

                return InterfaceFactory.getInstance().getInterface(LightAppRuntimeReverseInterface.class).getWebViewIntent();
            }

            // Current user id, taken from UserEngine.
            @Override
            public long getUid() {
                final IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "54726")) {
                    return (long) change.ipc$dispatch("54726", new Object[]{this});
                }

                return UserEngine.getInstance().getCurrentUid();
            }

            // Builds the custom user agent from the inherited application context through
            // UserAgentExtensions.
            @Override
            public String getUserAgent() {
                final IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "54732")) {
                    return (String) change.ipc$dispatch("54732", new Object[]{this});
                }

                return UserAgentExtensions.getCustomUserAgent(mApplication);
            }

            // Looks up a URL setting by key in the FastConfigEngine singleton.
            @Override
            public String getFastConfigUrlValue(String key) {
                final IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "54689")) {
                    return (String) change.ipc$dispatch("54689", new Object[]{this, key});
                }

                return FastConfigEngine.getInstance().getUrlsettingKeyValue(key);
            }

            // Module-scoped FastConfigEngine lookup; both module and key are passed through
            // unchanged.
            @Override
            public String getFastConfigValue(String module, String key) {
                final IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "54692")) {
                    return (String) change.ipc$dispatch("54692", new Object[]{this, module, key});
                }

                return FastConfigEngine.getInstance().getModuleKeyValue(module, key);
            }

            // Returns the WK user agent that LaunchService provides.
            @Override
            public String getWKUserAgent() {
                final IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "54739")) {
                    return (String) change.ipc$dispatch("54739", new Object[]{this});
                }

                return LaunchService.getWKUserAgent();
            }

            // Returns the PwdManager singleton, which also answers the two password fetches in
            // isHideBossMode below.
            @Override
            public PwdManageInterface getPwdManager() {
                final IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "54720")) {
                    return (PwdManageInterface) change.ipc$dispatch("54720", new Object[]{this});
                }

                return PwdManager.getInstance();
            }

            // Constant category string, returned as is on every call.
            @Override
            public String getIntentCategoryTransfer() {
                final IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "54697")) {
                    return (String) change.ipc$dispatch("54697", new Object[]{this});
                }

                return "com.alibaba.android.rimet.category.TRANSFER";
            }

            // Returns the HomeActivity's current tab index, or -1 for a null or any other
            // activity.
            @Override
            public int getCurrentTabIndex(Activity activity) {
                final IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "54684")) {
                    return (int) change.ipc$dispatch("54684", new Object[]{this, activity});
                }

                if (activity != null && activity instanceof HomeActivity) {
                    return ((HomeActivity) activity).getCurrentIndex();
                }
                return -1;
            }

            // Delegates to UpdateUtils.isForRimet.
            @Override
            public boolean getIsRimet() {
                final IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "54704")) {
                    return (boolean) change.ipc$dispatch("54704", new Object[]{this});
                }

                return UpdateUtils.isForRimet();
            }

            // Returns null.
            @Override
            public String getUserTaskEmail() {
                final IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "54735")) {
                    return (String) change.ipc$dispatch("54735", new Object[]{this});
                }

                return null;
            }

            // Builds the scheme for the bokui_transfer.html path through
            // IntentSchemeConsts.genScheme.
            @Override
            public String getBokuiTransferSchema() {
                final IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "54673")) {
                    return (String) change.ipc$dispatch("54673", new Object[]{this});
                }

                return IntentSchemeConsts.genScheme("/bokui_transfer.html");
            }

            // Returns 0 whatever the activity.
            @Override
            public int getTotalHeaderHeight(Activity activity) {
                final IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "54722")) {
                    return (int) change.ipc$dispatch("54722", new Object[]{this, activity});
                }

                return 0;
            }

            // Reports no custom theme config for any cid.
            @Override
            public boolean hasCustomThemeConfig(long cid) {
                final IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "54751")) {
                    return (boolean) change.ipc$dispatch("54751", new Object[]{this, new Long(cid)});
                }

                return false;
            }

            // Reports no custom theme config.
            @Override
            public boolean hasCustomThemeConfig() {
                final IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "54758")) {
                    return (boolean) change.ipc$dispatch("54758", new Object[]{this});
                }

                return false;
            }

            // Contains only the dispatch check; no notification is hidden.
            @Override
            public void hideDeadlineDingAbstractNotification() {
                final IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "54767")) {
                    change.ipc$dispatch("54767", new Object[]{this});
                    return;
                }
            }

            // Reads a cloud setting through the main service. The reply string, or null for any
            // other reply, reaches callback.onSuccess; service errors reach callback.onException
            // with a null Throwable.
            @Override
            public void getCloudSettingValue(String spaceName, String key, final RequestCallback<String> callback) {
                final IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "54678")) {
                    change.ipc$dispatch("54678", new Object[]{this, spaceName, key, callback});
                    return;
                }

                // With no callback there is nobody to receive the value, so no IPC is made.
                if (callback == null) return;

                IMainModuleInterface mainModuleWrapper = IMainModuleInterface.Stub.asInterface(DDServiceManager.getService("main"));
                try {
                    mainModuleWrapper.getCloudSettingValue(spaceName, key, new IApiEventListener.Stub() {
                        private static transient IpChange $ipChange;
                        @Override
                        public void onDataReceived(IpcResult result) throws RemoteException {
                            IpChange ipc = $ipChange;
                            if (AndroidInstantRuntime.support(ipc, "51478")) {
                                ipc.ipc$dispatch("51478", new Object[]{this,result});
                                return;
                            }
                            if (callback == null) return;
                            if (result != null && result.getValue() instanceof String) {
                                String ret = (String) result.getValue();
                                callback.onSuccess(ret);
                            } else {
                                callback.onSuccess(null);
                            }
                        }

                        @Override
                        public void onProgress(IpcResult ipcResult, int i) throws RemoteException {
                            IpChange ipc = $ipChange;
                            if (AndroidInstantRuntime.support(ipc, "51488")) {
                                ipc.ipc$dispatch("51488", new Object[]{this,ipcResult, new Integer(i)});
                            }
                        }

                        @Override
                        public void onException(String s, String s1) throws RemoteException {
                            IpChange ipc = $ipChange;
                            if (AndroidInstantRuntime.support(ipc, "51484")) {
                                ipc.ipc$dispatch("51484", new Object[]{this,s,s1});
                                return;
                            }
                            if (callback != null) {
                                callback.onException(s, s1, null);
                            }
                        }
                    });
                    IpcStat.commitRpcSuccess();
                } catch (RemoteException e) {
                    IPC.trace("Exception getCloudSettingValue:" + e.getMessage(), false);
                    IpcStat.commitRpcFail("getCloudSettingValue", e);
                }
            }

            // Applies vibration and sound settings to the given builder through
            // MessageNotificationManager, with null passed as the second argument.
            @Override
            public void handleNotificationVibrateAndSound(NotificationCompat.Builder mNotification) {
                final IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "54747")) {
                    change.ipc$dispatch("54747", new Object[]{this, mNotification});
                    return;
                }

                MessageNotificationManager.getInstance(mApplication)
                        .handleNotificationVibrateAndSound(mNotification, null);
            }

            // Stops the HomeActivity pager from intercepting the current touch sequence, so a
            // child view keeps the gesture. Other activities are left alone.
            @Override
            public void disallowHomeInterceptTouchEvent(Activity activity) {
                final IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "54656")) {
                    change.ipc$dispatch("54656", new Object[]{this, activity});
                    return;
                }

                if (activity instanceof HomeActivity) {
                    ((HomeActivity) activity).getPager().requestDisallowInterceptTouchEvent(true);
                }
            }

            // Passes enable straight to MessageNotificationManager.
            @Override
            public void enableNotification(boolean enable) {
                final IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "54660")) {
                    change.ipc$dispatch("54660", new Object[]{this, new Boolean(enable)});
                    return;
                }

                MessageNotificationManager.getInstance(mApplication).enableNotification(enable);
            }

            // Reports true through callback in exactly one path: PwdChecker.check returns false
            // for the passcode, and then returns false again for the hide-boss-mode value checked
            // against 0. Every other outcome reports false, including an exception inside either
            // check. Errors from either fetch go to callback.onException.
            @Override
            public void isHideBossMode(final Callback<Boolean> callback) {
                final IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "54778")) {
                    change.ipc$dispatch("54778", new Object[]{this, callback});
                    return;
                }

                // The passcode is fetched first. The hide-boss-mode value is fetched only from
                // inside the success path, so the two requests run one after the other.
                PwdManager.getInstance().getPasscode(new Callback<String>() {
                    private static transient IpChange $ipChange;
                    @Override
                    public void onException(String s, String s1) {
                        IpChange ipc = $ipChange;
                        if (AndroidInstantRuntime.support(ipc, "51576")) {
                            ipc.ipc$dispatch("51576", new Object[]{this,s,s1});
                            return;
                        }
                        if (callback != null) {
                            callback.onException(s, s1);
                        }
                    }

                    @Override
                    public void onProgress(String s, int i) {
                        IpChange ipc = $ipChange;
                        if (AndroidInstantRuntime.support(ipc, "51581")) {
                            ipc.ipc$dispatch("51581", new Object[]{this,s, new Integer(i)});
                        }
                    }

                    @Override
                    public void onSuccess(String pwd) {
                        IpChange ipc = $ipChange;
                        if (AndroidInstantRuntime.support(ipc, "51588")) {
                            ipc.ipc$dispatch("51588", new Object[]{this,pwd});
                            return;
                        }
                        // If the passcode check returns false, the second fetch starts; if it
                        // returns true, callback gets false at once. For example, a false first
                        // check followed by a false second check gives onSuccess(true).
                        try {
                            //验证密码是否为空
                            if (!PwdChecker.check(pwd, "", UserEngine.getInstance().getCurrentUid())) {
                                //获取隐藏模式密码
                                PwdManager.getInstance().getHideBossMode(new Callback<String>() {
                                    private static transient IpChange $ipChange;
                                    @Override
                                    public void onProgress(String s, int i) {
                                        IpChange ipc = $ipChange;
                                        if (AndroidInstantRuntime.support(ipc, "52519")) {
                                            ipc.ipc$dispatch("52519", new Object[]{this,s, new Integer(i)});
                                        }
                                    }

                                    @Override
                                    public void onException(String s, String s1) {
                                        IpChange ipc = $ipChange;
                                        if (AndroidInstantRuntime.support(ipc, "52510")) {
                                            ipc.ipc$dispatch("52510", new Object[]{this,s,s1});
                                            return;
                                        }
                                        if (callback != null) {
                                            callback.onException(s, s1);
                                        }
                                    }

                                    @Override
                                    public void onSuccess(String pwd) {
                                        IpChange ipc = $ipChange;
                                        if (AndroidInstantRuntime.support(ipc, "52526")) {
                                            ipc.ipc$dispatch("52526", new Object[]{this,pwd});
                                            return;
                                        }
                                        try {
                                            // The inner result is inverted: a false check reports
                                            // true and a true check reports false.
                                            if (!PwdChecker.check(pwd, "0", UserEngine.getInstance().getCurrentUid())) {
                                                if (callback != null) {
                                                    callback.onSuccess(true);
                                                }
                                            } else {
                                                if (callback != null) {
                                                    callback.onSuccess(false);
                                                }
                                            }
                                        } catch (Exception e) {
                                            // A check that throws counts as false for the caller,
                                            // and then the stack trace is printed.
                                            if (callback != null) {
                                                callback.onSuccess(false);
                                            }
                                            e.printStackTrace();
                                        }

                                    }
                                });
                            } else {
                                if (callback != null) {
                                    callback.onSuccess(false);
                                }
                            }
                        } catch (Exception e) {
                            // The same false fallback covers the outer check, or getHideBossMode
                            // throwing before it returns.
                            if (callback != null) {
                                callback.onSuccess(false);
                            }
                            e.printStackTrace();
                        }
                    }
                });
            }

            // Contains only the dispatch check; no group page is opened for opendid.
            @Override
            public void nav2JoinGroupPage(Activity activity, String opendid) {
                final IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "54899")) {
                    change.ipc$dispatch("54899", new Object[]{this, activity, opendid});
                }
            }

            // Contains only the dispatch check; no settings page is opened.
            @Override
            public void nav2SettingPage(Activity activity) {
                final IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "55036")) {
                    change.ipc$dispatch("55036", new Object[]{this, activity});
                }
            }

            // File picker under requestAction. Every extra is taken from bundle, and the rewriter
            // adds none of its own.
            @Override
            public void nav2FilePage(Activity context, String requestAction, Bundle bundle) {
                final IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "54886")) {
                    change.ipc$dispatch("54886", new Object[]{this, context, requestAction, bundle});
                    return;
                }

                Navigator navigator = (Navigator) Doraemon.getArtifact("NAVIGATOR");
                navigator.from(context).to("https://qr.dingtalk.com/common/filepicker.html", requestAction, (IntentRewriter) new IntentRewriter() {
                    private static transient IpChange $ipChange;
                    @Override
                    public Intent onIntentRewrite(Intent intent) {
                        IpChange ipc = $ipChange;
                        if (AndroidInstantRuntime.support(ipc, "53731")) {
                            return (Intent) ipc.ipc$dispatch("53731", new Object[]{this,intent});
                        }
                        intent.putExtras(bundle);
                        return intent;
                    }
                });
            }

            // Album route under requestCode. The rewriter copies bundle's extras and adds nothing
            // else.
            @Override
            public void nav2AlbumPage(Activity activity, String requestCode, Bundle bundle) {
                final IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "54814")) {
                    change.ipc$dispatch("54814", new Object[]{this, activity, requestCode, bundle});
                    return;
                }

                Navigator navigator = (Navigator) Doraemon.getArtifact("NAVIGATOR");
                navigator.from(activity).to("https://qr.dingtalk.com/im/album.html", requestCode, (IntentRewriter) new IntentRewriter() {
                    private static transient IpChange $ipChange;
                    @Override
                    public Intent onIntentRewrite(Intent intent) {
                        IpChange ipc = $ipChange;
                        if (AndroidInstantRuntime.support(ipc, "52271")) {
                            return (Intent) ipc.ipc$dispatch("52271", new Object[]{this,intent});
                        }
                        intent.putExtras(bundle);
                        return intent;
                    }
                });
            }

        });
        // Turns a server error code and message into display text through the app-side
        // ErrorConverter.convertDes. That name is written fully qualified because the short name
        // ErrorConverter here refers to the imported interface.
        DingtalkBase.getInstance().setErrorConverter(new ErrorConverter() {
            private static transient IpChange $ipChange;
            @Override
            public String processError(String code, String message) {
                IpChange ipc = $ipChange;
                if (AndroidInstantRuntime.support(ipc, "51501")) {
                    return (String) ipc.ipc$dispatch("51501", new Object[]{this,code,message});
                }
                return com.alibaba.android.rimet.utils.ErrorConverter.convertDes(code, message);
            }
        });
        DingtalkBase.getInstance().setLWPHandleActionRouter(new IActionRouter() {
            private static transient IpChange $ipChange;
            // Action router for LWP handling. An empty URL or a null context is ignored, and only
            // an Activity context can navigate.
            @Override
            public void route(Context context, String url) {
                final IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "54439")) {
                    change.ipc$dispatch("54439", new Object[]{this, context, url});
                    return;
                }

                if (TextUtils.isEmpty(url) || context == null) {
                    return;
                }
                if (context instanceof Activity) {
                    MainModuleInterface mainModuleWrapper = MainModuleInterface.getInterfaceImpl();
                    mainModuleWrapper.navigateFromUrlInternally((Activity) context, Uri.parse(url), null);
                } else {
                    // A non-Activity context is only traced, so the URL is dropped rather than
                    // opened.
                    TraceUtils.trace("dingtalkbase", DingTalkBaseTask.this.TAG, "context is not Activity ");
                }
            }
        });
        DingtalkBase.getInstance().setUrlClickListener(new UrlClickListener() {
            private static transient IpChange $ipChange;
            // Decides what a tapped link does. tel: links get the copy menu; other links navigate
            // internally from an Activity and open the common web view otherwise. For example,
            // tapping tel:12345 in an active screen shows a menu titled with 12345.
            @Override
            public void onClick(Context context, String url) {
                final IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "52495")) {
                    change.ipc$dispatch("52495", new Object[]{this, context, url});
                    return;
                }

                if (TextUtils.isEmpty(url) || context == null) {
                    return;
                }

                // tel: links never navigate. When AndTools.isContextActive reports false, the tap
                // does nothing, so no dialog is attached to that context.
                if (url.startsWith("tel:")) {
                    if (AndTools.isContextActive(context)) {
                        showCopyMenu(context, url);
                    }
                    return;
                }

                // An Activity context navigates through whatever
                // MainModuleInterface.getInterfaceImpl() returns, with no extra bundle.
                if (context instanceof Activity) {
                    MainModuleInterface mainModuleWrapper = MainModuleInterface.getInterfaceImpl();
                    mainModuleWrapper.navigateFromUrlInternally((Activity) context, Uri.parse(url), null);
                } else {
                    // Without an Activity, the URL still opens, in the common web view with only
                    // url in the bundle. The action router above drops the URL in the same case.
                    Bundle bundle = new Bundle();
                    bundle.putString("url", url);
                    LightAppRuntimeReverseInterface.getInterfaceImpl().navToCommonWebView(context,
                            bundle);
                }
            }
        });
        DingtalkBase.getInstance().setFeatureInterfaceImpl(new FeatureInterface() {
            private static transient IpChange $ipChange;
            // Feature flags read by the base library. Some are constants; the others come from the
            // cs_gray_function dictionary of AguaEntry, with a default supplied in each call. This
            // one is a constant true.
            @Override
            public boolean isVoiceUseSeekBar() {
                final IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "54380")) {
                    return (boolean) change.ipc$dispatch("54380", new Object[]{this});
                }

                return true;
            }

            @Override
            public boolean isSystemUiFlagOpen() {
                final IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "54377")) {
                    return (boolean) change.ipc$dispatch("54377", new Object[]{this});
                }

                return true;
            }

            // The only constant false in this implementation.
            @Override
            public boolean isNewSpInterfaceEnabled() {
                final IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "54356")) {
                    return (boolean) change.ipc$dispatch("54356", new Object[]{this});
                }

                return false;
            }

            @Override
            public boolean isInputPanelCompatEnabled() {
                final IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "54347")) {
                    return (boolean) change.ipc$dispatch("54347", new Object[]{this});
                }

                return true;
            }

            @Override
            public boolean isForbidLocationMock() {
                final IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "54341")) {
                    return (boolean) change.ipc$dispatch("54341", new Object[]{this});
                }

                return true;
            }

            // Dictionary value f_im_emotion_pattern_enabled, with true passed as the default.
            @Override
            public boolean isEmotionPatternEnabled() {
                final IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "54336")) {
                    return (boolean) change.ipc$dispatch("54336", new Object[]{this});
                }

                return AguaEntry.getInstance().getDictValue("cs_gray_function", "f_im_emotion_pattern_enabled", true);
            }

            // The dictionary holds a disabled flag, so the result is inverted. With the default of
            // false the method returns true, and a stored true turns monitoring off.
            @Override
            public boolean isActivityThreadMonitorEnabled() {
                final IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "54328")) {
                    return (boolean) change.ipc$dispatch("54328", new Object[]{this});
                }

                return !AguaEntry.getInstance().getDictValue("cs_gray_function", "activity_thread_monitor_disabled", false);
            }

            @Override
            public boolean isNotificationCrashCatch() {
                final IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "54364")) {
                    return (boolean) change.ipc$dispatch("54364", new Object[]{this});
                }

                return true;
            }

            // Dictionary value f_register_compat_hw, with true passed as the default.
            @Override
            public boolean isRegisterCompatEnabled() {
                final IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "54368")) {
                    return (boolean) change.ipc$dispatch("54368", new Object[]{this});
                }

                return AguaEntry.getInstance().getDictValue("cs_gray_function", "f_register_compat_hw", true);
            }

            // Dictionary value f_web_view_compat_v2, with true passed as the default.
            @Override
            public boolean isWebViewCompatEnabled() {
                final IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "54385")) {
                    return (boolean) change.ipc$dispatch("54385", new Object[]{this});
                }

                return AguaEntry.getInstance().getDictValue("cs_gray_function", "f_web_view_compat_v2", true);
            }

            @Override
            public boolean canWheelItemClick() {
                final IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "54315")) {
                    return (boolean) change.ipc$dispatch("54315", new Object[]{this});
                }
                return true;
            }
        });
        VideoRecordInterfaceManager.getInstance().setVideoRecordInterfaceImpl(new VideoRecordInterface() {
            private static transient IpChange $ipChange;
            // Sends video recorder trace lines to TraceUtils with the module, sub id and message
            // unchanged.
            @Override
            public void trace(String moduleID, String subID, String message) {
                final IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "52081")) {
                    change.ipc$dispatch("52081", new Object[]{this, moduleID, subID, message});
                    return;
                }

                TraceUtils.trace(moduleID, subID, message);
            }

        });
        // Supplies the permission module's setting, switch, feature and trace lookups from app
        // singletons.
        DingtalkManager.getInstance().setPermissionInterface(new PermissionInterfaceAdapter() {
            private static transient IpChange $ipChange;
            // Reads the in-memory cloud setting cache, not the IPC path that getCloudSettingValue
            // uses.
            @Override
            public String getCloudSettingMemCacheValue(String groupName, String key) {
                final IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "52909")) {
                    return (String) change.ipc$dispatch("52909", new Object[]{this, groupName, key});
                }

                return CloudSettingMemCache.getInstance().getValue(groupName, key);
            }

            // Asks ContactInterface for the switch, adding true as a third argument.
            @Override
            public boolean getConfigSwitch(String switchName, boolean defaultIsOn) {
                final IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "52918")) {
                    return (boolean) change.ipc$dispatch("52918", new Object[]{this, switchName, new Boolean(defaultIsOn)});
                }

                return ContactInterface.getInterfaceImpl().getConfigSwitch(switchName, defaultIsOn, true);
            }

            // FeatureSwitchManager lookup that keeps the caller's default.
            @Override
            public boolean isFeatureOpen(String key, boolean defaultValue) {
                final IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "52925")) {
                    return (boolean) change.ipc$dispatch("52925", new Object[]{this, key, new Boolean(defaultValue)});
                }

                return FeatureSwitchManager.getInstance().isFeatureOpen(key, defaultValue);
            }

            // Forwards the trace line to TraceUtils unchanged, as the video recorder hook does.
            @Override
            public void trace(String moduleID, String subID, String message) {
                final IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "52932")) {
                    change.ipc$dispatch("52932", new Object[]{this, moduleID, subID, message});
                    return;
                }

                TraceUtils.trace(moduleID, subID, message);
            }
        });
        // Gives SignHelper a way to read the dev mode and the response sign key type at call time
        // instead of from values captured now.
        SignHelper.setDevModeGetter(new SignHelper.IDevModeGetter() {
            private static transient IpChange $ipChange;
            // The dev mode comes from the ContactInterface implementation registered in
            // InterfaceFactory.
            @Override
            public int getDevMode() {
                final IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "53468")) {
                    return (int) change.ipc$dispatch("53468", new Object[]{this});
                }

                return InterfaceFactory.getInstance().getInterface(ContactInterface.class).getDevMode();
            }

            // Reads the stored LWP_RESPONSE_SIGN_KEY_TYPE preference from the application context,
            // with 0 passed as the default.
            @Override
            public int getSignKeyType() {
                final IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "53479")) {
                    return (int) change.ipc$dispatch("53479", new Object[]{this});
                }

                return PreferenceUtils.getInt(mApplication, "LWP_RESPONSE_SIGN_KEY_TYPE",0);
            }

        });
    }
}
