/*
 * Holds an item identifier and a numeric item type for a favorite.
 */
package com.calteno.open.video.bean;

public class FavoriteData {

    public String itemId;

    public int itemType;
}
