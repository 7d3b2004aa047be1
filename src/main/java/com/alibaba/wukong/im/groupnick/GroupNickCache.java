/*
 * In-memory LRU store of group nicknames keyed by conversation id and open id joined with '#',
 * capped at 5000 entries. Since sizeOf is not overridden here, each entry counts as one. The
 * insert methods overwrite regardless of version. The merge methods compare tags: a new key is
 * stored, an equal tag is ignored, and a different tag is merged into the cached object instead of
 * replacing it. Every stored or merged object first gets completeIfNecessary.
 */
package com.alibaba.wukong.im.groupnick;

import android.util.LruCache;

import com.alibaba.wukong.im.GroupNickObject;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;
import java.util.List;

/**
 * 群昵称缓存表，key=cid#openId，value=GroupNickObject
 *
 */
public class GroupNickCache extends LruCache<String, GroupNickObject> {
    private static transient IpChange $ipChange;
    
    /**
     * 构造
     */
    public GroupNickCache() {
        super(5000);
    }

    private String getCacheKey(String conversationId, long userId){
    	 if (AndroidInstantRuntime.support($ipChange, "31011")) {
             return (String) $ipChange.ipc$dispatch("31011", new Object[]{this, conversationId, userId});
         }

       // Conversation "c1" and user 7 give "c1#7"; every put, get and remove here builds keys this
       // way.
       return conversationId+"#"+userId;
    }
    
    /**
     * 插入或覆盖群昵称：不管版本如何
     * 
     * @param groupNickList
     *            群昵称列表
     */
    public List<GroupNickObject> bulkInsert(final List<GroupNickObject> groupNickList) {
        if (AndroidInstantRuntime.support($ipChange, "30887")) {
            return (List<GroupNickObject>) $ipChange.ipc$dispatch("30887", new Object[]{this, groupNickList});
        }
        
        // Returns the very list it was given, nulls included; nulls are only skipped for caching,
        // and null input returns null.
        if (groupNickList != null) {
            for (GroupNickObject groupNick : groupNickList) {
                if (groupNick == null) {
                    continue;
                }

                // 全量补齐
                groupNick.completeIfNecessary();
                // 缓存
                put(getCacheKey(groupNick.getConversationId(), groupNick.getOpenId()), groupNick);
            }
        }

        return groupNickList;
    }
    
    /**
     * 合并群昵称，通过版本号比较[IGNORE OPERATION]
     * 
     * @param groupNickList
     *            群昵称列表
     */
    public List<GroupNickObject> bulkMerge(final List<GroupNickObject> groupNickList) {
        if (AndroidInstantRuntime.support($ipChange, "30958")) {
            return (List<GroupNickObject>) $ipChange.ipc$dispatch("30958", new Object[]{this, groupNickList});
        }
        
        // Collects only entries that changed the cache (new keys or different tags); callers treat
        // an empty result as nothing to persist.
        List<GroupNickObject> insert = new ArrayList<GroupNickObject>();
        if (groupNickList != null) {
            for (GroupNickObject groupNick : groupNickList) {
                if (groupNick == null) {
                    continue;
                }

                // 读取缓存
                GroupNickObject cache = get(getCacheKey(groupNick.getConversationId(), groupNick.getOpenId()));
                // 缓存不存在，插入
                if (cache == null) {
                    // 全量补齐
                    groupNick.completeIfNecessary();
                    // 缓存
                    put(getCacheKey(groupNick.getConversationId(), groupNick.getOpenId()), groupNick);
                    insert.add(groupNick);
                // 存在，判断版本号
                } else {
                    // 版本相同，忽略
                    if (groupNick.getTag() == cache.getTag()) {
                        continue;
                    }

                    // 不相同，先全量补齐，再逐个字段替换
                    groupNick.completeIfNecessary();
                    // 合并
                    cache.merge(groupNick);
                    // 记录
                    insert.add(groupNick);
                }
            }
        }

        return insert;
    }

    /**
     * 清空所有缓存
     */
    public void clear() {
        if (AndroidInstantRuntime.support($ipChange, "30993")) {
            $ipChange.ipc$dispatch("30993", new Object[]{this});
            return;
        }
        
        // Empties the LRU map entirely.
        evictAll();
    }
    
    /**
     * 通过conversationId和openId删除
     *
     * @param conversationId cid
     * @param userId openId
     */
    public void deleteByCidAndUid(String conversationId, long userId) {
        if (AndroidInstantRuntime.support($ipChange, "31003")) {
            $ipChange.ipc$dispatch("31003", new Object[]{this, conversationId, userId});
            return;
        }
        
        remove(getCacheKey(conversationId, userId));
    }

    public GroupNickObject insert(GroupNickObject groupNick) {
        if (AndroidInstantRuntime.support($ipChange, "31021")) {
            return (GroupNickObject) $ipChange.ipc$dispatch("31021", new Object[]{this, groupNick});
        }
        
        if (groupNick != null) {
            groupNick.completeIfNecessary();
        }
        
        // Overwrites unconditionally, like bulkInsert, and returns the object stored.
        put(getCacheKey(groupNick.getConversationId(), groupNick.getOpenId()), groupNick);
        return groupNick;
    }

    public GroupNickObject merge(GroupNickObject groupNick) {
        if (AndroidInstantRuntime.support($ipChange, "31025")) {
            return (GroupNickObject) $ipChange.ipc$dispatch("31025", new Object[]{this, groupNick});
        }
        
        // 读取缓存
        GroupNickObject cache = get(getCacheKey(groupNick.getConversationId(), groupNick.getOpenId()));
        // 缓存不存在，插入
        if (cache == null) {
            // 全量补齐
            groupNick.completeIfNecessary();
            // 缓存
            put(getCacheKey(groupNick.getConversationId(), groupNick.getOpenId()), groupNick);
            // Returns the incoming object when the cache changed, and null when tags match;
            // callers read null as nothing to update.
            return groupNick;
        // 版本相同，忽略
        } else if (cache.getTag() == groupNick.getTag()) {
            return null;
        } else {
            // 不相同，先全量补齐，再逐个字段替换
            groupNick.completeIfNecessary();
            // 存在，先更新缓存
            cache.merge(groupNick);
            return groupNick;
        }
    }
    
    public GroupNickObject query(String conversationId, long userId) {
        if (AndroidInstantRuntime.support($ipChange, "31085")) {
            return (GroupNickObject) $ipChange.ipc$dispatch("31085", new Object[]{this, conversationId,userId});
        }
        
        // Cache-only lookup: null on a miss, and a hit marks the entry recently used for eviction.
        return get(getCacheKey(conversationId, userId));
    }
}
