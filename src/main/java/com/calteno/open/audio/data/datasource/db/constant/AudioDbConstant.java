/*
 * Holds the database name, the two table names and the column names used by the audio SQL code.
 * PlayListDaoImpl implements this interface so it can use the names without qualifying them.
 */
package com.calteno.open.audio.data.datasource.db.constant;

public interface AudioDbConstant {
    // 数据库参数
    String DB_NAME = "audio_service";
    String TAB_NAME_PLAYLIST = "playlist_table";
    String TAB_NAME_PLAY_HISTORY = "play_history_table";

    // 播放列表数据字段
    String C_ITEM_ID = "item_id";
    String C_BUSINESS = "business";
    String C_NAME = "name";
    String C_PLAY_TYPE = "play_type";
    String C_LAST_PLAY_TIME = "last_play_time";
    /**
     * The stored column name is uri, and removePlaylist filters on that literal, so both must
     * change together.
     */
    String C_URL = "uri";

    String C_COVER = "cover";
    String C_DESC = "desc";
    String C_DURATION = "duration";
    String C_PROGRESS = "progress";
    String C_SIGN = "sign";

    String C_DATA_JSON = "data_json";
    String C_ID = "id";

}
