package com.alibaba.android.uc.service.dataservice.audio.dao;

/**
 * C_URL maps to the column "uri". Changing a name here renames the column used by every query.
 */
public interface VoiceDbConstant {

    String DB_NAME = "voice_list";

    String TAB_NAME_VOICE_LIST = "voice_list_table";

    String C_ID = "id"; //id

    String C_ITEM_ID = "item_id"; //音频id

    String C_BUSINESS = "business"; //业务名

    String C_NAME = "name"; //音频名

    String C_PLAY_TYPE = "play_type"; //播放类型

    String C_LAST_PLAY_TIME = "last_play_time"; //上次播放时间

    String C_URL = "uri"; //url

    String C_INSERT_TIME = "insert_time"; //插入时间

    String C_DATA_JSON = "data_json"; //原始数据json

    String C_COVER = "cover"; //封面图

    String C_DESC = "desc"; //描述词

    String C_SIGN = "sign"; //签名

    String C_DURATION = "duration"; //音频时长

    String C_PROGRESS = "progress"; //音频播放进度
}
