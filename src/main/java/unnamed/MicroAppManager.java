package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.android.oa.idl.service.OrgMicroAPPIService;
import com.alibaba.dingtalk.oabase.models.MicroAPPObject;
import com.alibaba.dingtalk.oabase.models.MicroAppType;
import com.alibaba.dingtalk.oabase.models.OrgMicroAPPObject;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The signed-in user's micro apps (workbench apps), per org, as the server last sent them
 * (OrgMicroAPPIService.getOrgMicroAPP), kept in memory. The first lookup starts a load; refresh()
 * loads again. A scene is a bit of an app's config: an app belongs to scene s when
 * {@code (config & s) != 0}.
 */
public final class MicroAppManager {

    /** Broadcast sent when the app list or an unread count changes. */
    public static final String ACTION_LIST_CHANGED = "action_microapp_list_change";
    public static final String ACTION_UNREAD_CHANGED = "action_microapp_unread_change";

    private static final MicroAppManager INSTANCE = new MicroAppManager();

    private volatile List<OrgMicroAPPObject> orgApps = Collections.emptyList();
    private final Map<String, Integer> unreadCounts = new ConcurrentHashMap<>();
    private volatile long lastSyncTime;
    private volatile boolean loading;
    private volatile long lastAttemptTime;

    /** A failed or pending load is not started again within this many milliseconds. */
    private static final long RETRY_INTERVAL_MS = 60 * 1000L;

    private MicroAppManager() {
    }

    public static MicroAppManager getInstance() {
        return INSTANCE;
    }

    /** Every org with its apps; starts the first load when none has succeeded yet. */
    public List<OrgMicroAPPObject> listOrgApps() {
        if (lastSyncTime == 0 && System.currentTimeMillis() - lastAttemptTime > RETRY_INTERVAL_MS) {
            refresh();
        }
        return new ArrayList<>(orgApps);
    }

    /** Loads the org apps from the server; the list is replaced when the answer arrives. */
    public void refresh() {
        if (loading) {
            return;
        }
        OrgMicroAPPIService service = ServiceLocator2.getService(OrgMicroAPPIService.class);
        if (service == null) {
            return;
        }
        loading = true;
        lastAttemptTime = System.currentTimeMillis();
        service.getOrgMicroAPP(new LoadCallback<List<Object>>() {
            @Override
            public void onLoadSuccess(List<Object> result) {
                loading = false;
                setOrgApps(parse(result));
            }

            @Override
            public void onException(String code, String reason, Throwable throwable) {
                loading = false;
            }
        });
    }

    /** Replaces the org apps (for example with a list the server pushed) and tells listeners. */
    public void setOrgApps(List<OrgMicroAPPObject> apps) {
        orgApps = apps == null ? Collections.<OrgMicroAPPObject>emptyList() : new ArrayList<>(apps);
        lastSyncTime = System.currentTimeMillis();
        sendBroadcast(ACTION_LIST_CHANGED);
    }

    public long getLastSyncTime() {
        return lastSyncTime;
    }

    /** Whether the app shows at the location (a bit of its location mask; 1 the work tab's grid). */
    public boolean isVisible(int location, MicroAPPObject app) {
        return app != null && (app.localtion & location) != 0;
    }

    /** Whether the org shows its app market to every member. */
    public boolean isMarketAllowed(long orgId) {
        OrgMicroAPPObject org = getOrgApp(orgId);
        return org != null && org.showMarketToAll;
    }

    /** Whether the user has not yet been shown the create-team tip (the first team creation). */
    public boolean isFirstCreateTeam(long orgId) {
        return PreferenceHelper.getBoolean("FIRST_SHOW_CREATE_TEAM_TIPS_KEY", true);
    }

    /** Whether the app has a new version the user has not yet opened. */
    public boolean needsUpgrade(MicroAPPObject app) {
        return MicroAppStatusManager.getInstance().shouldShowNewVersion(app);
    }

    public OrgMicroAPPObject getOrgApp(long orgId) {
        for (OrgMicroAPPObject org : listOrgApps()) {
            if (org != null && org.orgId == orgId) {
                return org;
            }
        }
        return null;
    }

    public OrgMicroAPPObject getOrgAppByCorpId(String corpId) {
        if (TextUtils.isEmpty(corpId)) {
            return null;
        }
        for (OrgMicroAPPObject org : listOrgApps()) {
            if (org != null && corpId.equals(org.corpId)) {
                return org;
            }
        }
        return null;
    }

    public String getCorpIdByOrg(long orgId) {
        OrgMicroAPPObject org = getOrgApp(orgId);
        return org == null ? null : org.corpId;
    }

    /** The apps of one org that belong to scene. */
    public List<MicroAPPObject> listOrgAppsByScene(long orgId, int scene) {
        List<MicroAPPObject> result = new ArrayList<>();
        addByScene(result, getOrgApp(orgId), scene);
        return result;
    }

    /** The apps of every org that belong to scene. */
    public List<MicroAPPObject> listAppsByScene(int scene) {
        List<MicroAPPObject> result = new ArrayList<>();
        for (OrgMicroAPPObject org : listOrgApps()) {
            addByScene(result, org, scene);
        }
        return result;
    }

    /** The apps in scene of the org whose group conversation is cid. */
    public List<MicroAPPObject> listAppsByCid(String cid, int scene) {
        List<MicroAPPObject> result = new ArrayList<>();
        for (OrgMicroAPPObject org : listOrgApps()) {
            if (org != null && !TextUtils.isEmpty(cid) && cid.equals(org.orgCid)) {
                addByScene(result, org, scene);
            }
        }
        return result;
    }

    /** Whether cid is the group conversation of one of the user's orgs. */
    public boolean isCidBound(String cid) {
        if (TextUtils.isEmpty(cid)) {
            return false;
        }
        for (OrgMicroAPPObject org : listOrgApps()) {
            if (org != null && cid.equals(org.orgCid)) {
                return true;
            }
        }
        return false;
    }

    /** Whether the conversation cid offers apps in its input panel (apps shown in IM). */
    public boolean isConversationSupported(String cid) {
        if (TextUtils.isEmpty(cid)) {
            return false;
        }
        for (OrgMicroAPPObject org : listOrgApps()) {
            if (org != null && cid.equals(org.orgCid) && org.microAPPList != null) {
                for (MicroAPPObject app : org.microAPPList) {
                    if (app != null && app.imShow) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public MicroAPPObject getAppById(String appId) {
        if (TextUtils.isEmpty(appId)) {
            return null;
        }
        for (OrgMicroAPPObject org : listOrgApps()) {
            if (org != null && org.microAPPList != null) {
                for (MicroAPPObject app : org.microAPPList) {
                    if (app != null && appId.equals(String.valueOf(app.appId))) {
                        return app;
                    }
                }
            }
        }
        return null;
    }

    /** The app appId of org orgId when it belongs to scene, else null. */
    public MicroAPPObject getAppByScene(long orgId, long appId, int scene) {
        for (MicroAPPObject app : listOrgAppsByScene(orgId, scene)) {
            if (app.appId == appId) {
                return app;
            }
        }
        return null;
    }

    /** The app whose page url is, or lies under. */
    public MicroAPPObject getAppByUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        for (OrgMicroAPPObject org : listOrgApps()) {
            if (org != null && org.microAPPList != null) {
                for (MicroAPPObject app : org.microAPPList) {
                    String page = AppUrlUtils.getAppUrl(app);
                    if (!TextUtils.isEmpty(page) && url.startsWith(page)) {
                        return app;
                    }
                }
            }
        }
        return null;
    }

    /** The kind of app by its key: "yunpan" is the drive, "mail" or "email" the mail app. */
    public MicroAppType getAppType(MicroAPPObject app) {
        if (app != null && app.key != null) {
            if ("yunpan".equalsIgnoreCase(app.key)) {
                return MicroAppType.MicroAppTypeYunPan;
            }
            if ("mail".equalsIgnoreCase(app.key) || "email".equalsIgnoreCase(app.key)) {
                return MicroAppType.MicroAppTypeEmail;
            }
        }
        return MicroAppType.MicroAppTypeNormal;
    }

    /** A client link that opens the app's page, or null when the app is unknown. */
    public String getAppDeepLink(Context context, long appId) {
        String page = AppUrlUtils.getAppUrl(getAppById(String.valueOf(appId)));
        if (TextUtils.isEmpty(page)) {
            return null;
        }
        return Uri.parse("dingtalk://dingtalkclient/page/link").buildUpon()
                .appendQueryParameter("url", page).build().toString();
    }

    /** The page of app appId of org orgId with the conversation, action and source added. */
    public String buildAppUrl(long orgId, long appId, String ddCid, String ddAction, String from, String clickFrom) {
        return buildAppUrlWithTitle(orgId, appId, ddCid, ddAction, from, clickFrom, null);
    }

    public String buildAppUrlWithTitle(long orgId, long appId, String ddCid, String ddAction, String from,
                                       String clickFrom, String title) {
        MicroAPPObject app = null;
        OrgMicroAPPObject org = getOrgApp(orgId);
        if (org != null && org.microAPPList != null) {
            for (MicroAPPObject item : org.microAPPList) {
                if (item != null && item.appId == appId) {
                    app = item;
                    break;
                }
            }
        }
        String page = AppUrlUtils.getAppUrl(app);
        if (TextUtils.isEmpty(page)) {
            return null;
        }
        Uri.Builder builder = Uri.parse(AppUrlUtils.formatUrl(page, org.corpId)).buildUpon();
        appendIfSet(builder, "dd_cid", ddCid);
        appendIfSet(builder, "dd_action", ddAction);
        appendIfSet(builder, "dd_from", from);
        appendIfSet(builder, "dd_click_from", clickFrom);
        appendIfSet(builder, "dd_title", title);
        return builder.build().toString();
    }

    /** Stores the unread count of the app conversation cid and tells listeners. */
    public void updateUnreadCount(String cid, int count) {
        if (TextUtils.isEmpty(cid)) {
            return;
        }
        unreadCounts.put(cid, Math.max(0, count));
        sendBroadcast(ACTION_UNREAD_CHANGED);
    }

    public int getUnreadCount(String cid) {
        Integer count = cid == null ? null : unreadCounts.get(cid);
        return count == null ? 0 : count;
    }

    private static void addByScene(List<MicroAPPObject> out, OrgMicroAPPObject org, int scene) {
        if (org == null || org.microAPPList == null) {
            return;
        }
        for (MicroAPPObject app : org.microAPPList) {
            if (app != null && (app.config & scene) != 0) {
                out.add(app);
            }
        }
    }

    private static void appendIfSet(Uri.Builder builder, String name, String value) {
        if (!TextUtils.isEmpty(value)) {
            builder.appendQueryParameter(name, value);
        }
    }

    /** Orgs from the server's list: org objects as they are, JSON objects or strings parsed. */
    private static List<OrgMicroAPPObject> parse(List<Object> items) {
        List<OrgMicroAPPObject> result = new ArrayList<>();
        if (items == null) {
            return result;
        }
        for (Object item : items) {
            try {
                if (item instanceof OrgMicroAPPObject) {
                    result.add((OrgMicroAPPObject) item);
                } else if (item instanceof JSONObject) {
                    result.add(OrgMicroAPPObject.fromJSON(new OrgMicroAPPObject(), (JSONObject) item));
                } else if (item instanceof String) {
                    result.add(OrgMicroAPPObject.fromJSON(new OrgMicroAPPObject(), new JSONObject((String) item)));
                }
            } catch (Exception e) {
                AppLogger2.log("oa", "", "MicroAppManager skips an org it cannot read: " + e.getMessage());
            }
        }
        return result;
    }

    private static void sendBroadcast(String action) {
        Context context = AppContextHolder.getInstance().getApplicationContext();
        if (context != null) {
            LocalBroadcastHelper.getInstance(context).sendBroadcast(new Intent(action));
        }
    }
}
