/*
 * Keeps an in-memory model of the user's subscribed authors: an ordered list plus two maps keyed
 * by the wmId/wmType unique key, one holding authors with fetched data and one holding authors
 * built only from subscription info. The update methods take subscription-state results, reuse a
 * cached author object where one exists, copy flags and timestamps onto it, and then replace, add
 * or remove that author in the list before re-sorting it. The query method splits requests into
 * cache hits and a list for remote fetching. The merge and replace methods move fetched authors
 * into the cache and delete their keys from the manual map, so a key stays manual only until real
 * data arrives.
 */
package com.alibaba.android.uc.service.dataservice.wemedia.model;

import android.text.TextUtils;

import com.alibaba.android.uc.base.log.STFeedsTraceUtils;
import com.alibaba.android.uc.service.dataservice.wemedia.bean.STSubscriptionInfo;
import com.alibaba.android.uc.service.dataservice.wemedia.bean.STWeMediaFeedsResponse;
import com.alibaba.android.uc.service.dataservice.wemedia.bean.STWeMediaFeedsResponseWrapper;
import com.alibaba.android.uc.service.dataservice.wemedia.service.STWeMediaDataCallback;
import com.alibaba.android.uc.service.dataservice.wemedia.service.STWeMediaQueryType;
import com.alibaba.android.uc.service.dataservice.wemedia.util.STWeMediaDataUtils;
import com.calteno.open.feeds.model.api.bean.dataitem.WeMediaAuthor;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * <p>Description: 我的订阅数据内存级缓存，协调不同数据源的数据拉取，数据更新等</p>
 */
public class STWeMediaMemoryDataSource {
    /**
     * 是否已加载过我的订阅数据
     */
    private boolean localLoaded;

    /**
     * 缓存文稿字典: wmId + wmType
     */
    private Map<String, WeMediaAuthor> cachedAuthors = new HashMap<>(40);

    /**
     * 手工验证文稿字典: wmId + wmType
     */
    private Map<String, WeMediaAuthor> manualAuthors = new HashMap<>(40);

    /**
     * 我的订阅列表
     */
    List<WeMediaAuthor> weMediaList = new ArrayList<>(30);


    /**
     * 更新我的订阅列表
     */
    void updateWeMedias(List<WeMediaAuthor> weMediaAuthorList) {
        // This flag is set even when the incoming list is empty, and it is reported through the
        // wrapper built in queryLocalWeMedias.
        localLoaded = true;

        // Matching uses WeMediaAuthor equality, so matched entries are replaced by the new
        // instances and moved to the end. For example, [A, B, C] merged with [B, D] becomes [A, C,
        // B, D].
        weMediaList.removeAll(weMediaAuthorList);
        weMediaList.addAll(weMediaAuthorList);
    }

    /**
     * 更新我的订阅列表，并清理指定类型中不在新列表里的作者
     */
    void clearStaleAuthors(List<WeMediaAuthor> weMediaAuthorList, List<Integer> wmTypes) {
        updateWeMedias(weMediaAuthorList);
        // 数据差集
        if (CollectionUtil.isEmpty(wmTypes)) {
            // An empty type list means nothing is pruned; the merge above has still happened and
            // the loaded flag is still set.
            return;
        }

        weMediaList.removeAll(weMediaAuthorList);
        weMediaList.addAll(weMediaAuthorList);

        // Entries are deleted through the iterator so the list can change while it is traversed.
        // For example, with types [1], an author of type 1 that is missing from the new list is
        // dropped, while an absent author of type 2 is kept.
        Iterator<WeMediaAuthor> iterator = weMediaList.iterator();
        while (iterator.hasNext()) {
            WeMediaAuthor weMediaAuthor = iterator.next();
            if (wmTypes.contains(weMediaAuthor.wmType)) {
                if (!weMediaAuthorList.contains(weMediaAuthor)) {
                    iterator.remove();
                    STFeedsTraceUtils.info("WeMediaCardDataHelper",
                            TOCTrackerMsgBean.builder().setMsg("清理我的订阅列表数据:" + wmTypes + " " + weMediaAuthor.name).build());
                }
            }
        }
    }

    /**
     * 更新收藏状态，缓存和列表中都更新，列表中没有的收藏作者放在第一位
     */
    List<WeMediaAuthor> updateStarStates(List<STSubscriptionInfo> infoList) {
        // The result holds one author per info, in input order. These are the same instances that
        // end up in weMediaList, so later changes to them show in both places.
        List<WeMediaAuthor> authorList = new ArrayList<>();
        if (CollectionUtil.isEmpty(infoList)) {
            return authorList;
        }
        for (STSubscriptionInfo info : infoList) {
            String uniqueKey = STWeMediaDataUtils.getWeMediaUniqueKey(info.wmId, info.wmType);

            // A cache hit reuses the cached object and clears any manual entry. A miss builds a
            // fresh author and records it as manual; it is not put into the cache, so a repeat
            // miss builds another object and overwrites the manual entry.
            WeMediaAuthor author = cachedAuthors.get(uniqueKey);
            if (null == author) {
                author = STWeMediaDataUtils.convertToWeMediaAuthor(info);
                // 记录当前新增的作者信息，避免重复
                manualAuthors.put(uniqueKey, author);
            } else {
                // 缓存中已有，则不需要手工验证了
                manualAuthors.remove(uniqueKey);
            }
            author.isStar = info.isStar;
            author.isFollowed = info.isFollowed;
            author.starTimestamp = info.starTimestamp;
            author.followTimeStamp = info.followTimeStamp;

            authorList.add(author);

            // Additions and removals are collected separately and applied after the for-each loop.
            // Changing weMediaList inside that loop would break the iteration. The list is
            // re-sorted after each info, so the final position of an added author depends on the
            // sort.
            List<WeMediaAuthor> addList = new ArrayList<>();
            List<WeMediaAuthor> removeList = new ArrayList<>();
            if (info.isStar) {
                boolean exist = false;
                for (WeMediaAuthor weMediaAuthor : weMediaList) {
                    String key = STWeMediaDataUtils.getWeMediaUniqueKey(weMediaAuthor.wmId, weMediaAuthor.wmType);

                    if (TextUtils.equals(key, uniqueKey)) {
                        // indexOf relies on equality, and set swaps in the shared instance so the
                        // list and the returned list point to the same object.
                        int indexOf = weMediaList.indexOf(weMediaAuthor);
                        if (indexOf != -1) {
                            weMediaList.set(indexOf, author);
                        }
                        exist = true;
                        break;
                    }
                }
                // Because a cache miss has just put its key into manualAuthors, only authors that
                // came from the cache are added at the head. Example: a starred author that is
                // cached but not listed gets added; an uncached one is only recorded as manual.
                if (!exist) {
                    // 列表中没有该作者时添加，手工验证中记录的作者不在此处添加
                    if (!manualAuthors.containsKey(uniqueKey)) {
                        addList.add(author);
                    }
                }
            } else {
                for (WeMediaAuthor weMediaAuthor : weMediaList) {
                    String key = STWeMediaDataUtils.getWeMediaUniqueKey(weMediaAuthor.wmId, weMediaAuthor.wmType);
                    // Unstarring an author that is no longer followed removes the author from the
                    // list. If the author is still followed, the entry is replaced in place. An
                    // unstarred author that is absent from the list is never added.
                    if (!info.isFollowed && TextUtils.equals(key, uniqueKey)) {
                        //  如果取消订阅了，那之前的收藏也不起作用了
                        removeList.add(weMediaAuthor);
                        break;
                    } else if (info.isFollowed && TextUtils.equals(key, uniqueKey)) {
                        //  如果订阅了，那应该记录最新的收藏状态
                        int indexOf = weMediaList.indexOf(weMediaAuthor);
                        if (indexOf != -1) {
                            weMediaList.set(indexOf, author);
                        }
                        break;
                    }
                }
            }
            // 新增的我的订阅列表需要放在头部
            weMediaList.addAll(0, addList);
            // 移除取消订阅的用户
            weMediaList.removeAll(removeList);
            // 重新排序
            STWeMediaDataUtils.sortMyWeMediaList(weMediaList);
        }
        return authorList;
    }

    /**
     * 根据接口返回更新关注状态与时间等：
     * 1. 缓存中保存更新后的状态，如果本地列表中没有，则保存进新增列表，并记录；
     * 2. 本地列表更新列表与关注【时间】状态；
     */
    List<WeMediaAuthor> updateFollowStates(List<STSubscriptionInfo> infoList) {
        // This method mirrors updateStarStates but branches on isFollowed, so an unfollow removes
        // the author whatever its star state.
        List<WeMediaAuthor> authorList = new ArrayList<>();
        if (CollectionUtil.isEmpty(infoList)) {
            return authorList;
        }

        for (STSubscriptionInfo info : infoList) {
            String uniqueKey = STWeMediaDataUtils.getWeMediaUniqueKey(info.wmId, info.wmType);

            WeMediaAuthor author = cachedAuthors.get(uniqueKey);
            if (null == author) {
                author = STWeMediaDataUtils.convertToWeMediaAuthor(info);
                manualAuthors.put(uniqueKey, author);
            } else {
                manualAuthors.remove(uniqueKey);
            }
            author.isFollowed = info.isFollowed;
            author.isStar = info.isStar;
            author.followTimeStamp = info.followTimeStamp;
            author.starTimestamp = info.starTimestamp;

            authorList.add(author);

            List<WeMediaAuthor> addList = new ArrayList<>();
            List<WeMediaAuthor> removeList = new ArrayList<>();
            if (info.isFollowed) {
                boolean exist = false;
                for (WeMediaAuthor weMediaAuthor : weMediaList) {
                    String key = STWeMediaDataUtils.getWeMediaUniqueKey(weMediaAuthor.wmId, weMediaAuthor.wmType);
                    if (TextUtils.equals(key, uniqueKey)) {
                        int indexOf = weMediaList.indexOf(weMediaAuthor);
                        if (indexOf != -1) {
                            weMediaList.set(indexOf, author);
                        }
                        exist = true;
                        break;
                    }
                }
                // As in updateStarStates, only a cached author that is followed but absent from
                // the list reaches the add branch.
                if (!exist) {
                    // 列表中没有该作者时添加，手工验证中记录的作者不在此处添加
                    if (!manualAuthors.containsKey(uniqueKey)) {
                        addList.add(author);
                    }
                }
            } else {
                for (WeMediaAuthor weMediaAuthor : weMediaList) {
                    String key = STWeMediaDataUtils.getWeMediaUniqueKey(weMediaAuthor.wmId, weMediaAuthor.wmType);

                    if (TextUtils.equals(key, uniqueKey)) {
                        removeList.add(weMediaAuthor);
                        break;
                    }
                }
            }
            // 新增的我的订阅列表需要放在头部
            weMediaList.addAll(0, addList);
            // 移除取消订阅的用户
            weMediaList.removeAll(removeList);
            // 重新排序
            STWeMediaDataUtils.sortMyWeMediaList(weMediaList);
        }
        return authorList;
    }

    /**
     * 以副本形式返回我的订阅列表数据
     */
    void queryLocalWeMedias(final STWeMediaDataCallback<STWeMediaFeedsResponseWrapper> callback) {
        // With no callback the method does nothing and builds no copy.
        if (null == callback) {
            return;
        }
        STWeMediaFeedsResponse response = new STWeMediaFeedsResponse();
        response.weMediaAuthors = new ArrayList<>();
        for (WeMediaAuthor author : weMediaList) {
            // Each entry is copied with clone, so the receiver works on copies made by clone
            // rather than on the objects in the list.
            response.weMediaAuthors.add(author.clone());
        }
        // The wrapper carries localLoaded, which lets the receiver tell an empty list apart from a
        // list that has never been loaded.
        STWeMediaFeedsResponseWrapper wrapper = new STWeMediaFeedsResponseWrapper(localLoaded);
        wrapper.setLocal(true);
        wrapper.setResponse(response);
        callback.onDataCallback(wrapper);
    }

    /**
     * 查询缓存作者，缓存中没有的交给远端查询
     */
    void queryCachedAuthors(List<STSubscriptionInfo> infoList,
                            STWeMediaDataCallback<Map<String, WeMediaAuthor>> cacheCallback,
                            STWeMediaDataCallback<List<STSubscriptionInfo>> remoteCallback,
                            STWeMediaQueryType queryType) {
        // For an empty or null input, neither callback is called.
        if (CollectionUtil.isEmpty(infoList)) {
            return;
        }
        Map<String, WeMediaAuthor> cache = new HashMap<>(20);

        List<STSubscriptionInfo> remoteQueryList = new ArrayList<>();

        // 先从缓存和手工验证字典中获取文稿
        for (STSubscriptionInfo info : infoList) {
            String uniqueKey = STWeMediaDataUtils.getWeMediaUniqueKey(info.wmId, info.wmType);

            // The cache is checked first and the manual map second, so an author built only from
            // subscription info still counts as a local hit.
            WeMediaAuthor author = cachedAuthors.get(uniqueKey);
            if (null == author) {
                author = manualAuthors.get(uniqueKey);
            }
            // 优先从缓存拿取，除非查询类型要求远端拉取
            if (author == null || queryType == STWeMediaQueryType.REMOTE) {
                remoteQueryList.add(info);
            } else {
                cache.put(uniqueKey, author);
            }
        }
        // The cache callback runs before any remote request, even when its map is empty.
        if (null != cacheCallback) {
            cacheCallback.onDataCallback(cache);
        }

        // 如果缓存不够全，则交给远端查询
        if (null != remoteCallback && infoList.size() != cache.size()) {
            remoteCallback.onDataCallback(remoteQueryList);
        }
    }

    /**
     * 合并缓存文稿
     */
    void mergeCachedAuthors(List<WeMediaAuthor> authors) {
        if (CollectionUtil.isEmpty(authors)) {
            return;
        }
        // Duplicate keys in the incoming list collapse to one entry during the conversion to a
        // map.
        Map<String, WeMediaAuthor> remoteAuthors = STWeMediaDataUtils.convertWeMediaAuthorListToMap(authors);

        Set<String> keys = remoteAuthors.keySet();
        for (String key : keys) {
            // The manual entry is dropped for every fetched key, even when the cache already held
            // that author.
            manualAuthors.remove(key);

            // 保留之前已有的缓存数据，不覆盖
            if (!cachedAuthors.containsKey(key)) {
                WeMediaAuthor weMediaAuthor = remoteAuthors.get(key);
                cachedAuthors.put(key, weMediaAuthor);
            }
        }
    }

    public List<WeMediaAuthor> getMyManualWeMedias() {
        List<WeMediaAuthor> manuals = new ArrayList<>();
        // Only followed manual authors are returned; entries that record only a star are skipped.
        // The order follows HashMap iteration and is therefore unspecified.
        if (!CollectionUtil.isEmpty(manualAuthors)) {
            Set<String> keys = manualAuthors.keySet();
            for (String key : keys) {
                WeMediaAuthor weMediaAuthor = manualAuthors.get(key);
                // 只取出已经订阅的，Author可能仅仅记录了收藏信息
                if (weMediaAuthor.isFollowed) {
                    manuals.add(weMediaAuthor);
                }
            }
        }
        return manuals;
    }


    /**
     * 替换本地缓存的文稿信息，进行缓存数据覆盖
     **/
    void replaceCachedAuthors(List<WeMediaAuthor> weMediaAuthors) {
        Map<String, WeMediaAuthor> weMediaAuthorMap = STWeMediaDataUtils.convertWeMediaAuthorListToMap(weMediaAuthors);
        replaceCachedAuthorMap(weMediaAuthorMap);
    }

    /**
     * 替换本地缓存的文稿信息，进行缓存数据覆盖
     **/
    void replaceCachedAuthorMap(Map<String, WeMediaAuthor> weMediaAuthorMap) {
        if (CollectionUtil.isEmpty(weMediaAuthorMap)) {
            return;
        }

        // 先清除手工验证字典中对应的作者
        Set<String> keys = weMediaAuthorMap.keySet();
        for (String key : keys) {
            manualAuthors.remove(key);
        }
        // Unlike mergeCachedAuthors, putAll overwrites existing cache entries. Instances already
        // in weMediaList are not replaced by this call.
        cachedAuthors.putAll(weMediaAuthorMap);
    }
}
