/*
 * Keeps org-scoped user name records in one process-wide LRU map of up to 1000 entries, keyed by
 * the string oid + "_" + uid, backed by an OrgUserNameDataSource fetched from
 * UserDataSourceFactory on each use. Writes go to memory first, then to the data source on a new
 * thread named after this class, so a get right after add is answered from memory even before the
 * merge finishes. Reads check memory and fall back to the data source, copying any hit back into
 * the map. Each method first hands the call to $ipChange when AndroidInstantRuntime reports
 * support for its id.
 */
package com.alibaba.android.user.cache;

import android.util.LruCache;

import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.user.datasource.OrgUserNameDataSource;
import com.alibaba.android.user.datasource.UserDataSourceFactory;
import com.alibaba.android.user.model.OrgUserNameObject;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.List;

public class OrgUserNameCache {

    /**
     * Consulted at the top of every method: when AndroidInstantRuntime.support accepts the
     * method's id, the call and its boxed arguments go to this object and the method's own body is
     * skipped.
     */
    private static transient IpChange $ipChange;

    /**
     * Shared by all callers of this class. Example key: oid 12 and uid 345 give "12_345". Once
     * 1000 entries are held, the least recently used one is dropped on the next put.
     */
    private static LruCache<String, OrgUserNameObject> cache = new LruCache<String, OrgUserNameObject>(1000);

    public static void add(final long oid, final long uid, String email, String nick, String pinyinName, String account, final long stateCode) {
        if (AndroidInstantRuntime.support($ipChange, "30830")) {
            $ipChange.ipc$dispatch("30830", new Object[]{new Long(oid), new Long(uid), email, nick, pinyinName, account, new Long(stateCode)});
            return;
        }

        // A null email is stored as an empty string; nick, pinyinName and account are passed on as
        // given.
        String name = email == null ? "" : email;
        final OrgUserNameObject nameObject = new OrgUserNameObject(oid, uid, name, nick, pinyinName, account, stateCode);

        //add to cache
        add2cache(oid, uid, nameObject);

        //save to db
        AndTools.createThread(OrgUserNameCache.class.getSimpleName()).start(new Runnable() {
            @Override
            public void run() {
                // Runs after add2cache above and off the caller's thread, so the caller gets no
                // result or exception from the merge.
                getDataSource().merge(nameObject);
            }
        });

    }

    public static void add2cache(final long oid, final long uid, OrgUserNameObject nameObject) {
        if (AndroidInstantRuntime.support($ipChange, "30875")) {
            $ipChange.ipc$dispatch("30875", new Object[]{new Long(oid), new Long(uid), nameObject});
            return;
        }

        // A null object is ignored; ids are not range-checked here, only in the two readers.
        if (cache != null && nameObject != null) {
            cache.put(oid + "_" + uid, nameObject);
        }
    }

    private static OrgUserNameDataSource getDataSource() {
        if (AndroidInstantRuntime.support($ipChange, "30977")) {
            return (OrgUserNameDataSource) $ipChange.ipc$dispatch("30977", new Object[0]);
        }

        return UserDataSourceFactory.getInstance().getOrgUserNameDataSource();
    }

    public static OrgUserNameObject get(long oid, long uid) {
        if (AndroidInstantRuntime.support($ipChange, "30963")) {
            return (OrgUserNameObject) $ipChange.ipc$dispatch("30963", new Object[]{new Long(oid), new Long(uid)});
        }

        // Non-positive ids return null before memory or the data source is touched.
        if (oid <= 0 || uid <= 0) {
            return null;
        }

        OrgUserNameObject cacheObject = cache.get(oid + "_" + uid);
        if (cacheObject != null) {
            return cacheObject;
        } else {
            // A memory miss reaches the data source synchronously on the calling thread.
            return getFromDB(oid, uid);
        }
    }

    public static OrgUserNameObject getFromCache(long oid, long uid) {
        if (AndroidInstantRuntime.support($ipChange, "30982")) {
            return (OrgUserNameObject) $ipChange.ipc$dispatch("30982", new Object[]{new Long(oid), new Long(uid)});
        }

        if (oid <= 0 || uid <= 0 || cache == null) {
            return null;
        }

        return cache.get(oid + "_" + uid);
    }

    public static OrgUserNameObject getFromDB(long oid, long uid) {
        if (AndroidInstantRuntime.support($ipChange, "31061")) {
            return (OrgUserNameObject) $ipChange.ipc$dispatch("31061", new Object[]{new Long(oid), new Long(uid)});
        }

        // No id check is made here. A found record is put into the map, so later get calls for the
        // same pair are served from memory.
        OrgUserNameObject dataSourceObject = getDataSource().queryUserNameObject(oid, uid);
        if (dataSourceObject == null) {
            return null;
        }

        add2cache(oid, uid, dataSourceObject);

        return dataSourceObject;
    }

    public static void add2cache(long oid, List<OrgUserNameObject> nameObjects) {
        if (AndroidInstantRuntime.support($ipChange, "30893")) {
            $ipChange.ipc$dispatch("30893", new Object[]{new Long(oid), nameObjects});
            return;
        }

        if (cache != null) {
            for (OrgUserNameObject nameObject : nameObjects) {
                if (nameObject == null) {
                    continue;
                }

                // The key joins the oid argument with each object's own uid, so an object carrying
                // a different oid is still filed under the given oid.
                cache.put(oid + "_" + nameObject.uid, nameObject);
            }
        }
    }

    public static List<OrgUserNameObject> getFromDB(long oid, List<Long> uidList) {
        if (AndroidInstantRuntime.support($ipChange, "31082")) {
            return (List<OrgUserNameObject>) $ipChange.ipc$dispatch("31082", new Object[]{new Long(oid), uidList});
        }

        // Only records the data source returns are cached; uids it does not find are simply absent
        // from the result.
        List<OrgUserNameObject> orgUserNameObjects = getDataSource().queryUserNameObject(oid, uidList);
        if (orgUserNameObjects == null) {
            return null;
        }

        add2cache(oid, orgUserNameObjects);
        return orgUserNameObjects;
    }

    public static void add(final List<OrgUserNameObject> objects) {
        if (AndroidInstantRuntime.support($ipChange, "30861")) {
            $ipChange.ipc$dispatch("30861", new Object[]{objects});
            return;
        }

        if (objects == null) {
            return;
        }

        //save to db
        AndTools.createThread(OrgUserNameCache.class.getSimpleName()).start(new Runnable() {
            @Override
            public void run() {
                getDataSource().builkMerge(objects);
            }
        });

        //add to cache
        for (OrgUserNameObject nameObject : objects) {
            if (nameObject == null) {
                continue;
            }

            // Here each object's own oid and uid form the key, unlike add2cache(long, List), which
            // uses the oid argument.
            add2cache(nameObject.oid, nameObject.uid, nameObject);
        }
    }
}
