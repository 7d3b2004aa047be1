/*
 * Holds user profiles in memory through UserCacheImpl's two LRU maps, uid to profile and email to
 * uid, each capped at 1100 entries, and persists them through the UserProfileDataSource returned
 * by UserDataSourceFactory. Lookups by uid check memory and fall back to the data source. Batch
 * queries fill a caller-supplied result list and trim the caller's uid or email list down to what
 * is still missing. Before caching, avatar media ids that MediaIdManager recognises are rewritten
 * to HTTP URLs. Single adds and database reads by uid post event 101, updates post 102 and
 * removals post 103 through an EventCenterImpl that listeners register with.
 */
package com.alibaba.android.user.cache;

import android.text.TextUtils;
import android.util.LruCache;

import com.alibaba.android.dingtalk.userbase.UserProfileLocalizationConverter;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.event.EventCenterAPI;
import com.alibaba.android.dingtalkbase.event.EventCenterImpl;
import com.alibaba.android.user.datasource.UserDataSourceFactory;
import com.alibaba.android.user.datasource.UserProfileDataSource;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.protocol.media.MediaIdEncodingException;
import com.selrovel.protocol.media.MediaIdManager;

import java.util.List;
import java.util.Map;

/**
 * UserProfileCache is responsible for caching UserProfileObject in memory and persisting it through the data source.
 */
public class UserProfileCache {

    /**
     * Consulted at the top of each outer method: when AndroidInstantRuntime.support accepts the
     * method's id, the call goes to this object and the method's own body is skipped.
     */
    private static transient IpChange $ipChange;
    
    /**
     * UserCacheImpl is responsible for cache uid 2 profile
     */
    public class UserCacheImpl {

        /**
         * Plays the same role for UserCacheImpl's methods as the outer $ipChange does for the
         * outer class.
         */
        private static transient IpChange $ipChange;
        
        /**
         * for fast check the cache
         */
        private LruCache<Long, UserProfileObject> byUid = null;
        /**
         * maps email to uid
         */
        private LruCache<String, Long> uidByEmail = null;
        
        /**
         * remove profile by uid
         */
        private synchronized void removeByUid(long uid) {
            // The email entry is removed only when a profile was actually evicted and has a
            // non-empty email; any other dangling email entry is cleared later by get(String).
            if (AndroidInstantRuntime.support($ipChange, "31278")) {
                $ipChange.ipc$dispatch("31278", new Object[]{this, new Long(uid)});
                return;
            }
            
            UserProfileObject obj = byUid.remove(uid);
            if (obj != null && !TextUtils.isEmpty(obj.email)) {
                uidByEmail.remove(obj.email);
            }
        }
        
        /**
         * add profile
         */
        public synchronized void add(UserProfileObject profile) {
            if (AndroidInstantRuntime.support($ipChange, "31105")) {
                $ipChange.ipc$dispatch("31105", new Object[]{this, profile});
                return;
            }
            
            if (profile == null) {
                return;
            }
            
            // Null or empty emails are not indexed, so such profiles can be found only by uid.
            byUid.put(profile.uid, profile);
            if (!TextUtils.isEmpty(profile.email)) {
                uidByEmail.put(profile.email, profile.uid);
            }
        }
        
        /**
         * clear cache
         */
        public synchronized void clear() {
            if (AndroidInstantRuntime.support($ipChange, "31131")) {
                $ipChange.ipc$dispatch("31131", new Object[]{this});
                return;
            }
            
            // Both maps are emptied under the same lock, so a concurrent add cannot leave an email
            // entry whose uid was just cleared.
            byUid.evictAll();
            uidByEmail.evictAll();
        }
        
        /**
         * get user from cache
         */
        public UserProfileObject get(long uid) {
            // Not synchronized; the single lookup relies on LruCache's own internal locking.
            if (AndroidInstantRuntime.support($ipChange, "31145")) {
                return (UserProfileObject) $ipChange.ipc$dispatch("31145", new Object[]{this, new Long(uid)});
            }
            return byUid.get(uid);
        }
        
        /**
         * Determine whether the UserCache empty
         */
        public boolean isUserCacheEmpty() {
            if (AndroidInstantRuntime.support($ipChange, "31198")) {
                return ((Boolean) $ipChange.ipc$dispatch("31198", new Object[]{this})).booleanValue();
            }
            return byUid.size() == 0;
        }
        
        /**
         * Determine whether the UserCacheWithEmail empty
         */
        public boolean isUserCacheWithEmailEmpty() {
            if (AndroidInstantRuntime.support($ipChange, "31232")) {
                return ((Boolean) $ipChange.ipc$dispatch("31232", new Object[]{this})).booleanValue();
            }
            return uidByEmail.size() == 0;
        }
        
        /**
         * localize user profile by converter
         */
        public synchronized void localize(UserProfileLocalizationConverter converter) {
            if (AndroidInstantRuntime.support($ipChange, "31251")) {
                $ipChange.ipc$dispatch("31251", new Object[]{this, converter});
                return;
            }
            
            if (converter == null) {
                return;
            }
            
            // snapshot() copies the entries from least to most recently used. Re-putting them in
            // that order after converter.localize rewrites each profile in place keeps the same
            // keys, size and recency order. uidByEmail is untouched because the uid keys do not
            // change.
            Map<Long, UserProfileObject> items = byUid.snapshot();
            byUid.evictAll();
            
            for (Map.Entry<Long, UserProfileObject> item : items.entrySet()) {
                if (item == null) {
                    continue;
                }
                
                UserProfileObject profile = item.getValue();
                converter.localize(profile);
                
                byUid.put(item.getKey(), profile);
            }
        }
        
        /**
         * get cache by email
         */
        public UserProfileObject get(String email) {
            if (AndroidInstantRuntime.support($ipChange, "31186")) {
                return (UserProfileObject) $ipChange.ipc$dispatch("31186", new Object[]{this, email});
            }
            
            UserProfileObject profile = null;
            // Lookup runs in two steps, email to uid and then uid to profile. Example: if the
            // email maps to uid 7 but uid 7 has already been evicted from byUid, the email key is
            // dropped and null is returned.
            if (!TextUtils.isEmpty(email)) {
                Long uid = uidByEmail.get(email);
                if (uid != null) {
                    profile = byUid.get(uid);
                    if (profile == null) {
                        uidByEmail.remove(email);
                    }
                }
            }
            
            return profile;
        }
        
        /**
         * add List to memory
         */
        public synchronized void add(List<UserProfileObject> profiles) {
            if (AndroidInstantRuntime.support($ipChange, "31112")) {
                $ipChange.ipc$dispatch("31112", new Object[]{this, profiles});
                return;
            }
            
            if (profiles == null || profiles.isEmpty()) {
                return;
            }
            
            for (UserProfileObject item : profiles) {
                if (item == null) {
                    continue;
                }
                
                // Same indexing as add(UserProfileObject), done under one lock for the whole list.
                // A later item with a repeated uid or email replaces the earlier one.
                byUid.put(item.uid, item);
                if (!TextUtils.isEmpty(item.email)) {
                    uidByEmail.put(item.email, item.uid);
                }
            }
        }
        
        public UserCacheImpl() {
            // Both maps use the 1100 cap but evict independently, so an email entry can outlive
            // its profile, which is why get(String) checks for it.
            byUid = new LruCache<Long, UserProfileObject>(1100);
            uidByEmail = new LruCache<String, Long>(1100);
        }
    }
    
    /**
     * UserCache
     */
    private UserCacheImpl userCache = null;
    /**
     * event center
     */
    private EventCenterImpl eventCenter = null;
    
    /**
     * Each instance gets its own maps and event center, so listeners registered on one instance
     * hear only the events that instance posts.
     */
    public UserProfileCache() {
        eventCenter = new EventCenterImpl();
        userCache = new UserCacheImpl();
    }
    
    /**
     * Returns false without touching memory or storage when there is no data source, the profile
     * is null or its uid is not positive. Only a true result lets update and add post their
     * events.
     */
    private boolean saveProfile(UserProfileObject profile) {
        if (AndroidInstantRuntime.support($ipChange, "31561")) {
            return ((Boolean) $ipChange.ipc$dispatch("31561", new Object[]{this, profile})).booleanValue();
        }
        
        if (!hasDataSource() || profile == null || profile.uid <= 0) {
            return false;
        }
        
        // A media id that fails to convert is logged and kept as is, and the profile is still
        // cached and merged.
        if (!TextUtils.isEmpty(profile.avatarMediaId) && MediaIdManager.isMediaIdUri(profile.avatarMediaId)) {
            try {
                profile.avatarMediaId = MediaIdManager.transferToHttpUrl(profile.avatarMediaId);
            } catch (MediaIdEncodingException e) {
                e.printStackTrace();
            }
        }
        
        // Memory is updated before the merge, and both happen on the caller's thread.
        userCache.add(profile);
        getDataSource().mergeProfile(profile);
        
        return true;
    }
    
    private UserProfileDataSource getDataSource() {
        if (AndroidInstantRuntime.support($ipChange, "31565")) {
            return (UserProfileDataSource) $ipChange.ipc$dispatch("31565", new Object[]{this});
        }
        
        // Looked up again on every call, so hasDataSource and the later getDataSource call each
        // ask the factory separately.
        return UserDataSourceFactory.getInstance().getUserProfileDataSource();
    }
    
    private boolean hasDataSource() {
        if (AndroidInstantRuntime.support($ipChange, "31571")) {
            return ((Boolean) $ipChange.ipc$dispatch("31571", new Object[]{this})).booleanValue();
        }
        return getDataSource() != null;
    }
    
    /**
     * add multi profile
     */
    public void add(List<UserProfileObject> profiles) {
        if (AndroidInstantRuntime.support($ipChange, "31552")) {
            $ipChange.ipc$dispatch("31552", new Object[]{this, profiles});
            return;
        }
        
        // Delegates with forceCache set to false, a value add(List, boolean) does not read.
        add(profiles, false);
    }
    
    
    /**
     * add profile to cache
     */
    public void add2cache(UserProfileObject profile) {
        if (AndroidInstantRuntime.support($ipChange, "31556")) {
            $ipChange.ipc$dispatch("31556", new Object[]{this, profile});
            return;
        }
        
        // Memory only: no media id conversion, no data source write and no event.
        userCache.add(profile);
    }
    
    /**
     * add multi profile to cache
     */
    public void add2cache(List<UserProfileObject> profiles) {
        if (AndroidInstantRuntime.support($ipChange, "31557")) {
            $ipChange.ipc$dispatch("31557", new Object[]{this, profiles});
            return;
        }
        
        userCache.add(profiles);
    }
    
    /**
     * clear the cache
     */
    public void clear() {
        if (AndroidInstantRuntime.support($ipChange, "31558")) {
            $ipChange.ipc$dispatch("31558", new Object[]{this});
            return;
        }
        
        userCache.clear();
    }
    
    /**
     * close cache
     */
    public void close() {
        if (AndroidInstantRuntime.support($ipChange, "31560")) {
            $ipChange.ipc$dispatch("31560", new Object[]{this});
            return;
        }
        
        // Closing only empties memory; the event center keeps its listeners.
        clear();
    }
    
    /**
     * get from cache, else from db
     */
    public UserProfileObject get(long uid) {
        if (AndroidInstantRuntime.support($ipChange, "31563")) {
            return (UserProfileObject) $ipChange.ipc$dispatch("31563", new Object[]{this, new Long(uid)});
        }
        
        // Non-positive uids return null without any lookup. A memory miss goes to getFromDB, which
        // may cache the profile and post event 101.
        if (uid <= 0) {
            return null;
        }
        
        UserProfileObject profile = userCache.get(uid);
        if (profile != null) {
            return profile;
        } else {
            return getFromDB(uid);
        }
    }
    
    /**
     * get from cache
     */
    public UserProfileObject getEmailUserFromCache(String email) {
        if (AndroidInstantRuntime.support($ipChange, "31566")) {
            return (UserProfileObject) $ipChange.ipc$dispatch("31566", new Object[]{this, email});
        }
        // Consults memory only; a null or empty email returns null.
        return userCache.get(email);
    }
    
    
    public UserProfileObject getFromCache(long uid) {
        if (AndroidInstantRuntime.support($ipChange, "31567")) {
            return (UserProfileObject) $ipChange.ipc$dispatch("31567", new Object[]{this, new Long(uid)});
        }
        
        // No uid check is made; a non-positive uid simply misses.
        return userCache.get(uid);
    }
    
    public UserProfileObject getFromDB(long uid) {
        if (AndroidInstantRuntime.support($ipChange, "31568")) {
            return (UserProfileObject) $ipChange.ipc$dispatch("31568", new Object[]{this, new Long(uid)});
        }
        
        if (!hasDataSource()) {
            return null;
        }
        
        UserProfileObject profile = getDataSource().queryByUid(uid);
        if (profile == null) {
            return null;
        }
        
        // A stored media id is converted and the converted profile is merged back, so later reads
        // from storage need no conversion. If the conversion fails, the stored value is kept and
        // nothing is merged.
        if (!TextUtils.isEmpty(profile.avatarMediaId) && MediaIdManager.isMediaIdUri(profile.avatarMediaId)) {
            try {
                profile.avatarMediaId = MediaIdManager.transferToHttpUrl(profile.avatarMediaId);
                getDataSource().mergeProfile(profile);
            } catch (MediaIdEncodingException e) {
                e.printStackTrace();
            }
        }
        
        // Every profile read from storage is cached and announced with event 101, the same type a
        // successful single add posts.
        userCache.add(profile);
        postEvent(101, profile);
        return profile;
    }
    
    /**
     * Determine whether the cache is empty
     */
    public boolean isCacheEmpty() {
        if (AndroidInstantRuntime.support($ipChange, "31569")) {
            return ((Boolean) $ipChange.ipc$dispatch("31569", new Object[]{this})).booleanValue();
        }
        
        // Reports only on the uid map; the email map may be empty or not independently, see
        // isEmailUserEmpty.
        return userCache.isUserCacheEmpty();
    }
    
    /**
     * Determine whether the EMAIL user is empty
     */
    public boolean isEmailUserEmpty() {
        if (AndroidInstantRuntime.support($ipChange, "31570")) {
            return ((Boolean) $ipChange.ipc$dispatch("31570", new Object[]{this})).booleanValue();
        }
        
        return userCache.isUserCacheWithEmailEmpty();
    }
    
    /**
     * Load cache
     */
    
    public synchronized boolean load() {
        if (AndroidInstantRuntime.support($ipChange, "31572")) {
            return ((Boolean) $ipChange.ipc$dispatch("31572", new Object[]{this})).booleanValue();
        }
        
        //close user cache object
        if (getDataSource() != null) {
            close();
        }
        return getDataSource() != null;
    }
    
    /**
     * localize cache
     */
    public void localize(UserProfileLocalizationConverter converter) {
        if (AndroidInstantRuntime.support($ipChange, "31573")) {
            $ipChange.ipc$dispatch("31573", new Object[]{this, converter});
            return;
        }
        
        userCache.localize(converter);
    }
    
    /**
     * post event
     */
    public void postEvent(int type, UserProfileObject userProfileObject) {
        if (AndroidInstantRuntime.support($ipChange, "31574")) {
            $ipChange.ipc$dispatch("31574", new Object[]{this, new Integer(type), userProfileObject});
            return;
        }
        
        // what carries the event type and data carries the profile, which remove passes as null.
        EventCenterAPI.MessageEvent event = new EventCenterAPI.MessageEvent();
        event.what = type;
        event.data = userProfileObject;
        
        eventCenter.postEvent(event);
    }
    
    /**
     * @description get email users from db, add them to the cache and remove the found emails from the list.
     */
    public void queryEmailUserProfileObjects(List<UserProfileObject> users, List<String> emails) {
        if (AndroidInstantRuntime.support($ipChange, "31575")) {
            $ipChange.ipc$dispatch("31575", new Object[]{this, users, emails});
            return;
        }
        
        // The method returns without touching either list when there is no data source, either
        // list is null or emails is empty.
        if (!hasDataSource()) {
            return;
        }
        if (users == null || emails == null || emails.isEmpty()) {
            return;
        }
        
        // Each found profile gets the same media id conversion as getFromDB, but the converted
        // value is only cached, not merged back to storage.
        List<UserProfileObject> profiles = getDataSource().queryByEmails(emails);
        for (UserProfileObject profile : profiles) {
            if (profile != null) {
                //如果有mediaId，转换出来
                if (!TextUtils.isEmpty(profile.avatarMediaId) && MediaIdManager.isMediaIdUri(profile.avatarMediaId)) {
                    try {
                        profile.avatarMediaId = MediaIdManager.transferToHttpUrl(profile.avatarMediaId);
                    } catch (MediaIdEncodingException e) {
                        e.printStackTrace();
                    }
                }
                
                userCache.add(profile);
                // List.remove(Object) drops the first matching occurrence. Example: emails [a, b,
                // c] with profiles found for a and c leaves [b], the addresses still unknown.
                emails.remove(profile.email);
            }
        }
        // Every returned profile is appended, with no active or stale filter, unlike
        // queryUserProfileObjects.
        users.addAll(profiles);
    }
    
    /**
     * query using db
     */
    public void queryUserProfileObjects(List<UserProfileObject> users, List<Long> uids, boolean isActive) {
        if (AndroidInstantRuntime.support($ipChange, "31576")) {
            $ipChange.ipc$dispatch("31576", new Object[]{this, users, uids, new Boolean(isActive)});
            return;
        }
        
        if (!hasDataSource()) {
            return;
        }
        if (users == null || uids == null || uids.isEmpty()) {
            return;
        }
        
        // Each found profile is cached even if the filters below keep it out of users.
        List<UserProfileObject> profiles = getDataSource().queryByUids(uids);
        for (UserProfileObject profile : profiles) {
            if (profile != null) {
                
                if (!TextUtils.isEmpty(profile.avatarMediaId) && MediaIdManager.isMediaIdUri(profile.avatarMediaId)) {
                    try {
                        profile.avatarMediaId = MediaIdManager.transferToHttpUrl(profile.avatarMediaId);
                    } catch (MediaIdEncodingException e) {
                        e.printStackTrace();
                    }
                }
                
                userCache.add(profile);
                // With isActive true, a profile whose isActive is null or false stays in memory,
                // keeps its uid in uids and is not added to users.
                if (isActive && (profile.isActive == null || !profile.isActive)) {
                    continue;
                }
                // A stale profile is cached but its uid stays in uids, so the caller still treats
                // it as needing a refresh. Long.valueOf selects remove(Object); a primitive long
                // would not match, and an int would remove by index.
                if (!profile.isStale()) {
                    uids.remove(Long.valueOf(profile.uid));
                    users.add(profile);
                }
                
            }
        }
    }

    /**
     * register event listener
     */
    public void registerListener(EventCenterAPI.EventListener listener) {
        if (AndroidInstantRuntime.support($ipChange, "31577")) {
            $ipChange.ipc$dispatch("31577", new Object[]{this, listener});
            return;
        }
        
        eventCenter.registerListener(listener);
    }
    
    /**
     * remove user from local
     */
    public void remove(long uid) {
        if (AndroidInstantRuntime.support($ipChange, "31578")) {
            $ipChange.ipc$dispatch("31578", new Object[]{this, new Long(uid)});
            return;
        }
        
        // A missing data source or a non-positive uid makes this a no-op with no event.
        if (!hasDataSource() || uid <= 0) {
            return;
        }
        
        // Memory is dropped before storage. Event 103 carries no profile, so listeners learn only
        // that some removal happened.
        userCache.removeByUid(uid);
        getDataSource().delete(uid);
        
        postEvent(103, null);
    }
    
    /**
     * unregister listener
     */
    public void unregisterListener(EventCenterAPI.EventListener listener) {
        if (AndroidInstantRuntime.support($ipChange, "31579")) {
            $ipChange.ipc$dispatch("31579", new Object[]{this, listener});
            return;
        }
        
        eventCenter.unregisterListener(listener);
    }
    
    /**
     * update user info
     */
    
    public void update(UserProfileObject newProfile) {
        if (AndroidInstantRuntime.support($ipChange, "31580")) {
            $ipChange.ipc$dispatch("31580", new Object[]{this, newProfile});
            return;
        }
        
        // Uses the same save path as a single add, but a successful save posts 102 instead of 101.
        if (saveProfile(newProfile)) {
            postEvent(102, newProfile);
        }
    }
    
    /**
     * add profile
     *
     * @param forceCache not used
     */
    public void add(List<UserProfileObject> profiles, boolean forceCache) {
        if (AndroidInstantRuntime.support($ipChange, "31553")) {
            $ipChange.ipc$dispatch("31553", new Object[]{this, profiles, new Boolean(forceCache)});
            return;
        }
        
        // Only media ids are converted in this loop. Profiles with a null or empty media id are
        // skipped here but are still cached and merged below.
        for (UserProfileObject profile : profiles) {
            if (profile == null || TextUtils.isEmpty(profile.avatarMediaId)) {
                continue;
            }
            
            if (MediaIdManager.isMediaIdUri(profile.avatarMediaId)) {
                try {
                    profile.avatarMediaId = MediaIdManager.transferToHttpUrl(profile.avatarMediaId);
                } catch (MediaIdEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
        // The whole list goes into memory before any storage write.
        userCache.add(profiles);
        // A single profile goes through add(UserProfileObject), which saves it and posts event
        // 101. Any other size, including zero, is merged in one call when a data source exists,
        // and posts no event.
        if (profiles.size() == 1) {
            add(profiles.get(0));
        } else if (hasDataSource()) {
            getDataSource().bulkMergeProfile(profiles);
        }
    }
    
    
    /**
     * add single user profile
     */
    public void add(UserProfileObject profile) {
        if (AndroidInstantRuntime.support($ipChange, "31555")) {
            $ipChange.ipc$dispatch("31555", new Object[]{this, profile});
            return;
        }
        
        // A failed save (no data source, null profile or non-positive uid) posts nothing.
        if (saveProfile(profile)) {
            postEvent(101, profile);
        }
    }
}
