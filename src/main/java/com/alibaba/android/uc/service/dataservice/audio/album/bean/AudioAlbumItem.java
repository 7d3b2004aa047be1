/*
 * JSON-mapped sub-item of an album, holding counts, lyric, storage variants, thumbnails and share
 * data read from the named keys. The last three fields have no explicit JSON key.
 */
package com.alibaba.android.uc.service.dataservice.audio.album.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class AudioAlbumItem extends BaseAudioAlbumItem {

    @JSONField(name = "item_type")
    public int itemType;
    @JSONField(name = "status")
    public int status = 1;

    @JSONField(name = "id")
    public String id;

    // 点赞
    @JSONField(name = "like_enable")
    public boolean likeEnable;
    // 点赞数量
    @JSONField(name = "like_count")
    public long likeCount;
    @JSONField(name = "ums_id")
    public String umsId;

    @JSONField(name = "performers")
    public String performers;
    @JSONField(name = "title")
    public String title;
    @JSONField(name = "play_length")
    public int playLength;
    @JSONField(name = "lyric")
    public AudioAlbumLyricItem lyric;
    // 播放量
    @JSONField(name = "view_enable")
    public boolean playShowEnable;
    // 子条目的播放量
    @JSONField(name = "visit_cnt")
    public long playCount;
    // 是否有歌词
    @JSONField(name = "lyric_type")
    public int lyricType;

    @JSONField(name = "play_rate_enable")
    public boolean speedEnable;

    /**
     * One entry per stored variant of the item, each with its own bitrate, size and address.
     */
    @JSONField(name = "storage_infos")
    public List<AudioAlbumStorageInfo> storageInfos;

    @JSONField(name = "thumbnails")
    public List<AudioAlbumSubItemThumbNail> thumbnails;

    @JSONField(name = "share_info")
    public AudioAlbumShareInfo shareInfo;

    /**
     * Starts unselected; this field and the next two carry no explicit JSON key.
     */
    public boolean selected = false;

    // 是否红点（未读）
    public boolean isRead = false;

    public boolean showListenHere;

}
