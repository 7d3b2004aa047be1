/*
 * Keeps one process-wide store of expansion card lists, keyed first by a context code and then by
 * an episode id. Each add merges new cards into the stored list, skipping ids already there, and
 * records in hasMore whether that batch was non-empty. Readers may peek at the list, its size or
 * its head, or pop the head, while clear calls drop one episode or a whole context. Lookups with
 * an empty key, or keys never added, give empty results rather than null, except for the
 * single-card reads.
 */
package com.alibaba.android.uc.business.bailing.util;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.service.media.MediaTrackerHelper;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.foundation.utils.collection.CollectionUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.annotation.Nullable;

/**
 * 一级内容的展开内容Model类
 *
 */
public class EpisodeExpendDataManager {
    private EpisodeExpendDataManager(){}
    /**
     * Outer key is the context code, inner key the episode id; both levels are concurrent maps so
     * separate threads can read and add.
     */
    private ConcurrentHashMap<String, ConcurrentHashMap<String, EpisodeExpendData>> episodeMaps = new ConcurrentHashMap<String, ConcurrentHashMap<String, EpisodeExpendData>>();

    /**
     * Holder class idiom: the single instance is created when getInstance first touches this
     * class.
     */
    private static class InstanceHolder {
        private static final EpisodeExpendDataManager instance = new EpisodeExpendDataManager();
    }

    /**
     * Merges by id: with stored [A, B] and new [B, C], only C is appended and hasMore becomes
     * true; null or empty new data leaves the list as is and sets hasMore to false.
     */
    private void mergeEpisodeExpendData(EpisodeExpendData episodeExpendData, List<AbstractCardData> newData) {
        boolean hasNew = false;
        boolean isData = !CollectionUtil.isEmpty(newData);
        if (isData) {
            if (episodeExpendData.expendData == null) {
                episodeExpendData.expendData = new CopyOnWriteArrayList<>();
            }
            // New cards are collected first and appended in one addAll after the scan, and each is
            // compared only with cards stored before this call, so two equal ids inside newData
            // itself are both kept.
            List<AbstractCardData> realData = new ArrayList<>();
            for (AbstractCardData nd : newData) {
                boolean isExist = false;
                for (AbstractCardData od : episodeExpendData.expendData) {
                    // A null card never matches a stored one, so null entries in newData are
                    // always appended.
                    if (nd != null && od != null && nd.getId().equals(od.getId())) {
                        isExist = true;
                        break;
                    }
                }

                if (!isExist) {
                    MediaTrackerHelper.reportLog("EpisodeExpendDataManager.updateEpisodeExpendData newData ==" + (nd == null ? "null" : nd.getTitle()));
                    realData.add(nd);
                }
                hasNew = true;
            }

            episodeExpendData.expendData.addAll(realData);
        }

        if (!hasNew) {
            hasNew = isData;
        }

        // Whatever happened in the loop, hasMore ends equal to whether newData held any element.
        episodeExpendData.hasMore = hasNew;
    }

    public static EpisodeExpendDataManager getInstance() {
        return InstanceHolder.instance;
    }


    /**
     * Creates the context map and the episode entry on first use, so a call with null data still
     * leaves an entry whose hasMore is false.
     */
    public void addEpisodeExpendData(String contextCode, String episodeId, List<AbstractCardData> data) {
        if (TextUtils.isEmpty(contextCode) || TextUtils.isEmpty(episodeId)) {
            return;
        }

        ConcurrentHashMap<String, EpisodeExpendData> maps ;
        if (episodeMaps.containsKey(contextCode)) {
            maps = episodeMaps.get(contextCode);
        } else {
            maps = new ConcurrentHashMap<String, EpisodeExpendData>();
            episodeMaps.put(contextCode, maps);
        }

        EpisodeExpendData episodeExpendData;
        if (maps.containsKey(episodeId)) {
            episodeExpendData = maps.get(episodeId);
        } else {
            episodeExpendData = new EpisodeExpendData();
            maps.put(episodeId, episodeExpendData);
        }

        mergeEpisodeExpendData(episodeExpendData, data);

        maps.put(episodeId, episodeExpendData);

    }

    /**
     *  当contextCode数据逻辑不再需要， 清理
     */
    public void clearAllEpisodeExpendData(String contextCode) {
        if (TextUtils.isEmpty(contextCode)) {
            return;
        }

        // The context entry is removed only when its inner map holds at least one episode.
        if (!CollectionUtil.isEmpty(episodeMaps) && episodeMaps.containsKey(contextCode) && !CollectionUtil.isEmpty(episodeMaps.get(contextCode))) {
            episodeMaps.get(contextCode).clear();
            episodeMaps.remove(contextCode);
        }
    }

    /**
     * 清理指定节目的展开数据
     */
    public void clearEpisodeExpendData(String contextCode, String episodeId) {
        // Removes the episode entry itself, so later hasMore queries for it answer true again.
        if (TextUtils.isEmpty(contextCode) || TextUtils.isEmpty(episodeId)) {
            return;
        }

        if (!CollectionUtil.isEmpty(episodeMaps) && episodeMaps.containsKey(contextCode)) {
            ConcurrentHashMap<String, EpisodeExpendData> videoMaps = episodeMaps.get(contextCode);
            if (!CollectionUtil.isEmpty(videoMaps) && videoMaps.containsKey(episodeId)) {
                videoMaps.remove(episodeId);
            }
        }
    }

    /**
     * 获取展开数据
     */
    @NonNull
    public List<AbstractCardData> getEpisodeExpendData(String contextCode, String episodeId) {
        if(TextUtils.isEmpty(contextCode) || TextUtils.isEmpty(episodeId)){
            return new ArrayList<AbstractCardData>();
        }

        if (!CollectionUtil.isEmpty(episodeMaps) && episodeMaps.containsKey(contextCode)) {
            ConcurrentHashMap<String, EpisodeExpendData> videoMaps = episodeMaps.get(contextCode);
            if (CollectionUtil.isEmpty(videoMaps) || TextUtils.isEmpty(episodeId) || !videoMaps.containsKey(episodeId)) {
                return new ArrayList<AbstractCardData>();
            }

            if (videoMaps.get(episodeId) != null) {
                return videoMaps.get(episodeId).expendData;
            } else {
                return new ArrayList<AbstractCardData>();
            }
        }

        return new ArrayList<AbstractCardData>();
    }


    /**
     * Counts the stored cards without exposing the list; any missing level or empty key gives 0.
     */
    public int getEpisodeExpendDataCount(String contextCode, String episodeId) {
        if(TextUtils.isEmpty(contextCode) || TextUtils.isEmpty(episodeId)){
            return 0;
        }

        if (!CollectionUtil.isEmpty(episodeMaps) && episodeMaps.containsKey(contextCode)) {
            ConcurrentHashMap<String, EpisodeExpendData> videoMaps = episodeMaps.get(contextCode);
            if (CollectionUtil.isEmpty(videoMaps) || !videoMaps.containsKey(episodeId)) {
                return 0;
            }

            EpisodeExpendData episodeExpendData = videoMaps.get(episodeId);
            if (episodeExpendData != null && !CollectionUtil.isEmpty(episodeExpendData.expendData)) {
                return episodeExpendData.expendData.size();
            }
        }

        return 0;
    }

    @Nullable
    public AbstractCardData getFirstEpisodeExpendData(String contextCode, String episodeId) {
        List<AbstractCardData> expData = getEpisodeExpendData(contextCode, episodeId);
        if (CollectionUtil.isEmpty(expData)) {
            return null;
        }

        return expData.get(0);
    }

    /**
     * Pops the head of the stored list, shrinking what getEpisodeExpendData returns; null when the
     * keys are empty, unknown or the list is empty.
     */
    public AbstractCardData queryAndRemoveFirstExpendData(String contextCode, String episodeId) {
        if (TextUtils.isEmpty(contextCode) || TextUtils.isEmpty(episodeId)) {
            return null;
        }

        if (CollectionUtil.isEmpty(episodeMaps) || !episodeMaps.containsKey(contextCode)) {
            return null;
        }

        ConcurrentHashMap<String, EpisodeExpendData> maps = episodeMaps.get(contextCode);
        if(CollectionUtil.isEmpty(maps) || !maps.containsKey(episodeId)) {
            return null;
        }

        EpisodeExpendData episodeExpendData = maps.get(episodeId);
        if(episodeExpendData == null || CollectionUtil.isEmpty(episodeExpendData.expendData)){
            return null;
        }

        MediaTrackerHelper.reportLog("EpisodeExpendDataManager.queryAndRemoveFirstExpendData contextCode ==" + contextCode + " partId ==" + episodeId + " expendData.size=" + episodeExpendData.expendData.size());
        return episodeExpendData.expendData.remove(0);
    }


    /**
     * An episode never added counts as having more, so callers will load it; false comes only from
     * empty keys or from a last merge with no data.
     */
    public boolean queryHasMoreExpendData(String contextCode, String episodeId) {
        if (TextUtils.isEmpty(contextCode) || TextUtils.isEmpty(episodeId)) {
            return false;
        }

        if (CollectionUtil.isEmpty(episodeMaps) || !episodeMaps.containsKey(contextCode)) {
            return true;
        }

        ConcurrentHashMap<String, EpisodeExpendData> maps = episodeMaps.get(contextCode);
        if(CollectionUtil.isEmpty(maps) || !maps.containsKey(episodeId)) {
            return true;
        }

        EpisodeExpendData episodeExpendData = maps.get(episodeId);
        if(episodeExpendData == null ){
            return true;
        }

        return episodeExpendData.hasMore;
    }

    /**
     * Each new entry starts with an empty list and hasMore true, matching the answer given for
     * unknown keys.
     */
    public class EpisodeExpendData {
        public boolean hasMore = true;
        public CopyOnWriteArrayList<AbstractCardData> expendData = new CopyOnWriteArrayList<AbstractCardData>();
    }
}
