/*
 * Startup task that brings up the IM engine and its app-side hooks when the task runs. runTask
 * calls initWukongIM, which first calls initImEngine to install engine-wide providers, filters and
 * a foreground/background listener. It then does login-bound work only for a positive current uid,
 * registers services and change listeners, and picks a URL rewriter for the shared "REQUEST"
 * artifact based on login state. handleMessage reacts to one init command by clearing the WebView
 * debugging receiver held in the webViewDebuggingReceiver field.
 */
package com.alibaba.android.rimet.init.startup.tasks;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalk.search.base.SearchInterface;
import com.alibaba.android.dingtalk.userbase.AccountInterface;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalkbase.models.DeviceStatusModel;
import com.alibaba.android.dingtalkbase.offline.OfflineTaskEngine;
import com.alibaba.android.dingtalkbase.utils.HttpDnsHelper;
import com.alibaba.android.dingtalkbase.utils.PreferenceUtils;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.android.dingtalkim.base.IVoiceMsgInterface;
import com.alibaba.android.dingtalkim.session.ConversationReceiveFilterFactory;
import com.alibaba.android.livebase.LiveStreamingInterface;
import com.alibaba.android.rimet.biz.im.notification.MessageNotificationManager;
import com.alibaba.android.rimet.init.startup.message.InitMessage;
import com.alibaba.android.rimet.notification.AlertNotificationManager;
import com.alibaba.android.rimet.tools.AuthProviderImpl;
import com.alibaba.android.rimet.tools.ConversationTitleProviderImpl;
import com.alibaba.android.rimet.utils.UrlUtils;
import com.alibaba.bee.DBManager;
import com.alibaba.dingtalk.telebase.TelConfInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.UserAgentFetcher;
import com.alibaba.doraemon.lifecycle.APPStateListener;
import com.alibaba.doraemon.lifecycle.LifecycleMonitor;
import com.alibaba.doraemon.request.Request;
import com.alibaba.doraemon.request.UrlRewriter;
import com.alibaba.doraemon.statistics.Statistics;
import com.alibaba.selrovel.alive.AliveManager;
import com.alibaba.wukong.WKManager;
import com.alibaba.wukong.auth.AuthService;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationChangeListener;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.GroupNickService;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.context.IMModule;
import com.alibaba.wukong.im.groupnick.ConvertPinyinManager;
import com.alibaba.wukong.im.message.MessageImpl;
import com.selrovel.protocol.android.LWP;
import com.calteno.open.inittask.InitStage;
import com.calteno.open.launch.annotation.STInitDesc;

import java.util.List;

/**
 * The annotation declares the task name "wk_manger", its dependency on "im" and the MAIN_CREATE
 * stage; the constructor passes the same name string to the superclass.
 */
@STInitDesc(name = "wk_manger", depends = "im", stages = InitStage.MAIN_CREATE)
public class WKManagerTask extends STInitTask {
    /**
     * 该类用于接收WebView调试模式变化的通知
     *
     */
    public class WebViewDebuggingModeChangedReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }

    /**
     * Starts as null and is set back to null after unregistering, so a second call to
     * unregisterWebviewDebuggingReceiver does nothing.
     */
    private WebViewDebuggingModeChangedReceiver webViewDebuggingReceiver = null;

    public WKManagerTask() {
        super("wk_manger");
        observer(this);
    }

    /**
     * Called once, as the first step of initWukongIM, so the providers, comparator and receive
     * filter are in place before auto-login and the later service lookups.
     */
    private void initImEngine() {
        if (Doraemon.MODE_DEBUG == Doraemon.getRunningMode()) {
            AliveManager.setDebuggable(true);
        }

        // The user agent is not cached here: each getUserAgent call asks WKManager again for
        // mApplication.
        Doraemon.setUserAgentFetcher(new UserAgentFetcher() {
            @Override
            public String getUserAgent() {
                return WKManager.getUserAgent(mApplication);
            }
        });

        IMEngine.setConversationComparator(IMInterface.getInterfaceImpl().getConversationComparator());
        IMEngine.setAuthProvider(new AuthProviderImpl());
        IMEngine.setConversationTitleProvider(new ConversationTitleProviderImpl());
        OfflineTaskEngine.init();

        // 注册提醒通知
        AlertNotificationManager.getInstance().registerAlertNotification();

        // 设置会话过滤器
        IMEngine.getIMService(ConversationService.class).addConversationReceiveFilter("IMIMPL", ConversationReceiveFilterFactory.getConversationFilter());

        // Any Throwable from the artifact lookup, the cast or the registration ends this block
        // without a listener, and initWukongIM still carries on.
        try {
            LifecycleMonitor lifecycleMonitor = (LifecycleMonitor) Doraemon.getArtifact("LIFECYCLE");
            lifecycleMonitor.registerAppStateListener(new APPStateListener() {
                @Override
                public void onEnterForeground() {
                    // LWP.initialize runs on every return to the foreground; its failure is only
                    // printed, so IMInterface still receives onEnterForeground.
                    try {
                        LWP.initialize(mApplication);
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                    IMInterface.getInterfaceImpl().onEnterForeground();
                }

                @Override
                public void onEnterBackground() {
                    IMInterface.getInterfaceImpl().onEnterBackground();
                }
            });
        } catch (Throwable e) {
        }
    }

    @Override
    protected void handleMessage(@NonNull InitMessage message) {
        super.handleMessage(message);
        // Every message goes to the superclass first; only command 22 also unregisters the WebView
        // debugging receiver.
        if (message.command() == 22) {
            unregisterWebviewDebuggingReceiver();
        }
    }

    public void initWukongIM() {
        initImEngine();
        long uid = UserEngine.getInstance().getCurrentUid();
        // For a uid of 0 or less, notification loading, auto-login, offline task start and
        // concern/blacklist sync are skipped, while the rest of the setup below still runs.
        if (uid > 0) {
            MessageNotificationManager.getInstance(mApplication).load();
            AuthService.getInstance().autoLogin(uid);
            // The offline engine is keyed by the uid as a decimal string, e.g. uid 12345 becomes
            // "12345".
            OfflineTaskEngine.start(String.valueOf(uid));
            // 同步关注和黑名单数据
            ContactInterface.getInterfaceImpl().syncConcernData();
            ContactInterface.getInterfaceImpl().syncBlacklistData();
        }
        //取消所有的通知
        MessageNotificationManager.getInstance(mApplication).cancelAll();
        // Runs whether or not a user is present: notifications are cancelled first and then
        // notifications are enabled.
        MessageNotificationManager.getInstance(mApplication).enableNotification(true);
        // 设置名字转拼音helper类
        IMEngine.getIMService(GroupNickService.class).setConvertPinyinManager(new ConvertPinyinManager.ConvertPinyinHelper() {
            @Override
            public String convertToPinyin(String name) {
                return SearchInterface.getInterfaceImpl().convert2Pinyin(name);
            }
        });

        IMModule imModule = IMModule.getInstance();

        // 向语音消息模块提供更新未读状态的实现
        imModule.registerService(IVoiceMsgInterface.class, new IVoiceMsgInterface() {
            @Override
            public void updateMsgStatus(Message message) {
                // Only unread messages are changed; the cast requires every message passed here to
                // be a MessageImpl, otherwise a ClassCastException is thrown.
                if (!message.iHaveRead()) {
                    ((MessageImpl) message).setIsRead(true);
                }
            }
        });

        DeviceStatusModel.getInstance().init();

        IMInterface.getInterfaceImpl().onApplicationCreate();
        ContactInterface.getInterfaceImpl().onApplicationCreate();
        AccountInterface.getInterfaceImpl().onApplicationCreate();

        // 初始化
        TelConfInterface.getInterfaceImpl().init(mApplication);
        TelConfInterface.getInterfaceImpl().onApplicationCreate();
        LiveStreamingInterface.getInterfaceImpl().init(mApplication);
        initWukongExtras();
        //拿到未读计数器告知联系人更新
        IMEngine.getIMService(ConversationService.class).addConversationChangeListener(new ConversationChangeListener() {
            @Override
            public void onUnreadCountChanged(final List<Conversation> conversations) {
                // A null or empty list is ignored; otherwise the two conversation ids are looked
                // up again on each callback.
                if(null!=conversations&&0<conversations.size()){
                    String newfriendConversationId = ContactInterface.getInterfaceImpl().getConversationId(164901L);
                    String groupConversationId = ContactInterface.getInterfaceImpl().getConversationId(237052L);
                    for(Conversation conversation:conversations){
                        // The update runs once per matching conversation, so a batch holding both
                        // matching conversations triggers two updateNewFriendAndGroupUnreadCount
                        // calls.
                        if(TextUtils.equals(conversation.conversationId(),newfriendConversationId)||TextUtils.equals(conversation.conversationId(),groupConversationId)){
                            ContactInterface.getInterfaceImpl().updateNewFriendAndGroupUnreadCount();
                        }
                    }
                }
            }
        });

        Request request = (Request) Doraemon.getArtifact("REQUEST");

        // Login state is read once here, so the rewriter installed below stays in effect until
        // setUrlRewriter is called again.
        if (AuthService.getInstance().isLogin()) {
            // 添加url改写器，实现HttpDns改写以及http -> lwp的改写
            request.setUrlRewriter(new UrlRewriter() {
                @Override
                public String rewriteProtocol(final String url) {
                    // The url is returned unchanged when IMEngine is not initialized or when
                    // either switch is off.
                    String rewriteUrl = url;
                    if (IMEngine.isInitialized()) {
                        // agua开关
                        boolean isLwpDown = AguaEntry.getInstance().getDictValue("st_download_manager", "lwp_down", 1) > 0;
                        boolean imgDownloadLwp = PreferenceUtils.getBoolean(mApplication, "img_download_lwp", true);
                        // The non-short-circuit & still evaluates both booleans, both of which are
                        // already read above; rewriting to LWP needs both to be true.
                        if (imgDownloadLwp & isLwpDown) {
                            rewriteUrl = UrlUtils.rewriteToLWP(url);
                        }

                    }
                    return rewriteUrl;
                }

                @Override
                public void requestTimeout(String s, String s2) {

                }

                @Override
                public String rewriteUrl(String s) {
                    // Host rewriting goes through HttpDnsHelper in both the logged-in and
                    // logged-out rewriters.
                    return HttpDnsHelper.getInstance(mApplication).rewriteUrl(s);
                }
            });
        } else {
            // 未登录情况，只做HttpDns改写
            request.setUrlRewriter(new UrlRewriter() {
                @Override
                public String rewriteUrl(final String url) {
                    return HttpDnsHelper.getInstance(mApplication).rewriteUrl(url);
                }

                @Override
                public void requestTimeout(final String httpdnsHost, final String originUrl) {
                }

                @Override
                public String rewriteProtocol(final String url) {
                    // When logged out there is no protocol rewrite, so the url passes through as
                    // given.
                    return url;
                }
            });
        }

        // The search module is told only after the engine, services, listeners and URL rewriter
        // are all set up.
        SearchInterface.getInterfaceImpl().onWukongInited();

        //不加密上报
        if(!DBManager.getInstance().isCryptEnabled()) {
            ((Statistics)Doraemon.getArtifact("STATISTICS")).commitCountEvent("DD","DB","NOENCRYPT",1.0);
        }
    }

    @Override
    public void runTask() {
        // The whole task body is initWukongIM, run synchronously in the calling thread.
        initWukongIM();
    }

    /**
     * 销毁WEBVIEW调试模式变化的接收器
     */
    public void unregisterWebviewDebuggingReceiver() {
        // Uses LocalBroadcastManager for mApplication, so the receiver is assumed to have been
        // registered through that same manager.
        if (this.webViewDebuggingReceiver != null) {
            LocalBroadcastManager.getInstance(mApplication).unregisterReceiver(this.webViewDebuggingReceiver);
            this.webViewDebuggingReceiver = null;
        }
    }

    private void initWukongExtras() {
    }
}
