/*
 * Maps one custom emotion to a row of table tb_custom_emotion through the BaseTableEntry
 * framework, with nine columns numbered by sort from emotion_id (1) to emotion_auth_code (9).
 * emotion_id and emotion_package_id each carry an index name, so lookups by emotion or by package
 * can use an index. emotion_type has a column default of 0.
 */
package com.alibaba.android.dingtalkim.db;

import com.alibaba.bee.impl.table.BaseTableEntry;
import com.alibaba.bee.impl.table.DBColumn;
import com.alibaba.bee.impl.table.DBTable;
import com.android.alibaba.ip.runtime.IpChange;

/**
 * 自定义表情数据库
 */
@DBTable(name = EmotionItemEntry.TABLE_NAME)
public class EmotionItemEntry extends BaseTableEntry {

    public static transient volatile IpChange $ipChange;

    public static final String NAME_EMOTION_AUTH_CODE = "emotion_auth_code";
    public static final String NAME_EMOTION_AUTH_MEDIA_ID = "emotion_auth_media_id";
    public static final String NAME_EMOTION_ID = "emotion_id";
    public static final String NAME_EMOTION_MEDIE_ID = "emotion_media_id";
    public static final String NAME_EMOTION_NAME = "emotion_name";
    public static final String NAME_EMOTION_ORIGINAL_URL = "emotion_original_url";
    public static final String NAME_EMOTION_PACKAGE_ID = "emotion_package_id";
    public static final String NAME_EMOTION_THUMB_URL = "emotion_thumb_url";
    public static final String NAME_EMOTION_TYPE = "emotion_type";

    public static final String TABLE_NAME = "tb_custom_emotion";

    /* 授权码 */
    @DBColumn(name = "emotion_auth_code", sort = 9)
    public String authCode;

    /* 授权文件 ID */
    @DBColumn(name = "emotion_auth_media_id", sort = 8)
    public String authMediaId;

    /* 自定义表情唯一标识 */
    @DBColumn(indexName = "emotion_id_index:1", sort =  1, name =  "emotion_id")
    public long emotionId;

    /* 名称 */
    @DBColumn(name = "emotion_name", sort = 3)
    public String emotionName;

    /* 表情文件 ID */
    @DBColumn(name = "emotion_media_id", sort = 4)
    public String emotionMediaId;

    /* 表情类型 */
    @DBColumn(name = "emotion_type", sort = 5, defaultValue = "0")
    public int emotionType;

    /* 原图URL */
    @DBColumn(name = "emotion_original_url", sort = 6)
    public String emotionOriginalUrl;

    /* 缩略图URL */
    @DBColumn(name = "emotion_thumb_url", sort = 7)
    public String emotionThumbUrl;

    /* 表情包id */
    @DBColumn(indexName = "emotion_package_id_index:2", sort = 2, name =  "emotion_package_id")
    public long packageId;
}
