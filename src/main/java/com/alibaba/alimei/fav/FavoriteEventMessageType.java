/*
 * String keys that name the favorite sync, update, delete and load-more events.
 */
package com.alibaba.alimei.fav;

/**
 * 收藏事件消息类型
 */
public class FavoriteEventMessageType {
    public static final String FAVORITE_SYNC = "favorite_sync";
    public static final String FAVORITE_UPDATE = "favorite_update";
    public static final String FAVORITE_DELETE = "favorite_delete";
    public static final String FAVORITE_LOADMORE = "favorite_loadmore";
}
