/*
 * Central string constants for the feeds database: its name and version, shared column names,
 * table names, per-table column names and index names. The DAOs use them so that SQL text, query
 * arguments and ContentValues keys refer to the same identifiers.
 */
package com.calteno.open.feeds.model.database.dao;

/**
 * 数据表常量
 */
public class DataBaseConst {
    public static final String DATA_BASE_NAME = "st_feeds";
    public static final int DATA_BASE_VER = 1;

    // common column
    public static final String ID = "id";
    public static final String CHANNEL_ID = "chl_id";
    public static final String NEWS_ID = "news_id";
    public static final String UPDATE_TIME = "up_time";
    public static final String NEWS_TYPE = "news_type";
    /**
     * CHANNEL_TAB and CHANNEL_LIST_TAB both resolve to tab, and DATA and CHANNEL_LIST_DATA both
     * resolve to data. ChannelListDao reads the data column by its literal name, so that name has
     * to stay data.
     */
    public static final String CHANNEL_TAB = "tab";
    public static final String DATA = "data";
    public static final String EXT_DATA = "ext_data";
    public static final String AGGREGATED_ID = "agg_id";
    public static final String BANNER_TYPE = "banner_type";
    // aggregated id table
    public static final String READ_STATUS = "read_status";
    public static final String URL = "url";

    // table
    public static final String TABLE_NEWS_LIST = "news_list_2";
    public static final String TABLE_CHANNEL_LIST = "channel_list";
    public static final String TABLE_LIVE_ROOM_STATUS = "live_room_status";

    // channel list column
    public static final String CHANNEL_LIST_ID = "cid";
    /**
     * ChannelListDao's insert never writes this column.
     */
    @Deprecated
    public static final String CHANNEL_LIST_SUB_ID = "sub_id";
    public static final String CHANNEL_LIST_TAB = "tab";
    public static final String CHANNEL_LIST_EXT = "ext";
    public static final String CHANNEL_LIST_DATA = "data";
    /**
     * The column is not named order, because ORDER is an SQL keyword and would need quoting in
     * every statement.
     */
    public static final String CHANNEL_LIST_ORDER = "channel_order";
    public static final String CHANNEL_LIST_REFRESH_TIME = "refresh_time";

    // index
    public static final String INDEX_NEWS_LIST = "news_ix";
    public static final String INDEX_UNIQUE_CHANNEL_LIST = "channel_unique_ix";
    public static final String INDEX_UNIQUE_NEWS_LIST = "news_unique_ix";

    // agid read status
    public static final String TABLE_READ_STATUS = "read_status";
    public static final String READ_STATUS_ID = "aid";
    public static final String READ_STATUS_TIME = "read_time";
    public static final String READ_STATUS_READED = "readed_status";

    // live room status
    public static final String COLUMN_LIVE_ROOM_ID = "live_room_id";
    public static final String COLUMN_LIVE_ROOM_STATUS = "live_room_status";
    public static final String COLUMN_LIVE_ROOM_START_TIME = "live_room_start_time";
    public static final String COLUMN_LIVE_ROOM_STATUS_LAST_MODIFY = "live_room_status_last_modify";
}
