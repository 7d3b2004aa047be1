/*
 * Implements the OAInterface contract by serving micro-app and org-app data, app URLs, page
 * navigation and try-out or permission checks. Most methods forward straight to the
 * MicroAppManager singleton, AppUrlUtils, or a new MicroAppApiImpl, and asynchronous ones report
 * back through the caller's VideoEncodeCallback. The other lookups scan the org list returned by
 * listOrgApps(), matching apps by appId, agent, sender uid, corpId or conversation cid. The only
 * instance state is the volatile initialized flag: init() sets it and isOaEnabled() reads it, so
 * isOaEnabled() stays false until init() has run.
 */
package com.alibaba.android.oa.impl;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeExtensionObject;
import com.alibaba.android.oa.idl.service.OrgMicroAPPIService;
import com.alibaba.dingtalk.oabase.OAInterface;
import com.alibaba.dingtalk.oabase.idl.TryOutSuiteModel;
import com.alibaba.dingtalk.oabase.models.MicroAPPObject;
import com.alibaba.dingtalk.oabase.models.MicroAppType;
import com.alibaba.dingtalk.oabase.models.OrgMicroAPPObject;
import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;
import com.alibaba.wukong.WKManager;
import com.alibaba.wukong.im.Conversation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import unnamed.AppContextHolder;
import unnamed.DataCallback;
import unnamed.LoadCallback;
import unnamed.DisplayUtils;
import unnamed.LocalBroadcastHelper;
import unnamed.MicroAppApi;
import unnamed.MicroAppApiImpl;
import unnamed.MicroAppManager;
import unnamed.AppUrlUtils;
import unnamed.ImListener;
import unnamed.ServiceLocator2;
import unnamed.OapiClientImpl;
import unnamed.VideoEncodeCallback;

public class OAInterfaceImpl extends OAInterface {
    /**
     * Written once by init() and read by isOaEnabled(); volatile so that a thread other than the
     * one that called init() sees the true value without extra locking.
     */
    private volatile boolean initialized;

    @Override // com.alibaba.dingtalk.oabase.OAInterface
    public final List<MicroAPPObject> listOrgAppsByScene(long orgId, int scene) {
        // An orgId of 0 means no particular org, so the scene query then spans every app rather
        // than a single org's apps.
        return orgId == 0 ? MicroAppManager.getInstance().listAppsByScene(scene) : MicroAppManager.getInstance().listOrgAppsByScene(orgId, scene);
    }

    @Override // com.alibaba.dingtalk.oabase.OAInterface
    public final String buildDdUrl(long orgId, long appId, String ddCid, String ddAction, String from, String clickFrom) {
        return MicroAppManager.getInstance().buildAppUrl(orgId, appId, ddCid, ddAction, from, clickFrom);
    }

    @Override // com.alibaba.dingtalk.oabase.OAInterface
    public final String buildDdUrlWithTitle(long orgId, long appId, String ddCid, String ddAction, String from, String clickFrom, String conversatoinTitle) {
        return MicroAppManager.getInstance().buildAppUrlWithTitle(orgId, appId, ddCid, ddAction, from, clickFrom, conversatoinTitle);
    }

    @Override // com.alibaba.dingtalk.oabase.OAInterface
    public final void openAppPage(Activity fromActivity, String toUrl, String title) {
        // Passes null for the rewriter, app object and corpId, so this is openAppPageWithRewriter
        // with no intent rewriting and no app or corp context.
        AppUrlUtils.openPage(fromActivity, toUrl, null, title, null, null);
    }

    @Override // com.alibaba.dingtalk.oabase.OAInterface
    public final void openAppPageWithRewriter(Activity fromActivity, String toUrl, IntentRewriter reWriter, String title, MicroAPPObject microAPPObject, String corpId) {
        AppUrlUtils.openPage(fromActivity, toUrl, reWriter, title, microAPPObject, corpId);
    }

    @Override // com.alibaba.dingtalk.oabase.OAInterface
    public final MicroAppType getAppType(MicroAPPObject microAPPObject) {
        return MicroAppManager.getInstance().getAppType(microAPPObject);
    }

    @Override // com.alibaba.dingtalk.oabase.OAInterface
    public final List<MicroAPPObject> listAppsByScene(String cid, int scene) {
        return MicroAppManager.getInstance().listAppsByCid(cid, scene);
    }

    @Override // com.alibaba.dingtalk.oabase.OAInterface
    public final boolean isCidBound(String cid) {
        return MicroAppManager.getInstance().isCidBound(cid);
    }

    @Override // com.alibaba.dingtalk.oabase.OAInterface
    public void init(Application applicationContext) {
        // Registers a fresh ImListener on each call, so calling init() twice registers two
        // listeners.
        WKManager.registerListener(new ImListener());
        this.initialized = true;
    }

    @Override // com.alibaba.dingtalk.oabase.OAInterface
    public final OrgMicroAPPObject getOrgApp(long orgId) {
        return MicroAppManager.getInstance().getOrgApp(orgId);
    }

    @Override // com.alibaba.dingtalk.oabase.OAInterface
    public final OrgMicroAPPObject getOrgAppByCorpId(String corpId) {
        return MicroAppManager.getInstance().getOrgAppByCorpId(corpId);
    }

    @Override // com.alibaba.dingtalk.oabase.OAInterface
    public final String getAppUrl(MicroAPPObject object) {
        return AppUrlUtils.getAppUrl(object);
    }

    @Override // com.alibaba.dingtalk.oabase.OAInterface
    public final void refresh() {
        MicroAppManager.getInstance().refresh();
    }

    @Override // com.alibaba.dingtalk.oabase.OAInterface
    public final boolean isConversationSupported(String cid) {
        return MicroAppManager.getInstance().isConversationSupported(cid);
    }

    @Override // com.alibaba.dingtalk.oabase.OAInterface
    public final void updateUnreadCount(String cid, int count) {
        MicroAppManager.getInstance().updateUnreadCount(cid, count);
    }

    @Override // com.alibaba.dingtalk.oabase.OAInterface
    public final void clearCache() {
        // Does not touch MicroAppManager; it only sends a local broadcast with the unread-change
        // action, and any cache reset depends on whoever receives that broadcast.
        LocalBroadcastHelper.getInstance(AppContextHolder.getInstance().getApplicationContext()).sendBroadcast(new Intent("action_microapp_unread_change"));
    }

    @Override // com.alibaba.dingtalk.oabase.OAInterface
    public final List<MicroAPPObject> listAppsByScene(int scene) {
        return MicroAppManager.getInstance().listAppsByScene(scene);
    }

    @Override // com.alibaba.dingtalk.oabase.OAInterface
    public final MicroAPPObject getAppByScene(long orgId, long appId, int scene) {
        return MicroAppManager.getInstance().getAppByScene(orgId, appId, scene);
    }

    @Override // com.alibaba.dingtalk.oabase.OAInterface
    public final List<OrgMicroAPPObject> listOrgApps() {
        return MicroAppManager.getInstance().listOrgApps();
    }

    @Override // com.alibaba.dingtalk.oabase.OAInterface
    public final void loadOrgApps(final VideoEncodeCallback<List<OrgMicroAPPObject>> callback) {
        // listOrgApps() is run on a separate named thread, so the callback below is invoked on
        // that worker thread, not on the caller's thread or the main thread.
        DisplayUtils.newThread("OAInterface").start(new Runnable() {
            @Override // java.lang.Runnable
            public final void run() {
                List<OrgMicroAPPObject> list = MicroAppManager.getInstance().listOrgApps();
                callback.onDataReceived(list);
            }
        });
    }

    @Override // com.alibaba.dingtalk.oabase.OAInterface
    public final String getCorpIdByOrg(long orgId) {
        return MicroAppManager.getInstance().getCorpIdByOrg(orgId);
    }

    @Override // com.alibaba.dingtalk.oabase.OAInterface
    public final void startIntent(Context context, final Bundle bundle, int intentFlag) {
        ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(context).to("https://qr.app.example/oa/editor.html", new IntentRewriter() {
            @Override // com.alibaba.doraemon.navigator.IntentRewriter
            public final Intent onIntentRewrite(Intent intent) {
                // Copies the caller's bundle into the navigation intent. setFlags replaces any
                // flags the intent already had with NEW_TASK only, so the page can start from a
                // non-Activity context. The intentFlag argument plays no part here.
                intent.putExtras(bundle);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                return intent;
            }
        });
    }

    @Override // com.alibaba.dingtalk.oabase.OAInterface
    public final void loadConversationTitle(String corpId, final String conversationId, final VideoEncodeCallback<String> callback) {
        // Adapts the client's DataCallback to the caller's callback: data and errors are
        // forwarded, progress is dropped, and a null caller callback is tolerated on both paths.
        DataCallback<String> apiEventListener = new DataCallback<String>() {
            @Override // unnamed.DataCallback
            public final void onDataReceived(String s) {
                String s2 = s;
                if (callback != null) {
                    callback.onDataReceived(s2);
                }
            }

            @Override // unnamed.DataCallback
            public final void onProgress(Object data, int progress) {
            }

            @Override // unnamed.DataCallback
            public final void onException(String code, String reason) {
                if (callback != null) {
                    callback.onException(code, reason);
                }
            }
        };
        // The title arrives through getCidToken on the OAPI client, keyed by corpId and
        // conversationId; whatever string that call delivers is passed to the caller unchanged.
        new OapiClientImpl().getCidToken(corpId, conversationId, apiEventListener);
    }

    @Override // com.alibaba.dingtalk.oabase.OAInterface
    public final List<MicroAPPObject> listAppsByAgents(long orgId, List<Long> agents) {
        // Returns null, not an empty list, when the org is unknown, has no apps, or agents is
        // empty.
        List<MicroAPPObject> result = null;
        OrgMicroAPPObject orgObject = MicroAppManager.getInstance().getOrgApp(orgId);
        if (orgObject != null && orgObject.microAPPList != null && orgObject.microAPPList.size() > 0 && agents.size() > 0) {
            result = new ArrayList<>();
            // Indexes the org's apps by agent, so one map lookup replaces a list scan per
            // requested agent. If two apps share an agent, the later one in microAPPList wins.
            HashMap<Long, MicroAPPObject> microMap = new HashMap<>();
            for (MicroAPPObject appObj : orgObject.microAPPList) {
                if (appObj != null) {
                    microMap.put(Long.valueOf(appObj.agent), appObj);
                }
            }
            // The output follows the order of the agents argument, and agents with no matching app
            // are skipped. A repeated agent id yields the same app twice; for example, agents [7,
            // 3, 7] give [app7, app3, app7].
            for (Long agentId : agents) {
                if (microMap.containsKey(agentId)) {
                    result.add(microMap.get(agentId));
                }
            }
        }
        return result;
    }

    @Override // com.alibaba.dingtalk.oabase.OAInterface
    public final void checkAppEnabled(long orgId, long appId, final VideoEncodeCallback<Boolean> listener) {
        OrgMicroAPPIService orgMicroAPPIService = ServiceLocator2.getService(OrgMicroAPPIService.class);
        // The appId argument is not sent; the query uses orgId and a fixed -3 value, and its reply
        // decides the result.
        orgMicroAPPIService.queryUserAuthority(orgId, -3L, new LoadCallback() {
            @Override // unnamed.LoadCallback
            public final void onLoadSuccess(Object data) {
                Integer num = (Integer) data;
                if (listener != null) {
                    // Only an Integer reply of exactly 1 counts as enabled; any other value
                    // reports false. The cast assumes the service delivers an Integer.
                    listener.onDataReceived(Boolean.valueOf(1 == num.intValue()));
                }
            }

            @Override // unnamed.LoadCallback
            public final void onException(String errCode, String errMsg, Throwable t) {
                if (listener != null) {
                    listener.onException(errCode, errMsg);
                }
            }
        });
    }

    @Override // com.alibaba.dingtalk.oabase.OAInterface
    public final void loadTryOutSuites(Long orgId, Integer curPage, Integer pageSize, VideoEncodeCallback<List<TryOutSuiteModel>> callback) {
        // Each try-out call builds a new MicroAppApiImpl and passes the callback straight through,
        // so results and errors reach the caller directly from that API.
        MicroAppApi api = new MicroAppApiImpl();
        api.queryTryOutSuites(orgId, curPage, pageSize, callback);
    }

    @Override // com.alibaba.dingtalk.oabase.OAInterface
    public final void loadTryOutSuite(String productCode, Long orgId, VideoEncodeCallback<TryOutSuiteModel> callback) {
        MicroAppApi api = new MicroAppApiImpl();
        api.queryTryOutSuite(productCode, orgId, callback);
    }

    @Override // com.alibaba.dingtalk.oabase.OAInterface
    public final void checkTryOutPermission(String productCode, String corpId, Boolean allowContact, VideoEncodeCallback<Boolean> callback) {
        MicroAppApi api = new MicroAppApiImpl();
        api.checkTryOut(productCode, corpId, allowContact, callback);
    }

    @Override // com.alibaba.dingtalk.oabase.OAInterface
    public final void checkTryOutOrderPermission(String productCode, String orderId, String corpId, Boolean allowContact, VideoEncodeCallback<Boolean> callback) {
        MicroAppApi api = new MicroAppApiImpl();
        api.checkTryOutOrder(productCode, orderId, corpId, allowContact, callback);
    }

    @Override // com.alibaba.dingtalk.oabase.OAInterface
    public final String getAppDeepLink(Context context, long appId) {
        return MicroAppManager.getInstance().getAppDeepLink(context, appId);
    }

    @Override // com.alibaba.dingtalk.oabase.OAInterface
    public final long getLastSyncTime(Context context) {
        return MicroAppManager.getInstance().getLastSyncTime();
    }

    @Override // com.alibaba.dingtalk.oabase.OAInterface
    public final List<MicroAPPObject> listConversationApps(Context context, Conversation conversation) {
        List<MicroAPPObject> unique;
        // orgId stays 0 unless the conversation extension supplies a value. The Long.valueOf
        // parsing throws NumberFormatException on a non-numeric extension string.
        long orgId = 0;
        if (conversation != null) {
            // the org id is read from the conversation's extension, "id" first, then "orgId"
            if (conversation == null) {
                orgId = 0;
            } else if (conversation.extension("id") != null) {
                orgId = Long.valueOf(conversation.extension("id")).longValue();
            } else if (conversation.extension("orgId") != null) {
                orgId = Long.valueOf(conversation.extension("orgId")).longValue();
            }
            // A positive org id restricts the result to that org's apps that have imShow set. With
            // 0 or a negative id the code falls back to the de-duplicated apps of every org.
            if (orgId > 0) {
                List<MicroAPPObject> tempList = new ArrayList<>();
                OrgMicroAPPObject orgApp = getOrgApp(orgId);
                if (orgApp != null && orgApp.microAPPList != null && orgApp.microAPPList.size() > 0) {
                    for (MicroAPPObject item : orgApp.microAPPList) {
                        if (item != null && item.imShow) {
                            tempList.add(item);
                        }
                    }
                }
                // Both branches with a conversation also keep only apps whose imConvTypes include
                // the conversation's type. A null conversation skips this filter and returns every
                // de-duplicated imShow app.
                unique = filterByConvType(tempList, conversation.type());
            } else {
                List<MicroAPPObject> uniqueMicroApps = collectUniqueMicroApps();
                unique = filterByConvType(uniqueMicroApps, conversation.type());
            }
        } else {
            unique = collectUniqueMicroApps();
        }
        return unique;
    }

    /**
     * Merges the imShow apps of all orgs into one list and keeps the first occurrence of each app,
     * in org order then app order.
     */
    private List<MicroAPPObject> collectUniqueMicroApps() {
        List<MicroAPPObject> resultList = new ArrayList<>();
        List<OrgMicroAPPObject> mcroApps = listOrgApps();
        if (mcroApps != null && mcroApps.size() > 0) {
            // Both lists only grow and are searched with contains, so each check is linear in the
            // number of apps already kept.
            List<Long> appIdSet = new ArrayList<>();
            List<Long> agentSet = new ArrayList<>();
            for (OrgMicroAPPObject orgApp : mcroApps) {
                if (!(orgApp == null || orgApp.microAPPList == null || orgApp.microAPPList.size() <= 0)) {
                    for (MicroAPPObject item : orgApp.microAPPList) {
                        if (item != null && item.imShow) {
                            // apps with an appId are matched by appId, the others by agent
                            boolean isAdded = false;
                            // For example, with A(appId 5, agent 9) kept first, B(appId 5, agent
                            // 3) is dropped because 5 is already in appIdSet, and C(appId 0, agent
                            // 9) is dropped because agent 9 is already in agentSet.
                            if (item.appId != 0) {
                                if (appIdSet.contains(Long.valueOf(item.appId))) {
                                    isAdded = true;
                                }
                            } else if (agentSet.contains(Long.valueOf(item.agent))) {
                                isAdded = true;
                            }
                            // A kept app records both its appId and its agent. An app with appId 0
                            // therefore adds 0 to appIdSet, but later appId-0 apps are checked
                            // only against agentSet.
                            if (!isAdded) {
                                resultList.add(item);
                                appIdSet.add(Long.valueOf(item.appId));
                                agentSet.add(Long.valueOf(item.agent));
                            }
                        }
                    }
                }
            }
        }
        return resultList;
    }

    /**
     * Static and stateless: returns a new list with the items whose imConvTypes contain the type,
     * and an empty list for null or empty input.
     */
    private static List<MicroAPPObject> filterByConvType(List<MicroAPPObject> list, int conversationType) {
        List<MicroAPPObject> resultList = new ArrayList<>();
        if (list != null && list.size() > 0) {
            for (MicroAPPObject item : list) {
                if (item != null && item.imConvTypes.contains(Integer.valueOf(conversationType))) {
                    resultList.add(item);
                }
            }
        }
        return resultList;
    }

    @Override // com.alibaba.dingtalk.oabase.OAInterface
    public final List<OrgMicroAPPObject> listOrgsByApp(MicroAPPObject originMicroAPPObject) {
        // Lists each org that holds a visible (imShow) copy of the given app. Identity is the
        // appId when it is non-zero, otherwise the agent, the same rule collectUniqueMicroApps
        // uses.
        List<OrgMicroAPPObject> orgObjList = listOrgApps();
        List<OrgMicroAPPObject> resultList = new ArrayList<>();
        if (orgObjList != null && orgObjList.size() > 0) {
            for (OrgMicroAPPObject orgObj : orgObjList) {
                if (!(orgObj == null || orgObj.microAPPList == null || orgObj.microAPPList.size() <= 0)) {
                    Iterator<MicroAPPObject> iterator = orgObj.microAPPList.iterator();
                    while (true) {
                        if (!iterator.hasNext()) {
                            break;
                        }
                        MicroAPPObject item = iterator.next();
                        if (item != null) {
                            if (originMicroAPPObject.appId != 0) {
                                if (item.appId == originMicroAPPObject.appId && item.imShow) {
                                    resultList.add(orgObj);
                                    // Stops scanning this org after its first match, so each org
                                    // appears at most once in the result, in listOrgApps() order.
                                    break;
                                }
                            } else if (item.agent == originMicroAPPObject.agent && item.imShow) {
                                resultList.add(orgObj);
                                break;
                            }
                        }
                    }
                }
            }
        }
        return resultList;
    }

    @Override // com.alibaba.dingtalk.oabase.OAInterface
    public final void updateAppVisibility(long agentId, List<Long> deptVisibleScopes, List<String> userVisibleScopes, boolean isHidden, VideoEncodeCallback<Boolean> listener) {
        MicroAppApiImpl.getInstance().updateVisibleScopes(agentId, deptVisibleScopes, userVisibleScopes, isHidden, listener);
    }

    @Override // com.alibaba.dingtalk.oabase.OAInterface
    public final MicroAPPObject getAppBySender(long senderId) {
        // Returns the first app in org-then-app order whose senderUid equals senderId, or null if
        // none matches. Unlike the other scans, this loop does not skip null org or app entries.
        List<OrgMicroAPPObject> orgList = listOrgApps();
        if (orgList != null && !orgList.isEmpty()) {
            for (OrgMicroAPPObject org : orgList) {
                List<MicroAPPObject> apps = org.microAPPList;
                if (apps != null) {
                    for (MicroAPPObject app : apps) {
                        if (senderId == app.senderUid) {
                            return app;
                        }
                    }
                }
            }
        }
        return null;
    }

    @Override // com.alibaba.dingtalk.oabase.OAInterface
    public final String getSafeUrl(String rawUrl, String corpId) {
        return AppUrlUtils.formatUrl(rawUrl, corpId);
    }

    @Override // com.alibaba.dingtalk.oabase.OAInterface
    public final boolean isSafeUrl(String rawUrl) {
        return AppUrlUtils.isSafeUrl(rawUrl);
    }

    @Override // com.alibaba.dingtalk.oabase.OAInterface
    public final String getCorpAppUrl(String corpId, long appId) {
        // Finds the org by corpId, then returns the icon field of the first app whose appId equals
        // the argument. It returns null when the corp is unknown or no app matches.
        OrgMicroAPPObject org = getOrgAppByCorpId(corpId);
        if (org != null) {
            List<MicroAPPObject> apps = org.microAPPList;
            if (apps != null && !apps.isEmpty()) {
                for (MicroAPPObject app : apps) {
                    if (app != null && appId == app.appId) {
                        return app.icon;
                    }
                }
            }
        }
        return null;
    }

    @Override // com.alibaba.dingtalk.oabase.OAInterface
    public final long findAgentId(String cid, long senderId) {
        List<OrgMicroAPPObject> orgList = listOrgApps();
        if (orgList != null && orgList.size() > 0) {
            for (OrgMicroAPPObject org : orgList) {
                // Only orgs whose orgCid equals cid are searched, and TextUtils.equals lets a null
                // cid match an org with a null orgCid. Within them, the first app with the given
                // senderUid supplies the value returned, which is its appId.
                if (org != null && TextUtils.equals(org.orgCid, cid)) {
                    List<MicroAPPObject> apps = org.microAPPList;
                    if (apps != null && apps.size() > 0) {
                        for (MicroAPPObject app : apps) {
                            if (!(app == null || senderId != app.senderUid)) {
                                return app.appId;
                            }
                        }
                    }
                }
            }
        }
        // Long.MAX_VALUE is returned when nothing matches, so callers must test for it rather than
        // for 0 or a negative value.
        return Long.MAX_VALUE;
    }

    @Override // com.alibaba.dingtalk.oabase.OAInterface
    public final long findAgentIdByCorp(String corpId, long agentId) {
        // Maps a corp-scoped agent to the appId of the first app with that agent. An empty or null
        // corpId, an unknown corp, or no match all fall through to Long.MAX_VALUE, as in
        // findAgentId.
        if (!TextUtils.isEmpty(corpId)) {
            OrgMicroAPPObject org = getOrgAppByCorpId(corpId);
            if (org != null) {
                List<MicroAPPObject> apps = org.microAPPList;
                if (apps != null && !apps.isEmpty()) {
                    for (MicroAPPObject app : apps) {
                        if (app != null && agentId == app.agent) {
                            return app.appId;
                        }
                    }
                }
            }
        }
        return Long.MAX_VALUE;
    }

    @Override // com.alibaba.dingtalk.oabase.OAInterface
    public final MicroAPPObject getAppByUrl(String url) {
        return MicroAppManager.getInstance().getAppByUrl(url);
    }

    @Override // com.alibaba.dingtalk.oabase.OAInterface
    public final MicroAPPObject getAppById(String appId) {
        return MicroAppManager.getInstance().getAppById(appId);
    }

    @Override // com.alibaba.dingtalk.oabase.OAInterface
    public final boolean isOaEnabled() {
        // Reports only whether init() has run on this instance; it does not query MicroAppManager
        // or any configuration.
        return this.initialized;
    }

    @Override // com.alibaba.dingtalk.oabase.OAInterface
    public final String getAppKey(MicroAPPObject microAPPObject) {
        // Produces the same string as getAppUrl for the same object, since both delegate to
        // AppUrlUtils.getAppUrl.
        return AppUrlUtils.getAppUrl(microAPPObject);
    }

    @Override // com.alibaba.dingtalk.oabase.OAInterface
    public final boolean isAppEnabled() {
        // Read from the contact module's boolean config under this key, defaulting to true when
        // the config holds no value.
        return ContactInterface.getInterfaceImpl().getConfigBoolean("config_key_shortcut_enable_v451", true);
    }

    @Override // com.alibaba.dingtalk.oabase.OAInterface
    public final MicroAPPObject getAppByAgentId(String agentId) {
        // outside release builds, calling this on the main thread is an error
        if (Looper.myLooper() == Looper.getMainLooper() && Doraemon.getRunningMode() != Doraemon.MODE_RELEASE) {
            throw new RuntimeException("this code should run in work thread");
        }
        if (!TextUtils.isEmpty(agentId)) {
            List<OrgMicroAPPObject> orgAppObjectList = listOrgApps();
            if (orgAppObjectList != null && !orgAppObjectList.isEmpty()) {
                for (OrgMicroAPPObject org : orgAppObjectList) {
                    if (org != null && org.microAPPList != null && !org.microAPPList.isEmpty()) {
                        for (MicroAPPObject app : org.microAPPList) {
                            // agentId is compared with the decimal string of app.agent, so a
                            // padded form such as "007" does not match agent 7. An empty or null
                            // agentId returns null without scanning.
                            if (app != null && TextUtils.equals(agentId, String.valueOf(app.agent))) {
                                return app;
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    @Override // com.alibaba.dingtalk.oabase.OAInterface
    public final MicroAPPObject getAppByCorpAndId(String corpId, String appId) {
        // outside release builds, calling this on the main thread is an error
        if (Looper.myLooper() == Looper.getMainLooper() && Doraemon.getRunningMode() != Doraemon.MODE_RELEASE) {
            throw new RuntimeException("this code should run in work thread");
        }
        // An empty corpId, an empty appId or an appId of "0" is rejected up front and returns null
        // without scanning.
        if (!(TextUtils.isEmpty(corpId) || TextUtils.isEmpty(appId) || TextUtils.equals(appId, "0"))) {
            List<OrgMicroAPPObject> orgAppObjectList = listOrgApps();
            if (orgAppObjectList != null && !orgAppObjectList.isEmpty()) {
                // only the first org with a matching corpId is searched
                for (OrgMicroAPPObject org : orgAppObjectList) {
                    if (org != null && TextUtils.equals(corpId, org.corpId)) {
                        if (org.microAPPList != null && !org.microAPPList.isEmpty()) {
                            for (MicroAPPObject app : org.microAPPList) {
                                // Like getAppByAgentId, this compares the appId string with the
                                // decimal text of the numeric appId.
                                if (app != null && TextUtils.equals(appId, String.valueOf(app.appId))) {
                                    return app;
                                }
                            }
                        }
                        // Returns null as soon as the matching corp has no such app, even if a
                        // later org in the list carries the same corpId.
                        return null;
                    }
                }
            }
        }
        return null;
    }

    @Override // com.alibaba.dingtalk.oabase.OAInterface
    public final boolean isDebugMode() {
        // Walks every org id the contact module lists and returns true as soon as one org's
        // employee extension has the newRetail setting on.
        List<Long> orgList = ContactInterface.getInterfaceImpl().getOrgIds();
        if (orgList != null && !orgList.isEmpty()) {
            for (Long uid : orgList) {
                if (uid != null) {
                    OrgEmployeeExtensionObject employeeExtensionObject = ContactInterface.getInterfaceImpl().getOrgEmployeeExtension(uid.longValue());
                    // Any null link in the chain from extension to orgDetail to settingsObject
                    // counts as not set, so that org is skipped instead of throwing. The result is
                    // false when no org qualifies or the org list is null or empty.
                    if (!(employeeExtensionObject == null || employeeExtensionObject.orgDetail == null || employeeExtensionObject.orgDetail.settingsObject == null || !employeeExtensionObject.orgDetail.settingsObject.newRetail)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
