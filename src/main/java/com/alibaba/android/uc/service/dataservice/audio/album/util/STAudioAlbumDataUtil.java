/*
 * Turns a decoded album into the rows shown on the album page and into the player's queue.
 * getAudioAlbumListData builds a fixed layout: a brief header copied from the album, a group title
 * row, then each audio item, marked from the play record. getPlayList reads that same layout back,
 * skips the first two rows, and converts each audio item into a PlayItem. getSouceType maps the
 * numeric lyric type, and the private helpers parse authors and work out the group row's button
 * state. getPlayList depends on the row order and types that getAudioAlbumListData produces.
 */
package com.alibaba.android.uc.service.dataservice.audio.album.util;

import com.alibaba.android.uc.service.audio.data.datasource.db.record.entry.AudioPlayRecord;
import com.alibaba.android.uc.service.dataservice.audio.album.bean.AudioAlbumItem;
import com.alibaba.android.uc.service.dataservice.audio.album.bean.AudioAlbumLyricItem;
import com.alibaba.android.uc.service.dataservice.audio.album.bean.BaseAudioAlbumItem;
import com.alibaba.android.uc.service.dataservice.audio.album.bean.BriefAudioAlbumItem;
import com.alibaba.android.uc.service.dataservice.audio.album.bean.CacheAudioAlbumItem;
import com.alibaba.android.uc.service.dataservice.audio.album.bean.GroupAudioAlbumItem;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.audio.data.lyric.LyricContentFormat;
import com.calteno.open.audio.data.lyric.LyricSourceType;
import com.calteno.open.audio.model.PlayItem;
import com.calteno.open.audio.model.PlayShareInfo;
import com.calteno.open.audio.model.PlayType;
import com.calteno.open.audio.outer.constant.Business;
import com.calteno.open.feeds.model.api.bean.dataitem.WeMediaAuthor;
import com.calteno.open.feeds.model.utils.WeMediaDataUtil;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.text.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class STAudioAlbumDataUtil {
    private static transient IpChange $ipChange;

    /**
     * Returns null for a null album. Otherwise the list always starts with the brief row and the
     * group row, even when there are no sub-items, so any result has at least two entries.
     */
    public static List<BaseAudioAlbumItem> getAudioAlbumListData(CacheAudioAlbumItem cacheAudioAlbumItem, AudioPlayRecord audioPlayRecord) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "94574")) {
            return (List) ipChange.ipc$dispatch("94574", new Object[]{cacheAudioAlbumItem, audioPlayRecord});
        } else if (cacheAudioAlbumItem == null) {
            return null;
        } else {
            List<BaseAudioAlbumItem> baseDataList = new ArrayList<>();
            BriefAudioAlbumItem briefAudioAlbumItem = new BriefAudioAlbumItem();
            briefAudioAlbumItem.id = cacheAudioAlbumItem.id;
            briefAudioAlbumItem.recoid = cacheAudioAlbumItem.recoid;
            briefAudioAlbumItem.style_type = cacheAudioAlbumItem.itemType;
            briefAudioAlbumItem.title = cacheAudioAlbumItem.title;
            briefAudioAlbumItem.introduction = cacheAudioAlbumItem.introduction;
            briefAudioAlbumItem.performers = cacheAudioAlbumItem.performers;
            briefAudioAlbumItem.thumbnails = cacheAudioAlbumItem.thumbnails;
            briefAudioAlbumItem.recorders = cacheAudioAlbumItem.recorders;
            briefAudioAlbumItem.supervisors = cacheAudioAlbumItem.supervisors;
            briefAudioAlbumItem.publisher = cacheAudioAlbumItem.publisher;
            briefAudioAlbumItem.category = cacheAudioAlbumItem.category;
            briefAudioAlbumItem.publish_time = cacheAudioAlbumItem.publishTime;
            briefAudioAlbumItem.release_time = cacheAudioAlbumItem.releaseTime;
            briefAudioAlbumItem.showSource = cacheAudioAlbumItem.showSource;
            briefAudioAlbumItem.editorsName = cacheAudioAlbumItem.editorsName;
            briefAudioAlbumItem.mainEditorsName = cacheAudioAlbumItem.mainEditorsName;
            // Row type codes: 0 brief, 1 group title, 2 audio item, matching AudioAlbumConst.
            briefAudioAlbumItem.type = 0;
            briefAudioAlbumItem.shareInfo = cacheAudioAlbumItem.shareInfo;
            briefAudioAlbumItem.platform = cacheAudioAlbumItem.platform;
            briefAudioAlbumItem.audioLikeShowEnable = cacheAudioAlbumItem.audioLikeShowEnable;
            briefAudioAlbumItem.audioLikeCount = cacheAudioAlbumItem.audioLikeCount;
            briefAudioAlbumItem.audioPlayCountShowEnable = cacheAudioAlbumItem.audioPlayCountShowEnable;
            briefAudioAlbumItem.audioPlayCount = cacheAudioAlbumItem.audioPlayCount;
            // Authors arrive as a JSON array string and are parsed here; bad JSON leaves this
            // null.
            briefAudioAlbumItem.wmAuthors = parseWeMediaAuthors(cacheAudioAlbumItem.wmAuthors);
            briefAudioAlbumItem.showInfos = cacheAudioAlbumItem.showInfos;
            briefAudioAlbumItem.extensionInfo = cacheAudioAlbumItem.extensionInfo;
            baseDataList.add(briefAudioAlbumItem);
            GroupAudioAlbumItem groupAudioAlbumItem = new GroupAudioAlbumItem();
            groupAudioAlbumItem.item_type = cacheAudioAlbumItem.itemType;
            groupAudioAlbumItem.type = 1;
            // The group row's button state comes from the play record: 2 when its last played id
            // matches an item with status 1, otherwise 0.
            groupAudioAlbumItem.buttonStatus = getButtonStatus(audioPlayRecord, cacheAudioAlbumItem.subItems);
            baseDataList.add(groupAudioAlbumItem);
            if (!CollectionUtil.isEmpty(cacheAudioAlbumItem.subItems)) {
                // The sub-item objects themselves are changed and added, not copies, so the cached
                // album's items keep the new type and flags afterwards.
                for (int i = 0; i < cacheAudioAlbumItem.subItems.size(); i++) {
                    AudioAlbumItem audioAlbumItem = cacheAudioAlbumItem.subItems.get(i);
                    audioAlbumItem.type = 2;
                    // Without a play record, showListenHere and isRead keep whatever values the
                    // items already had.
                    if (audioPlayRecord != null) {
                        // Only an item with status 1 can show the listen-here mark, and only the
                        // item whose id equals the last played id.
                        if (!StringUtil.isEmptyWithNull(audioPlayRecord.lastAudioId) && audioPlayRecord.lastAudioId.equals(audioAlbumItem.id) && audioAlbumItem.status == 1) {
                            audioAlbumItem.showListenHere = true;
                        } else {
                            audioAlbumItem.showListenHere = false;
                        }
                        String str = audioPlayRecord.readAudioIdList;
                        // The read list is a comma-separated id string, and wrapping both sides in
                        // commas makes the match exact. With the list "a1,a12" and id "a1",
                        // ",a1,a12," contains ",a1,", while id "a" fails because ",a," is absent.
                        if (!StringUtil.isEmpty(str) && ("," + str + ",").contains("," + audioAlbumItem.id + ",") && audioAlbumItem.status == 1) {
                            audioAlbumItem.isRead = true;
                        } else {
                            audioAlbumItem.isRead = false;
                        }
                    }
                    baseDataList.add(audioAlbumItem);
                }
            }
            return baseDataList;
        }
    }

    /**
     * Returns null when the list is null, empty, or holds only the two header rows.
     */
    public static List<PlayItem> getPlayList(List<BaseAudioAlbumItem> baseAlbumItems) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "94575")) {
            return (List) ipChange.ipc$dispatch("94575", new Object[]{baseAlbumItems});
        } else if (CollectionUtil.isEmpty(baseAlbumItems)) {
            return null;
        } else {
            int itemSize = baseAlbumItems.size();
            // the first two entries are the brief item and the group title
            int i = 2;
            if (itemSize <= 2) {
                return null;
            }
            List<PlayItem> data = new ArrayList<>();
            // Index 0 must be the BriefAudioAlbumItem and every later index an AudioAlbumItem, or
            // the casts throw ClassCastException; getAudioAlbumListData produces exactly this
            // order.
            BriefAudioAlbumItem briefAudioAlbumItem = (BriefAudioAlbumItem) baseAlbumItems.get(0);
            while (i < baseAlbumItems.size()) {
                AudioAlbumItem audioAlbumItem = (AudioAlbumItem) baseAlbumItems.get(i);
                PlayItem playItem = new PlayItem();
                // The first storage entry gives the stream address; with no entries, the url is an
                // empty string.
                playItem.url = (audioAlbumItem.storageInfos == null || CollectionUtil.isEmpty(audioAlbumItem.storageInfos)) ? "" : audioAlbumItem.storageInfos.get(0).url;
                playItem.urlAuth = true;
                playItem.name = audioAlbumItem.title;
                playItem.subName = audioAlbumItem.performers;
                playItem.performers = audioAlbumItem.performers;
                playItem.duration = audioAlbumItem.playLength;
                playItem.playType = PlayType.REPLAY;
                playItem.itemId = audioAlbumItem.id;
                playItem.itemType = audioAlbumItem.itemType;
                playItem.business = Business.MUSIC;
                // The cover falls back in order: the item's first thumbnail, then the album's
                // first thumbnail, then an empty string when neither exists or the first entry is
                // null.
                playItem.cover = (CollectionUtil.isEmpty(audioAlbumItem.thumbnails) || audioAlbumItem.thumbnails.get(0) == null) ? (CollectionUtil.isEmpty(briefAudioAlbumItem.thumbnails) || briefAudioAlbumItem.thumbnails.get(0) == null) ? "" : briefAudioAlbumItem.thumbnails.get(0).getUrl() : audioAlbumItem.thumbnails.get(0).url;
                playItem.lyricEnable = true;
                // Lyrics are always enabled, and the source comes from lyricType; for example, 3
                // gives BOTH.
                playItem.lyricSourceType = getSouceType(audioAlbumItem.lyricType);
                AudioAlbumLyricItem lyric = audioAlbumItem.lyric;
                playItem.lyricData = lyric != null ? lyric.url : "";
                // A lyric object means an LRC file at its url; without one, the lyric data is
                // empty and the format is TEXT.
                playItem.lyricContentFormat = lyric != null ? LyricContentFormat.LRC : LyricContentFormat.TEXT;
                data.add(playItem);
                // The item is already in the result list, so share info set afterwards still
                // reaches the returned PlayItem.
                if (audioAlbumItem.shareInfo != null) {
                    PlayShareInfo playShareInfo = new PlayShareInfo();
                    playShareInfo.url = audioAlbumItem.shareInfo.url;
                    playShareInfo.desc = audioAlbumItem.shareInfo.desc;
                    // A missing share image leaves the icon url null rather than empty.
                    playShareInfo.iconUrl = audioAlbumItem.shareInfo.image == null ? null : audioAlbumItem.shareInfo.image.url;
                    playItem.shareInfo = playShareInfo;
                }
                playItem.speedEnable = audioAlbumItem.speedEnable;
                // The extra-info map is created when absent so that the album id can be stored
                // under setID.
                if (playItem.audioExtraInfo == null) {
                    playItem.audioExtraInfo = new HashMap();
                }
                playItem.umsId = audioAlbumItem.umsId;
                playItem.status = audioAlbumItem.status;
                playItem.audioExtraInfo.put("setID", briefAudioAlbumItem == null ? "" : briefAudioAlbumItem.id);
                i++;
            }
            return data;
        }
    }

    /**
     * Maps lyric type codes: 1 gives URL, 2 gives SERVICE and 3 gives BOTH; every other value,
     * such as 0 or 4, gives NONE.
     */
    public static LyricSourceType getSouceType(int lyricType) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "94576")) {
            return (LyricSourceType) ipChange.ipc$dispatch("94576", new Object[]{Integer.valueOf(lyricType)});
        }
        LyricSourceType type = LyricSourceType.NONE;
        if (lyricType == 1) {
            return LyricSourceType.URL;
        }
        if (lyricType == 2) {
            return LyricSourceType.SERVICE;
        }
        if (lyricType != 3) {
            return type;
        }
        return LyricSourceType.BOTH;
    }

    /**
     * Returns null for empty input, or when parsing throws after the exception is reported through
     * AssertUtil.
     */
    private static List<WeMediaAuthor> parseWeMediaAuthors(String wmAuthors) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "94578")) {
            return (List) ipChange.ipc$dispatch("94578", new Object[]{wmAuthors});
        } else if (StringUtil.isEmpty(wmAuthors)) {
            return null;
        } else {
            try {
                // The array is placed under the key wm_authors of a fresh object, since parseList
                // takes an object and a key.
                JSONObject jsonObject = new JSONObject();
                jsonObject.putOpt("wm_authors", new JSONArray(wmAuthors));
                return WeMediaDataUtil.parseList(jsonObject, "wm_authors");
            } catch (Exception exp) {
                AssertUtil.fail(exp);
                return null;
            }
        }
    }

    /**
     * Returns 2 when the record's last played id matches a sub-item with status 1, otherwise 0; a
     * null record also gives 0. For example, lastAudioId "x9" matching an item with status 0 still
     * gives 0.
     */
    private static int getButtonStatus(AudioPlayRecord audioPlayRecord, List<AudioAlbumItem> subItems) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "94577")) {
            return ((Integer) ipChange.ipc$dispatch("94577", new Object[]{audioPlayRecord, subItems})).intValue();
        } else if (audioPlayRecord == null) {
            return 0;
        } else {
            if (!CollectionUtil.isEmpty(subItems)) {
                for (int i = 0; i < subItems.size(); i++) {
                    AudioAlbumItem albumItem = subItems.get(i);
                    // Null items are skipped, and the first match ends the scan.
                    if (albumItem != null && !StringUtil.isEmptyWithNull(audioPlayRecord.lastAudioId) && audioPlayRecord.lastAudioId.equals(albumItem.id) && albumItem.status == 1) {
                        return 2;
                    }
                }
            }
            return 0;
        }
    }
}
