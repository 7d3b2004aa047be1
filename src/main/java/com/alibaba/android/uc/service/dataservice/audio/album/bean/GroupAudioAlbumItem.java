/*
 * Group header entry: a title, an item type and a button state that starts as normal.
 */
package com.alibaba.android.uc.service.dataservice.audio.album.bean;

public class GroupAudioAlbumItem extends BaseAudioAlbumItem {
  public String groupTitle;
  public int item_type;
  @AlbumGroupButtonStatus public int buttonStatus = AlbumGroupButtonStatus.STATUS_NORMAL;
}
