/*
 * Turns an incoming app link into an in-app navigation: the main dispatcher matches the URI path
 * against a long chain of known routes, reads query values through a case-tolerant lookup, and
 * opens the matching native page, feeds window, web view or broadcast. When no route matches, the
 * public entry points fall back to the shared navigator with the query stripped and the original
 * intent's extras copied over. Many feeds and mini-app routes open directly only when the home
 * activity is running and the protocol is agreed. Otherwise they route through the home page with
 * a TO_PAGE extra so home can forward the request. A few helpers also build the home tab-switch
 * extras, conversation ids and rewritten media download links.
 */
package com.alibaba.android.rimet.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.alrebex.android.R;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.dingtalk.userbase.AccountInterface;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.interfaces.ActivityTask;
import com.alibaba.android.dingtalkbase.models.dos.space.SpaceDo;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.android.dingtalkbase.utils.DDAssert;
import com.alibaba.android.dingtalkbase.utils.DigestUtils;
import com.alibaba.android.dingtalkbase.utils.IntentUtils;
import com.alibaba.android.dingtalkbase.utils.RimetLog;
import com.alibaba.android.dingtalkbase.utils.StatisticUtil;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.dingtalkbase.utils.UrlMatcher;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.android.dingtalkim.base.model.ConversationMembersInfo;
import com.alibaba.android.livebase.LiveStreamingInterface;
import com.alibaba.android.rimet.biz.BokuiActivity;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.biz.home.activity.HomeSwitchTabCompat;
import com.alibaba.android.rimet.biz.home.adapter.HomeTabAdapter;
import com.alibaba.android.rimet.biz.home.widget.HomeBottomTab;
import com.alibaba.android.rimet.statistics.SeerService;
import com.alibaba.android.teleconf.utils.LogUtil;
import com.alibaba.android.uc.base.view.ContextUtils;
import com.alibaba.android.uc.business.bailing.util.ImmersiveAguaSwitcher;
import com.alibaba.android.uc.business.bailing.util.ImmersiveJumpHelper;
import com.alibaba.android.uc.business.feeds.config.STFeedsConfigHelper;
import com.alibaba.android.uc.service.audio.utils.AudioFlutterHelper;
import com.alibaba.android.uc.service.push.statistics.PushStatHelper;
import com.alibaba.android.uc.service.push.statistics.PushStatInfo;
import com.alibaba.android.uc.utils.VideoDefaultStyleInterceptor;
import com.alibaba.android.ucfeeds.base.UCFeedsInterface;
import com.alibaba.dingtalk.cspacebase.space.SpaceInterface;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.dingtalk.runtimebase.ITransferUrlCallback;
import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;
import com.alibaba.dingtalk.runtimebase.web.WebViewInterface;
import com.alibaba.dingtalk.telebase.TelConfInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.wukong.Callback;
import com.selrovel.protocol.media.MediaIdManager;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.fold.FoldScreenUtil;
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor;
import com.calteno.open.foundation.utils.net.URLUtil;
import com.calteno.open.rlog.RLog;
import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.service.hub.ServiceHub;
import com.calteno.open.service.hub.notify.NotifyData;

import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class UrlUtils {

    public static final String TAG = "UrlUtils";

    /**
     * Equals Integer.MAX_VALUE, the same count isHomeActivityRunning passes to getRunningTasks
     * when it scans every task.
     */
    public static final int ALL_TASK = 2147483647;

    /**
     * Values written to the TO_PAGE extra of intents aimed at the home page, telling it which page
     * or tab to show; TO_PAGE itself is the extra's key, and TO_EX_ACTION is both a query key and
     * an extra key.
     */
    public final static String TO_SESSION = "to_session";
    public static final String TO_CONTACT = "to_contact";
    public static final String TO_DING = "to_ding";
    public static final String TO_OA = "to_oa";
    public static final String TO_MORE = "to_more";
    public static final String TO_CHAT = "to_chat";
    public static final String TO_CONF = "to_conference";
    public static final String TO_PAGE = "to_page";
    public static final String TO_EX_ACTION = "ex_action";
    /**
     * Values of the "route" query parameter on the yunpan path; each picks one space sub-action in
     * handleUriNavigation.
     */
    public static final String TO_SPACE_FILE_PREVIEW = "previewDentry";
    public static final String TO_SPACE_OPEN_SHARE_LINK = "open_share_link";
    public static final String TO_SPACE_CREATE_SHARE = "createShare";
    public static final String TO_SPACE_PERMISSION_SETTING = "permissionSetting";
    public static final String TO_TEAM_ALBUM = "album";

    /**
     * Tab names accepted in the "name" or "index" query of the switch-tab route;
     * buildSwitchTabIntent maps them to TO_PAGE values, and both "word" and "work" lead to the
     * work tab.
     */
    public static final String TAB_NAME_IM = "im";
    public static final String TAB_NAME_FOCUS = "focus";
    public static final String TAB_NAME_DING = "ding";
    public static final String TAB_NAME_NEWS = "news";
    public static final String TAB_NAME_LARK = "lark";
    public static final String TAB_NAME_OA = "word";
    public static final String TAB_NAME_OA_COMPAT = "work";
    public static final String TAB_NAME_CONTACT = "contact";
    public static final String TAB_NAME_MORE = "more";
    public static final String TAB_NAME_VIDEO = "video";
    public static final String TAB_NAME_RADIO = "radio";

    /**
     * Bundle key and value sent with every web-login route so the login page knows the scan result
     * is a login request.
     */
    public static final String QR_CODE_RESULT_TYPE = "QR_CODE_RESULT_TYPE";
    public static final int QR_CODE_RESULT_TYPE_LOGIN = 1;

    /**
     * Keys read as query parameters from the home page link and copied, parsed to long, into
     * extras with the same names.
     */
    public static final String INTENT_KEY_EVENT_ID = "intent_key_event_id";
    public static final String INTENT_KEY_EVENT_START_MILLIS = "intent_key_event_start_millis";
    public static final String INTENT_KEY_EVENT_END_MILLIS = "intent_key_event_end_millis";
    /**
     * The value returned by every path of the int-returning navigate methods shown here.
     */
    public static final int NAVIGATE_NONE = 0;

    /**
     * Walks the tracked activity stack and returns the first entry whose exact class is
     * HomeActivity; subclasses do not match, and null comes back when the stack is empty or holds
     * none.
     */
    @Nullable
    private static Activity findHomeActivity() {
        Collection<Activity> activities = AppLifeCycleMonitor.getActivityStack();
        if (!CollectionUtil.isEmpty(activities)) {
            for (Activity act : activities) {
                if (act.getClass() == HomeActivity.class) {
                    return act;
                }
            }
        }
        return null;
    }

    /**
     * Writes the home-page extras for a tab switch into the given intent. A tab name, when its tab
     * exists in the current bottom bar, overrides the numeric index; the resolved index then picks
     * the TO_PAGE value, and the work tab also copies its context query values. ex_action and
     * showAnim are copied whenever non-empty.
     */
    public static void buildSwitchTabIntent(Intent intent, Uri uri, String index, String tabName, String showAnim) {
        // Stays TO_DING for the "1"/ding case, which sets no page of its own, so the ding tab is
        // the one chosen without assigning toPage.
        String toPage = TO_DING;
        String tabPage = null;
        // The tab name is honoured only when the bottom tab singleton and its adapter exist and
        // the adapter reports the matching tab index other than -1; otherwise the index from the
        // URI is used unchanged.
        if (!TextUtils.isEmpty(tabName) && HomeBottomTab.getInstance() != null && HomeBottomTab.getInstance().getHomeTabAdapter() != null) {
            HomeTabAdapter homeTabAdapter = HomeBottomTab.getInstance().getHomeTabAdapter();
            // Example: name=im with a session tab present sets index "im", giving TO_SESSION;
            // name=news with a news tab sets index "" and tabPage "to_news", which the default
            // case then writes as TO_PAGE.
            if (TextUtils.equals(tabName, TAB_NAME_IM) && homeTabAdapter.resolveIndex(HomeTabAdapter.TAB_SESSION) != -1) {
                index = TAB_NAME_IM;
            } else if ((TextUtils.equals(tabName, TAB_NAME_FOCUS) || TextUtils.equals(tabName, TAB_NAME_DING)) &&
                    homeTabAdapter.resolveIndex(HomeTabAdapter.TAB_DING) != -1) {
                index = TAB_NAME_DING;
            } else if (TextUtils.equals(tabName, TAB_NAME_LARK) && homeTabAdapter.resolveIndex(HomeTabAdapter.TAB_NEWS) != -1) {
                // Branches that clear the index send the switch through the default case, so only
                // tabPage decides the page.
                index = "";
                tabPage = TO_DING;
            } else if (TextUtils.equals(tabName, TAB_NAME_NEWS) && homeTabAdapter.resolveIndex(HomeTabAdapter.TAB_NEWS) != -1) {
                index = "";
                tabPage = "to_news";
            } else if (TextUtils.equals(tabName, TAB_NAME_VIDEO) && homeTabAdapter.resolveIndex(HomeTabAdapter.TAB_VIDEO) != -1) {
                index = "";
                tabPage = "to_video";
            } else if (TextUtils.equals(tabName, TAB_NAME_RADIO) && homeTabAdapter.resolveIndex(HomeTabAdapter.TAB_VIDEO) != -1) {
                index = "";
                tabPage = "to_radio";
            } else if (TextUtils.equals(tabName, TAB_NAME_OA_COMPAT) && homeTabAdapter.resolveIndex(HomeTabAdapter.TAB_WORK) != -1) {
                index = TAB_NAME_OA_COMPAT;
            }
        }
        // A switch on a null String throws, so a missing index becomes "" and lands in the default
        // case; with no tab name match either, TO_PAGE is then written as null.
        if (index == null) {
            index = "";
        }
        switch (index) {
            case "0":
            case TAB_NAME_IM:
                toPage = TO_SESSION;
                break;
            case "1":
            case TAB_NAME_DING:
                // Only records a click statistic carrying the "from" value; the page itself stays
                // the TO_DING default.
                String from = getQueryParameterNoCase(uri, "from");
                if (!TextUtils.isEmpty(from)) {
                    Map<String, String> args = new HashMap<>();
                    args.put("from", from);
                    StatisticUtil.recordClickNoPage("tab_switch_ding", args);
                }
                break;
            case "2":
            case TAB_NAME_OA:
            case TAB_NAME_OA_COMPAT:
                // Each work-tab context value is copied only when present, so the home page can
                // tell an absent value from an empty one.
                toPage = TO_OA;
                String corpid = getQueryParameterNoCase(uri, "corpid");
                if (corpid != null) {
                    intent.putExtra("corpid", corpid);
                }
                String groupkey = getQueryParameterNoCase(uri, "groupkey");
                if (groupkey != null) {
                    intent.putExtra("groupkey", groupkey);
                }
                String appid = getQueryParameterNoCase(uri, "appid");
                if (appid != null) {
                    intent.putExtra("appid", appid);
                }
                String agentid = getQueryParameterNoCase(uri, "agentid");
                if (agentid != null) {
                    intent.putExtra("agentid", agentid);
                }
                String scene = getQueryParameterNoCase(uri, "scene");
                if (scene != null) {
                    intent.putExtra("scene", scene);
                }
                String ddparams = getQueryParameterNoCase(uri, "dd_params");
                if (ddparams != null) {
                    intent.putExtra("dd_params", ddparams);
                }
                String tips = getQueryParameterNoCase(uri, "tips");
                if (tips != null) {
                    intent.putExtra("tips", tips);
                }
                String reload = getQueryParameterNoCase(uri, "reload");
                // Always written as a boolean: true only for the exact lowercase string "true", so
                // "TRUE", "1" or a missing value all give false.
                intent.putExtra("reload", "true".equals(reload));
                break;
            case "3":
            case TAB_NAME_CONTACT:
                toPage = TO_CONTACT;
                break;
            case "4":
            case TAB_NAME_MORE:
                toPage = TO_MORE;
                break;
            default:
                // no tab index: use the page picked from the tab name, if any
                toPage = tabPage;
                break;
        }
        // Written on every call, possibly as null, which replaces any TO_PAGE value already in the
        // intent.
        intent.putExtra(TO_PAGE, toPage);
        String exAction = getQueryParameterNoCase(uri, TO_EX_ACTION);
        if (!TextUtils.isEmpty(exAction)) {
            intent.putExtra(TO_EX_ACTION, exAction);
        }

        if (!TextUtils.isEmpty(showAnim)) {
            intent.putExtra("showAnim", showAnim);
        }
    }

    /**
     * Builds the create-organization bundle shared by the v1, v1-legacy and v4 routes from the
     * URI's query values, read case-insensitively. Optional strings are added only when non-empty,
     * while numeric fields that fail to parse are still written as 0.
     */
    private static Bundle createOrgParametersBundle(Uri uri) {
        String code = getQueryParameterNoCase(uri, "code");
        String url = getQueryParameterNoCase(uri, "url");
        String noLimit = getQueryParameterNoCase(uri, "noLimit");
        String lowerLimitStr = getQueryParameterNoCase(uri, "lowerLimit");
        String source = getQueryParameterNoCase(uri, "source");
        String orgIdStr = getQueryParameterNoCase(uri, "orgId");
        String orgName = getQueryParameterNoCase(uri, "orgName");
        String title = getQueryParameterNoCase(uri, "title");

        Bundle bundle = new Bundle();
        bundle.putBoolean("fromSighUp", false);

        // is_no_limit is always present: true only when noLimit is exactly "1", false for any
        // other or missing value.
        if ("1".equals(noLimit)) {
            bundle.putBoolean("is_no_limit", true);
        } else {
            bundle.putBoolean("is_no_limit", false);
        }

        if (!TextUtils.isEmpty(lowerLimitStr)) {

            // An unparsable lowerLimit such as "ten" is swallowed and stored as 0, so the key
            // exists whenever the query value is non-empty.
            int lowerLimit = 0;
            try {
                lowerLimit = Integer.valueOf(lowerLimitStr);
            } catch (NumberFormatException e) {
            }

            bundle.putInt("intent_key_lower_limit", lowerLimit);
        }
        if (!TextUtils.isEmpty(code)) {
            bundle.putString("isv_code", code);
        }
        if (!TextUtils.isEmpty(url)) {
            bundle.putString("isv_authorize_url", url);
        }
        if (!TextUtils.isEmpty(source)) {
            bundle.putString("key_org_source", source);
        }
        if (!TextUtils.isEmpty(orgIdStr)) {
            // Same rule as lowerLimit: a non-empty but non-numeric orgId stores 0 under
            // display_enterprise_oid.
            long orgId = 0;
            try {
                orgId = Long.valueOf(orgIdStr);
            } catch (NumberFormatException e) {
            }
            bundle.putLong("display_enterprise_oid", orgId);
        }

        if (!TextUtils.isEmpty(orgName)) {
            bundle.putString("org_name", orgName);
        }

        if (!TextUtils.isEmpty(title)) {
            bundle.putString("title", title);
        }

        // Unlike the other numbers, a bad "from" value is logged and the key is left out entirely.
        String createOrgSource = getQueryParameterNoCase(uri, "from");
        if (!TextUtils.isEmpty(createOrgSource)) {
            try {
                bundle.putInt("key_create_org_source", Integer.valueOf(createOrgSource));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        String jumpUrl = getQueryParameterNoCase(uri, "jumpUrl");
        if (!TextUtils.isEmpty(jumpUrl)) {
            bundle.putString("key_create_org_jump_url", jumpUrl);
        }

        String orgTitle = getQueryParameterNoCase(uri, "title");
        if (!TextUtils.isEmpty(orgTitle)) {
            bundle.putString("title", orgTitle);
        }

        String banner = getQueryParameterNoCase(uri, "banner");
        if (!TextUtils.isEmpty(banner)) {
            bundle.putString("media_id", banner);
        }

        return bundle;
    }

    /**
     * Query parameters as strings plus, when the original intent carries extras, those extras
     * nested under "extras_bundle" so they stay separate from the query keys.
     */
    public static Bundle createParametersBundle(Uri uri, Intent originalIntent) {
        Bundle bundle = createUriParametersBundle(uri);
        if (originalIntent != null && originalIntent.getExtras() != null) {
            bundle.putBundle("extras_bundle", originalIntent.getExtras());
        }

        return bundle;
    }

    /**
     * Copies each query parameter name to its value into a new bundle; a null URI gives an empty
     * bundle. Since the names set holds each name once, a repeated key keeps only the value the
     * lookup returns for it.
     */
    public static Bundle createUriParametersBundle(Uri uri) {
        Bundle bundle = new Bundle();
        // Sets this class's loader so nested Parcelable values, such as an extras bundle added
        // later, can be unpacked by readers of the bundle.
        bundle.setClassLoader(UrlUtils.class.getClassLoader());
        if (uri != null) {
            Set<String> keys = uri.getQueryParameterNames();
            // Uri.getQueryParameterNames requires a hierarchical URI, so an opaque URI would throw
            // here.
            for (String key : keys) {
                bundle.putString(key, getQueryParameterNoCase(uri, key));
            }
        }

        return bundle;
    }

    /**
     * Resolves the URI as a VIEW intent inside this app's package and returns the categories of
     * the filter through which the given activity's own class matched. Null means the activity is
     * not among the results or its matching filter declares no categories.
     */
    private static List<String> getIntentCategories(Activity act, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(uri);
        intent.setPackage(DingtalkBase.getInstance().getApplication().getPackageName());
        // GET_RESOLVED_FILTER fills ResolveInfo.filter, which the category lookup below depends
        // on.
        List<ResolveInfo> res = queryIntentActivities(intent, PackageManager.GET_RESOLVED_FILTER | PackageManager.GET_META_DATA);
        if (res != null && res.size() > 0) {
            for (ResolveInfo info : res) {
                // Only the first result whose activity name equals the caller's class name is
                // inspected; later matches of the same class are ignored.
                if (info.activityInfo != null && act.getClass().getName().equals(info.activityInfo.name)) {
                    IntentFilter f = info.filter;
                    if (f != null && f.countCategories() > 0) {
                        IntentFilter filter = info.filter;
                        if (filter != null) {
                            int count = filter.countCategories();
                            List<String> result = new ArrayList<>();
                            for (int i = 0; i < count; i++) {
                                result.add(filter.getCategory(i));
                            }
                            return result;
                        }
                        return null;
                    }
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * Parses orgId as a long and returns 0 when it is empty or not a number; a parse failure is
     * logged and traced. The corpId argument is not read.
     */
    private static long parseOrgId(String orgId, String corpId) {
        long id = 0;
        if (!TextUtils.isEmpty(orgId)) {
            try {
                id = Long.valueOf(orgId);
            } catch (NumberFormatException e) {
                RimetLog.e(UrlUtils.class.getName(), e.getMessage());
                AccountInterface.getInterfaceImpl().traceSettingUtils("UrlUtis", "bad param orgId=%s", orgId);
            }
        }
        return id;
    }

    /**
     * Opens the third-party auth page with the extras taken from the incoming intent, starting a
     * new task and clearing the old one; nothing happens if any argument is null.
     */
    private static void navToAuthActivity(Activity act, Uri uri, Intent intent) {
        if (act != null && uri != null && intent != null) {
            Bundle bundle = IntentUtils.get(intent);
            IMInterface.getInterfaceImpl().nav2Dt3PartyAuthActivity(act, bundle, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
    }

    /**
     * Routes the forward link in one of two ways: an outShare action type in the intent's extras
     * opens the third-party share page, otherwise the link is navigated with its query removed and
     * the same extras attached.
     */
    private static void navToForwardShare(final Activity act, Uri uri, Intent intent) {
        if (act != null && uri != null && intent != null) {
            final Bundle bundle = IntentUtils.get(intent);
            // The action type comes from the intent extras, not from the URI query.
            if (bundle != null && TextUtils.equals("outShare", bundle.getString("android.intent.xuexi.EXTRA_ACTION_TYPE"))) {
                // Records whether the incoming intent asked for a new task so the share page can
                // learn that, since the launch below always forces NEW_TASK and CLEAR_TASK.
                boolean isStartFlag = (intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) == Intent.FLAG_ACTIVITY_NEW_TASK;
                if (isStartFlag) {
                    bundle.putBoolean("im_intent_key_is_new_task", true);
                }
                IMInterface.getInterfaceImpl().nav2Dt3rdPartyShareActivity(act, bundle, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            } else {
                URI newUri = null;
                try {
                    // The four-argument URI constructor keeps scheme, host and path but drops
                    // port, user info, query and fragment, so the target receives its data through
                    // the rewritten intent rather than the query.
                    newUri = new URI(uri.getScheme(), uri.getHost(), uri.getPath(), null);
                    ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(act)
                            .to(newUri.toString(),
                                    new IntentRewriter() {
                                        @Override
                                        public Intent onIntentRewrite(Intent intent) {
                                            if (bundle != null) {
                                                intent.putExtras(bundle);
                                            }
                                            return intent;
                                        }
                                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    TraceUtils.trace("im", null, StringUtils.getAppendString("[UrlUtils]",
                            "jump 2 msgForward inner share failed,exception:", e.toString()));
                }
            }
        }
    }

    /**
     * get query with ignorecase
     */
    public static String getQueryParameterNoCase(Uri uri, String key) {
        // The exact-key lookup runs first; only when it yields null or "" are all names scanned
        // with lowercase comparison. Example: for "?CorpId=7" and key "corpid", the exact lookup
        // misses, the scan finds "CorpId" and returns "7". A null URI or empty key gives null.
        if (uri != null && !TextUtils.isEmpty(key)) {
            String value = uri.getQueryParameter(key);
            if (!TextUtils.isEmpty(value)) {
                return value;
            }

            // Iteration order of the names decides which key wins when several differ only by
            // case.
            Set<String> queryParameterNames = uri.getQueryParameterNames();
            if (queryParameterNames != null && queryParameterNames.size() > 0) {
                String newKey = key.toLowerCase();
                String exsitKey = null;
                for (String itr : queryParameterNames) {
                    if (itr != null && itr.toLowerCase().equals(newKey)) {
                        exsitKey = itr;
                        break;
                    }
                }
                // The value returned here can be "", for instance when the key is present with an
                // empty value; callers that test only for null treat that as present.
                if (!TextUtils.isEmpty(exsitKey)) {
                    return uri.getQueryParameter(exsitKey);
                }
            }
        }
        return null;
    }

    /**
     * 判断HomeActivity是否是正在运行的Activity
     */
    private static boolean isHomeActivityRunning(Context context, boolean allTask) {
        // A magic-window screen counts as running as soon as a HomeActivity instance is tracked.
        // Otherwise the check passes only when HomeActivity is the base activity of a running
        // task: the top task alone when allTask is false, every task when true. HomeActivity at
        // the root of a background task therefore counts only with allTask true.
        if (FoldScreenUtil.isMagicWindow(context) && AppLifeCycleMonitor.isActivityExists(HomeActivity.class.getName())) {
            return true;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            // getRunningTasks reports only the caller's own tasks on recent platform versions,
            // which is all this check needs.
            List<ActivityManager.RunningTaskInfo> tasks = allTask ? am.getRunningTasks(Integer.MAX_VALUE) : am.getRunningTasks(1);
            for (ActivityManager.RunningTaskInfo task : tasks) {
                if (task != null && task.baseActivity != null) {
                    if (HomeActivity.class.getName().equals(task.baseActivity.getClassName())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * True only in debug or gray running modes and only for the two test download hosts compared
     * below; release builds never accept them.
     */
    private static boolean isDebugDownloadHost(String host) {
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        if ((Doraemon.getRunningMode() == Doraemon.MODE_DEBUG || Doraemon.getRunningMode() == Doraemon.MODE_GRAY)
        && (host.equals("down-daily.test.example") || host.equals("down-pre.test.example"))) {
            return true;
        }
        return false;
    }

    /**
     * Matches the URI path against the known native routes and opens the matching page. Returns
     * true when the link was handled or deliberately dropped, and false when no route matched or a
     * route refused, in which case handleNavigateUrl falls back to generic navigation. The route
     * checks run in order and the first match wins, so a path must appear before any broader
     * condition that would catch it.
     */
    private static boolean handleUriNavigation(final Activity act, Uri uri, Intent intent, boolean enableNoLogin) {
        // A looping URI is reported as handled so neither this method nor the caller's fallback
        // navigates again.
        if (LoopUriChecker.isLoopUri(uri)) {
            return true;
        }

        if (uri != null && act != null && !TextUtils.isEmpty(uri.getPath())) {
            String uriPath = uri.getPath();
            // Generic link route: opens alphaUrl when given, the user-guide task for pop mode, or
            // else the link extracted from the URI in a common web view.
            if ("/page/link".equals(uriPath) || "/p/link".equals(uriPath)) {

                // The not-logged-in filter applies only when enableNoLogin is true, which only the
                // navigateFromUrlOrToWebViewForBokui path passes, and the remote switch defaults
                // to on.
                boolean forceLogin = AguaEntry.getInstance().getDictValue("schema_nav_config", "openlink_force_login", Boolean.TRUE).booleanValue();
                if (enableNoLogin && forceLogin && !DingtalkBase.getInstance().getBaseDDContext().isLogin()) {
                    // 这里过滤掉未登录的URL
                    return true;
                }

                // Computed before the branch choice but used only by the web-view branch.
                String pageUrl = UrlMatcher.getUrlLink(uri.toString());
                String alphaUrl = getQueryParameterNoCase(uri, "alphaUrl");
                // alphaUrl takes priority over both pop mode and the plain web view.
                if (!TextUtils.isEmpty(alphaUrl)) {
                    ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(act)
                            .to(alphaUrl, new IntentRewriter() {
                                @Override
                                public Intent onIntentRewrite(Intent intent) {
                                    return intent;
                                }
                            });
                } else if (TextUtils.equals("pop", getQueryParameterNoCase(uri, "dd_mode"))) {
                    String url = getQueryParameterNoCase(uri, "url");
                    ContactInterface.getInterfaceImpl().navToUserGuideTask(act, url);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("url", pageUrl);
                    LightAppRuntimeReverseInterface.getInterfaceImpl().navToCommonWebView(act, bundle);
                }
            } else if ("/action/joingroup".equals(uri.getPath())) {
                // A join-group link without a code is swallowed as handled rather than falling
                // back to generic navigation.
                String code = getQueryParameterNoCase(uri, "code");
                if (TextUtils.isEmpty(code)) {
                    return true;
                }

                // Non-positive origins, including a missing value, are replaced by 1 before being
                // passed as from_share.
                int origin = ConvertVoUtil.toInteger(getQueryParameterNoCase(uri, "origin"));
                if (origin <= 0) {
                    origin = 1;
                }
                Bundle bundle = new Bundle();
                bundle.putString("qrcode_key", code);
                bundle.putInt("from_share", origin);
                IMInterface.getInterfaceImpl().nav2JoinGroupPage(act, bundle);
            } else if ("/ding/home.html".equals(uri.getPath())) {
                // Home page link: the query values are captured before the query is stripped,
                // because the navigator receives a query-free URI and home reads them from the
                // extras added in the rewriter.
                String from = getQueryParameterNoCase(uri, "from");
                final String toPage = getQueryParameterNoCase(uri, TO_PAGE);
                final String dingId = getQueryParameterNoCase(uri, "ding_id");
                final String conversationId = getQueryParameterNoCase(uri, "cid");
                final String confirmDing = getQueryParameterNoCase(uri, "confirm_ding");
                final long eventId = ConvertVoUtil.toLong(getQueryParameterNoCase(uri, INTENT_KEY_EVENT_ID));
                final long eventStartMillis = ConvertVoUtil.toLong(getQueryParameterNoCase(uri, INTENT_KEY_EVENT_START_MILLIS));
                final long eventEndMillis = ConvertVoUtil.toLong(getQueryParameterNoCase(uri, INTENT_KEY_EVENT_END_MILLIS));
                String url = getQueryParameterNoCase(uri, "url");
                try {
                    String msgType = getQueryParameterNoCase(uri, "msg_type");
                    String contentType = getQueryParameterNoCase(uri, "content_type");
                    // Only push clicks marked as LWP are recorded, using the message id and
                    // content type from the same query.
                    if ("LWP".equals(msgType)) {
                        String msgId = getQueryParameterNoCase(uri, "msg_id");
                        PushStatHelper.statClick(new PushStatInfo.Builder().setMessageId(msgId).setMessageType("imin").setTunnel("LWP").setContentType(contentType).build());
                    }

                    // A non-empty apn_nav_url replaces the whole link: it is navigated internally
                    // instead and nothing else in this branch runs.
                    String alphaUri = getQueryParameterNoCase(uri, "apn_nav_url");
                    if (!TextUtils.isEmpty(alphaUri)) {
                        MainModuleInterface.getInterfaceImpl().navigateFromUrlInternally(act, Uri.parse(alphaUri), null);
                        return true;
                    } else if (TO_CHAT.equals(toPage) && !TextUtils.isEmpty(conversationId)) {
                        try {
                            if (isHomeActivityRunning(act, false) && ProtocolUtil.isProtocolAgreed()) {
                                // 首页已启动并且已同意协议，直接跳转至聊天页面
                                IMInterface.getInterfaceImpl().navToConversationPage(act, conversationId, null, false);
                                return true;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    
                    // Any URISyntaxException from rebuilding the URI is only printed, so the link
                    // is then neither opened nor passed to the fallback, since the method still
                    // returns true.
                    URI newUri = new URI(uri.getScheme(), uri.getHost(), uri.getPath(), null);
                    ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(act)
                            .to(newUri.toString(), new IntentRewriter() {
                                @Override
                                public Intent onIntentRewrite(Intent intent) {
                                    intent.putExtra("from", from);
                                    intent.putExtra(TO_PAGE, toPage);
                                    intent.putExtra("conversation_id", conversationId);
                                    if (dingId != null) {
                                        intent.putExtra("ding_id", dingId);
                                    }
                                    // The value is ignored: any confirm_ding parameter, even "0",
                                    // becomes the boolean true.
                                    if (confirmDing != null) {
                                        intent.putExtra("confirm_ding", true);
                                    }
                                    intent.putExtra(INTENT_KEY_EVENT_ID, eventId);
                                    intent.putExtra(INTENT_KEY_EVENT_START_MILLIS, eventStartMillis);
                                    intent.putExtra(INTENT_KEY_EVENT_END_MILLIS, eventEndMillis);
                                    intent.putExtra("url", url);
                                    // Brings an existing home instance to the front with the new
                                    // extras instead of stacking a second copy.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    return intent;
                                }
                            });
                    // Removes the transition animation of the hop through the home page.
                    act.overridePendingTransition(R.anim.anim_none, R.anim.anim_none);
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
            } else if ("/market/selrovel/dingding.php".equals(uri.getPath())) {
                // Same query-stripping hand-off as the home link, passing only the to_page value.
                String toPage = getQueryParameterNoCase(uri, TO_PAGE);
                try {
                    URI newUri = new URI(uri.getScheme(), uri.getHost(), uri.getPath(), null);
                    ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(act)
                            .to(newUri.toString(), new IntentRewriter() {
                                @Override
                                public Intent onIntentRewrite(Intent intent) {
                                    intent.putExtra(TO_PAGE, toPage);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    return intent;
                                }
                            });
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
            } else if ("/page/dinglist".equals(uri.getPath())) {
                // Always shows the ding page, whatever the query says.
                try {
                    URI newUri = new URI(uri.getScheme(), uri.getHost(), uri.getPath(), null);
                    ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(act)
                            .to(newUri.toString(), new IntentRewriter() {
                                @Override
                                public Intent onIntentRewrite(Intent intent) {
                                    intent.putExtra(TO_PAGE, TO_DING);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    return intent;
                                }
                            });
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }

            } else if ("/page/conversation".equals(uri.getPath())) {
                // Opens the conversation given by cid; draft text and anchor message id are passed
                // only when present, and a missing cid does nothing but still counts as handled.
                String cid = getQueryParameterNoCase(uri, "cid");
                String draftText = getQueryParameterNoCase(uri, "draft");
                String anchorId = getQueryParameterNoCase(uri, "msgId");
                String fromScheme = getQueryParameterNoCase(uri, "from");
                if (!TextUtils.isEmpty(cid)) {
                    Bundle bundle = null;
                    if (!TextUtils.isEmpty(draftText)) {
                        bundle = new Bundle();
                        bundle.putString("intent_key_send_pre_text", draftText);
                    }
                    if (!TextUtils.isEmpty(anchorId)) {
                        if (bundle == null) {
                            bundle = new Bundle();
                        }
                        // The msgId string is converted to a long anchor id through ConvertVoUtil.
                        bundle.putLong("anchor_id", ConvertVoUtil.toLong(anchorId));
                    }
                    IMInterface.getInterfaceImpl().navToConversationPage(act, cid, bundle, true);
                    // When the link comes from the face-to-face group flow, a local broadcast
                    // tells that flow to finish once the conversation has been opened.
                    if ("f2f_create_group".equals(fromScheme)) {
                        TraceUtils.trace("general", "UrlUtils", "navToConversationPage from f2f");
                        Intent finishF2FIntent = new Intent("action_f2f_create_group_finish");
                        LocalBroadcastManager.getInstance(act).sendBroadcast(finishF2FIntent);
                    }
                }
            } else if ("/page/profile".equals(uri.getPath())) {
                // Opens a profile either from an encoded profile value or, when that is absent and
                // the remote switch allows it, by phone number. Any exception, including a
                // decoding failure, is printed and the link still counts as handled.
                try {
                    String encodeProfile = getQueryParameterNoCase(uri, "profile");
                    String source = getQueryParameterNoCase(uri,
                            "source");
                    String forbidAdd = getQueryParameterNoCase(uri,
                            "intent_key_forbidden_add_friend");
                    if (!TextUtils.isEmpty(encodeProfile)) {
                        // 社会化关系
                        String profile = URLDecoder.decode(encodeProfile, "UTF-8");
                        // The decoded profile is converted by MediaIdManager and its sequence used
                        // as the user id; a sequence of 0 opens nothing.
                        long uid = MediaIdManager.transferToMediaIdObj(profile).getSequence();
                        if (uid != 0) {
                            ContactInterface.getInterfaceImpl().navToUserProfile(act, uid, source, String.valueOf(Boolean.TRUE).equals(forbidAdd));
                        }
                    } else {
                        // The phone path raises an alarm on each use, before the switch is even
                        // checked.
                        Seer.getAlarm().alarm("nav_profile_by_phone", "");
                        if (AguaEntry.getInstance().getDictValue("st_user_profile", "nav_by_phone", Boolean.TRUE).booleanValue()){
                            //兼容电话关系
                            String phone = getQueryParameterNoCase(uri,
                                    "phone");
                            String name = getQueryParameterNoCase(uri, "name");
                            TraceUtils.trace("USER", TAG, StringUtils.getAppendString("UrlUtils navToUserProfile phone = ", phone));
                            if (!TextUtils.isEmpty(name)) {
                                name = URLDecoder.decode(name, "UTF-8");
                            }
                            if (!TextUtils.isEmpty(phone)) {
                                ContactInterface.getInterfaceImpl().navToUserProfile(act, phone, name);
                            } else {
                                AndTools.showToast(R.string.login_empty_phone_number);
                            }
                        }

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if ("/page/friendrequest".equals(uri.getPath())) {
                    // Passes the _dt_from_page value as the page source, which may be null.
                    String pageSource = getQueryParameterNoCase(uri,
                            "_dt_from_page");
                    Bundle bundle = new Bundle();
                    bundle.putString("intent_key_page_source", pageSource);
                    ContactInterface.getInterfaceImpl().nav2FriendRequestPage(act, bundle);

            } else if ("/page/add_friend".equals(uri.getPath()) || "/page/addContact".equals(uri.getPath())) {
                ContactInterface.getInterfaceImpl().nav2AddFriendPage(act, null);
            } else if ("/page/createorg_from_conversation".equals(uri.getPath())) {
                // Records a click statistic for the conversation, then opens create-organization
                // with a task that fetches the group's members and a fixed source of 25.
                String cid = getQueryParameterNoCase(uri, "cid");
                Map<String, String> par = new HashMap<>();
                par.put("cid", cid);
                DoraemonTools.getStatistics().ctrlClicked(null, "chat_normal_group_transto_org_click", par);

                Bundle bundle = new Bundle();
                // FetchMembersTask is stored as Serializable, so it carries only the cid and loads
                // the members later on whatever screen runs it.
                bundle.putSerializable("intent_key_activity_task", new FetchMembersTask(cid));
                bundle.putInt("key_create_org_source", 25);
                ContactInterface.getInterfaceImpl().nav2CreateOrgPageV1(act, bundle);
            } else if ("/page/yunpan".equals(uri.getPath())) {
                // Space links: the route parameter selects album, preview, share link, permission,
                // create-share or, by default, browsing. Each callback finishes the hosting
                // activity when it is still active, so the caller's screen closes once the space
                // page has taken over.
                long orgId = 0;
                String corpId;
                String data = null;
                String action = null;
                String from = null;
                // A failure in this block leaves orgId 0 and the later fields null, so later
                // fields stay null once an earlier call throws.
                try {
                    corpId = getQueryParameterNoCase(uri, "corpid");
                    orgId = ContactInterface.getInterfaceImpl().getOrgIdByCorpId(corpId);
                    data = getQueryParameterNoCase(uri, "data");
                    action = getQueryParameterNoCase(uri, "route");
                    from = getQueryParameterNoCase(uri, "from");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The click statistic differs when the album link came from a chat.
                if (TextUtils.equals(TO_TEAM_ALBUM, action)) {
                    if (TextUtils.equals(from, "im")) {
                        DoraemonTools.getStatistics().ctrlClicked(TAG, "cspace_messege_photo_in", null);
                    } else {
                        DoraemonTools.getStatistics().ctrlClicked(TAG, "cspace_photo_work_in", null);
                    }

                    // On error a toast is shown before the activity is finished; success just
                    // finishes it.
                    ApiEventListener<Void> apiCallBack = new ApiEventListener<Void>() {
                        @Override
                        public void onException(String errorcode, String errormsg) {
                            AndTools.showErrorToast(errorcode, errormsg);
                            if (AndTools.isActivityActive(act)) {
                                act.finish();
                            }
                        }

                        @Override
                        public void onDataReceived(Void aVoid) {
                            if (AndTools.isActivityActive(act)) {
                                act.finish();
                            }
                        }

                        @Override
                        public void onProgress(Object o, int progress) {

                        }
                    };
                    SpaceInterface.getInterfaceImpl().nav2TeamAlbum(act, orgId, apiCallBack);
                } else if (TO_SPACE_FILE_PREVIEW.equals(action)) {
                    // Fields left null by a failed read are still sent in the parcel under "data".
                    SpaceDo spaceDo = new SpaceDo();
                    try {
                        spaceDo.spaceId = getQueryParameterNoCase(uri, "spaceId");
                        spaceDo.fileId = getQueryParameterNoCase(uri, "fileId");
                        spaceDo.fileName = getQueryParameterNoCase(uri, "fileName");
                        spaceDo.type = getQueryParameterNoCase(uri, "type");
                    } catch (Exception e) {
                        TraceUtils.trace("CSpace", TAG, StringUtils.getAppendString("UrlUtils CSpace nav2SpaceDetail exception: ", uri.toString(), "--", e.getMessage()));
                    }
                    Bundle cspacePreviewBundle = new Bundle();
                    cspacePreviewBundle.putParcelable("data", spaceDo);
                    ApiEventListener<Void> apiNav2SpaceCallback = new ApiEventListener<Void>() {
                        @Override
                        public void onException(String errorcode, String errormsg) {
                            TraceUtils.trace("CSpace", TAG, StringUtils.getAppendString("UrlUtils CSpace nav2SpaceDetail error: ", errorcode, "--", errormsg));
                            if (AndTools.isActivityActive(act)) {
                                AndTools.showErrorToast(errorcode, errormsg);
                                act.finish();
                            }
                        }

                        @Override
                        public void onDataReceived(Void aVoid) {
                            if (AndTools.isActivityActive(act)) {
                                act.finish();
                            }
                        }

                        @Override
                        public void onProgress(Object o, int progress) {

                        }
                    };
                    SpaceInterface.getInterfaceImpl().navForDetail(act, cspacePreviewBundle, 0L, apiNav2SpaceCallback);
                } else if (TO_SPACE_OPEN_SHARE_LINK.equals(action)) {
                    // The share key is read from the query of the nested url parameter, not from
                    // the outer link; an empty url does nothing.
                    String url = getQueryParameterNoCase(uri, "url");
                    if (!TextUtils.isEmpty(url)) {
                        Uri shareUri = Uri.parse(url);
                        // getQueryParameterNoCase needs a hierarchical URI, so the nested url must
                        // parse as one.
                        String shareKey = getQueryParameterNoCase(shareUri, "key");
                        EventButler eventButler = (EventButler) Doraemon.getArtifact("EVENTBUTLER");
                        ApiEventListener<Void> apiCallBack = eventButler.newCallback(new ApiEventListener<Void>() {
                            @Override
                            public void onException(String errorcode, String errormsg) {
                                if (AndTools.isActivityActive(act)) {
                                    act.finish();
                                }
                                // 不管啥错误码都到首页
                                ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(act).to("https://qr.app.example/ding/home.html", new IntentRewriter() {
                                    @Override
                                    public Intent onIntentRewrite(Intent intent) {
                                        intent.putExtra(TO_PAGE, TO_SESSION);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                        return intent;
                                    }
                                });
                            }

                            @Override
                            public void onDataReceived(Void aVoid) {
                                if (AndTools.isActivityActive(act)) {
                                    act.finish();
                                }
                            }

                            @Override
                            public void onProgress(Object o, int progress) {

                            }
                        }, ApiEventListener.class, act);
                        SpaceInterface.getInterfaceImpl().openShareLink(act, shareKey, apiCallBack);
                    }
                } else if (TO_SPACE_PERMISSION_SETTING.equals(action)) {
                    // Permission setting and create-share below differ only in the space call;
                    // both close the activity first and then show the error toast.
                    String spaceId = getQueryParameterNoCase(uri, "spaceId");
                    String dentryId = getQueryParameterNoCase(uri, "dentryId");
                    ApiEventListener<Void> apiCallBack = DoraemonTools.newCallback(new ApiEventListener<Void>() {
                        @Override
                        public void onException(String errorcode, String errormsg) {
                            if (AndTools.isActivityActive(act)) {
                                act.finish();
                            }
                            AndTools.showErrorToast(errorcode, errormsg);
                        }

                        @Override
                        public void onDataReceived(Void aVoid) {
                            if (AndTools.isActivityActive(act)) {
                                act.finish();
                            }
                        }

                        @Override
                        public void onProgress(Object o, int progress) {

                        }
                    }, ApiEventListener.class, act);
                    SpaceInterface.getInterfaceImpl().navToPermissionSetting(act, spaceId, dentryId, apiCallBack);
                } else if (TO_SPACE_CREATE_SHARE.equals(action)) {
                    String spaceId = getQueryParameterNoCase(uri, "spaceId");
                    String dentryId = getQueryParameterNoCase(uri, "dentryId");
                    ApiEventListener<Void> apiCallBack = DoraemonTools.newCallback(new ApiEventListener<Void>() {
                        @Override
                        public void onException(String errorcode, String errormsg) {
                            if (AndTools.isActivityActive(act)) {
                                act.finish();
                            }
                            AndTools.showErrorToast(errorcode, errormsg);
                        }

                        @Override
                        public void onDataReceived(Void aVoid) {
                            if (AndTools.isActivityActive(act)) {
                                act.finish();
                            }
                        }

                        @Override
                        public void onProgress(Object o, int progress) {

                        }
                    }, ApiEventListener.class, act);
                    SpaceInterface.getInterfaceImpl().navToCreateShare(act, spaceId, dentryId, apiCallBack);
                } else {
                    // Any other or missing route opens space browsing for the organization found
                    // from corpid, with the raw data value.
                    DoraemonTools.getStatistics().ctrlClicked(null, "space_main_entry_click", null);
                    EventButler butler = (EventButler) Doraemon.getArtifact("EVENTBUTLER");
                    ApiEventListener<Void> apiCallBack = butler.newCallback(new ApiEventListener<Void>() {
                        @Override
                        public void onException(String errorcode, String errormsg) {
                            // Error code "2016" closes the activity without a toast; every other
                            // code shows one.
                            if (!"2016".equals(errorcode)) {
                                AndTools.showErrorToast(errorcode, errormsg);
                            }
                            if (AndTools.isActivityActive(act)) {
                                act.finish();
                            }
                        }

                        @Override
                        public void onDataReceived(Void aVoid) {
                            if (AndTools.isActivityActive(act)) {
                                act.finish();
                            }
                        }

                        @Override
                        public void onProgress(Object o, int progress) {
                        }
                    }, ApiEventListener.class, act);

                    SpaceInterface.getInterfaceImpl().navForBrowse(act, orgId, data, apiCallBack);
                }
            } else if ("/page/confenencelist".equals(uri.getPath())) {
                // Opens the conference list with the query removed, reusing an existing instance.
                try {
                    URI newUri = new URI(uri.getScheme(), uri.getHost(), uri.getPath(), null);
                    ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(act)
                            .to(newUri.toString(), new IntentRewriter() {
                                @Override
                                public Intent onIntentRewrite(Intent intent) {
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    return intent;
                                }
                            });
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
            } else if ("/action/switchtab".equals(uri.getPath())) {
                // Tab switch: the tab is taken from "name" or "index"; a link with neither does
                // nothing but is still handled.
                final String tabName = UrlUtils.getQueryParameterNoCase(uri, "name");
                final String index = UrlUtils.getQueryParameterNoCase(uri, "index");
                final String showAnim = UrlUtils.getQueryParameterNoCase(uri, "showAnim");
                // index is tested only for null, so an empty index="" still triggers a switch and
                // resolves to the default page.
                if (!TextUtils.isEmpty(tabName) || index != null) {
                    // When an active home activity is on top and the helper allows it, the extras
                    // are written into the incoming intent and handed straight to home, avoiding a
                    // new start.
                    if (AppLifeCycleMonitor.getTopActivity() instanceof HomeActivity && ContextUtils.isActivityActive(AppLifeCycleMonitor.getTopActivity()) && UrlUtilsHelper.skipStartWhenHomeIsTopActivity()) {
                        buildSwitchTabIntent(intent, uri, index, tabName, showAnim);
                        ((HomeActivity) AppLifeCycleMonitor.getTopActivity()).handleIntent(intent);
                    } else {
                        ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(act).to("https://qr.app.example/ding/home.html", new IntentRewriter() {
                            @Override
                            public Intent onIntentRewrite(Intent intent) {
                                // Otherwise the same extras are built on the navigator's intent,
                                // and HomeSwitchTabCompat adjusts its flags before home is
                                // started.
                                buildSwitchTabIntent(intent, uri, index, tabName, showAnim);
                                HomeSwitchTabCompat.switchTabIntentFlag(intent);
                                return intent;
                            }
                        });
                        act.overridePendingTransition(R.anim.anim_none, R.anim.anim_none);
                    }
                }
            } else if ("/page/createorg".equals(uri.getPath())) {
                // Builds the create-organization bundle inline with only source, jump URL, title
                // and banner, and opens the page with true as the final argument.
                Bundle bundle = new Bundle();
                bundle.putBoolean("fromSighUp", false);

                String createOrgSource = getQueryParameterNoCase(uri, "from");
                if (!TextUtils.isEmpty(createOrgSource)) {
                    try {
                        bundle.putInt("key_create_org_source", Integer.valueOf(createOrgSource));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }

                String jumpUrl = getQueryParameterNoCase(uri, "jumpUrl");
                if (!TextUtils.isEmpty(jumpUrl)) {
                    bundle.putString("key_create_org_jump_url", jumpUrl);
                }

                String title = getQueryParameterNoCase(uri, "title");
                if (!TextUtils.isEmpty(title)) {
                    bundle.putString("title", title);
                }

                String banner = getQueryParameterNoCase(uri, "banner");
                if (!TextUtils.isEmpty(banner)) {
                    bundle.putString("media_id", banner);
                }
                ContactInterface.getInterfaceImpl().nav2CreateOrgPage(act, bundle, true);
            } else if ("/page/createorg_v1".equals(uri.getPath())) {
                // The v1, v1-legacy and v4 routes share createOrgParametersBundle and differ only
                // in the page they open.
                Bundle bundle = createOrgParametersBundle(uri);
                ContactInterface.getInterfaceImpl().nav2CreateOrgPageV1(act, bundle);
            } else if ("/page/createorg_v1_legacy".equals(uri.getPath())) {
                Bundle bundle = createOrgParametersBundle(uri);
                ContactInterface.getInterfaceImpl().nav2CreateOrgPageV1Legacy(act, bundle);
            } else if ("/page/createorg_v2".equals(uri.getPath())) {
                // Template route: a parsable tid other than -1 opens the v2 page with template_id;
                // a missing, unparsable or -1 tid opens the v1 page. Example: tid=12 gives v2 with
                // template_id 12, tid=abc gives v1.
                String templateIdStr = getQueryParameterNoCase(uri, "tid");
                Bundle bundle = new Bundle();
                String createOrgSource = getQueryParameterNoCase(uri, "from");
                if (!TextUtils.isEmpty(createOrgSource)) {
                    try {
                        bundle.putInt("key_create_org_source", Integer.valueOf(createOrgSource));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
                String jumpUrl = getQueryParameterNoCase(uri, "jumpUrl");
                if (!TextUtils.isEmpty(jumpUrl)) {
                    bundle.putString("key_create_org_jump_url", jumpUrl);
                }

                String title = getQueryParameterNoCase(uri, "title");
                if (!TextUtils.isEmpty(title)) {
                    bundle.putString("title", title);
                }

                String banner = getQueryParameterNoCase(uri, "banner");
                if (!TextUtils.isEmpty(banner)) {
                    bundle.putString("media_id", banner);
                }
                // Only the v1 fallbacks set fromSighUp to false; the v2 bundle carries no such
                // key.
                if (!TextUtils.isEmpty(templateIdStr)) {
                    long templateId = -1;
                    try {
                        templateId = Long.parseLong(templateIdStr);
                    } catch (NumberFormatException e) {
                    }
                    if (templateId == -1) {
                        bundle.putBoolean("fromSighUp", false);
                        ContactInterface.getInterfaceImpl().nav2CreateOrgPageV1(act, bundle);
                    } else {
                        bundle.putLong("template_id", templateId);
                        ContactInterface.getInterfaceImpl().nav2CreateOrgPageV2(act, bundle);
                    }
                } else {
                    bundle.putBoolean("fromSighUp", false);
                    ContactInterface.getInterfaceImpl().nav2CreateOrgPageV1(act, bundle);
                }
            } else if ("/page/createorg_v4".equals(uri.getPath())) {
                // Same bundle as v1, opened on the v4 page.
                Bundle bundle = createOrgParametersBundle(uri);
                ContactInterface.getInterfaceImpl().nav2CreateOrgPageV4(act, bundle);
            } else if ("/page/realNameCertify".equals(uri.getPath())) {
                ContactInterface.getInterfaceImpl().navToPersionCertifyPage(act);
            } else if ("/page/groupchat".equals(uri.getPath())) {
                IMInterface.getInterfaceImpl().navToMineGroupConversationPage(act);
            } else if ("/page/orginfo".equals(uri.getPath())) {
                // The organization page opens only for a positive id; a bad or missing orgId is
                // traced inside parseOrgId and nothing opens.
                String orgIdStr = getQueryParameterNoCase(uri, "orgId");
                String corpId = getQueryParameterNoCase(uri, "corpId");
                long orgId = parseOrgId(orgIdStr, corpId);
                if (orgId > 0) {
                    ContactInterface.getInterfaceImpl().nav2ManagerOrgScore(act, orgId, null);
                }
            } else if ("/page/orginvite".equals(uri.getPath())) {
                String orgIdStr = getQueryParameterNoCase(uri, "orgId");
                String corpId = getQueryParameterNoCase(uri, "corpId");
                long orgId = parseOrgId(orgIdStr, corpId);

                // A non-positive id is traced instead of opening the invite page.
                if (orgId <= 0) {
                    AccountInterface.getInterfaceImpl().traceSettingUtils("UrlUtis", "model null orgId=%d", String.valueOf(orgId));
                } else {
                    ContactInterface.getInterfaceImpl().navToOrgInvite(act, orgId, true);
                }
            } else if ("/page/create_call_from_conversation".equals(uri.getPath())) {
                // Starts a call from the conversation only when cid is non-empty.
                String cid = getQueryParameterNoCase(uri, "cid");
                if (!TextUtils.isEmpty(cid)) {
                    TelConfInterface.getInterfaceImpl().createCallFromConversation(act, cid);
                }
            } else if ("/action/login".equals(uri.getPath())) {
                // Web-login routes need a code and differ in the type value they send: 0 here, 1
                // for the oa_login branch with optional title and description, 3 for debug_login.
                String code = getQueryParameterNoCase(uri, "code");
                if (!TextUtils.isEmpty(code)) {
                    Bundle bundle = new Bundle();
                    bundle.putInt(QR_CODE_RESULT_TYPE, QR_CODE_RESULT_TYPE_LOGIN);
                    bundle.putString("qrcode", code);
                    bundle.putInt("type", 0);
                    ContactInterface.getInterfaceImpl().nav2WebLogin(act, bundle);
                }
            } else if ("/action/oa_login".equals(uri.getPath())) {
                // Title and description are added only when non-empty, so the login page can fall
                // back to its own text.
                String code = getQueryParameterNoCase(uri, "code");
                String title = getQueryParameterNoCase(uri, "title");
                String desc = getQueryParameterNoCase(uri, "desc");
                if (!TextUtils.isEmpty(code)) {
                    Bundle bundle = new Bundle();
                    if (!TextUtils.isEmpty(title)) {
                        bundle.putString("title", title);
                    }
                    if (!TextUtils.isEmpty(desc)) {
                        bundle.putString("desc", desc);
                    }
                    bundle.putInt(QR_CODE_RESULT_TYPE, QR_CODE_RESULT_TYPE_LOGIN);
                    bundle.putString("qrcode", code);
                    bundle.putInt("type", 1);
                    ContactInterface.getInterfaceImpl().nav2WebLogin(act, bundle);
                }
            } else if ("/action/debug_login".endsWith(uri.getPath())) {
                // Same bundle as the plain login branch but with type 3.
                String code = getQueryParameterNoCase(uri, "code");
                if (!TextUtils.isEmpty(code)) {
                    Bundle bundle = new Bundle();
                    bundle.putInt(QR_CODE_RESULT_TYPE, QR_CODE_RESULT_TYPE_LOGIN);
                    bundle.putString("qrcode", code);
                    bundle.putInt("type", 3);
                    ContactInterface.getInterfaceImpl().nav2WebLogin(act, bundle);
                }
            } else if ("/page/edit_employee".equals(uri.getPath())) {
                // The user id comes from ConvertVoUtil and the organization id from parseOrgId, so
                // an invalid orgId is sent as 0.
                long uid = ConvertVoUtil.toLong(getQueryParameterNoCase(uri, "uid"));
                String corpIdStr = getQueryParameterNoCase(uri, "corpId");
                long orgId = parseOrgId(getQueryParameterNoCase(uri, "orgId"), corpIdStr);

                Bundle bundle = new Bundle();
                bundle.putLong("user_id", uid);
                bundle.putLong("org_id", orgId);
                ContactInterface.getInterfaceImpl().nav2AddEmployee(act, bundle);
            } else if ("/page/orgapplylist".equals(uri.getPath())) {
                ContactInterface.getInterfaceImpl().nav2OrgApplyList(act);
            } else if ("/action/messagejump".equals(uri.getPath())) {
                // Message jump: objectType "0" opens a space file detail and "1" opens a web view
                // with comment extras; any other type opens nothing yet still counts as handled.
                String objectType = getQueryParameterNoCase(uri, "objectType");
                String objectId = getQueryParameterNoCase(uri, "objectId");
                String objectContainer = getQueryParameterNoCase(uri, "objectContainer");
                getQueryParameterNoCase(uri, "objectContentType");

                String cid = getQueryParameterNoCase(uri, "cid");
                String orgId = getQueryParameterNoCase(uri, "orgId");
                String name = getQueryParameterNoCase(uri, "name");
                // The object id, container and name from the link fill the file descriptor, and
                // the same orgId string is also converted to a long.
                if (TextUtils.equals(objectType, String.valueOf(0))) {
                    Bundle extras = new Bundle();
                    extras.putString("space_preview_type", "normal");

                    SpaceDo spaceDo = new SpaceDo();
                    spaceDo.fileName = name;
                    spaceDo.fileId = objectId;
                    spaceDo.spaceId = objectContainer;
                    spaceDo.orgId = orgId;

                    SpaceInterface.getInterfaceImpl().nav2SpaceDetail(act, spaceDo, ConvertVoUtil.toLong(orgId), 0L, cid, extras);
                } else if (TextUtils.equals(objectType, String.valueOf(1))) {
                    // The url parameter is opened as is, with the message and conversation ids in
                    // the extras.
                    Bundle extras = new Bundle();
                    String url = getQueryParameterNoCase(uri, "url");
                    extras.putString("message_id", objectId);
                    extras.putString("conversation_id", objectContainer);
                    extras.putBoolean("comment_view_show", true);
                    // A missing or non-numeric orgId is logged and sent as 0.
                    long org_id = 0;
                    try {
                        org_id = Long.parseLong(orgId);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    extras.putLong("org_id", org_id);
                    WebViewInterface.getInterfaceImpl().nav2WebView(act, url, null, extras);
                }
            } else if ("/page/safecenter".equals(uri.getPath())) {
                // The safe-center and organization-root routes read lowercase orgid and corpid and
                // pass 0 when orgid is bad.
                String orgIdStr = getQueryParameterNoCase(uri, "orgid");
                String corpId = getQueryParameterNoCase(uri, "corpid");
                long orgId = parseOrgId(orgIdStr, corpId);
                ContactInterface.getInterfaceImpl().nav2SecurityCenterActivity(act, orgId);
            } else if ("/page/orgroot".equals(uri.getPath())) {
                String orgIdStr = getQueryParameterNoCase(uri, "orgid");
                String corpId = getQueryParameterNoCase(uri, "corpid");
                long orgId = parseOrgId(orgIdStr, corpId);
                ContactInterface.getInterfaceImpl().nav2OrgContactActivity(act, orgId);
            } else if ("/action/dingword".equals(uri.getPath())) {
                // The ding-word link opens through home only when the remote switch, off by
                // default, is on; otherwise it is silently handled.
                if (AguaEntry.getInstance().getDictValue("schema_nav_config", "can_nav_ding_word", Boolean.FALSE).booleanValue()) {
                    ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(act).to("https://qr.app.example/ding/home.html", act.getPackageName(), new IntentRewriter() {
                        @Override
                        public Intent onIntentRewrite(Intent intent) {
                            intent.putExtra("url", uri.toString());
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            return intent;
                        }
                    });
                }
            } else if ("/action/upgrade_inner_group".equals(uri.getPath())) {
                // Forwards the cid to the internal upgrade route within this app's package.
                final String cid = getQueryParameterNoCase(uri, "cid");
                ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(act).to("https://qr.app.example/action/upgrade_inner_group_internal", act.getPackageName(), new IntentRewriter() {
                    @Override
                    public Intent onIntentRewrite(Intent intent) {
                        intent.putExtra("cid", cid);
                        return intent;
                    }
                });
            } else if ("/page/group_invite_qrcode".equals(uri.getPath())) {
                String orgIdStr = getQueryParameterNoCase(uri, "orgid");
                String corpId = getQueryParameterNoCase(uri, "corpid");
                // Long.parseLong also throws NumberFormatException for null, so a missing orgid
                // yields 0 as well.
                long orgId = 0;
                try {
                    orgId = Long.parseLong(orgIdStr);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                Bundle bundle = new Bundle();
                bundle.putString("corp_id", corpId);
                bundle.putLong("org_id", orgId);
                ContactInterface.getInterfaceImpl().navToOrgInviteQrcodePage(act, bundle);
            } else if ("/action/vpn_result".endsWith(uri.getPath())) {
                // Relays a VPN result as a local broadcast; a missing or non-numeric errcode is
                // sent as -1.
                String vpnResultStr = getQueryParameterNoCase(uri, "errcode");
                int errCode = -1;
                try {
                    errCode = Integer.valueOf(vpnResultStr);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Intent vpnIntent = new Intent("com.workapp.action.vpn.result");
                vpnIntent.putExtra("vpn_result_error_code", errCode);

                LocalBroadcastManager.getInstance(act).sendBroadcast(vpnIntent);
            } else if ("/action/sendmsg".endsWith(uri.getPath())) {
                // A missing id closes a BokuiActivity host and returns false, so handleNavigateUrl
                // then navigates the query-free link as a fallback.
                String ddId = getQueryParameterNoCase(uri, "dingtalk_id");
                if (TextUtils.isEmpty(ddId)) {
                    TraceUtils.trace("general", null, "UrlUtils sendmsg param dingtalkid is null");
                    if (act instanceof BokuiActivity) {
                        act.finish();
                    }
                    return false;
                }

                // The profile search is asynchronous; both outcomes close a BokuiActivity host,
                // and a null profile opens nothing.
                ContactInterface.getInterfaceImpl().searchUserProfileByKeyword(ddId, DoraemonTools.getEventButler().newCallback(new ApiEventListener<UserProfileObject>() {
                    @Override
                    public void onException(String s, String s1) {
                        if (act instanceof BokuiActivity) {
                            act.finish();
                        }

                        TraceUtils.trace("general", null,
                                StringUtils.getAppendString("UrlUtils sendmsg searchUserProfileByKeyword fail, code:", s, " reason:", s1, " ddId:", ddId));
                    }

                    @Override
                    public void onDataReceived(UserProfileObject contact) {
                        if (contact != null) {
                            ContactInterface.getInterfaceImpl().navToUserProfile(act, contact);
                        } else {
                            TraceUtils.trace("general", null,
                                    StringUtils.getAppendString("UrlUtils sendmsg searchUserProfileByKeyword profile is null ddId:", ddId));
                        }
                        if (act instanceof BokuiActivity) {
                            act.finish();
                        }
                    }

                    @Override
                    public void onProgress(Object o, int i) {
                    }
                }, ApiEventListener.class, act));
            } else if ("/page/orgCustomizeManage".equals(uri.getPath())) {
                // A missing corpId leaves org_id 0 rather than skipping the page.
                long orgId = 0;
                String corpId = getQueryParameterNoCase(uri, "corpId");
                if (!TextUtils.isEmpty(corpId)) {
                    orgId = ContactInterface.getInterfaceImpl().getOrgIdByCorpId(corpId);
                }
                Bundle bundle = new Bundle();
                bundle.putLong("org_id", orgId);
                ContactInterface.getInterfaceImpl().navToOrgCustomizeManagePage(act, bundle);

            } else if ("/page/sendfriendrequest".equals(uri.getPath())) {
                // Opens the friend-request page only when the profile value decodes to a positive
                // uid; a bad source value is printed and replaced by 0.
                String encodeProfile = getQueryParameterNoCase(uri, "profile");
                if (!TextUtils.isEmpty(encodeProfile)) {
                    long uid = DigestUtils.decodeUid(encodeProfile);
                    if (uid > 0) {
                        int source = 0;
                        try {
                            source = Integer.valueOf(getQueryParameterNoCase(uri, "source"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        ContactInterface.getInterfaceImpl().nav2SendFriendRequestActivity(act, uid, source);
                    }
                }
            } else if ("/page/myProfile".equals(uri.getPath())) {
                ContactInterface.getInterfaceImpl().navToMyProfilePage(act, null);
            } else if ("/page/singleconversation".equals(uri.getPath())) {
                // Builds the one-to-one conversation id from the current and target user; type 1
                // selects the organization-chat order. Either id being non-positive only traces.
                long curUid = DingtalkBase.getInstance().getBaseDDContext().getCurrentUid();
                long targetUid = ConvertVoUtil.toLong(UrlUtils.getQueryParameterNoCase(uri, "uid"));
                int type = ConvertVoUtil.toInteger(UrlUtils.getQueryParameterNoCase(uri, "type"));
                if (curUid <= 0 || targetUid <= 0) {
                    TraceUtils.trace("general", null, "singleconversation invalid uid");
                } else {
                    String sid = buildConversationId(curUid, targetUid, type == 1);
                    IMInterface.getInterfaceImpl().navToConversationPage(act, sid, false);
                }
            } else if ("/im/forward.html".equals(uri.getPath())) {
                // Forward and auth links are handed to their helpers, which read the incoming
                // intent's extras.
                navToForwardShare(act, uri, intent);
            } else if ("/im/send_auth.html".equals(uri.getPath())) {
                navToAuthActivity(act, uri, intent);
            } else if ("/page/study_feeds".equals(uri.getPath())) {
                // When the interceptor returns a rewritten URL it is dispatched again through this
                // method, and its result is ignored; an empty result opens the study feeds window
                // instead.
                final String url = VideoDefaultStyleInterceptor.intercept(uri.toString());
                if (!TextUtils.isEmpty(url)) {
                    handleUriNavigation(act, Uri.parse(url), intent, enableNoLogin);
                } else {
                    navToFeedsWindow(act, uri, intent, "study_feeds");
                }
            } else if ("/page/qg_sport".equals(uri.getPath())) {
                navToFeedsWindow(act, uri, intent, "qg_sport_rank");
            } else if ("/page/openThirdLink".equals(uri.getPath())) {
                navToShareCallback(act, uri, intent);
            } else if ("/page/circles_home".equals(uri.getPath())) {
                navToCirclesPage(act, uri, intent);
            } else if ("/page/topic_page".equals(uri.getPath())) {
                // When topics are not supported the link is reported as unhandled, so the caller's
                // generic fallback takes over.
                if (!STFeedsConfigHelper.instance().needSupportTopic()) {
                    return false;
                }
                navToCirclesPage(act, uri, intent);
            } else if ("/page/ugc_video_pub".equals(uri.getPath())) {
                navToCirclesPage(act, uri, intent);
            } else if ("/page/secondary_selector_page".equals(uri.getPath())) {
                navToCirclesPage(act, uri, intent);
            } else if ("/page/template_native_page".equals(uri.getPath())) {
                navToCirclesPage(act, uri, intent);
            } else if ("/page/my_circles".equals(uri.getPath())) {
                navToCirclesPage(act, uri, intent);
            } else if ("/page/subscribe_video_page".equals(uri.getPath())) {
                navToFeedsRoute(act, uri, intent, true);
            } else if ("/page/photo_browser".equals(uri.getPath())) {
                // These feeds windows open immediately with the query and original extras, without
                // the home-running or protocol checks used by navToFeedsWindow.
                UCFeedsInterface.getInterfaceImpl().openFeedsWindow(act, "photo_browser", createParametersBundle(uri, intent));
            } else if ("/page/mokey".equals(uri.getPath())) {
                AccountInterface.getInterfaceImpl().nav2Mokey(createParametersBundle(uri, intent));

            } else if ("/page/audio_detail".equals(uri.getPath())) {
                // The Flutter audio page is tried first; the feeds window opens only if the helper
                // declines.
                Bundle paramBundle = createParametersBundle(uri, intent);
                if (!AudioFlutterHelper.handleOpenAudioFlutterPage(paramBundle, act)) {
                    UCFeedsInterface.getInterfaceImpl().openFeedsWindow(act, "audio_detail", paramBundle);
                }
            } else if ("/page/audio_play_detail".equals(uri.getPath())) {
                // With the new audio scheme, go_listen=1 is forced onto the link and it opens in
                // the immersive player; otherwise it behaves like audio_detail.
                if (ImmersiveAguaSwitcher.enableAudioNewScheme()) {
                    String newUri = URLUtil.addParamFromUrlForce(uri.toString(), "go_listen", "1");
                    UCFeedsInterface.getInterfaceImpl().openFeedsWindow(act, "immersive_play", createParametersBundle(Uri.parse(newUri), intent));
                } else {
                    Bundle paramBundle = createParametersBundle(uri, intent);
                    if (!AudioFlutterHelper.handleOpenAudioFlutterPage(paramBundle, act)) {
                        UCFeedsInterface.getInterfaceImpl().openFeedsWindow(act, "audio_detail", paramBundle);
                    }
                }
            } else if ("/page/wemedia_author".equals(uri.getPath())) {
                // The only feeds branch that returns the helper's result directly, which is always
                // true.
                return navToFeedsWindow(act, uri, intent, "wemedia_author");
            } else if ("/page/audio_album".equals(uri.getPath())) {
                // The new audio scheme rewrites the album link for the immersive player; otherwise
                // the album opens in a feeds window.
                if (ImmersiveAguaSwitcher.enableAudioNewScheme()) {
                    navToAudioAlbum(act, uri, intent);
                } else {
                    navToFeedsWindow(act, uri, intent, "audio_album");
                }
            } else if ("/page/play_list".equals(uri.getPath())) {
                UCFeedsInterface.getInterfaceImpl().openFeedsWindow(act, "play_list", createParametersBundle(uri, intent));
            } else if ("/page/feeds_debug".equals(uri.getPath())) {
                UCFeedsInterface.getInterfaceImpl().openFeedsWindow(act, "feeds_debug", createParametersBundle(uri, intent));
            } else if ("/page/poplayer_debug".equals(uri.getPath())) {
                // Starts the debug activity through an implicit intent carrying the whole link; a
                // failed start is reported through DDAssert instead of crashing.
                Intent debugIntent = new Intent();
                debugIntent.setAction("android.intent.action.poplayer.debug");
                debugIntent.addCategory("com.alibaba.android.category.XUEXI");
                debugIntent.putExtra("url", uri.toString());
                try {
                    act.startActivity(debugIntent);
                } catch (Exception e) {
                    DDAssert.fail(e);
                }
            } else if ("/action/operation_record_download".equals(uri.getPath())) {
                // Only the recordId value is passed, as a notify event to the operation_record
                // service's download method.
                Map<String, Object> param = new HashMap<>();
                param.put("recordId", URLUtil.getQueryParameter(uri.toString(), "recordId"));
                ServiceHub.getNotifyService().notifyEvent(new NotifyData.Builder().setService("operation_record").setMethod("download").setEvent(param).build());
            } else if ("/page/bailing_immersive".equals(uri.getPath())) {
                UCFeedsInterface.getInterfaceImpl().openFeedsWindow(act, "bailing_immersive", createParametersBundle(uri, intent));
            } else if ("/page/immersive_play".equals(uri.getPath()) || "/page/immersive_play_v2".equals(uri.getPath()) || "/page/immersive_play_264".equals(uri.getPath())) {
                UCFeedsInterface.getInterfaceImpl().openFeedsWindow(act, "immersive_play", createParametersBundle(uri, intent));
            } else if ("/page/episode_play".equals(uri.getPath())) {
                UCFeedsInterface.getInterfaceImpl().openFeedsWindow(act, "episode_play", createParametersBundle(uri, intent));
            } else if ("/page/search".equals(uri.getPath()) || "/page/search_page".equals(uri.getPath())) {
                navToSearchPage(act, createParametersBundle(uri, intent));
            } else if ("/page/live_preview".equals(uri.getPath())) {
                UCFeedsInterface.getInterfaceImpl().openFeedsWindow(act, "live_preview", createParametersBundle(uri, intent));
            } else if ("/page/vr_live_preview".equals(uri.getPath())) {
                UCFeedsInterface.getInterfaceImpl().openFeedsWindow(act, "vr_live_preview", createParametersBundle(uri, intent));
            } else if ("/page/single_channel".equals(uri.getPath())) {
                // With the switch on, which is the default, the channel goes through
                // navToFeedsWindow and its home checks; otherwise it opens directly.
                if (AguaEntry.getInstance().getDictValue("feeds_channel", "fix_single_channel_start_home", Boolean.TRUE).booleanValue()){
                    navToFeedsWindow(act, uri, intent, "single_channel");
                } else {
                    UCFeedsInterface.getInterfaceImpl().openFeedsWindow(act, "single_channel", createParametersBundle(uri, intent));
                }
            } else if ("/page/my_favorite".equals(uri.getPath())) {
                // With the switch on, which is the default, the request is redirected to the
                // internal favorite page link.
                if (AguaEntry.getInstance().getDictValue("favorite_config", "favorite_opt", Boolean.TRUE).booleanValue()) {
                    MainModuleInterface.getInterfaceImpl().navigateFromUrlInternally(act, Uri.parse("dtxuexi://appclient/page/my_favorite_page"), null);
                } else {
                    UCFeedsInterface.getInterfaceImpl().openFeedsWindow(act, "my_favorite", createParametersBundle(uri, intent));
                }
            } else if ("/page/seer_management".equals(uri.getPath())) {
                SeerService.dealWithDebug(uri);
            } else if ("/action/start_tiny_app".equals(uri.getPath()) || "/action/debug_tiny_app".equals(uri.getPath())) {
                //小程序启动的时候与 protocol 相关, 要求在用户同意 protocol 之后才允许继续
                if (!isHomeActivityRunning(act, true) || !ProtocolUtil.isProtocolAgreed()) {
                    ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(act).to("https://qr.app.example/ding/home.html", new IntentRewriter() {
                        @Override
                        public Intent onIntentRewrite(Intent intent) {
                            // Home receives the mini-app link as its url extra and a to_mini_app
                            // page so it can start it after its own start-up.
                            intent.putExtra(TO_PAGE, "to_mini_app");
                            intent.putExtra("url", uri.toString());
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            return intent;
                        }
                    });
                    act.overridePendingTransition(R.anim.anim_none, R.anim.anim_none);
                } else {
                    // With home running and the protocol agreed, the mini-app link opens straight
                    // away in a common web view.
                    Bundle bundle = new Bundle();
                    bundle.putString("url", uri.toString());
                    LightAppRuntimeReverseInterface.getInterfaceImpl().navToCommonWebView(act, bundle);
                }
            } else if ("/page/videoConferenceNotificationRoute".equals(uri.getPath())) {
                // The whole incoming intent is passed on, not the URI.
                TelConfInterface.getInterfaceImpl().videoConfNotificationRoute(intent);
            } else if ("/page/watch_live_streaming".equals(uri.getPath())) {
                navToLiveWatch(act, intent);
            } else if ("/page/broadcast_room".equals(uri.getPath()) || "/page/broadcast_room_v2".equals(uri.getPath())) {
                UCFeedsInterface.getInterfaceImpl().openFeedsWindow(act, "broadcast_room", createParametersBundle(uri, intent));
            } else if ("/page/portrait_live_room".equals(uri.getPath())) {
                UCFeedsInterface.getInterfaceImpl().openFeedsWindow(act, "portrait_live_room", createParametersBundle(uri, intent));
            } else if ("/page/fluinre".equals(uri.getPath())) {
                String fluinreUrl = uri.toString().replace("dingtalk://", "fluinre://");
                final Intent launchIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(fluinreUrl));
                try {
                    act.startActivity(launchIntent);
                } catch (Exception e) {
                    DDAssert.fail(e);
                }
            } else if (TextUtils.equals("/page/templatePage", uri.getPath())) {
                UCFeedsInterface.getInterfaceImpl().navToFeedsActivity(act, uri);
            } else if (TextUtils.equals("/page/half_web", uri.getPath())) {
                LightAppRuntimeReverseInterface.getInterfaceImpl().navToCommonHsWebView(act, createParametersBundle(uri, intent));
            } else if (TextUtils.equals("/action/open_third_party_uri", uri.getPath())) {
                // Only the query values are passed, without the original intent's extras.
                UCFeedsInterface.getInterfaceImpl().handleFeedsAction(act, uri.getPath(), createUriParametersBundle(uri));
            } else if (TextUtils.equals("/page/my_subscription", uri.getPath()) &&
                    !AguaEntry.getInstance().getDictValue("stfeed_search_config", "enable_new_page", Boolean.TRUE).booleanValue()) {
                // Matches only when the new-page switch is off; otherwise the path falls through
                // to the later checks, including the Flutter router.
                UCFeedsInterface.getInterfaceImpl().openFeedsWindow(act, "my_subscription", createUriParametersBundle(uri));
            } else if (TextUtils.equals("/page/my_history", uri.getPath())) {
                UCFeedsInterface.getInterfaceImpl().openFeedsWindow(act, "my_history", null);
            } else if (FlutterRouter.openFlutterRoute(act, uri, intent)) {
            } else if (TextUtils.equals("/page/launchConference", uri.getPath())) {
                // Reached only when FlutterRouter.openFlutterRoute declined the link; when it
                // accepts, the empty branch above ends the chain with true. The uids value is
                // URL-decoded, split on commas and parsed, and any bad id aborts the whole launch
                // with a log entry.
                try {
                    String encodeProfile = getQueryParameterNoCase(uri, "uids");
                    LogUtil.logE(TAG, "handle PAGE_CONF_LAUNCH encodeProfile : " + encodeProfile);

                    List<Long> uidList = new ArrayList<>();
                    if (!TextUtils.isEmpty(encodeProfile)) {
                        encodeProfile = Uri.decode(encodeProfile);
                        if (!TextUtils.isEmpty(encodeProfile)) {
                            // Empty pieces, such as those from "1,,2" or a trailing comma, are
                            // skipped rather than parsed.
                            String[] cids = encodeProfile.split(",");
                            for (String uid : cids) {
                                if (!TextUtils.isEmpty(uid)) {
                                    uidList.add(Long.valueOf(Long.parseLong(uid)));
                                }
                            }
                        }
                    }
                    TelConfInterface.getInterfaceImpl().navToVideoConf(act, uidList);
                } catch (Exception e) {
                    LogUtil.logE(TAG, "handle PAGE_CONF_LAUNCH error : " + e);
                }
            } else if (TextUtils.equals("/page/joinConference", uri.getPath())) {
                // The join and code routes pass the raw, possibly null, value to the conference
                // interface.
                String encodeProfile = getQueryParameterNoCase(uri, "conferenceId");
                LogUtil.logE(TAG, "handle PAGE_CONF_JOIN conferenceId : " + encodeProfile);
                TelConfInterface.getInterfaceImpl().joinVideoConf(act, encodeProfile, true);
            } else if (TextUtils.equals("/page/codeConference", uri.getPath())) {
                String encodeProfile = getQueryParameterNoCase(uri, "confCode");
                LogUtil.logE(TAG, "handle PAGE_CONF_CODE confCode : " + encodeProfile);
                TelConfInterface.getInterfaceImpl().navToConfStartByCode(act, encodeProfile);
            } else if (TextUtils.equals("/page/videoConfList", uri.getPath())) {
                LogUtil.logE(TAG, "handle PAGE_CONF_LIST");
                TelConfInterface.getInterfaceImpl().navToVideoConfList(act);
            } else if (TextUtils.equals("/page/common_setting", uri.getPath())) {
                LogUtil.logE(TAG, "handle PAGE_COMMON_SETTING_PATH");
                // Opens settings directly only with home running in any task and the protocol
                // agreed; otherwise home is told to open it via to_common_setting.
                if (isHomeActivityRunning(act, true) && ProtocolUtil.isProtocolAgreed()) {
                    DoraemonTools.getNavigator(act).to("https://qr.app.example/common_settings.html");
                } else {
                    DoraemonTools.getNavigator(act).to("https://qr.app.example/ding/home.html", new IntentRewriter() {
                        @Override
                        public Intent onIntentRewrite(Intent intent) {
                            intent.putExtra(TO_PAGE, "to_common_setting");
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            return intent;
                        }
                    });
                }
            } else {
                // No known path matched, so the caller falls back to generic navigation.
                return false;
            }
        } else {
            // A null activity or URI, or an empty path, is also unhandled.
            return false;
        }
        // Every branch that did not return earlier counts as handled, including branches that
        // opened nothing because a required value was missing.
        return true;
    }

    /**
     * Circles, topic and related pages route through navToFeedsRoute with only the query
     * parameters on the direct path.
     */
    private static boolean navToCirclesPage(Activity act, Uri uri, Intent intent) {
        return navToFeedsRoute(act, uri, intent, false);
    }

    /**
     * Opens the feeds window named target directly when home runs in any task and the protocol is
     * agreed; otherwise home is started with target as TO_PAGE and the same parameters as extras.
     * Always returns true.
     */
    private static boolean navToFeedsWindow(final Activity act, final Uri uri, final Intent originalIntent, final String target) {
        if (isHomeActivityRunning(act, true) && ProtocolUtil.isProtocolAgreed()) {
            Bundle bundle = createParametersBundle(uri, originalIntent);
            // Set only on the direct path; home-routed requests do not carry it.
            bundle.putBoolean("should_ignore_back_action", true);
            UCFeedsInterface.getInterfaceImpl().openFeedsWindow(act, target, bundle);
        } else {
            ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(act).to("https://qr.app.example/ding/home.html", new IntentRewriter() {
                @Override
                public Intent onIntentRewrite(Intent intent) {
                    intent.putExtra(TO_PAGE, target);
                    intent.putExtras(createParametersBundle(uri, originalIntent));
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    return intent;
                }
            });
            act.overridePendingTransition(R.anim.anim_none, R.anim.anim_none);
        }
        return true;
    }

    /**
     * Opens the link in the main web view when home runs in any task; otherwise starts home, which
     * opens it as to_web. This path does not check the protocol.
     */
    public static final void nav2WebViewByXuexiScheme(final Activity act, final Uri uri) {
        if (null == uri) { return; }

        if (isHomeActivityRunning(act, true)) {
            Bundle bundle = new Bundle();
            bundle.putString("url", uri.toString());
            MainModuleInterface.getInterfaceImpl().nav2WebViewPage(act, bundle);
        } else {
            ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(act).to("https://qr.app.example/ding/home.html", new IntentRewriter() {
                @Override
                public Intent onIntentRewrite(Intent intent) {
                    String uriPath = uri.getPath();

                    // A path of "/" or none starts home without page extras, so only the home
                    // screen appears. Example: a link with path "/" opens plain home.
                    if (!TextUtils.isEmpty(uriPath) && uriPath.length() > 1) {
                        intent.putExtra(TO_PAGE, "to_web");
                        intent.putExtra("url", uri.toString());
                    }
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    return intent;
                }
            });
        }
    }

    /**
     * Entry for ordinary links: runs the native match with the not-logged-in filter off.
     */
    public static int navigateFromUrl(Activity act, Uri uri, Intent intent) {
        return handleNavigateUrl(act, uri, intent, false);
    }

    /**
     * Opens a link that is meant for this app: an activity in this package that resolves the link
     * is started with the given extras, otherwise the link opens in a common web view. A null
     * activity or URI does nothing.
     */
    public static void navigateFromUrlInternally(Activity act, Uri uri, Bundle bundle) {
        if (act != null && uri != null) {
            // The video conference list opens directly, ahead of any intent resolution.
            if ("/page/videoConfList".equals(uri.getPath())) {
                TelConfInterface.getInterfaceImpl().navToVideoConfList(act);
                return;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(uri);
            intent.setPackage(DingtalkBase.getInstance().getApplication().getPackageName());
            // GET_RESOLVED_FILTER exposes each match's filter so default-category matches can be
            // dropped; those matches are also reachable by the second query.
            List<ResolveInfo> res = queryIntentActivities(intent, PackageManager.GET_RESOLVED_FILTER | PackageManager.GET_META_DATA);
            if (res != null && res.size() != 0) {
                // drop the matches declared with the default category
                for (int size = res.size(); size > 0; size--) {
                    // Walking from the end keeps removals from shifting indexes that are still to
                    // be checked. Example: with three matches, indexes 2, 1 and 0 are checked in
                    // that order.
                    int i = size - 1;
                    IntentFilter filter = res.get(i).filter;
                    if (filter != null && filter.hasCategory(Intent.CATEGORY_DEFAULT)) {
                        res.remove(i);
                    }
                }
            }
            // If every match was a default-category one, the query is repeated with
            // MATCH_DEFAULT_ONLY so those activities count again.
            if (res == null || res.size() == 0) {
                res = queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY | PackageManager.GET_META_DATA);
            }
            if (!res.isEmpty()) {
                final Bundle extras = bundle;
                ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(act).to(uri.toString(), new IntentRewriter() {
                    @Override
                    public Intent onIntentRewrite(Intent intent) {
                        if (extras != null) {
                            intent.putExtras(extras);
                        }
                        return intent;
                    }
                });
            } else {
                // A null bundle is created so the url can be passed; a caller's bundle is modified
                // in place.
                if (bundle == null) {
                    bundle = new Bundle();
                }
                bundle.putString("url", uri.toString());
                LightAppRuntimeReverseInterface.getInterfaceImpl().navToCommonWebView(act, bundle);
            }
        }
    }

    /**
     * Looks up the categories of the filter through which the calling activity itself received
     * this link: UNIFY_JUMP dispatches it with the not-logged-in filter enabled, WEB starts home
     * to open it as a web page, and anything else does nothing.
     */
    public static int navigateFromUrlOrToWebViewForBokui(final Activity act, final Uri uri, Intent intent) {
        if (uri != null && act != null) {
            List<String> categories = getIntentCategories(act, uri);
            if (categories != null) {
                // UNIFY_JUMP is checked first, so a filter with both categories takes the dispatch
                // path.
                if (categories.indexOf("com.alibaba.android.rimet.category.UNIFY_JUMP") >= 0) {
                    return handleNavigateUrl(act, uri, intent, true);
                }
                // As in nav2WebViewByXuexiScheme, a path of "/" or none starts home without the
                // web page extras.
                if (categories.indexOf("com.alibaba.android.rimet.category.WEB") >= 0) {
                    ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(act).to("https://qr.app.example/ding/home.html", new IntentRewriter() {
                        @Override
                        public Intent onIntentRewrite(Intent intent) {
                            String uriPath = uri.getPath();
                            if (!TextUtils.isEmpty(uriPath) && uriPath.length() > 1) {
                                intent.putExtra(TO_PAGE, "to_web");
                                intent.putExtra("url", uri.toString());
                            }
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            return intent;
                        }
                    });
                }
            }
        }
        // NAVIGATE_NONE is returned whether or not any navigation started.
        return NAVIGATE_NONE;
    }


    /**
     * 首页已运行且已同意协议时直接进入直播观看，否则经首页跳转。
     */
    private static boolean navToLiveWatch(final Activity act, final Intent intent) {
        // The direct path passes the incoming intent's extras; the fallback copies the same extras
        // onto the home intent with the to_group_live_watch page. Always returns true.
        if (isHomeActivityRunning(act, true) && ProtocolUtil.isProtocolAgreed()) { //只有主页面处于首页，而且已经同意了用户协议的情况下才直接跳转
            LiveStreamingInterface.getInterfaceImpl().startWatchByCheck(act, intent.getExtras());
        } else {
            ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(act).to("https://qr.app.example/ding/home.html", new IntentRewriter() {
                @Override
                public Intent onIntentRewrite(Intent inter) {
                    inter.putExtra(TO_PAGE, "to_group_live_watch");
                    // putExtras(Intent) copies the original intent's extras, not the intent
                    // itself.
                    inter.putExtras(intent);
                    inter.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    return inter;
                }
            });
            act.overridePendingTransition(R.anim.anim_none, R.anim.anim_none);
        }

        return true;
    }

    /**
     * Without a play target, the itemId is opened as an episode page. With one, the link is
     * rewritten for the immersive player: itemId becomes the target, preferring play_target over
     * default_play_target, go_listen=1 is forced, and the original itemId moves to part_id.
     */
    private static void navToAudioAlbum(Activity act, Uri uri, Intent intent) {
        String albumId = getQueryParameterNoCase(uri, "itemId");
        String defaultPlayTarget = getQueryParameterNoCase(uri, "default_play_target");
        String playTarget = getQueryParameterNoCase(uri, "play_target");
        if (TextUtils.isEmpty(defaultPlayTarget) && TextUtils.isEmpty(playTarget)) {
            String partId = getQueryParameterNoCase(uri, "itemId");
            ImmersiveJumpHelper.openEpisodePageWindow(partId, "", 0);
        } else {
            // Example: itemId=A and play_target=B give itemId=B, go_listen=1 and part_id=A, while
            // default_play_target is used only when play_target is empty.
            String newUrl = URLUtil.addParamFromUrlForce(uri.toString(), "itemId", !TextUtils.isEmpty(playTarget) ? playTarget : defaultPlayTarget);
            newUrl = URLUtil.addParamFromUrlForce(newUrl, "go_listen", "1");
            newUrl = URLUtil.addParamFromUrlForce(newUrl, "part_id", albumId);
            navToFeedsWindow(act, Uri.parse(newUrl), intent, "immersive_play");
        }
    }

    /**
     * Resolves activities through the application's PackageManager; any exception yields an empty
     * immutable list, so callers must not remove from an empty result.
     */
    public static List<ResolveInfo> queryIntentActivities(Intent intent, int flag) {
        PackageManager pm = DingtalkBase.getInstance().getApplication().getPackageManager();
        try {
            return pm.queryIntentActivities(intent, flag);
        } catch (Exception e) {
            return Collections.emptyList();
        }
    }

    /**
     * Joins two user ids as "a:b", ordering them by size: the smaller first for a normal chat and
     * the larger first when isOrgChat is true. Example: ids 9 and 5 give "5:9" normally and "9:5"
     * for an organization chat.
     */
    private static String buildConversationId(long uid1, long uid2, boolean isOrgChat) {
        DDStringBuilder sb = DDStringBuilderProxy.getDDStringBuilder();
        long firstUid = Math.max(uid1, uid2);
        long secondUid = Math.min(uid1, uid2);
        sb.append(isOrgChat ? firstUid : secondUid).append(":").append(isOrgChat ? secondUid : firstUid);
        return sb.toString();
    }

    /**
     * Deferred loader of a group's members, handed to the create-organization page in a bundle; it
     * keeps only the conversation id and fetches when run is called.
     */
    public static class FetchMembersTask implements ActivityTask<List<UserIdentityObject>> {
        /**
         * The conversation id, possibly null or empty; run reports an error in that case.
         */
        private String mCid;

        public FetchMembersTask(String cid) {
            this.mCid = cid;
        }

        /**
         * Fetches the group's members and passes their identity list to the callback, forwarding
         * failures unchanged.
         */
        @Override
        public void run(final Callback<List<UserIdentityObject>> callback) {
            // With no callback there is nowhere to report, so no fetch is made.
            if (callback == null) return;

            // An empty id fails immediately with code "-1" and the localized unknown-error
            // message.
            if (TextUtils.isEmpty(mCid)) {
                TraceUtils.trace("general", null, "[FetchMembersTask] cid is null");
                callback.onException("-1", DingtalkBase.getInstance().getApplication().getString(R.string.unknown_error));
                return;
            }

            IMInterface.getInterfaceImpl().getGroupConversationMembersInfo(mCid, null, new Callback<ConversationMembersInfo>() {
                @Override
                public void onException(String code, String reason) {
                    callback.onException(code, reason);
                }

                @Override
                public void onProgress(ConversationMembersInfo conversationMembersInfo, int pro) {
                }

                @Override
                public void onSuccess(ConversationMembersInfo data) {
                    // A null success result returns without calling the callback, so the caller
                    // gets neither success nor error.
                    if (data == null) return;
                    callback.onSuccess(data.mUserIdentityObjectList);
                }
            });
        }
    }

    /**
     * 判断Url是否可以通过Native页面打开，可以则直接打开
     */
    public static boolean jumpNativeIfMatch(Activity act, Uri uri, Intent intent) {
        // Same dispatch as the navigate methods but without the NavGrep check or the generic
        // fallback, and with the not-logged-in filter off; the boolean tells whether a native
        // route took the link.
        return handleUriNavigation(act, uri, intent, false);
    }

    /**
     * Url跳转处理，如果可以匹配Native页面将直接打开，否则按去掉参数的地址跳转
     */
    private static int handleNavigateUrl(final Activity act, final Uri uri, final Intent intent, boolean enableNoLogin) {
        // Shared by navigateFromUrl and the UNIFY_JUMP path. Links rejected by
        // NavGrep.isUriAllowed are ignored, matched links open natively, and any other link is
        // opened through the navigator with its query removed.
        if (uri == null || act == null) {
            return NAVIGATE_NONE;
        }

        // The allow check runs before any route matching, so a rejected link never reaches even
        // the loop check.
        if (!NavGrep.isUriAllowed(uri)) {
            return NAVIGATE_NONE;
        }

        // A route that returns false, such as a topic page when topics are unsupported, also lands
        // in this fallback.
        if (!handleUriNavigation(act, uri, intent, enableNoLogin)) {
            try {
                URI newUri = new URI(uri.getScheme(), uri.getHost(), uri.getPath(), null);
                ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(act)
                        .to(newUri.toString(), new IntentRewriter() {
                            @Override
                            public Intent onIntentRewrite(Intent performIntent) {
                                // The extras of the incoming intent are copied onto the
                                // navigator's intent, since the stripped link no longer carries
                                // the query.
                                Bundle bundle = IntentUtils.get(intent);
                                if (bundle != null) {
                                    performIntent.putExtras(bundle);
                                }
                                return performIntent;
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Returned on every path, whether or not something was opened.
        return NAVIGATE_NONE;
    }

    /**
     * Opens the global search page with the given extras, which may be null.
     */
    private static void navToSearchPage(final Activity activity, final Bundle extras) {
        ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(activity).to("https://qr.app.example/search/search_global_new.html", new IntentRewriter() {

            @Override
            public Intent onIntentRewrite(Intent intent) {
                if (extras != null) {
                    intent.putExtras(extras);
                }
                return intent;
            }
        });
    }

    /**
     * Opens a feeds route through ARouter when home runs in any task and the protocol is agreed;
     * otherwise home is started with the full link as its TO_PAGE so it can replay the route.
     * Always returns true.
     */
    private static boolean navToFeedsRoute(Activity act, Uri uri, Intent originalIntent, boolean keepParameters) {
        if (isHomeActivityRunning(act, true) && ProtocolUtil.isProtocolAgreed()) {
            // keepParameters chooses whether the direct route also receives the original intent's
            // extras; the home fallback always includes them.
            Bundle bundle = keepParameters ? createParametersBundle(uri, originalIntent) : createUriParametersBundle(uri);
            Postcard postcard = ARouter.getInstance().build(uri)
                    .withBundle("extras_bundle", bundle)
                    .withString("params_uri_path", uri.getPath());
            // The route is placed in the "Feeds" group explicitly rather than using the group
            // ARouter would derive from the path.
            postcard.setGroup("Feeds");
            postcard.navigation();
        } else {
            ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(act).to("https://qr.app.example/ding/home.html", new IntentRewriter() {
                @Override
                public Intent onIntentRewrite(Intent innerIntent) {
                    // TO_PAGE holds the whole link string here, not one of the TO_* constants.
                    innerIntent.putExtra(TO_PAGE, uri.toString());
                    innerIntent.putExtras(createParametersBundle(uri, originalIntent));
                    innerIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    return innerIntent;
                }
            });
            act.overridePendingTransition(R.anim.anim_none, R.anim.anim_none);
        }
        return true;
    }

    /**
     * Handles a share callback link: without a live home activity or an agreed protocol the link
     * is replayed through home; otherwise an open token is exchanged for a target URL, which then
     * opens from the home activity.
     */
    private static void navToShareCallback(Activity act, final Uri uri, final Intent originalIntent) {
        RLog.i("H5", "share-callback", uri.toString());
        final Activity homeActivity = findHomeActivity();
        // Uses the tracked home instance rather than the task list, so a home that is finishing
        // counts as absent.
        if (homeActivity == null || homeActivity.isFinishing() || !ProtocolUtil.isProtocolAgreed()) {
            RLog.w("H5", "share-callback", "home is finishing");
            ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(act).to("https://qr.app.example/ding/home.html", new IntentRewriter() {
                @Override
                public Intent onIntentRewrite(Intent innerIntent) {
                    innerIntent.putExtra(TO_PAGE, uri.toString());
                    innerIntent.putExtras(createParametersBundle(uri, originalIntent));
                    innerIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    return innerIntent;
                }
            });
            act.overridePendingTransition(R.anim.anim_none, R.anim.anim_none);
        } else {
            // Without a token only the home page opens, carrying the incoming intent's extras.
            String token = getQueryParameterNoCase(uri, "qg_open_token");
            if (TextUtils.isEmpty(token)) {
                RLog.w("H5", "share-callback", "token is null");
                MainModuleInterface.getInterfaceImpl().nav2HomePage(act, originalIntent.getExtras());
            } else {
                LightAppRuntimeReverseInterface.getInterfaceImpl().getTransferUrlByToken(token, new ITransferUrlCallback() {
                    @Override
                    public void onUrlCallback(String url) {
                        // The lookup is asynchronous, so home is checked again; if it finished
                        // meanwhile, or no URL came back, the result is dropped.
                        if (homeActivity.isFinishing() || TextUtils.isEmpty(url)) {
                            RLog.w("H5", "share-callback", "state is illegal");
                            return;
                        }
                        MainModuleInterface.getInterfaceImpl().navigateFromUrlInternally(homeActivity, Uri.parse(url), null);
                    }
                });
            }
        }
    }

    /**
     * Rewrites media download links to the lwp scheme and returns any other string unchanged. A
     * link qualifies when it is http or https, its host is one of the two download hosts listed or
     * a debug host accepted by isDebugDownloadHost, and its path starts with "/media" or
     * "/ddmedia".
     */
    public static String rewriteToLWP(String url) {
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        String scheme = uri.getScheme();
        String path = uri.getPath();
        // Path matching is by prefix, so "/mediafiles" qualifies too, while a link without a path
        // does not.
        if (("https".equals(scheme) || "http".equals(scheme)) && ("down.app.example".equals(host) || "down-cdn.app.example".equals(host) || isDebugDownloadHost(host)) && !TextUtils.isEmpty(path)
                && (path.startsWith("/media") || path.startsWith("/ddmedia"))) {
            int port = uri.getPort();
            String query = uri.getQuery();
            String ref = uri.getFragment();
            DDStringBuilder sb = DDStringBuilderProxy.getDDStringBuilder();
            sb.append("lwp").append("://").append(host);
            if (port != -1) {
                sb.append(":").append(port);
            }
            sb.append(path);
            if (query != null) {
                sb.append("?").append(query);
            }
            if (ref != null) {
                sb.append("#").append(ref);
            }
            return sb.toString();
        }

        return url;
    }

}
