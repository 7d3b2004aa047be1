/*
 * Holds one notice-board push, filled field by field through the Marshal decode callback. Each
 * index passed to decode matches the @FieldId of the field it sets. Fields that never arrive stay
 * null, including the boxed Integer, Long and Boolean ones.
 */
package com.alibaba.android.rimet.notification;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.Map;

/**
 * 通知push实体类
 */
public final class NoticeBoardModel implements Marshal {

    @FieldId(1)
    public String title;                     // 标题

    @FieldId(2)
    public String alert;                     // 内容

    @FieldId(3)
    public Integer incBadge;                 // 未读数

    @FieldId(4)
    public Map<String, String> extension;    // 业务数据

    @FieldId(5)
    public String sound;                     // 声音

    @FieldId(6)
    public Long expire;                      // 过期时间

    @FieldId(7)
    public Boolean isVibrate;                // 是否需要震动

    @FieldId(8)
    public String uuid;                      // 唯一标识

    @Override
    public void decode(int index, Object value) {
        // Indexes outside 1 to 8 match no case and are ignored. A value of the wrong runtime type
        // throws ClassCastException from its cast.
        switch (index) {
            case 1:
                this.title = (String) value;
                break;
            case 2:
                this.alert = (String) value;
                break;
            case 3:
                this.incBadge = (Integer) value;
                break;
            case 4:
                // This cast is unchecked, so wrong key or value types only fail later, when
                // entries are read as strings.
                this.extension = (Map<String, String>) value;
                break;
            case 5:
                this.sound = (String) value;
                break;
            case 6:
                this.expire = (Long) value;
                break;
            case 7:
                this.isVibrate = (Boolean) value;
                break;
            case 8:
                this.uuid = (String) value;
                break;
        }
    }

}
