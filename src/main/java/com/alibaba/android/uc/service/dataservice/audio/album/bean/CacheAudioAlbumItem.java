/*
 * Serializable album as read from JSON, holding album-level counts and flags, descriptive text,
 * thumbnails, share and extension data, and the list of sub-items. Each field binds to the
 * snake_case key named in its annotation. Renaming a field therefore leaves parsing unchanged,
 * while changing a key breaks it.
 */
package com.alibaba.android.uc.service.dataservice.audio.album.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.calteno.open.feeds.model.api.bean.dataitem.Thumbnail;

import java.io.Serializable;
import java.util.List;

public class CacheAudioAlbumItem implements Serializable {

  /**
   * These keys match the ones in AudioAlbumItem, so album and sub-item counts parse the same way.
   */
  @JSONField(name = "view_enable")
  public boolean audioPlayCountShowEnable;
  @JSONField(name = "visit_cnt")
  public long audioPlayCount;
  @JSONField(name = "like_enable")
  public boolean audioLikeShowEnable;
  @JSONField(name = "like_count")
  public long audioLikeCount;
  @JSONField(name = "play_rate_enable")
  public boolean speedEnable;
  @JSONField(name = "share_info")
  public AudioAlbumShareInfo shareInfo;

  /**
   * Per-item entries; stays null when the key is absent.
   */
  @JSONField(name = "sub_items")
  public List<AudioAlbumItem> subItems;

  @JSONField(name = "thumbnails")
  public List<Thumbnail> thumbnails;
  @JSONField(name = "id")
  public String id;

  @JSONField(name = "item_type")
  public int itemType;


  @JSONField(name = "title")
  public String title;
  @JSONField(name = "recoid")
  public String recoid;

  @JSONField(name = "category")
  public String category;
  @JSONField(name = "release_time")
  public String releaseTime;
  @JSONField(name = "publish_time")
  public String publishTime;
  @JSONField(name = "show_source")
  public String showSource;
  @JSONField(name = "introduction")
  public String introduction;
  @JSONField(name = "publisher")
  public String publisher;
  @JSONField(name = "performers")
  public String performers;
  @JSONField(name = "editors_name")
  public String editorsName;
  @JSONField(name = "supervisors")
  public String supervisors;
  @JSONField(name = "recorders")
  public String recorders;
  @JSONField(name = "main_editors_name")
  public String mainEditorsName;
  @JSONField(name = "platform")
  public int platform;
  /**
   * Kept as the raw JSON string rather than parsed into author objects.
   */
  @JSONField(name = "wm_authors")
  public String wmAuthors;
  @JSONField(name = "show_infos")
  public List<AudioShowInfo> showInfos;
  @JSONField(name = "extension")
  public AudioExtensionInfo extensionInfo;
}
