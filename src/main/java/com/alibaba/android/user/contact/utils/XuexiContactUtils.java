/*
 * Keeps only the organizations or organization ids whose id lies strictly inside a fixed numeric
 * window. The window used depends on whether EnvUtil reports the online or the daily environment.
 * Each public filter returns its input untouched when filtering is off or the list is null or
 * empty. Otherwise it checks a one-entry cache, scans the list, and stores the new list as the
 * cache entry. Each filter has its own cache pair, so a call to one never evicts another's entry.
 */
package com.alibaba.android.user.contact.utils;

import com.alibaba.android.dingtalk.userbase.model.AuthOrgObject;
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeExtensionObject;
import com.alibaba.android.user.utils.EnvUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class XuexiContactUtils {

    /**
     * Exclusive bounds used online: an id of 155000000000 passes, while 150000000000 itself and
     * 160000000000 itself are dropped.
     */
    public static final Long CCP_ORG_ID_MIN = 150000000000L;
    public static final Long CCP_ORG_ID_MAX = 160000000000L;

    /**
     * Exclusive bounds used in the daily environment, compared the same strict way as the online
     * pair.
     */
    public static final Long CCP_ORG_ID_MIN_ENV_DAILY = 52000000000L;
    public static final Long CCP_ORG_ID_MAX_ENV_DAILY = 53000000000L;

    // Last filtered result per input list, keyed by the input's identity and content hash
    private static WeakReference<List<OrgEmployeeExtensionObject>> orgsCache;
    /**
     * Paired with orgsCache; a hit needs this key to match and the weak referent to still be
     * alive.
     */
    private static int orgsCacheKey;

    private static WeakReference<List<Long>> orgIdsCache;
    private static int orgIdsCacheKey;

    private static WeakReference<List<AuthOrgObject>> authOrgsCache;
    private static int authOrgsCacheKey;

    /**
     * Keeps entries whose originalOrgId lies in the current environment's window and skips null
     * entries. When neither environment flag is set, every entry is dropped and an empty list is
     * returned.
     */
    public static List<AuthOrgObject> filterXuexiAuthOrgs(List<AuthOrgObject> orgs,boolean needFilterXuexi){
        if (!needFilterXuexi || orgs == null || orgs.size() == 0 ){
            return orgs;
        }
        // Mixes list identity with content hash, so a changed list or an equal list that is a
        // different object misses the cache; overflow in the multiply just wraps.
        int orgsHash = System.identityHashCode(orgs) * 31 + orgs.hashCode();
        // On a hit the very list returned earlier comes back again, so callers share one instance.
        if (orgsHash == authOrgsCacheKey && authOrgsCache !=null && authOrgsCache.get() != null){
            return authOrgsCache.get();
        }
        List<AuthOrgObject> list = new ArrayList<>();
        for (AuthOrgObject org: orgs
        ) {
            if (org != null){
                if (EnvUtil.isOnline()){
                    if (org.originalOrgId > CCP_ORG_ID_MIN && org.originalOrgId < CCP_ORG_ID_MAX){
                        list.add(org);
                    }
                }else if (EnvUtil.isDaily()){
                    if (org.originalOrgId > CCP_ORG_ID_MIN_ENV_DAILY && org.originalOrgId < CCP_ORG_ID_MAX_ENV_DAILY){
                        list.add(org);
                    }
                }

            }
        }
        authOrgsCacheKey = orgsHash;
        // Held weakly: once no caller keeps the result, it can be collected and the next call
        // rebuilds it.
        authOrgsCache = new WeakReference<>(list);
        return list;
    }

    /**
     * Same flow as filterXuexiAuthOrgs, comparing each unboxed id directly against the window.
     */
    public static List<Long> filterXuexiOrgIds(List<Long> orgIds,boolean needFilterXuexi){
        if (!needFilterXuexi || orgIds == null || orgIds.size() == 0 ){
            return orgIds;
        }
        int orgsHash = System.identityHashCode(orgIds) * 31 + orgIds.hashCode();
        if (orgsHash == orgIdsCacheKey && orgIdsCache!=null && orgIdsCache.get() != null){
            return orgIdsCache.get();
        }
        List<Long> list = new ArrayList<>();
        for (Long org: orgIds
        ) {
            if (org != null){
                if (EnvUtil.isOnline()){
                    if (org > CCP_ORG_ID_MIN && org < CCP_ORG_ID_MAX){
                        list.add(org);
                    }
                }else if (EnvUtil.isDaily()){
                    if (org > CCP_ORG_ID_MIN_ENV_DAILY && org < CCP_ORG_ID_MAX_ENV_DAILY){
                        list.add(org);
                    }
                }
            }
        }
        orgIdsCacheKey = orgsHash;
        orgIdsCache = new WeakReference<>(list);
        return list;
    }

    /**
     * Same flow as filterXuexiAuthOrgs, testing orgId instead of originalOrgId.
     */
    public static List<OrgEmployeeExtensionObject> filterXuexiOrgs(List<OrgEmployeeExtensionObject> orgs,boolean needFilterXuexi){
        if (!needFilterXuexi || orgs == null || orgs.size() == 0 ){
            return orgs;
        }
        int orgsHash = System.identityHashCode(orgs) * 31 + orgs.hashCode();
        if (orgsHash == orgsCacheKey && orgsCache != null && orgsCache.get() != null){
            return orgsCache.get();
        }
        List<OrgEmployeeExtensionObject> list = new ArrayList<>();
        for (OrgEmployeeExtensionObject org: orgs
        ) {
            if (org != null){
                if (EnvUtil.isOnline()){
                    if (org.orgId > CCP_ORG_ID_MIN && org.orgId < CCP_ORG_ID_MAX){
                        list.add(org);
                    }
                }else if (EnvUtil.isDaily()){
                    if (org.orgId > CCP_ORG_ID_MIN_ENV_DAILY && org.orgId < CCP_ORG_ID_MAX_ENV_DAILY){
                        list.add(org);
                    }
                }
            }
        }
        orgsCacheKey = orgsHash;
        orgsCache = new WeakReference<>(list);
        return list;
    }
}
