/*
 * Row type codes for the album list: brief header 0, group title 1, audio item 2.
 */
package com.alibaba.android.uc.service.dataservice.audio.album.constant;

public class AudioAlbumConst {
    public static final int CONTENT_TYPE_BRIEF = 0;
    public static final int CONTENT_TYPE_GROUP_TITLE = 1;
    public static final int CONTENT_TYPE_ITEM = 2;
}
