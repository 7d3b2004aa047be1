/*
 * Static entry point of the IM SDK. Launch marks the engine initialized once and runs the
 * installed IMEngineProxy, after which services are fetched or registered through IMModule.
 * Configuration setters either forward to the proxy or go straight to singletons such as
 * AuthProviderProxy and ConversationTitleManager. setProxy must be called before launch and before
 * the proxy-backed setters, since each of them does nothing while sProxy is null.
 */
package com.alibaba.wukong.im;

import android.content.Context;

import com.alibaba.wukong.WKManager;
import com.alibaba.wukong.auth.AuthService;
import com.alibaba.wukong.im.base.EventPoster;
import com.alibaba.wukong.im.context.IMModule;

import java.util.Comparator;
import java.util.concurrent.Executor;

public class IMEngine {


    private static volatile boolean mInitialized = false;
    private static volatile long uid = 0;
    private static IMEngineProxy sProxy;

    public static AuthProviderProxy getAuthProvider() {
        return AuthProviderProxy.getInstance();
    }

    /**
     * Throws before launch; after that, the lookup is delegated to the IMModule registry.
     */
    public static <T> T getIMService(Class<T> cls) {
        verify();
        return IMModule.getInstance().getService(cls);
    }

    /**
     * 当前登录用户的 OpenId/UserId
     *
     * @return OpenId
     */
    public static long getUid() {
        return AuthService.getInstance().getOpenId();
    }

    /**
     * Shares the class lock with launch, so it waits for a running launch to finish before reading
     * the flag.
     */
    public static synchronized boolean isInitialized() {
        return mInitialized;
    }

    /**
     * Idempotent: a second call returns at once. mInitialized is set even when no proxy is
     * installed, so a proxy set afterwards never gets launcher called through here.
     */
    public static synchronized void launch(Context context) {
        if (mInitialized) {
            return;
        }

        WKManager.setVersion("im", IMConstants.VERSION.SDK_INT);

        if (null != sProxy) {
            sProxy.launcher(context);
        }

        mInitialized = true;
    }

    public static <T> void registerIMService(Class<T> cls, Object service) {
        verify();
        IMModule.getInstance().registerService(cls, service);
    }

    public static void registerListener(IMListener listener) {
        EventPoster.registerIMListener(listener);
    }

    public static void setAuthProvider(AuthProvider authProvider) {
        AuthProviderProxy.getInstance().setAuthProvider(authProvider);
    }

    public static void setConversationComparator(Comparator<Conversation> comparator) {
        if (null != sProxy) {
            sProxy.setConversationComparator(comparator);
        }
    }

    /**
     * 设置会话代理
     * @param proxy 代理类
     */
    public static void setConversationDisplayProxy(ConversationDisplayProxy proxy) {
        if (null != sProxy) {
            sProxy.setConversationDisplayProxy(proxy);
        }
    }

    public static void setConversationTitleProvider(ConversationTitleProvider provider) {
        ConversationTitleManager.getInstance().setConversationTitleProvider(provider);
    }

    public static void setMessageHooker(MessageHooker messageHooker) {
        if (null != sProxy) {
            sProxy.setMessageHooker(messageHooker);
        }
    }

    public static void setProxy(IMEngineProxy proxy) {
        sProxy = proxy;
    }

    /**
     * 设置当前登录用户是否可用
     */
    public static void setUserAvailable(boolean isAvailable) {
        IMConstants.USER_AVAILABLE = isAvailable;
    }

    public static void unregisterListener(IMListener listener) {
        EventPoster.unregisterIMListener(listener);
    }

    /**
     * Guard shared by getIMService and registerIMService; the unchecked exception marks a call
     * made before launch.
     */
    private static void verify() {
        if (!mInitialized) {
            throw new RuntimeException("please call IMEngine.launch method first");
        }
    }

    /**
     * @deprecated 该版本作为废弃版本，使用函数不再起任何作用
     * @param threadPool 线程池
     */
    @Deprecated
    public static void setThreadPool(Executor threadPool) {
        /* do nothing */
    }
}
