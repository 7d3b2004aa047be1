package com.alibaba.android.uc.service.dataservice.tvb.local.constant;

/**
 * TVB对应DAO的常量定义
 */
public interface TVBDaoConst {
    /**
     * 本地数据库名
     */
    String DATABASE_NAME = "st_feeds_tvb_station";
    /**
     * 电视台转播节目分组列表
     */
    String TABLE_TVB_STATION_GROUP = "tvb_station_group";
    /**
     * 电视台转播节目列表
     */
    String TABLE_TVB_STATION = "tvb_station_items";
    /**
     * 电视台转播节目播放记录
     */
    String TABLE_TVB_STATION_RECORD = "tvb_station_record";
    /**
     * id
     */
    String COLUMN_ID = "ID";
    /**
     * 频道id
     */
    String COLUMN_CHANNEL_ID = "CHANNEL_ID";
    /**
     * groupId
     */
    String COLUMN_GROUP_ID = "GROUP_ID";
    /**
     * 分组节目信息
     */
    String COLUMN_MEDIA_INFO = "MEDIA_INFO";
    /**
     * 节目信息
     */
    String COLUMN_ITEM_ID = "ITEM_ID";
    /**
     * 分组信息
     */
    String COLUMN_GROUP_INFO = "GROUP_INFO";
    /**
     * 最后一次播放时间
     */
    String COLUMN_LAST_VISIT_TIME = "LAST_VISIT_TIME";
}
