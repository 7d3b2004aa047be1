/*
 * Keeps cached org user names current when the IM layer reports open-id extension changes. init
 * registers a listener on UserService, and each non-empty batch is handed to a new thread where
 * handleChanged parses each entry's ext tag JSON into an org id and employee version. It keeps
 * only users already cached with an older version and groups their ids by org. loadEmployeeInfos
 * then sends one employee-info request per org and writes the results into OrgUserNameCache, while
 * finishLoad counts the requests down so a single local broadcast goes out after the last one, and
 * only if something was cached.
 */
package com.alibaba.android.user.contact;

import android.content.Intent;
import android.text.TextUtils;

import androidx.collection.LongSparseArray;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalk.userbase.idl.UserEmployeeInfoModel;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.GsonProxy;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.user.api.impl.ContactAPIImpl;
import com.alibaba.android.user.cache.OrgUserNameCache;
import com.alibaba.android.user.model.OrgUserNameObject;
import com.alibaba.android.user.utils.UserTraceUtil;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.OpenIdExObject;
import com.alibaba.wukong.im.UserExListenerAdapter;
import com.alibaba.wukong.im.UserService;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class OpenIdExManager {

    /**
     * volatile lets the unsynchronized first check in getInstance see a fully constructed
     * instance.
     */
    private static volatile OpenIdExManager instance;

    private OpenIdExManager() {
    }

    /**
     * Every call adds another listener; failures while registering are traced and swallowed rather
     * than thrown.
     */
    public void init() {
        try {
            IMEngine.getIMService(UserService.class).addUserExListener(new UserExListenerAdapter() {
                @Override
                public void onOpenIdExChanged(final List<OpenIdExObject> openIdExes) {
                    if (openIdExes == null || openIdExes.isEmpty()) {
                        return;
                    }
                    // Parsing and cache lookups run on a separate thread, so the listener callback
                    // returns without waiting on them.
                    AndTools.createThread("OpenIdExManager", 1)
                            .start(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        handleChanged(openIdExes);
                                    } catch (Throwable e) {
                                        UserTraceUtil.traceContact(null, StringUtils.getAppendString("OpenIdExManager handleChanged failed, error=", e.getMessage()));
                                    }
                                }
                            });
                }
            });
        } catch (Throwable e) {
            UserTraceUtil.traceContact(null, StringUtils.getAppendString("OpenIdExManager init failed, error=", e.getMessage()));
        }
    }

    private void handleChanged(List<OpenIdExObject> openIdExes) {
        if (openIdExes == null || openIdExes.isEmpty()) {
            return;
        }
        Gson gson = DingtalkBase.getInstance().getBaseDDContext().getGson();
        LongSparseArray<List<Long>> orgUserMap = new LongSparseArray<>(openIdExes.size());
        for (OpenIdExObject openIdEx : openIdExes) {
            if (openIdEx == null || TextUtils.isEmpty(openIdEx.getExtTag())) {
                continue;
            }
            try {
                // The ext tag is JSON with string fields orgId and empVer; a non-numeric value
                // makes Long.valueOf throw NumberFormatException, which the catch below traces,
                // skipping only that entry.
                OpenIdExTagObject extTag = GsonProxy.fromJson(gson, openIdEx.getExtTag(), OpenIdExTagObject.class);
                if (extTag == null || TextUtils.isEmpty(extTag.orgId) || TextUtils.isEmpty(extTag.empVer)) {
                    continue;
                }
                long uid = openIdEx.getOpenId();
                long orgId = Long.valueOf(extTag.orgId);
                long empVer = Long.valueOf(extTag.empVer);
                OrgUserNameObject localObj = OrgUserNameCache.getFromCache(orgId, uid);
                // Users missing from the cache are ignored, and a cached entry is fetched only
                // when its version is lower: cached ver 3 with empVer 5 is fetched, while empVer 3
                // or 2 is skipped.
                if (localObj == null || localObj.ver >= empVer) {
                    continue;
                }
                // Grouping by org means one request per org; a uid reported twice in a batch is
                // added twice.
                List<Long> uids = orgUserMap.get(orgId);
                if (uids == null) {
                    uids = new ArrayList<>();
                    orgUserMap.put(orgId, uids);
                }
                uids.add(uid);
            } catch (Exception e) {
                UserTraceUtil.traceContact(null, StringUtils.getAppendString("OpenIdExTagObject fromJson failed, error=", e.getMessage()));
            }
        }
        // With no stale users, size is 0, no request starts and no broadcast is sent.
        int size = orgUserMap.size();
        // Every org's request counts down once, and the broadcast is sent after the last one finishes.
        AtomicInteger pending = new AtomicInteger(size);
        // Shared by every request in this batch, so a result cached for any org triggers the
        // single broadcast.
        AtomicBoolean updated = new AtomicBoolean(false);
        for (int i = 0; i < size; i++) {
            loadEmployeeInfos(orgUserMap.keyAt(i), orgUserMap.valueAt(i), pending, updated);
        }
    }

    private void loadEmployeeInfos(long orgId, List<Long> uids, final AtomicInteger pending, final AtomicBoolean updated) {
        // An invalid org or an empty list still counts down; otherwise pending would never reach
        // zero and the broadcast would not be sent.
        if (orgId <= 0 || uids == null || uids.isEmpty()) {
            finishLoad(pending, updated);
            return;
        }
        ApiEventListener<List<UserEmployeeInfoModel>> listener = new ApiEventListener<List<UserEmployeeInfoModel>>() {
            @Override
            public void onDataReceived(List<UserEmployeeInfoModel> infoModels) {
                // An empty response caches nothing.
                if (infoModels == null || infoModels.isEmpty()) {
                    finishLoad(pending, updated);
                    return;
                }
                List<OrgUserNameObject> orgUserNameObjects = new ArrayList<>(infoModels.size());
                for (UserEmployeeInfoModel info : infoModels) {
                    if (info == null || info.employeeBaseModel == null) {
                        continue;
                    }
                    orgUserNameObjects.add(new OrgUserNameObject(info.employeeBaseModel.orgId, info.employeeBaseModel.uid, info.employeeBaseModel.name, info.employeeBaseModel.namePinyin, info.employeeBaseModel.nick, info.employeeBaseModel.nickPinyin, info.employeeBaseModel.ver));
                }
                // updated is set only when at least one entry was cached, so responses made up
                // only of null entries send no broadcast.
                if (!orgUserNameObjects.isEmpty()) {
                    OrgUserNameCache.add(orgUserNameObjects);
                    updated.set(true);
                }
                // the last load to finish announces the sender update
                finishLoad(pending, updated);
            }

            @Override
            public void onProgress(Object o, int i) {
            }

            @Override
            public void onException(String errorCode, String reason) {
                UserTraceUtil.traceContact(null, StringUtils.getAppendString("getUserEmployeeInfos failed, code=", errorCode, ", reason=", reason));
                // Failed requests count down too, so one failing org does not hold back the
                // broadcast for the others.
                finishLoad(pending, updated);
            }
        };
        ContactAPIImpl.getInstance().getUserEmployeeInfos(uids, orgId, false, listener);
    }

    /**
     * Example: with two orgs, pending starts at 2; the first completion leaves 1, and the second
     * reaches 0 and broadcasts if either one set updated. A null pending does nothing.
     */
    private static void finishLoad(AtomicInteger pending, AtomicBoolean updated) {
        if (pending != null && pending.decrementAndGet() == 0 && updated.get()) {
            LocalBroadcastManager.getInstance(DingtalkBase.getInstance().getApplication()).sendBroadcast(new Intent("com.workapp.msg.sender.update"));
        }
    }

    /**
     * Double-checked locking: the lock is taken only while instance is still null.
     */
    public static OpenIdExManager getInstance() {
        if (instance == null) {
            synchronized (OpenIdExManager.class) {
                if (instance == null) {
                    instance = new OpenIdExManager();
                }
            }
        }
        return instance;
    }

}
