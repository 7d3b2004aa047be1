/*
 * Keeps user records consistent between a database store (UserDB) and a 512-entry in-memory
 * LruCache keyed by openId, and posts add, change and alias events through UserEventPoster once
 * the database write succeeds. Every public read or write runs under one ReentrantReadWriteLock,
 * and lookups go through loadUser, which fills the cache from the database on a miss. A typical
 * update takes the write lock, loads the user, writes the database, then changes the cached object
 * and posts events. When a database write fails, several methods evict the affected openIds so the
 * next load rereads the stored row instead of unsaved in-memory edits.
 */
package com.alibaba.wukong.im.user;

import android.annotation.TargetApi;
import android.content.ContentValues;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;

import com.alibaba.wukong.im.IMConstants;
import com.alibaba.wukong.im.User;
import com.alibaba.wukong.im.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 操作DB和Memory的单一入口, loadUser的实现和转换。用与保证事务完整性
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
public class UserCache {
    /**
     * Guards both the cache and the database; every public method takes the write lock except
     * queryUserByOpenId, which takes the read lock.
     */
    private ReadWriteLock lock = new ReentrantReadWriteLock();
    private UserDB db = new UserDB();
    /**
     * Holds at most 512 users; past that, LruCache evicts the least recently used entry, so a
     * later loadUser for that openId goes back to the database.
     */
    private LruCache<Long, UserImpl> cache = new LruCache<>(512); // openid
    /**
     * Integer results returned by delete and updateUserMobile; the other methods report success as
     * a boolean.
     */
    public static final int OPERATION_SUCCESS = 1;
    public static final int OPERATION_FAILED = 0;
	/**
	 * 从持久化到内存，如果内存有，则直接返回
	 * 
	 * @param openId
	 *            不合法返回null
	 * @return 如果取得到没有返回null
	 */
	private UserImpl loadUser(long openId) {
		// Callers are expected to hold the lock already, because this method reads and fills the
		// shared cache without locking.
		if (openId <= 0) {
			return null;
		}
		UserImpl user = cache.get(openId);

		// A missing user is not cached, so each lookup of an unknown openId queries the database
		// again.
		if (user == null) {
			user = db.queryUserByOpenId(openId);
			if (user != null) {
				cache.put(openId, user);
			}
		}
		return user;
	}

    /*
     * 批量插入多个用户信息
     */
    public ArrayList<User> bulkMerge(List<UserImpl> users) {
        // Returns null for null or empty input and for a database failure, but an empty list when
        // nothing new was added.
        if (users == null || users.isEmpty()){
            return null;
        }
        try{
            lock.writeLock().lock();
            ArrayList<User> addedUsers = new ArrayList<>();
            ArrayList<User> changedUsers = new ArrayList<>();
            ArrayList<UserImpl> persistedUsers = new ArrayList<>();

            for(UserImpl user : users){
                if(user == null){
                    continue;
                }
                // Existing users are found through loadUser, so a user that was evicted from the
                // cache is still treated as existing if the database has it.
                UserImpl existedUser = loadUser(user.mOpenId);
                if(existedUser == null){
                    // A new user is cached before the database write; if that write fails, the
                    // eviction loop below takes it out again.
                    this.cache.put(user.mOpenId, user);
                    addedUsers.add(user);
                    persistedUsers.add(user);
                }else{
                    // A known user is rewritten only when its mTag differs, e.g. a cached mTag of
                    // 3 and an incoming mTag of 3 means no copy, no database write and no changed
                    // event.
                    if(existedUser.mTag != user.mTag){
                        existedUser.copyFromUser(user);
                        changedUsers.add(existedUser);
                        persistedUsers.add(existedUser);
                    }
                }
            }
            // Nothing new or changed means no database call; addedUsers is empty at this point.
            if(persistedUsers.isEmpty()){
                return addedUsers;
            }
            long ret = this.db.bulkMerge(persistedUsers);
            // Evicting every persisted openId, including changed users whose cached objects were
            // already overwritten by copyFromUser, makes the next load reread the database rows.
            if(ret <= 0){
                for(UserImpl persistedUser : persistedUsers){
                    this.cache.remove(persistedUser.mOpenId);
                }
                return null;
            }
            // Events are posted only after the batch is stored, added and changed users in
            // separate calls.
            if(!addedUsers.isEmpty()){
                UserEventPoster.onAdded(addedUsers);
            }
            if(!changedUsers.isEmpty()){
                UserEventPoster.onChanged(changedUsers);
            }
            return addedUsers;
        }finally {
            lock.writeLock().unlock();
        }
    }

    /*
     * 批量远程修改备注，可能同步修改Alias等信息，应使用此方法 不可用的用户也会增加个缓存
     */
    public ArrayList<User> bulkMergeRemarkUser(List<User> users) {
        // Each non-null element must be a UserImpl, because new users are cast and cached as that
        // type; any other implementation throws ClassCastException.
        if (users == null || users.isEmpty()){
            return null;
        }
        try{
            lock.writeLock().lock();
            ArrayList<User> addedUsers = new ArrayList<>();
            ArrayList<User> changedUsers = new ArrayList<>();
            List<UserImpl> persistedUsers = new ArrayList<>();

            for(User user : users){
                if(user == null){
                    continue;
                }
                // Unlike bulkMerge, an existing user is always treated as changed, with no mTag
                // check; only the alias, alias pinyin, remark sound and remark extension fields
                // are copied onto it.
                UserImpl existedUser = loadUser(user.openId());
                if(existedUser == null){
                    this.cache.put(user.openId(), (UserImpl)user);
                    addedUsers.add(user);
                    persistedUsers.add((UserImpl)user);
                }else{
                    existedUser.mAlias = user.alias();
                    existedUser.mAliasPinyin = user.aliasPinyin();
                    existedUser.mRemarkSound = user.remarkSound();
                    existedUser.mRemarkExtension = user.remarkExtension();
                    changedUsers.add(existedUser);
                    persistedUsers.add(existedUser);
                }
            }
            ArrayList<User> users1 = new ArrayList<>();
            if(persistedUsers.isEmpty()){
                return users1;
            }
            // On database failure every touched openId is evicted, so the in-memory remark edits
            // above are dropped and later reads reload from the database.
            long ret = this.db.bulkMerge(persistedUsers);
            if(ret <= 0){
                for(UserImpl persistedUser : persistedUsers){
                    this.cache.remove(persistedUser.mOpenId);
                }
                return null;
            }
            // Add and change events depend on IMConstants.USER_AVAILABLE, but the alias event
            // below fires either way.
            if(IMConstants.USER_AVAILABLE) {
                if (!addedUsers.isEmpty()) {
                    UserEventPoster.onAdded(addedUsers);
                }
            }
            if(IMConstants.USER_AVAILABLE) {
                if (!changedUsers.isEmpty()) {
                    UserEventPoster.onChanged(changedUsers);
                }
            }
            // The result lists added users first, then changed users; for two new users and one
            // existing user it holds three entries in that order.
            users1.addAll(addedUsers);
            users1.addAll(changedUsers);
            UserEventPoster.onAliasChanged(users1);
            return users1;
        }finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * 清空缓冲区
     */
    public void clear(){
        try {
            lock.writeLock().lock();
            if(cache != null){
                // Only memory is cleared; database rows stay, and loadUser refills the cache from
                // them on demand.
                cache.evictAll();
            }
        }finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * 删除一个用户
     */
    public int delete(long openId){
        // An invalid id returns 0, the same value as OPERATION_FAILED.
        if(openId <= 0){
            return 0;
        }
        try {
            lock.writeLock().lock();
            // The cache entry is removed only after the database reports a deleted row, so a
            // failed delete leaves memory and database in agreement.
            if(db.delete(openId)==0){
                return OPERATION_FAILED;
            }
            cache.remove(openId);
            return OPERATION_SUCCESS;
        }finally {
            lock.writeLock().unlock();
        }
    }

    /*
     * 插入一个用户信息
     * 
     * @return 成功返回true, 失败返回false
     */
    public boolean merge(UserImpl user) {
        if (user == null) {
            return false;
        }
        // Only zero is rejected here; a negative id reaches loadUser, which returns null for it.
        if (user.openId() == 0) {
            return false;
        }
        try{
            lock.writeLock().lock();
            // The write lock covers the load, compare and write, so no other thread can merge the
            // same openId between the check and the database write.
            UserImpl localUser = loadUser(user.mOpenId);
            if (localUser == null) {
                // For a new user the caller's object itself becomes the cached instance, and only
                // after the database accepts it.
                long ret = this.db.merge(user);
                if(ret==0){
                    return false;
                }
                this.cache.put(user.mOpenId, user);
                UserEventPoster.onAdded(user);
                return true;
            }
            // An equal mTag counts as up to date: true is returned without writing or posting an
            // event.
            if (localUser.mTag == user.mTag) {
                return true;
            }
            // The cached object is updated in place so other holders of this instance see the new
            // data.
            localUser.copyFromUser(user);
            long ret = this.db.merge(localUser);
            if(ret==0){
                return false;
            }
            UserEventPoster.onChanged(localUser);
            return true;
        }finally {
            lock.writeLock().unlock();
        }
    }

    public UserImpl queryUserByOpenId(long openId) {
        if(openId<=0){
            return null;
        }
        try{
            lock.readLock().lock();
            // The read lock is enough here only if concurrent readers may both fill the cache;
            // loadUser can put a database row into it.
            return loadUser(openId);
        }finally {
            lock.readLock().unlock();
        }
    }

    /**
     * 查询用户信息
     *
     * @param openIds 用户唯一ID，数组类型，若使用uid，则使用服务端uid
     */
    public List<UserImpl> queryUserByOpenIds(List<Long> openIds) {
        // Returns null for null or empty input, otherwise a list, possibly empty.
        if (openIds == null || openIds.isEmpty()) {
            return null;
        }
        try{
            // The write lock is taken because database hits are put into the cache below.
            lock.writeLock().lock();
            List<UserImpl> list = new ArrayList<>();
            List<Long> copy = new ArrayList<>();
            // Null ids are skipped; cache hits are added in input order, and every miss is
            // collected for one database query.
            for (Long openId : openIds) {
                if (openId == null) {
                    continue;
                }
                UserImpl user = cache.get(openId);
                if (user == null) {
                    copy.add(openId);
                } else {
                    list.add(user);
                }
            }

            // Database results are appended after all cache hits, so the result order can differ
            // from the order of openIds, e.g. input [5, 7] with only 7 cached gives [user 7, user
            // 5].
            List<UserImpl> dbUsers = db.queryByOpenIds(copy);
            if (dbUsers != null && !dbUsers.isEmpty()) {
                list.addAll(dbUsers);
                for (UserImpl user : dbUsers) {
                    cache.put(user.mOpenId, user);
                }
            }
            return list;
        }finally {
            lock.writeLock().unlock();
        }
    }

    /*
     * 插入别名 返回是否成功
     * 
     * @param 新的alias和aliasPinyin
     */
    public boolean updateRemarkAlias(long openId, String alias, String aliasPinyin) {
        // Returns true only when something was stored; an unknown openId creates a user record
        // holding just the id and the alias fields.
        if (openId <= 0) {// not validate
            return false;
        }
        try{
            lock.writeLock().lock();
            UserImpl user = loadUser(openId);
            if (user == null) {// not exists
                user = new UserImpl();
                user.mOpenId = openId;
                user.mAlias = alias;
                user.mAliasPinyin = aliasPinyin;
                // The placeholder user goes to the database before the cache, so a failed insert
                // leaves no cached entry.
                long ret = this.db.merge(user);
                if (ret == 0) {
                    Log.e("UserCache", "Cache:db merge失败");
                    return false;
                }
                this.cache.put(user.mOpenId, user);
                // The add event is gated by USER_AVAILABLE, but the alias event at the end is
                // posted in both branches.
                if(IMConstants.USER_AVAILABLE){
                    UserEventPoster.onAdded(user);
                }
            }else{// exists
                // Only the alias is compared: an unchanged alias returns false even if aliasPinyin
                // differs, so a pinyin-only change is not saved.
                if (TextUtils.equals(alias, user.alias())) {
                    Log.e("UserCache", "Cache:新旧值一样无需更新");
                    return false;
                }
                ContentValues values = new ContentValues();
                values.put("alias", alias);
                values.put("aliasPinyin", aliasPinyin);
                // Only the two alias columns are updated; memory is changed after the database
                // confirms, so a failure leaves the cached object as it was.
                long ret = this.db.updateUser(openId, values);
                if(ret == 0){
                    Log.e("UserCache", "Cache:持久化到DB失败");
                    return false;
                }
                user.mAlias = alias;
                user.mAliasPinyin = aliasPinyin;
                if(IMConstants.USER_AVAILABLE){
                    UserEventPoster.onChanged(user);
                }
            }
            UserEventPoster.onAliasChanged(user);
            return true;
        }finally {
            lock.writeLock().unlock();
        }
    }

    /*
     * 插入备注 返回是否成功
     *
     * @param 新的Extension
     */
    public boolean updateRemarkExtension(long openId, Map<String, String> extension) {
        // Unlike updateRemarkAlias, there is no equality check, so every call for an existing user
        // writes the database and posts events.
        if (openId <= 0) {// not validate
            return false;
        }
        try{
            lock.writeLock().lock();
            UserImpl user = loadUser(openId);
            if (user == null) {// not exists
                user = new UserImpl();
                user.mOpenId = openId;
                // The cached user keeps the caller's map object itself, so later changes to that
                // map by the caller show up in the cache.
                user.mRemarkExtension = extension;

                long ret = this.db.merge(user);
                if (ret == 0) {
                    Log.e("UserCache", "Cache:db merge失败");
                    return false;
                }
                this.cache.put(user.mOpenId, user);
                if(IMConstants.USER_AVAILABLE){
                    UserEventPoster.onAdded(user);
                }
            }else{// exists
                ContentValues values = new ContentValues();
                // The whole extension map is stored as one JSON string in the remarkExt column,
                // replacing the previous value.
                values.put("remarkExt", Utils.toJson(extension));
                long ret = this.db.updateUser(openId, values);
                if(ret == 0){
                    Log.e("UserCache", "Cache:持久化到DB失败");
                    return false;
                }
                user.mRemarkExtension = extension;
                if(IMConstants.USER_AVAILABLE){
                    UserEventPoster.onChanged(user);
                }
            }
            UserEventPoster.onAliasChanged(user);
            return true;
        }finally {
            lock.writeLock().unlock();
        }
    }

    /*
     * 插入语音备注 返回是否成功
     * 
     * @param 新的remarkSound
     */
    public boolean updateRemarkSound(long openId, String remarkSound) {
        // Same flow as updateRemarkAlias: an unknown openId creates a record with only the id and
        // remark sound; an unchanged sound returns false.
        if (openId <= 0) {// not validate
            return false;
        }
        try{
            lock.writeLock().lock();
            UserImpl user = loadUser(openId);
            if (user == null) {// not exists
                user = new UserImpl();
                user.mOpenId = openId;
                user.mRemarkSound = remarkSound;
                long ret = this.db.merge(user);
                if (ret == 0) {
                    Log.e("UserCache", "Cache:db merge失败");
                    return false;
                }
                this.cache.put(user.mOpenId, user);
                if(IMConstants.USER_AVAILABLE){
                    UserEventPoster.onAdded(user);
                }
            }else{// exists
                if (TextUtils.equals(remarkSound, user.remarkSound())) {
                    Log.e("UserCache", "Cache:新旧值一样无需更新");
                    return false;
                }
                ContentValues values = new ContentValues();
                values.put("remarkSound", remarkSound);
                long ret = this.db.updateUser(openId, values);
                if(ret == 0){
                    Log.e("UserCache", "Cache:持久化到DB失败");
                    return false;
                }
                user.mRemarkSound = remarkSound;
                if(IMConstants.USER_AVAILABLE){
                    UserEventPoster.onChanged(user);
                }
            }
            UserEventPoster.onAliasChanged(user);
            return true;
        }finally {
            lock.writeLock().unlock();
        }
    }

    /*
     * 更新用户头像 返回:成功true,失败false
     */
    public boolean updateUserAvatar(long openId, String avatarMediaId) {
        // Requires an existing user; an empty media id is rejected rather than used to clear the
        // avatar.
        if (openId <= 0 || TextUtils.isEmpty(avatarMediaId)) {
            return false;
        }
        try{
            lock.writeLock().lock();
            UserImpl user = loadUser(openId);
            if (user == null) { // not exists
                return false;
            }
            // An unchanged avatar returns true with no write, unlike the remark setters, which
            // return false for unchanged values.
            if (TextUtils.equals(avatarMediaId, user.mAvatar)) {
                return true;
            }
            ContentValues values = new ContentValues();
            values.put("avatar", avatarMediaId);
            long ret = this.db.updateUser(openId, values);
            if (ret == 0) {// not exists
                return false;
            }
            user.mAvatar = avatarMediaId;
            UserEventPoster.onChanged(user);
            return true;
        }finally {
            lock.writeLock().unlock();
        }
    }

    /*
     * 更新用户扩展信息 返回:成功true,失败false
     */
    public boolean updateUserExtension(long openId, Map<String, String> extension) {
        // Merges into the existing extension map rather than replacing it: stored {a=1} plus
        // argument {b=2} gives {a=1, b=2}, which is written as JSON to the ext column.
        if (openId <= 0 || extension == null || extension.isEmpty()) {
            return false;
        }
        try{
            lock.writeLock().lock();
            UserImpl user = loadUser(openId);
            if (user == null) { // not exists
                return false;
            }
            // The cached map is changed before the database write; on failure the entry is evicted
            // below so the unsaved merge is not served from memory.
            if (user.mExtension == null) {
                user.mExtension = new HashMap<>();
            }
            user.mExtension.putAll(extension);
            ContentValues values = new ContentValues();
            values.put("ext", Utils.toJson(user.mExtension));
            long ret = this.db.updateUser(openId, values);
            if (ret == 0) {// not exists
                cache.remove(openId);
                return false;
            }
            UserEventPoster.onChanged(user);
            return true;
        }finally {
            lock.writeLock().unlock();
        }
    }

    /*
     * 更新用户手机号 返回:成功1,失败0
     */
    public int updateUserMobile(long openId,String countryCode, String mobile) {
        // Writes the database first without requiring the user to be cached; an empty country code
        // is allowed but an empty mobile is not.
        if (openId <= 0 || TextUtils.isEmpty(mobile)) {
            return 0;
        }
        try{
            lock.writeLock().lock();
            ContentValues values = new ContentValues();
            values.put("mobile", mobile);
            values.put("countryCode", countryCode);

            long ret = this.db.updateUser(openId, values);
            if (ret == 0) {
                return OPERATION_FAILED;
            }
            // After a successful update a cache miss loads the already-updated row; the
            // assignments below then set the same values, and no change event is posted.
            UserImpl user = loadUser(openId);
            if(user == null){
                return OPERATION_FAILED;
            }
            user.mMobile = mobile;
            user.mCountryCode = countryCode;
            return OPERATION_SUCCESS;
        }finally {
            lock.writeLock().unlock();
        }
    }

    /*
     * 更新用户昵称 返回 : 成功true, 失败false
     */
    public boolean updateUserNickname(long openId, String nickname) {
        if (openId <= 0 || TextUtils.isEmpty(nickname)) {
             return false;
        }
        try{
            lock.writeLock().lock();
            UserImpl user = loadUser(openId);
            if (user == null) { // not exists
                return false;
            }
            if (TextUtils.equals(nickname, user.mNickname)) {
                return true;
            }
            ContentValues values = new ContentValues();
            values.put("nickname", nickname);
            long ret = this.db.updateUser(openId, values);
            if(ret == 0){// not exists
                return false;
            }
            user.mNickname = nickname;
            UserEventPoster.onChanged(user);
            return true;
        }finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * 更新用户厂资 所有字段都是不允许为null， 如果需要null则不在参数里使用
     */
    public boolean updateUserProfile(long openId, User.Gender gender, Long birthday, String nickname,
            String remark, String city) {
        // Each argument is optional: null, or empty for nickname and city, means keep the current
        // value, while remark accepts an empty string so it can be cleared.
        if (openId <= 0) {
            return false;
        }
        try{
            lock.writeLock().lock();
            UserImpl user = loadUser(openId); // not exists
            if (user == null) {
                return false;
            }

            // Only fields that differ from the cached user are added to values, and the cached
            // user is updated at the same time, before the database write.
            ContentValues values = new ContentValues();

            if(gender != null) {
                if(user.mGender != gender.typeValue()){
                    values.put("gender", gender.typeValue());
                    user.mGender =  gender.typeValue();
                }
            }

            if(birthday != null) {
                if(user.mBirthday != birthday){
                    values.put("birthday", birthday);
                    user.mBirthday =  birthday;
                }
            }

            if (!TextUtils.isEmpty(nickname)) {
                if(!TextUtils.equals(user.mNickname, nickname)){
                    values.put("nickname", nickname);
                    user.mNickname = nickname;
                }
            }

            if(null != remark){
                if(!TextUtils.equals(user.mRemark, remark)){
                    values.put("remark", remark);
                    user.mRemark = remark;
                }
            }

            if (!TextUtils.isEmpty(city)) {
                if(!TextUtils.equals(user.mCity, city)){
                    values.put("city", city);
                    user.mCity = city;
                }
            }
            // If the database update fails, the cached object already holds the new values, so it
            // is evicted to force a reload of the stored row.
            long ret = this.db.updateUser(openId, values);
            if (ret == 0) {
                cache.remove(openId);
                return false;
            }
            UserEventPoster.onChanged(user);
            return true;
        }finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * 更新用户备注
     */
    public boolean updateUserRemark(long openId, String remark) {
        // An empty remark is rejected here; clearing a remark goes through updateUserProfile
        // instead.
        if (openId <= 0 || TextUtils.isEmpty(remark)) {
            return false;
        }
        try{
            lock.writeLock().lock();
            UserImpl user = loadUser(openId);
            if (user == null) { // not exists
                return false;
            }
            if (TextUtils.equals(remark, user.mRemark)) {
                return true;
            }
            ContentValues values = new ContentValues();
            values.put("remark", remark);
            long ret = this.db.updateUser(openId, values);
            if (ret == 0) {// not exists
                return false;
            }
            user.mRemark = remark;
            UserEventPoster.onChanged(user);
            return true;
        }finally {
            lock.writeLock().unlock();
        }
    }

    /*
     * 更新用户扩展信息单个字段，含添加 返回:成功true,失败false
     */
    public boolean updateUserExtension(long openId, String key, String extension) {
        if (openId <= 0 || TextUtils.isEmpty(key) || TextUtils.isEmpty(extension)) {
            return false;
        }
        try{
            lock.writeLock().lock();
            UserImpl user = loadUser(openId);
            if (user == null) { // not exists
                return false;
            }
            // 如果值一直
            String value = null;
            // A missing map and a missing key are both treated as a change, e.g. key "k" with
            // value "v" on a user without extensions creates {k=v} and writes it.
            if (user.mExtension != null) {
                value = user.mExtension.get(key);
            }
            if (user.mExtension == null || !TextUtils.equals(value, extension)) {
                if (user.mExtension == null) {
                    user.mExtension = new HashMap<>();
                }
                user.mExtension.put(key, extension);
                ContentValues values = new ContentValues();
                values.put("ext", Utils.toJson(user.mExtension));
                long ret = this.db.updateUser(openId, values);
                if (ret == 0) {
                    return false;
                }
                UserEventPoster.onChanged(user);
                return true;
            }
            // An unchanged value returns true with no database write and no event.
            return true;
        }finally {
            lock.writeLock().unlock();
        }
    }

    public boolean updateRemarkExtension(long openId, String key, String extension) {
        // Only the key must be non-empty; a null extension value is stored under the key as is.
        if (openId <= 0 || TextUtils.isEmpty(key)) {// not validate
            return false;
        }
        try{
            lock.writeLock().lock();
            UserImpl user = loadUser(openId);
            if (user == null) {// not exists
                user = new UserImpl();
                user.mOpenId = openId;
                // A freshly constructed UserImpl may have no remark map, so one is created before
                // the entry is added.
                if (user.mRemarkExtension == null) {
                    user.mRemarkExtension = new HashMap<>();
                }
                user.mRemarkExtension.put(key, extension);
                long ret = this.db.merge(user);
                if (ret == 0) {
                    Log.e("UserCache", "Cache:db merge fail");
                    return false;
                }
                this.cache.put(user.mOpenId, user);
                if(IMConstants.USER_AVAILABLE){
                    UserEventPoster.onAdded(user);
                }
            }else{// exists
                if(user.mRemarkExtension == null){
                    user.mRemarkExtension = new HashMap<>();
                }
                // An equal stored value returns false; a null stored value never matches, so
                // storing null over null still writes and posts events.
                if(user.mRemarkExtension.get(key) != null && user.mRemarkExtension.get(key).equals(extension)){
                    return false;
                }
                user.mRemarkExtension.put(key, extension);
                ContentValues values = new ContentValues();
                // The whole remark map, not just the changed key, is serialized to the remarkExt
                // column.
                values.put("remarkExt", Utils.toJson(user.mRemarkExtension));
                long ret = this.db.updateUser(openId, values);
                if(ret == 0){
                    Log.e("UserCache", "Cache: update user fail");
                    return false;
                }
                if(IMConstants.USER_AVAILABLE){
                    UserEventPoster.onChanged(user);
                }
            }
            UserEventPoster.onAliasChanged(user);
            return true;
        }finally {
            lock.writeLock().unlock();
        }
    }


}
