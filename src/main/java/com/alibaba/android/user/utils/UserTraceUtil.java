/*
 * Gives the user module two reporting paths. The clickStatistics overloads all end in one method
 * that formats an optional "key=value,..." string, parses it with stringToMap and reports a
 * control click to the statistics artifact, named by the calling activity's simple class name or
 * an empty string. The trace helpers call errorOnce, which opens a trace through startTrace under
 * "<uid>/<namespace>", logs one formatted error message and ends the trace in finally whenever one
 * was obtained; infoOnce does the same at info level. Each traceXxx wrapper fixes the namespace
 * and, for most, the tag.
 */
package com.alibaba.android.user.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.statistics.Statistics;
import com.alibaba.doraemon.trace.Trace;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Trace Util
 */
public class UserTraceUtil {

    /**
     * Most of these strings are passed to errorOnce by the wrappers below and become the last
     * segment of the trace path that startTrace builds.
     */
    public static final String GLOBAL = "global";
    public static final String USER_HOME_CONTACT = "user_home"; //个人名片页
    public static final String USER_CONTACT = "user_ct"; //联系人tab
    public static final String USER_LOGIN = "user_lg"; //登录
    public static final String USER_REGISTER = "user_rg"; //注册
    public static final String USER_SEARCH = "user_sch";
    public static final String USER_PROFILE = "user_prof"; //我
    public static final String USER_SETTING = "user_set"; //个人中心
    public static final String USER_SLIDING = "user_sliding"; // 侧滑
    public static final String USER_MODIFY_PASSWORD = "user_modify_password";
    public static final String CURSOR_CLEAR = "clear_friend_cursor";
    public static final String FRIEND_CLEAR = "clear_all_friends";
    public static final String MATCH_CONTACT = "match_ct";//匹配联系人
    public static final String CREATE_ORG = "create_org";//创建组织
    public static final String ORG_SYNC = "org_sync";//组织数据同步
    public static final String FRIEND_SYNC = "friends_sync";//联系人同步
    public static final String DINGTALK_ID = "dt_id";
    public static final String EXTERNAL_CONTACT = "ext_ct";//外部联系人
    public static final String FRIEND_REQUEST = "user_friend_request";// friend request
    public static final String NEW_FRIEND = "new_friend";//匹配新的联系人
    public static final String MEDAL = "medal";
    public static final String NO_LOGIN_SWITCH = "no_lg_switch"; // 未登录操作
    public static final String LOGIN_PRIVACY = "lg_privacy"; //登录 隐私
    public static final String MOKEY_RESET = "mokey_reset"; //手机号重置
    public static final String mediaid_request = "mediaid_request";

    public static final String UIC_LOGIN = "user_uic_login";

    public static final String NAMESPACE_SOS_SIGNAL = "sos_signal";

    public static final String UTILS        = "user_utils"; //user utils
    public static final String MANAGE_STAFF = "mng_staff";
    /**
     * Used by stringToMap to remove all whitespace before splitting, so "a = 1, b = 2" parses the
     * same as "a=1,b=2".
     */
    private static final Pattern whitespacePattern = Pattern.compile("\\s*|\t|\r|\n");

    /**
     * A second set of tag names kept apart from the outer constants; MATCH_CONTACT here is
     * "match_contact", not the outer "match_ct".
     */
    public class Tag {
        public static final String CREATE_ORG_V2 = "cre_org_v2";
        public static final String WATER = "water";
        public static final String CONFIG_SWITCH = "config_switch";
        public static final String MATCH_CONTACT = "match_contact";
    }

    public static void clickStatistics(String page) {
        clickStatistics(page, null);
    }

    public static void clickStatisticsForNewUser(String page) {
        // Sends is_new=1 for a new user and is_new=0 otherwise, which stringToMap turns into a
        // one-entry map with the value "1" or "0".
        clickStatistics(page, "is_new=%d", UserEngine.getInstance().isNewUser() ? 1 : 0);
    }

    public static void clickStatistics(Activity activity, String page) {
        clickStatistics(activity, page, null);
    }

    public static void clickStatistics(String page, final String format, Object... args) {
        clickStatistics(null, page, format, args);
    }

    /**
     * With both format and args, msg is the formatted string; with only a format it is used as is,
     * and with neither no parameter map is sent. In debug mode a non-empty msg that yields no
     * key=value pair throws, e.g. "is_new" without "="; other builds report the click with an
     * empty map.
     */
    public static void clickStatistics(Activity activity, String page, final String format, Object... args) {

        final Statistics statistics = (Statistics) Doraemon.getArtifact("STATISTICS");
        String msg = null;
        if (format != null && args != null) {
            msg = String.format(format, args);
        } else {
            msg = format;
        }

        Map param = null;
        if (!TextUtils.isEmpty(msg)) {
            param = stringToMap(msg);
            if ((param == null || param.size() == 0) && Doraemon.MODE_DEBUG == Doraemon.getRunningMode()) {
                throw new RuntimeException("String param is error! " + msg);
            }

        }
        // The activity's simple class name is passed as the page identifier; callers without an
        // activity report under an empty name.
        if (activity != null) {
            statistics.ctrlClicked(activity.getClass().getSimpleName(), page, param);
        } else {
            statistics.ctrlClicked("", page, param);
        }
    }

    /**
     * Each call is a self-contained trace: start, one error entry, end in finally. An empty tag
     * returns before any trace starts, and an empty msg still starts and ends the trace but logs
     * nothing. Args are applied whenever the array is non-null, including the empty array varargs
     * gives a wrapper called with no args, so "%%" in msg becomes "%" even then. Exceptions, such
     * as a format mismatch, are printed and swallowed.
     */
    public static void errorOnce(String namespace, String tag, String msg, Object... args) {
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        Trace trace = null;
        try {
            trace = startTrace(namespace, tag);
            if (null != trace && !TextUtils.isEmpty(msg)) {
                if (args != null) {
                    msg = String.format(msg, args);
                }
                trace.error(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != trace) {
                trace.endTrace();
            }
        }
    }

    /**
     * Same start, log and end lifecycle as errorOnce, but logs at info level and passes msg
     * through String.format without checking args first.
     */
    public static void infoOnce(String namespace, String tag, String msg, Object... args) {
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        Trace trace = null;
        try {
            trace = startTrace(namespace, tag);
            if (null != trace && !TextUtils.isEmpty(msg)) {
                trace.info(String.format(msg, args));
                if (Doraemon.MODE_DEBUG == Doraemon.getRunningMode()) {
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != trace) {
                trace.endTrace();
            }
        }
    }


    /**
     * Null-tolerant counterpart to startTrace for callers that hold a trace open across several
     * steps.
     */
    public static void endTrace(Trace trace) {
        if (trace != null) {
            trace.endTrace();
        }
    }

    /**
     * Starts a trace whose second argument joins the current uid and the namespace, e.g. uid 1001
     * and namespace user_lg give "1001/user_lg" on Android. With no trace artifact it returns null
     * and nothing starts; a non-null result must later be ended with endTrace.
     */
    public static Trace startTrace(String namespace, String tag) {
        Trace trace = (Trace) Doraemon.getArtifact("TRACE");
        String uid = String.valueOf(DingtalkBase.getInstance().getBaseDDContext().getCurrentUid());
        if (trace != null) {
            trace.startTrace(tag, StringUtils.getAppendString(uid, File.separator, namespace));
        }
        return trace;
    }

    /**
     * Splits on commas and then on "=", e.g. " a = 1, b=2 ,c" gives {a=1, b=2}; c is dropped
     * because it has no "=", and "a=" is dropped because split discards the trailing empty part.
     * Only the first two parts of a pair count, so "a=1=2" maps a to 1, and a later duplicate key
     * overwrites an earlier one. Returns null for empty input and an empty map when no pair
     * qualifies.
     */
    public static Map stringToMap(String str) {
        Map param = null;
        if (!TextUtils.isEmpty(str)) {
            Matcher m = whitespacePattern.matcher(str);
            str = m.replaceAll("");
            String[] kvArray = str.split(",");
            if (kvArray != null && kvArray.length > 0) {
                param = new HashMap();
                for (String kvStr : kvArray) {
                    String[] args = kvStr.split("=");
                    if (args != null && args.length >= 2) {
                        param.put(args[0], args[1]);
                    }
                }
            }
        }
        return param;
    }

    /**
     * 清除联系人上拉游标
     *
     * @param msg
     * @param args
     */
    public static void traceClearCursor(final String msg, final Object... args) {
        // The cursor clear and the friends clear share the sos_signal namespace and differ only by
        // tag.
        errorOnce(NAMESPACE_SOS_SIGNAL, CURSOR_CLEAR, msg, args);
    }

    /**
     * 清除本地缓存的全部联系人信息
     *
     * @param msg
     * @param args
     */
    public static void traceClearFriends(final String msg, final Object... args) {
        errorOnce(NAMESPACE_SOS_SIGNAL, FRIEND_CLEAR, msg, args);
    }

    /**
     * 配置开关
     * @param msg
     * @param args
     */
    public static void traceConfigSwitch(final String msg, final Object... args) {
        // Uses the same Tag constant as both namespace and tag, so entries land under
        // "<uid>/config_switch".
        errorOnce(Tag.CONFIG_SWITCH, Tag.CONFIG_SWITCH, msg, args);
    }


    /**
     * Unlike the fixed wrappers, the caller chooses the tag here; only the namespace user_ct is
     * fixed.
     */
    public static void traceContact(String tag, String msg, final Object... args) {
        errorOnce(USER_CONTACT, tag, msg, args);
    }

    /**
     * 创建组织
     *
     * @param msg
     * @param args
     */
    public static void traceCreateOrg(final String msg, final Object... args) {
        errorOnce(CREATE_ORG, CREATE_ORG, msg, args);
    }

    /**
     * 钉钉号
     *
     * @param msg
     * @param args
     */
    public static void traceDingTalkID(final String msg, final Object... args) {
        errorOnce(DINGTALK_ID, DINGTALK_ID, msg, args);
    }

    /**
     * 外部联系人
     *
     * @param msg
     * @param args
     */
    public static void traceExternalContact(final String msg, final Object... args) {
        errorOnce(EXTERNAL_CONTACT, EXTERNAL_CONTACT, msg, args);
    }

    /**
     * 好友申请
     *
     * @param msg
     * @param args
     */
    public static void traceFriendRequest(final String msg, final Object... args) {
        errorOnce(FRIEND_REQUEST, FRIEND_REQUEST, msg, args);
    }

    /**
     * 全量更新联系人信息
     *
     * @param msg
     * @param args
     */
    public static void traceFriendSync(final String msg, final Object... args) {
        errorOnce(FRIEND_SYNC, FRIEND_SYNC, msg, args);
    }

    /**
     * 全局
     *
     * @param msg
     * @param args
     */
    public static void traceGlobal(final String msg, final Object... args) {
        errorOnce(GLOBAL, GLOBAL, msg, args);
    }

    /**
     * Namespace fixed to user_home, tag chosen by the caller.
     */
    public static void traceHomeContact(String tag, String msg, final Object... args) {
        errorOnce(USER_HOME_CONTACT, tag, msg, args);
    }

    /**
     * Namespace fixed to user_lg, tag chosen by the caller.
     */
    public static void traceLogin(String tag, String msg, final Object... args) {
        errorOnce(USER_LOGIN, tag, msg, args);
    }


    /**
     * 登录隐私协议
     * @param msg
     * @param args
     */
    public static void traceLoginPrivacy(final String msg, final Object... args) {
        errorOnce(LOGIN_PRIVACY, LOGIN_PRIVACY, msg, args);
    }


    public static void traceManageStaff(final String msg, final Object... args) {
        errorOnce(MANAGE_STAFF, MANAGE_STAFF, msg, args);
    }

    /**
     * 匹配手机联系人
     *
     * @param msg
     * @param args
     */
    public static void traceMatchContact(final String msg, final Object... args) {
        errorOnce(MATCH_CONTACT, MATCH_CONTACT, msg, args);
    }

    /**
     * medal
     *
     * @param msg
     * @param args
     */
    public static void traceMedal(final String msg, final Object... args) {
        errorOnce(MEDAL, MEDAL, msg, args);
    }

    /**
     * mediaid Request, traced under the mokey_reset namespace
     * @param msg
     * @param args
     */
    public static void traceMediaIdRequest(final String msg, final Object... args) {
        errorOnce(MOKEY_RESET, MOKEY_RESET, msg, args);
    }

    /**
     * 手机号重置
     * @param msg
     * @param args
     */
    public static void traceMokeyReset(final String msg, final Object... args) {
        errorOnce(MOKEY_RESET, MOKEY_RESET, msg, args);
    }

    /**
     * 刷新联系人
     *
     * @param msg
     * @param args
     */
    public static void traceNewFriend(final String msg, final Object... args) {
        errorOnce(NEW_FRIEND, NEW_FRIEND, msg, args);
    }

    /**
     * 未登录操作
     *
     * @param msg
     * @param args
     */
    public static void traceNoLoginSwitch(final String msg, final Object... args) {
        errorOnce(NO_LOGIN_SWITCH, NO_LOGIN_SWITCH, msg, args);
    }

    /**
     * UserLogUtil.d calls this with an already joined, %-escaped string and no args; errorOnce
     * still formats it with the empty array, which turns each "%%" back into "%".
     */
    public static void tracePassword(String msg, final Object... args) {
        errorOnce(USER_MODIFY_PASSWORD, USER_MODIFY_PASSWORD, msg, args);
    }

    /**
     * 用户注册
     *
     * @param msg
     * @param args
     */
    public static void traceRegister(final String msg, final Object... args) {
        errorOnce(USER_REGISTER, USER_REGISTER, msg, args);
    }

    /**
     * Namespace fixed to user_sch, tag chosen by the caller.
     */
    public static void traceSearch(String tag, String msg, final Object... args) {
        errorOnce(USER_SEARCH, tag, msg, args);
    }

    /**
     * Namespace fixed to user_set, tag chosen by the caller.
     */
    public static void traceSetting(String tag, String msg, final Object... args) {
        errorOnce(USER_SETTING, tag, msg, args);
    }


    public static void traceSliding(final String msg, final Object... args) {
        errorOnce(USER_SLIDING, USER_SLIDING, msg, args);
    }


    public static void traceUicLogin(final String msg, final Object... args) {
        errorOnce(UIC_LOGIN, UIC_LOGIN, msg, args);
    }

    public static void traceUserProfile(final String msg, final Object... args) {
        errorOnce(USER_PROFILE, USER_PROFILE, msg, args);
    }

    public static void traceUtils(final String msg, final Object... args) {
        errorOnce(UTILS, UTILS, msg, args);
    }

    /**
     * Returns the runnable unchanged when there is no trace, otherwise whatever the trace's
     * wrapRunnable produces. As an instance method it needs a UserTraceUtil object, unlike the
     * rest of this class.
     */
    public Runnable wrapRunnable(Trace trace, Runnable runnable) {
        Runnable findParentRunnable = runnable;
        if (trace != null) {
            findParentRunnable = trace.wrapRunnable(runnable);
        }
        return findParentRunnable;
    }
}
