/*
 * Keeps one in-memory org-creation draft and mirrors it to DDObjectCache under a key built from
 * the current user id. Each read, save and clear compares the recorded owner uid with the current
 * uid, so one user's draft is not handed to another. setOrgCreation or a successful recoveryData
 * records the owner; saveData then writes only that owner's draft.
 */
package com.alibaba.android.user.contact.orgcreation;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.tools.DDObjectCache;
import com.alibaba.android.user.contact.orgcreation.models.OrgCreation;
import com.alibaba.doraemon.performance.DDStringBuilder;

/**
 * Description:本地缓存，按当前登录用户区分
 * <br/>
 */
public class OrgCreationCache {
    private static OrgCreationCache instance;
    private OrgCreation orgCreation;
    /**
     * Starts at 0, so until setOrgCreation or a successful recoveryData runs, getOrgCreation
     * returns null for any nonzero current uid.
     */
    private long ownerUid; //持有该缓存的用户id

    private OrgCreationCache() {
        //确保不为null
        if (orgCreation == null) {
            orgCreation = new OrgCreation();
        }
    }

    public static synchronized OrgCreationCache getInstance() {
        if (instance == null) {
            instance = new OrgCreationCache();
        }
        return instance;
    }

    /**
     * The key embeds the current uid: for uid 42 it is key_org_creation_data_42, so each user has
     * a separate persisted entry.
     */
    private String buildCacheKey() {
        DDStringBuilder builder = new DDStringBuilder();
        builder.append("key_org_creation_data")
                .append("_")
                .append(DingtalkBase.getInstance()
                        .getBaseDDContext()
                        .getCurrentUid());
        return builder.toString();
    }

    /**
     * The in-memory draft is dropped only for its owner, but the current user's persisted entry is
     * removed in every case.
     */
    public void clearData() {
        if (ownerUid == DingtalkBase.getInstance()
                .getBaseDDContext()
                .getCurrentUid()) {
            orgCreation = null;
        }
        DDObjectCache.remove(buildCacheKey());
    }

    public OrgCreation getOrgCreation() {
        // A uid mismatch discards the in-memory draft rather than just hiding it, so later calls
        // also return null until new data is set or recovered.
        if (ownerUid != DingtalkBase.getInstance()
                .getBaseDDContext()
                .getCurrentUid()) {
            orgCreation = null;
        }
        return orgCreation;
    }

    public void recoveryData() {
        Object object = DDObjectCache.getAsObject(buildCacheKey());
        // When nothing is stored, the current draft and owner are left as they were.
        if (object != null) {
            ownerUid = DingtalkBase.getInstance()
                    .getBaseDDContext()
                    .getCurrentUid();
            orgCreation = (OrgCreation) object;
        }
    }

    public void saveData() {
        // Nothing is written for a null draft or for a draft owned by another user.
        if (orgCreation == null || ownerUid != DingtalkBase.getInstance()
                .getBaseDDContext()
                .getCurrentUid()) {
            return;
        }
        DDObjectCache.put(buildCacheKey(), orgCreation);
    }

    public void setOrgCreation(OrgCreation orgCreation) {
        this.orgCreation = orgCreation;
        ownerUid = DingtalkBase.getInstance()
                .getBaseDDContext()
                .getCurrentUid();
    }
}
