/*
 * Ends a user session. authLogout always calls the account logout. On an explicit logout
 * (tokenExpire false) it also runs tokenExpireReceiverResetStatus and then authLogoutResetStatus,
 * which finishes with onLogout. When the token has expired, only the account logout runs here.
 */
package com.alibaba.android.rimet.utils;

import com.alibaba.android.dingtalk.search.base.SearchInterface;
import com.alibaba.android.dingtalk.userbase.AccountInterface;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.push.HighPerformancePushCenter;
import com.alibaba.android.livebase.LiveStreamingInterface;
import com.alibaba.android.rimet.adapter.agua.AguaManager;
import com.alibaba.android.rimet.init.LaunchOptGrayHelper;
import com.alibaba.android.ucfeeds.base.UCFeedsInterface;
import com.alibaba.dingtalk.telebase.TelConfInterface;
import com.calteno.open.SignalCore;
import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.tracker.TOCTracker;

/**
 * 退出认证,注销辅助工具类
 */

public class AuthLogoutUtils {

    /**
     * 注销鉴权
     * 如果不是token过期, 同时重置状态
     */
    public static void authLogout(boolean tokenExpire) {
        // 1. logout
        AccountInterface.getInterfaceImpl().logout(tokenExpire);

        // 2. clear status
        if (tokenExpire == false) {
            tokenExpireReceiverResetStatus();
            authLogoutResetStatus();
        }
    }

    /**
     * logout之后 重置数据
     */
    public static void authLogoutResetStatus() {
        // Clears live streaming state, the auth token, the local cache and feeds, then runs the
        // shared onLogout teardown.
        LiveStreamingInterface.getInterfaceImpl().onLogout();
        AccountInterface.getInterfaceImpl().removeAuthToken();
        DingtalkBase.getInstance().getBaseDDContext().clearLocalCache();
        UCFeedsInterface.getInterfaceImpl().onLogout();
        onLogout();
    }

    public static void onLogout() {
        // Records a tracker event, drops all signals, runs the lifecycle logout and Agua logout,
        // and clears push topics.
        TOCTracker.user("onLogout", "on logout");
        SignalCore.Companion.getInstance().removeAllSignal();
        Seer.getLifecycleManager().doLogout();
        AguaManager.instance().logout();
        HighPerformancePushCenter.clearTopics();
    }

    /**
     * token 过期后需要重置的数据
     */
    public static void tokenExpireReceiverResetStatus() {
        // Unregisters push, resets the search engine, the account receiver and the call
        // configuration.
        LaunchOptGrayHelper.unregisterXpn();

        SearchInterface.getInterfaceImpl().resetSearchEngine();
        DingtalkBase.getInstance().getBaseDDContext().unRegisterAccountReceiver();
        // 重制通话配置
        TelConfInterface.getInterfaceImpl().reset();
    }

}
