/*
 * Album summary with no JSON annotations; most fields mirror CacheAudioAlbumItem, a few keep
 * snake_case names, and it adds style_type.
 */
package com.alibaba.android.uc.service.dataservice.audio.album.bean;

import com.calteno.open.feeds.model.api.bean.dataitem.Thumbnail;
import com.calteno.open.feeds.model.api.bean.dataitem.WeMediaAuthor;

import java.util.List;

public class BriefAudioAlbumItem extends BaseAudioAlbumItem {

    public List<Thumbnail> thumbnails;
    public String id;
    public String title;
    public String recoid;
    public String category;
    public String release_time;
    public String publish_time;
    public String showSource;
    public String introduction;
    public String publisher;
    public String performers; // 表演者
    public String editorsName;
    public String supervisors;
    public String recorders;
    public String mainEditorsName;
    public int platform;
    public int style_type;

    /**
     * Each count sits beside a flag whose name says whether that count is shown.
     */
    public long audioPlayCount;
    public boolean audioPlayCountShowEnable;

    public long audioLikeCount;
    public boolean audioLikeShowEnable;

    public AudioAlbumShareInfo shareInfo;

    /**
     * A typed list here, while CacheAudioAlbumItem keeps wm_authors as one string, so copying
     * between the two needs a conversion.
     */
    public List<WeMediaAuthor> wmAuthors;

    public List<AudioShowInfo> showInfos;

    public AudioExtensionInfo extensionInfo;
}
