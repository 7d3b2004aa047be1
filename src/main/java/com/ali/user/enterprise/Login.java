/*
 * Static facade for the enterprise account system: init registers the app's data provider and
 * binds the shared session, and every getter then reads that session, returning "", false or 0
 * while it is still null. Login and logout run as LoginAsyncTask instances handed to
 * CoordinatorWrapper, which delegate to the LoginController singleton. Account identifiers given
 * to callers are masked by hideAccount first. Login and logout URLs are recognised by regex lists
 * taken from LoginUrlConstants and compiled lazily on first use.
 */
package com.ali.user.enterprise;

import android.content.Context;
import android.os.AsyncTask;
import android.os.RemoteException;
import android.text.TextUtils;

import com.ali.user.enterprise.base.constant.LoginEnvType;
import com.ali.user.enterprise.base.constant.LoginUrlConstants;
import com.ali.user.enterprise.base.coordinator.CoordinatorWrapper;
import com.ali.user.enterprise.base.data.LoginParam;
import com.ali.user.enterprise.base.helper.LoginDataHelper;
import com.ali.user.enterprise.base.info.AppInfo;
import com.ali.user.enterprise.base.log.TLogAdapter;
import com.ali.user.enterprise.base.log.UserTrackAdapter;
import com.ali.user.enterprise.base.provider.DataProviderFactory;
import com.ali.user.enterprise.base.provider.DefaultAppProvider;
import com.ali.user.enterprise.base.session.ISession;
import com.ali.user.enterprise.base.session.SessionManager;
import com.ali.user.enterprise.base.storage.SecurityGuardManagerWraper;
import com.ali.user.enterprise.base.thread.LoginAsyncTask;
import com.ali.user.enterprise.login.LoginCallback;
import com.ali.user.enterprise.login.LoginController;
import com.ali.user.enterprise.login.MultiLoginCallback;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pnf.dex2jar5;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressWarnings("deprecation")
public class Login{

    public static final String TAG = "login.api";

    /**
     * Null until init runs with a non-null provider; all getters below check for null rather than
     * requiring init first.
     */
    public static ISession session;

    public Login() {
    }

    private static Object mLock=new Object();

    /**
     * 该函数用来初始化账号体系，必须在应用启动时调用
     *
     * @param envType 环境变量
     */
    public synchronized static void init(final Context context,final LoginEnvType envType,DefaultAppProvider provider) {

        UserTrackAdapter.sendUT("Login.init");
        // A null provider aborts init entirely, leaving session null, so the getters keep
        // returning their defaults.
        if (provider == null) {
            TLogAdapter.d(TAG, "Login init error, data provider cannot be null");
            return;
        }

        // The provider is given its context and environment before it is registered, so anything
        // reading it through DataProviderFactory sees a configured instance.
        provider.setContext(context);
        provider.setEnvType(envType.getSdkEnvType());
        DataProviderFactory.setDataProvider(provider);

        // Bound synchronously, before the background work starts, so the runnable below and the
        // getters see it at once.
        session=SessionManager.getInstance(context);

        // 耗时操作异步进行

        new CoordinatorWrapper<Void>().execute(new Runnable(){
            @Override
            public final void run() {

                AppInfo.getInstance().init();

                //初始化后，判断securityguard里是否有session，如果有不处理，如果没有则保存一份到sg中
                if (session.checkSessionValid()) {
                    // A session is copied to the file store only when it is valid and no list is
                    // stored yet, so an existing stored list is never overwritten here.
                    if (null == SecurityGuardManagerWraper.getSessionListFromFile()) {
                        SecurityGuardManagerWraper.putSessionModelToFile(LoginDataHelper.sessionToModel(session));
                    }
                }
            }
        });
    }

    /**
     * Holds the most recently created login task; each dingLogin or multiLogin call replaces it.
     */
    private static AsyncTask loginTask = null;

    /**
     * dk登录
     *
     * @param loginCallback 回调类
     */
    public static void dingLogin(final LoginCallback loginCallback) {
        UserTrackAdapter.sendUT("Login.directLogin");
        // The login itself runs inside excuteTask on whatever thread CoordinatorWrapper uses; the
        // result reaches the caller only through loginCallback.
        loginTask = new LoginAsyncTask<Object, Void, Void>() {
            @Override
            public Void excuteTask(Object... params) throws RemoteException {
                dex2jar5.b(dex2jar5.a() ? 1 : 0);
                LoginController.getInstance().directLogin(loginCallback);

                TLogAdapter.d("login.LoginAsyncTask", "loginWithBundle finish");
                return null;
            }
        };
        new CoordinatorWrapper<Void>().execute(loginTask);
    }

    /**
     * 多租户登录
     *
     * @param loginParam 登录参数
     * @param loginCallback 回调类
     */
    public static void multiLogin(final LoginParam loginParam, final MultiLoginCallback loginCallback) {
        UserTrackAdapter.sendUT("Login.directLogin");
        // Same scheme as dingLogin, but hands loginParam to LoginController.multiLogin, so the
        // callback is a MultiLoginCallback.
        loginTask = new LoginAsyncTask<Object, Void, Void>() {
            @Override
            public Void excuteTask(Object... params) throws RemoteException {
                dex2jar5.b(dex2jar5.a() ? 1 : 0);
                LoginController.getInstance().multiLogin(loginParam, loginCallback);

                TLogAdapter.d("login.LoginAsyncTask", "loginWithBundle finish");
                return null;
            }
        };
        new CoordinatorWrapper<Void>().execute(loginTask);
    }

    /**
     * 登出
     */
    public static void logout() {
        UserTrackAdapter.sendUT("Login.logout");
        // Logout is fire-and-forget: no callback is taken, so callers cannot tell when it has
        // finished.
        new CoordinatorWrapper<Void>().execute(new LoginAsyncTask<Object, Void, Void>() {
            @Override
            public Void excuteTask(Object... params) throws RemoteException {
                LoginController.getInstance().logout();
                return null;
            }
        });
    }

    /**
     * 检查session是否有效
     */
    public static boolean checkSessionValid() {
        return session != null ? session.checkSessionValid() : false;
    }

    /**
     * 获取当前session的sid
     */
    public static String getSid() {
        return session != null ? session.getSid() : "";
    }

    /**
     * 获取当前用户的昵称
     */
    public static String getNick() {
        return session != null ? session.getNick() : "";
    }

    /**
     * 获取当前session的ecode
     */
    public static String getEcode() {
        return session != null ? session.getEcode() : "";
    }

    /**
     * 新接口的userId
     */
    public static String getUserId() {
        return session != null ? session.getUserId() : "";
    }

    /**
     * 旧接口的userId
     */
    public static String getOldUserId() {
        return session != null ? session.getOldUserId() : "";
    }

    /**
     * 获取邮箱
     */
    public static String getEmail() {
        return session != null ? session.getEmail() : "";
    }

    /**
     * 获取登录域
     */
    public static int getLoginSite() {
        // 0 is returned when there is no session.
        return session != null ? session.getLoginSite() : 0;
    }

    /**
     * 获取头像链接
     */
    public static String getHeadPicLink() {
        return session != null ? session.getHeadPicLink() : "";
    }

    /**
     * 服务端校验token
     */
    public static String getLoginToken() {
        return session != null ? session.getLoginToken() : "";
    }

    /**
     * 获取展示昵称
     */
    public static String getDisplayNick() {
        return session != null ? session.getDisplayNick() : "";
    }

    /**
     * 获取一次性token
     */
    public static String getOneTimeToken() {
        return session != null ? session.getOneTimeToken() : "";
    }

    /**
     * 获取隐藏部分字符的 alipayLoginId 如果没有，返回空字符串。
     */
    public static String getAlipayLoginId() {
        if (session != null) {
            // The extension JSON is parsed on every call; a malformed string or any other
            // Throwable is printed and "" is returned.
            String ext = session.getExtJson();
            try {
                JSONObject extJson = JSON.parseObject(ext);
                if (extJson != null) {
                    String alipayLoginId = extJson.getString("alipayLoginId");
                    // A missing key yields null, which hideAccount turns into "".
                    return hideAccount(alipayLoginId);
                }
            }catch (Throwable e){
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * 获取 taobaoNickname，session或扩展信息缺失时返回空字符串
     */
    public static String getSnsNick() {
        if (session != null) {
            String ext = session.getExtJson();
            try {
                JSONObject extJson = JSON.parseObject(ext);
                if (extJson != null) {
                    // Unlike alipayLoginId, this value is returned as stored, without masking.
                    return extJson.getString("taobaoNickname");
                }
            }catch (Throwable e){
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * 获取当前登录的CorpId
     */
    public static String getCorpId() {
        return session != null ? session.getCorpId() : "";
    }

    /**
     * 获取当前登录的BizType
     */
    public static String getBizType() {
        return session != null ? session.getBizType() : "";
    }

    /**
     * 获取当前登录的时候的手机号
     */
    public static String getLoginPhone() {
        String out = "";
        if (session != null) {
            String phoneNumb = session.getLoginPhone();
            // Empty or null numbers give "" without calling hideAccount.
            out = TextUtils.isEmpty(phoneNumb) ? "" : hideAccount(phoneNumb);
        }
        return out;
    }

    private static String hideAccount(String account) {
        String out = "";
        if (TextUtils.isEmpty(account)) {
            return out;
        }
        out = account;
        if (account.contains("@")) {
            int indA = account.indexOf("@");

            String beforeString = account.substring(0, indA);
            // Starts at indA, so the "@" stays in the visible tail.
            String hehindString = account.substring(indA, account.length());
            if (beforeString.length() >= 3) {
                beforeString = beforeString.substring(0, 3);
                out = beforeString + "***" + hehindString;
            } else {
                out = beforeString + "***" + hehindString;
            }
        } else if (account.matches("1\\d{10}")) {
            String beforeString = account.substring(0, 3);
            String hehindString = account.substring(7, account.length());
            out = beforeString + "****" + hehindString;
        } else {
            if (account.length() > 1) {
                String beforeString = account.substring(0, 1);
                String hehindString = account.substring(account.length() - 1, account.length());
                out = beforeString + "***" + hehindString;
            }
        }
        return out;
    }

    /**
     * Compiled once from the semicolon-separated list in LoginUrlConstants. The array is filled
     * locally and only then published, so other threads never see it half built.
     */
    private static transient volatile Pattern[] mLoginPatterns;
    private static boolean isLoginUrlInner(String url) {
        boolean result = false;
        // A URL carrying "sdkInterceptType=skip" is never treated as a login URL.
        if (!TextUtils.isEmpty(url) && !url.contains("sdkInterceptType=skip")) {
            if (null == mLoginPatterns && !TextUtils.isEmpty(LoginUrlConstants.getLoginUrls())) {
                String[] loginUrlArray = LoginUrlConstants.getLoginUrls().split("[;]");
                Pattern[] loginPatterns = new Pattern[loginUrlArray.length];
                for (int i = 0, len = loginPatterns.length; i < len; i++) {
                    loginPatterns[i] = Pattern.compile(loginUrlArray[i]);
                }
                mLoginPatterns = loginPatterns;
            }

            // If no login URLs are configured, mLoginPatterns is still null here; the exception
            // from iterating it is caught by isLoginUrl, which returns false.
            for (Pattern pattern : mLoginPatterns) {
                Matcher loginUrlMatcher = pattern.matcher(url);
                // matches, not find, so a pattern must cover the whole URL.
                if (loginUrlMatcher.matches()) {
                    return true;
                }
            }
        }
        return result;
    }

    /**
     * Any Throwable, such as an invalid pattern or an unconfigured list, is reported as a tracking
     * event and yields false.
     */
    public static boolean isLoginUrl(String url) {
        boolean result = false;   //如果检测出错，则默认是false
        try {
            result = isLoginUrlInner(url);
        } catch (Throwable t) {
            UserTrackAdapter.sendUT("Event_isLoginUrl_Fail");
        }
        return result;
    }

    /**
     * Built lazily like mLoginPatterns, but the array is assigned first and then filled in place.
     */
    private static transient Pattern[] mLogoutPatterns;
    private static boolean isLogoutUrlInner(String url) {
        boolean result = false;
        // Unlike the login check, there is no skip marker here.
        if (!TextUtils.isEmpty(url)) {
            if (mLogoutPatterns == null && !TextUtils.isEmpty(LoginUrlConstants.getLogoutUrls())) {
                String[] logoutUrlArray = LoginUrlConstants.getLogoutUrls().split("[;]");
                mLogoutPatterns = new Pattern[logoutUrlArray.length];
                for (int i = 0, len = mLogoutPatterns.length; i < len; i++) {
                    mLogoutPatterns[i] = Pattern.compile(logoutUrlArray[i]);
                }

            }

            // With no logout URLs configured this iterates null; isLogoutUrl catches the exception
            // and returns false.
            for (Pattern pattern : mLogoutPatterns) {
                Matcher logoutUrlMatcher = pattern.matcher(url);
                if (logoutUrlMatcher.matches()) {
                    return true;
                }
            }
        }
        return result;
    }

    /**
     * Failures are swallowed and reported, so callers always get a boolean, defaulting to false.
     */
    public static boolean isLogoutUrl(String url) {
        boolean result = false;   //如果检测出错，则默认是false
        try {
            result = isLogoutUrlInner(url);
        } catch (Throwable t) {
            UserTrackAdapter.sendUT("Event_isLoginUrl_Fail");
        }
        return result;
    }

}
