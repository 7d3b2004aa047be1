/*
 * Performs one-time startup of the IM SDK. init installs proxies for IMEngine, the user and
 * message converters and voice translation, registers service singletons with IMModule, launches
 * IMEngine while timing it, reports that time through the IIMMonitor service, and finally gives
 * IMContext its provider. An AtomicBoolean guard lets only the first call run these steps, and
 * later calls return with no effect. Each method first checks the IpChange hook; when the hook
 * accepts the method's key, the call goes to ipc$dispatch and the method's own body is skipped.
 */
package com.alibaba.wukong.im;

import android.content.Context;
import android.os.SystemClock;

import com.alibaba.bee.DBManager;
import com.alibaba.wukong.analytics.AnalyticsService;
import com.alibaba.wukong.auth.AuthService;
import com.alibaba.wukong.im.context.IMContext;
import com.alibaba.wukong.im.context.IMModule;
import com.alibaba.wukong.im.conversation.ConversationServiceImpl;
import com.alibaba.wukong.im.category.CategoryServiceImpl;
import com.alibaba.wukong.im.groupnick.GroupNickServiceImpl;
import com.alibaba.wukong.im.invitation.InvitationService;
import com.alibaba.wukong.im.invitation.InvitationServiceImpl;
import com.alibaba.wukong.im.message.MessageBuilderImpl;
import com.alibaba.wukong.im.message.MessageConverter;
import com.alibaba.wukong.im.message.MessageConverterImpl;
import com.alibaba.wukong.im.message.MessageServiceImpl;
import com.alibaba.wukong.im.monitor.IIMMonitor;
import com.alibaba.wukong.im.monitor.MonitorInfo;
import com.alibaba.wukong.im.relation.BlacklistServiceImpl;
import com.alibaba.wukong.im.relation.FollowServiceImpl;
import com.alibaba.wukong.im.user.UserConverter;
import com.alibaba.wukong.im.user.UserConverterImpl;
import com.alibaba.wukong.im.user.UserServiceImpl;
import com.alibaba.wukong.settings.CloudSettingService;
import com.alibaba.wukong.settings.CloudSettingServiceImpl;
import com.alibaba.wukong.sync.SyncService;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 初始化
 */
public class ImsdkInitializer {
    private static transient IpChange $ipChange;
    /**
     * Starts false. compareAndSet in init turns it true, and nothing shown resets it, so the setup
     * runs at most once per class load. The flag flips before any work begins, so if a later step
     * throws, another call to init still does nothing.
     */
    private static AtomicBoolean initialized = new AtomicBoolean();
    
    /**
     * 初始化
     * @param context context
     */
    public static void init(Context context) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "719")) {
            change.ipc$dispatch("719", new Object[]{context});
            return;
        }
    	// Atomic test-and-set: if two threads call init together, exactly one sees false and runs
    	// the setup. The other returns at once, possibly before that setup has finished.
    	if (initialized.compareAndSet(false, true)) {
    		// The proxies are installed before initService and launch, so they are already in
    		// place when the engine starts.
    		IMEngine.setProxy(new IMEngineProxyImpl());
            UserConverter.setProxy(UserConverterImpl.sProxy);
            MessageConverter.setProxy(MessageConverterImpl.sProxy);
            VoiceTranslate.getInstance().setProxy(new VoiceTranslateImpl());
            initService();
            // elapsedRealtime counts monotonic milliseconds since boot, so wall-clock changes
            // cannot skew the cost. For example, a start of 5000 and an end of 5320 give a cost of
            // 320 ms.
            long startTime = SystemClock.elapsedRealtime();
            IMEngine.launch(context);
            long cost = SystemClock.elapsedRealtime() - startTime;
            // Reports the launch cost with the flag true and a fresh, empty MonitorInfo.
            // IIMMonitor is not one of the services that initService registers.
            IMModule.getInstance().getService(IIMMonitor.class).onTrackPoint("base",
                    "1.0.0", "im_engine_start", cost, true, new MonitorInfo());

            // Runs last, so IMContext gets its provider only after IMEngine.launch has returned.
            initProvider();
    	}
	}

    private static void initProvider() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "772")) {
            change.ipc$dispatch("772", new Object[0]);
            return;
        }
        IMContext.getInstance().setProvider(new IMContextProviderImpl());
    }

    /**
     * Maps each service interface class to its singleton in IMModule, fifteen pairs in all. That
     * class object is the key later passed to getService.
     */
    private static void initService() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "837")) {
            change.ipc$dispatch("837", new Object[0]);
            return;
        }
        //账号服务注册
        IMModule.getInstance().registerService(AuthService.class, AuthService.getInstance());
        //DB服务注册
        IMModule.getInstance().registerService(DBManager.class, DBManager.getInstance());
        //会话服务注册
        IMModule.getInstance().registerService(ConversationService.class, ConversationServiceImpl.getInstance());
        //消息构造服务注册
        IMModule.getInstance().registerService(MessageBuilder.class, MessageBuilderImpl.getInstance());
        //消息服务注册
        IMModule.getInstance().registerService(MessageService.class, MessageServiceImpl.getInstance());
        //用户信息服务注册
        IMModule.getInstance().registerService(UserService.class, UserServiceImpl.getInstance());
        //云端配置服务注册
        IMModule.getInstance().registerService(CloudSettingService.class, CloudSettingServiceImpl.getInstance());
        //同步通知服务注册
        IMModule.getInstance().registerService(SyncService.class, SyncService.getInstance());
        //关注服务注册
        IMModule.getInstance().registerService(FollowService.class, FollowServiceImpl.getInstance());
        //黑名单服务注册
        IMModule.getInstance().registerService(BlacklistService.class, BlacklistServiceImpl.getInstance());
        //统计服务注册
        IMModule.getInstance().registerService(AnalyticsService.class, AnalyticsService.getInstance());
        //群别名服务注册
        IMModule.getInstance().registerService(GroupNickService.class, GroupNickServiceImpl.getInstance());
        //标签服务注册
        IMModule.getInstance().registerService(UserTagService.class, UserTagServiceImpl.getInstance());
        //群邀请服务注册
        IMModule.getInstance().registerService(InvitationService.class, InvitationServiceImpl.getInstance());
        //会话分组服务注册
        IMModule.getInstance().registerService(CategoryService.class, CategoryServiceImpl.getInstance());
	}
}
