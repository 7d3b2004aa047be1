/*
 * Holds one conference comment as decoded by field id: its ids, type, status, creator details,
 * text, three timestamps and a string map of extensions. All fields are boxed or reference types,
 * so any field the decoder never sets stays null.
 */
package com.alibaba.android.teleconf.data;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.Map;

public class ConfCommentContentModel implements Marshal {
    @FieldId(1)
    public Long id;
    @FieldId(2)
    public Integer type;
    @FieldId(3)
    public Long topicId;
    @FieldId(4)
    public Long creatorId;
    @FieldId(5)
    public String creatorName;
    @FieldId(6)
    public String content;
    @FieldId(7)
    public Long createAt;
    @FieldId(8)
    public Long createTime;
    @FieldId(9)
    public Long modifyTime;
    @FieldId(10)
    public Map<String,String> extension;
    @FieldId(11)
    public Integer status;
    @FieldId(12)
    public String objectId;
    @FieldId(13)
    public String creatorAvatar;

    @Override
    public void decode(int fieldId, Object value) {
        switch(fieldId) {
            case 1:
                this.id = (Long)value;
                break;
            case 2:
                this.type = (Integer)value;
                break;
            case 3:
                this.topicId = (Long)value;
                break;
            case 4:
                this.creatorId = (Long)value;
                break;
            case 5:
                this.creatorName = (String)value;
                break;
            case 6:
                this.content = (String)value;
                break;
            case 7:
                this.createAt = (Long)value;
                break;
            case 8:
                this.createTime = (Long)value;
                break;
            case 9:
                this.modifyTime = (Long)value;
                break;
            case 10:
                this.extension = (Map)value;
                break;
            case 11:
                this.status = (Integer)value;
                break;
            case 12:
                this.objectId = (String)value;
                break;
            case 13:
                this.creatorAvatar = (String)value;
                break;
            default:
                break;
        }
    }
}
