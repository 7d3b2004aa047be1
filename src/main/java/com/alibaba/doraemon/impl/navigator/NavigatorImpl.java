/*
 * Resolves a URL to an activity and starts it, with hooks, caching and a login gate. A caller
 * first binds a context with from, then calls a to overload. to builds a VIEW intent, pins it to
 * the target or own package, lets the hooks in NavHookerMap edit it, and asks PackageManager in up
 * to three increasingly loose passes. Own-package routes are cached by URL. When login is needed
 * and missing, the instance parks itself in a static slot, and loginFinshAndForward later starts
 * the parked intent. The authenticator, page listener, pending navigator and cache are static and
 * shared by every instance.
 */
package com.alibaba.doraemon.impl.navigator;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.DoraemonLog;
import com.alibaba.doraemon.navigator.Authenticator;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;
import com.alibaba.doraemon.navigator.NavigatorHook;
import com.alibaba.doraemon.navigator.PageSwitchListener;
import com.alibaba.doraemon.utils.CommonUtils;
import com.calteno.open.foundation.utils.lang.AssertUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 页面跳转实现类
 *
 */
public class NavigatorImpl implements Navigator {

    private static final String LOG_TAG = "Navigator";

    private static final String TAG = "QueryIntentActivities";

    private static final String NAV_LOGIN = "Navlogin";
    /**
     * Cache capacity: once the map holds this many entries, one is evicted before each insert, so
     * the size stays at or below 50.
     */
    private static final int MAX_BUFFERD_ACTIVITYINFO = 50;
    private static Authenticator sAuthenticator;
    /**
     * The navigator whose intent is waiting for login to finish; it is set in to and cleared in
     * loginFinshAndForward.
     */
    private static Navigator sAuthenticatorNav;

    private Context mContext;
    private String mMyPackageName;
    /**
     * Intent of the current route. Each to call rebuilds it, and hooks, rewriters or the fallback
     * query can replace or edit it before startActivity or loginFinshAndForward launches it.
     */
    private Intent mIntent;
    private IntentRewriter mIntentRewriter;

    private static PageSwitchListener sSwitchListener;

    /**
     * 路由跳转结果缓存，url -> ResolveInfo
     */
    private static Map<String, ResolveInfo> mUrl2ActivityInfo = new HashMap<String, ResolveInfo>();

    /**
     * 保护 navigator 不能从外部构建
     */
    protected NavigatorImpl() {
    }

    /**
     * Edits mIntent in place before resolution, so changes a hook makes to package, category or
     * extras are what the PackageManager queries see.
     */
    private void hookIntent() {
        //存在默认优先级的拦截器时只执行它
        SparseArray<NavigatorHook> priorHookers = NavHookerMap.mPriorHookers;
        NavigatorHook hooker = priorHookers.get(4);
        if (hooker != null) {
            hooker.hook(mContext, mIntent);
        } else {
            //按照优先级顺序执行拦截器
            for (int i = 0; i < priorHookers.size(); i++) {
                // SparseArray keys iterate in ascending order, so priority 1 runs before 2 and 3.
                // Key 4 is skipped here, because a hook there would have taken the other branch.
                int prior = priorHookers.keyAt(i);
                if (prior != 4) {
                    hooker = priorHookers.get(prior);
                    if (hooker != null) {
                        hooker.hook(mContext, mIntent);
                    }
                }
            }
        }
    }

    private void startActivity(ActivityInfo activityInfo, Intent it, IntentRewriter intentRewriter) {
        // Making the intent explicit with the resolved component means the launch opens exactly
        // the activity that was resolved.
        mIntent.setComponent(new ComponentName(activityInfo.packageName, activityInfo.name));
        String model = Build.MODEL;
        // With the switch on and the device model found in the configured string, the action is
        // cleared; the component is already set, so the intent still targets the same activity.
        if (model != null && NavigatorImplAguaConfigHelper.dnfEnable() && NavigatorImplAguaConfigHelper.getDnfList().contains(model)) {
            mIntent.setAction(null);
        }
        if (intentRewriter != null) {
            // The rewriter runs last and its return value replaces mIntent, so the page listener
            // and the launch both see the rewritten intent.
            mIntent = intentRewriter.onIntentRewrite(mIntent);
        }
        if (sSwitchListener != null) {
            sSwitchListener.onPageSwitch(mIntent.getData().toString());
        }
        // Launch failures are logged and swallowed, so to still reports true to its caller.
        try {
            mContext.startActivity(mIntent);
        } catch (Exception e) {
            Log.e(LOG_TAG, "navigate to " + activityInfo.name + " failed.");
            DoraemonLog.outLogError(LOG_TAG,"NavigatorImpl startActivity:" + activityInfo.name + " exception:" + e.toString());
        }
    }

    @Override
    public void loginFinshAndForward() {
        // If another navigator is recorded as pending, that one forwards instead.
        if (sAuthenticatorNav != null && sAuthenticatorNav != this) {
            // Delegates to the parked navigator, whose intent is the one waiting for login, and
            // leaves this instance's intent untouched.
            sAuthenticatorNav.loginFinshAndForward();
            return;
        } else {
            // Same rewrite step as in startActivity, applied to the intent whose component was
            // already set before login.
            if (mIntentRewriter != null) {
                mIntent = mIntentRewriter.onIntentRewrite(mIntent);
            }
            if (sSwitchListener != null) {
                sSwitchListener.onPageSwitch(mIntent.getData().toString());
            }
            mContext.startActivity(mIntent);
            // Once the slot is cleared, a later call on any instance falls into this branch and
            // launches that instance's own current intent.
            sAuthenticatorNav = null;
            return;
        }
    }

    /**
     * 设置用户登陆授权信息(配置后才能到需要登陆校验的页面)
     *
     * @param login Authenticator
     */
    @Override
    public void setLoginProcesser(Authenticator login) {
        sAuthenticator = login;
    }

    /**
     * 设置页面跳转时候的加载器
     *
     * @param listener 页面跳转时候的加载器
     */
    @Override
    public void setPageSwitchListener(PageSwitchListener listener) {
        sSwitchListener = listener;
    }

    /**
     * 获取页面跳转接口
     *
     * @param context Android 上下文
     * @return 页面跳转工具
     */
    @Override
    public NavigatorImpl from(Context context) {
        if (context != null) {
            mContext = context;
            mMyPackageName = context.getPackageName();
        } else if (Doraemon.MODE_RELEASE != Doraemon.getRunningMode()) {
            // Outside release mode a null context fails fast. In release mode any previous context
            // is kept, and to returns false if none was ever set.
            throw new RuntimeException("context is null !");
        }
        return this;
    }

    @Override
    public void to(String url) {
        to(url, null, null);
    }

    @Override
    public void to(String url, String networkId) {
        to(url, networkId, null);
    }

    @Override
    public void to(String url, IntentRewriter intentRewriter) {
        to(url, null, intentRewriter);
    }

    @Override
    public boolean to(String url, String networkId, IntentRewriter intentRewriter) {
        return to(url, networkId, null, intentRewriter);
    }

    /**
     * 路由跳转实现接口封装
     *
     * @param url                 Should be uri to go
     * @param networkId           设置目标页面启动所在的应用
     * @param category            设置目标页面属性
     * @param intentRewriter      设置路由拦截器
     */
    @Override
    public boolean to(String url, String networkId, String category, IntentRewriter intentRewriter) {
        /**
         * 页面跳转的上下文显然不应该为空
         */
        if (mContext == null) {
            Log.e(LOG_TAG, "context is null");
            return false;
        }

        if (TextUtils.isEmpty(url)) {
            Log.e(LOG_TAG, "app starts a null-url switch");
            return false;
        }
        // Stored so that loginFinshAndForward can apply the same rewriter after login.
        mIntentRewriter = intentRewriter;
        /**
         * 使用URL进行规则匹配
         */
        Uri uri = Uri.parse(url);
        Intent it = new Intent(Intent.ACTION_VIEW);
        it.setData(uri);
        if (category != null && !TextUtils.isEmpty(category)) {
            it.addCategory(category);
        }

        // Working on a copy lets hooks and setPackage alter mIntent while it stays untouched for
        // the last fallback query.
        mIntent = new Intent(it);

        //根据调用者设置的networkId来调用相应应用中的activity
        if (!TextUtils.isEmpty(networkId)) {
            // A non-empty networkId targets that package; otherwise resolution is limited to this
            // app's own package.
            mIntent.setPackage(networkId);
        } else {
            mIntent.setPackage(mContext.getPackageName());
        }
        /**
         * 检查注册的拦截器，注意顺序
         */
        hookIntent();
        ResolveInfo resolve = null;
        /**
         * 内容网络 && 该路由跳转注册过，则直接使用，无需系统再次进行计算
         */
        List<ResolveInfo> resolves = null;
        // The comparison runs after the hooks, against the package captured in from, so a hook
        // that changes the package also turns off caching and the login meta-data check.
        boolean isContentNet = mIntent.getPackage().equals(mMyPackageName);
        // A cache hit leaves the list non-empty, so both PackageManager passes below are skipped.
        if (isContentNet && mUrl2ActivityInfo.containsKey(url)) {
            resolves = new ArrayList<ResolveInfo>();
            resolves.add(mUrl2ActivityInfo.get(url));
        }
        PackageManager pm = mContext.getPackageManager();
        if (null == pm) {
            DoraemonLog.e(LOG_TAG, "NavigatorImpl to pm is null");
            return false;
        }

        try {
            // First pass: it fetches all matches with filter info, then drops any whose filter
            // declares CATEGORY_DEFAULT, so filters without it are preferred.
            if (resolves == null || resolves.size() == 0) {
                resolves = pm.queryIntentActivities(mIntent, PackageManager.GET_META_DATA
                        | PackageManager.GET_RESOLVED_FILTER);

                /**
                 * 移除声明了DEFAULT category的匹配项
                 */
                if (resolves != null && resolves.size() != 0) {
                    // Walks from the end so that removing index i-1 never shifts an entry not yet
                    // visited; with three matches it checks indices 2, 1, then 0.
                    for (int i = resolves.size(); i > 0; i--) {
                        IntentFilter intentFilter = resolves.get(i - 1).filter;
                        if (null != intentFilter && intentFilter.hasCategory(Intent.CATEGORY_DEFAULT)) {
                            resolves.remove(i - 1);
                        }
                    }
                }
            }

            if (resolves == null || resolves.size() == 0) {
                // Second pass, run only if the first left nothing: it accepts the DEFAULT-category
                // matches that the first pass removed.
                resolves = pm.queryIntentActivities(mIntent, PackageManager.MATCH_DEFAULT_ONLY
                        | PackageManager.GET_META_DATA);
            }

            /**
             * 仍未找到时，使用未经拦截器处理的原始Intent查找
             */
            if ((resolves == null || resolves.size() == 0) && TextUtils.isEmpty(networkId)) {
                // Last pass, run only without a networkId: it queries the intent built before the
                // hooks and setPackage, with no package restriction, and that intent becomes the
                // one launched.
                mIntent = it;
                resolves = pm.queryIntentActivities(it, 0);
                // Marking the route as not own-package keeps the result out of the cache and skips
                // the login meta-data check.
                isContentNet = false;
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, "navigate to queryIntentActivities fail.");
            // A query failure is only logged, and resolves keeps what the last successful query
            // returned, possibly null.
            DoraemonLog.outLogError(TAG, "navigate to occur to DeadSystemException : " + CommonUtils.getStackMsg(e));
        }
        if (resolves != null && resolves.size() != 0) {
            /**
             * 取第一个匹配结果
             */
            resolve = resolves.get(0);
            if (isContentNet) {
                /**
                 * 内容网络的Activity都需要放到Map中，方便下次优化调用
                 */
                if (mUrl2ActivityInfo.size() >= MAX_BUFFERD_ACTIVITYINFO) {
                    // Evicts whichever key the HashMap's key set lists first, which need not be
                    // the oldest entry.
                    mUrl2ActivityInfo.remove(mUrl2ActivityInfo.keySet().toArray()[0]);
                }
                mUrl2ActivityInfo.put(url, resolve);
            }

            /**
             * 已登录则直接跳转
             */
            if (sAuthenticator != null && sAuthenticator.isLogin()) {
                // A logged-in user skips the login check, even for pages marked as needing it.
                startActivity(resolve.activityInfo, mIntent, intentRewriter);
                return true;
            }

            /**
             * mobile内容在manifest中配置跳转是否需要登录校验
             */
            boolean needLogin = false;
            // The login flag is read only for own-package routes, from the activity's meta-data or
            // from the URL's Navlogin parameter, and either one being true is enough. The
            // parameter counts only when it equals "true" ignoring case, and a missing parameter
            // reads as false.
            if (isContentNet) {
                Bundle metaData = resolve.activityInfo.metaData;
                if (metaData != null) {
                    needLogin = metaData.getBoolean(NAV_LOGIN);
                }
                try {
                    needLogin |= Boolean.parseBoolean(uri.getQueryParameter(NAV_LOGIN));
                } catch (Exception e) {
                    Log.e("Navigator", "" + e.getMessage());
                }
            }

            /**
             * 判断是否需要登录
             */
            if (needLogin) {
                if (sAuthenticator == null) {
                    // Without an authenticator a protected page cannot open, so AssertUtil.fail
                    // reports it and the route returns false.
                    AssertUtil.fail("Activity need login. But Authenticator is not setted.");
                    return false;
                }
                // The component is fixed here because loginFinshAndForward launches mIntent
                // directly, without resolving it again.
                mIntent.setComponent(new ComponentName(resolve.activityInfo.packageName, resolve.activityInfo.name));
                // Parks this instance so that a later loginFinshAndForward on any navigator starts
                // this intent.
                sAuthenticatorNav = this;
                sAuthenticator.login(mContext);
            } else {
                /**
                 * 如果URL不需要登录，界面跳转
                 */
                startActivity(resolve.activityInfo, mIntent, intentRewriter);
            }
            // True means a match was found, whether the page opened now or is waiting for login.
            return true;
        }
        // Reached when every pass found nothing, or when a query threw before any match was found.
        return false;
    }
}
