/*
 * Keeps an in-memory cache of namespaces keyed by id, plus a secondary index from group name to
 * the namespaces in that group, and keeps the two in step. updateCacheData replaces the whole
 * cache and rebuilds the index. putNamespaces, copyNamespace and removeNamespaces edit single
 * entries and adjust the index entry by entry. removeNamespacesByType prunes entries and then
 * rebuilds through updateCacheData. getNamespaceNotInOldData diffs the cache against incoming data
 * and, when the version changes, traces the differences on a background thread.
 */
package com.alibaba.android.agua.model;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.android.agua.model.bean.cache.CacheData;
import com.alibaba.android.agua.model.bean.cache.CacheNamespace;
import com.alibaba.android.agua.util.CollectionUtil;
import com.alibaba.android.agua.util.HashArrayMap;
import com.alibaba.android.agua.util.TraceUtil;
import com.alibaba.android.eason.Eason;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.codec.GsonUtil;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AguaCacheSource {
    private static transient IpChange $ipChange;
    /**
     * Secondary index built from cacheData.items: group name to the namespaces carrying that
     * group; every method that changes items must update it too, or getNamespacesByGroup returns
     * stale entries.
     */
    private final HashArrayMap<String, CacheNamespace> namespacesByGroup = new HashArrayMap<>();
    /**
     * Current cache snapshot; updateCacheData and clear swap the whole reference, so a caller
     * holding an older CacheData will not see later swaps.
     */
    private CacheData cacheData = new CacheData();

    /**
     * Package-private; the instance starts with an empty CacheData and an empty group index.
     */
    AguaCacheSource() {
    }

    private void traceNamespaceChanges(@NonNull final Map<String, CacheNamespace> oldItems, @NonNull final Map<String, CacheNamespace> newItems, final List<String> removedIds) {
        IpChange change = $ipChange;
        // When $ipChange supports this id, the call and its arguments are forwarded to it and the
        // body below is skipped; every method here, including the Runnable, opens with the same
        // check.
        if (AndroidInstantRuntime.support(change, "14064")) {
            change.ipc$dispatch("14064", new Object[]{this, oldItems, newItems, removedIds});
            return;
        }
        // Runs on ThreadManager so tracing, including JSON serialisation of every namespace, stays
        // off the caller's locked path; the caller passes copied maps so later cache edits do not
        // change what is iterated here.
        ThreadManager.execute(new Runnable() {
            private static transient IpChange $ipChange;

            @Override
            public void run() {
                IpChange change1 = $ipChange;
                if (AndroidInstantRuntime.support(change1, "13688")) {
                    change1.ipc$dispatch("13688", new Object[]{this});
                    return;
                }
                for (String id : newItems.keySet()) {
                    CacheNamespace newNamespace = newItems.get(id);
                    // Namespaces without an item are skipped for both add and update tracing,
                    // since their data cannot be printed.
                    if (newNamespace == null || newNamespace.getItem() == null) {
                        continue;
                    }
                    if (!oldItems.containsKey(id)) {
                        StringBuilder sb = new StringBuilder();
                        sb.append("id:");
                        sb.append(newNamespace.getId());
                        sb.append(" data:");
                        sb.append(newNamespace.getItem().getData());
                        TraceUtil.detail("Namespace_Add", sb.toString());
                    } else if (!TextUtils.equals(GsonUtil.toJson(newNamespace), GsonUtil.toJson(oldItems.get(id)))) {
                        StringBuilder sb2 = new StringBuilder();
                        sb2.append("id:");
                        sb2.append(newNamespace.getId());
                        sb2.append(" data:");
                        sb2.append(newNamespace.getItem().getData());
                        TraceUtil.detail("Namespace_Update", sb2.toString());
                    }
                }
                // Removed ids are traced as one JSON array rather than one line per id.
                if (!CollectionUtil.isEmpty(removedIds)) {
                    TraceUtil.detail("Namespace_Delete", GsonUtil.toJson(removedIds));
                }
            }
        });
    }

    synchronized void removeNamespaces(List<String> namespaceIds) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "13754")) {
            change.ipc$dispatch("13754", new Object[]{this, namespaceIds});
            return;
        }
        // Each id is first unlinked from its group in the index, using the cached namespace's own
        // group, and then dropped from items; ids not present change nothing.
        Map<String, CacheNamespace> context = this.cacheData.items;
        if (!CollectionUtil.isEmpty(context)) {
            if (!CollectionUtil.isEmpty(namespaceIds)) {
                for (String namespaceId : namespaceIds) {
                    CacheNamespace ele = context.get(namespaceId);
                    if (ele != null) {
                        this.namespacesByGroup.removeElement(ele.getGroup(), ele);
                    }
                    context.remove(namespaceId);
                }
            }
        }
    }

    synchronized List<CacheNamespace> getNamespacesByGroup(String group) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "13839")) {
            return (List) change.ipc$dispatch("13839", new Object[]{this, group});
        }
        // An empty index or an empty group name gives an empty list without a lookup; otherwise
        // the index's list for that group is returned as is.
        return (CollectionUtil.isEmpty(this.namespacesByGroup) || TextUtils.isEmpty(group)) ? Collections.emptyList() : this.namespacesByGroup.get(group);
    }

    synchronized CacheNamespace getNamespace(String namespaceId) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "13852")) {
            return (CacheNamespace) change.ipc$dispatch("13852", new Object[]{this, namespaceId});
        }
        // Returns null both when the cache has no items and when the id is unknown.
        Map<String, CacheNamespace> items = this.cacheData.items;
        if (CollectionUtil.isEmpty(items)) {
            return null;
        }
        return items.get(namespaceId);
    }

    /**
     * Not synchronized; reads whatever cacheData reference is current at the moment of the call.
     */
    String getTransfer() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "13917")) {
            return (String) change.ipc$dispatch("13917", new Object[]{this});
        }
        return this.cacheData.transfer;
    }

    String getVersion() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "13949")) {
            return (String) change.ipc$dispatch("13949", new Object[]{this});
        }
        return this.cacheData.version;
    }

    synchronized String toJson() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "13961")) {
            return (String) change.ipc$dispatch("13961", new Object[]{this});
        }
        // Serialises the whole current CacheData under the lock, so the result is consistent with
        // the index.
        return Eason.toString(this.cacheData);
    }

    synchronized void clear() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "14001")) {
            change.ipc$dispatch("14001", new Object[]{this});
            return;
        }
        this.cacheData = new CacheData();
        this.namespacesByGroup.clear();
    }

    public CacheData getCacheClone() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "13808")) {
            return (CacheData) change.ipc$dispatch("13808", new Object[]{this});
        }
        // Delegates to CacheData.weakClone and is not synchronized, so it may run while another
        // thread swaps cacheData.
        return this.cacheData.weakClone();
    }

    /**
     * Returns the ids of cached namespaces that are missing from the given data,
     * and traces the differences when the versions differ.
     */
    @NonNull
    public synchronized List<String> getNamespaceNotInOldData(CacheData newCacheData) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "13883")) {
            return (List) change.ipc$dispatch("13883", new Object[]{this, newCacheData});
        } else if (newCacheData == null || newCacheData.items == null || this.cacheData == null) {
            return Collections.emptyList();
        } else {
            if (CollectionUtil.isEmpty(this.cacheData.items)) {
                return Collections.emptyList();
            }
            List<String> removedIds = new ArrayList<>();
            // Example: cached ids {a, b, c}, incoming {b, c, d} gives [a]; if the versions differ,
            // the trace logs d as added, b or c as updated when their JSON changed, and a as
            // deleted.
            for (String id : this.cacheData.items.keySet()) {
                if (!newCacheData.items.containsKey(id)) {
                    removedIds.add(id);
                }
            }
            if (!TextUtils.equals(this.cacheData.version, newCacheData.version)) {
                // Shallow HashMap copies freeze the key sets for the background task; the
                // namespace objects themselves are still shared.
                traceNamespaceChanges(new HashMap<>(this.cacheData.items), new HashMap<>(newCacheData.items), removedIds);
            }
            return removedIds;
        }
    }

    synchronized void removeNamespacesByType() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "14034")) {
            change.ipc$dispatch("14034", new Object[]{this});
            return;
        }
        Map<String, CacheNamespace> context = this.cacheData.items;
        if (context != null) {
            Iterator<Map.Entry<String, CacheNamespace>> iterator = context.entrySet().iterator();
            while (iterator.hasNext()) {
                // Entries whose type is 1 are removed through the iterator, which is the way to
                // delete from the map while iterating it.
                if (iterator.next().getValue().getType() == 1) {
                    iterator.remove();
                }
            }
        }
        // The iterator removals do not touch the group index, so it is rebuilt by passing the same
        // CacheData back through updateCacheData.
        updateCacheData(this.cacheData);
    }

    synchronized void updateCacheData(@NonNull CacheData newCacheData) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "14127")) {
            change.ipc$dispatch("14127", new Object[]{this, newCacheData});
            return;
        }
        // The given object becomes the cache itself, not a copy, so later changes the caller makes
        // to it show up here.
        this.cacheData = newCacheData;
        // The index is cleared and rebuilt from scratch so no group keeps namespaces from the
        // previous cache.
        this.namespacesByGroup.clear();
        for (CacheNamespace cacheNamespace : newCacheData.items.values()) {
            // namespaces without a group are not indexed
            if (TextUtils.isEmpty(cacheNamespace.getGroup())) {
                continue;
            }
            this.namespacesByGroup.putElement(cacheNamespace.getGroup(), cacheNamespace);
        }
    }

    synchronized void copyNamespace(CacheData sourceCacheData, String namespaceId) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "14162")) {
            change.ipc$dispatch("14162", new Object[]{this, sourceCacheData, namespaceId});
            return;
        }
        // Copies one namespace from another CacheData, replacing any entry with the same id; a
        // missing id or empty source leaves everything unchanged.
        Map<String, CacheNamespace> context = sourceCacheData.items;
        if (!CollectionUtil.isEmpty(context)) {
            if (context.containsKey(namespaceId)) {
                CacheNamespace ns = context.get(namespaceId);
                CacheNamespace oldNamespace = this.cacheData.items.put(namespaceId, ns);
                // The replaced namespace is unlinked under its own group, which may differ from
                // the new one's, so it is not left listed in its old group.
                if (oldNamespace != null) {
                    this.namespacesByGroup.removeElement(oldNamespace.getGroup(), oldNamespace);
                }
                this.namespacesByGroup.putElement(ns.getGroup(), ns);
            }
        }
    }

    synchronized void putNamespaces(Map<String, CacheNamespace> sourceNamespaces) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "14187")) {
            change.ipc$dispatch("14187", new Object[]{this, sourceNamespaces});
            return;
        }
        // Same replace-then-reindex step as copyNamespace, applied to each entry; an empty or null
        // map does nothing.
        if (!CollectionUtil.isEmpty(sourceNamespaces)) {
            for (Map.Entry<String, CacheNamespace> entry : sourceNamespaces.entrySet()) {
                CacheNamespace cacheNamespace = entry.getValue();
                CacheNamespace oldNamespace = this.cacheData.items.put(entry.getKey(), cacheNamespace);
                if (oldNamespace != null) {
                    this.namespacesByGroup.removeElement(oldNamespace.getGroup(), oldNamespace);
                }
                this.namespacesByGroup.putElement(cacheNamespace.getGroup(), cacheNamespace);
            }
        }
    }
}
