/*
 * Plain holder of two string-keyed maps: integer read states and live room statuses.
 */
package com.calteno.open.feeds.model.database.bean;

import com.calteno.open.feeds.model.api.bean.db.LiveRoomStatus;

import java.util.Map;

public class NewsStatusBean {
    public Map<String, Integer> readStatus;
    public Map<String, LiveRoomStatus> liveRoomStatus;
}
