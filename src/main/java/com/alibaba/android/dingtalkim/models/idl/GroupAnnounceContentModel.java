/*
 * Holds the content of a group announcement, decoded from IDL data: a content type, text, picture
 * and link addresses, and a string map of extensions. decode is called once per field with the
 * @FieldId number. GroupAnnounceModel and GroupAnnounceSendModel both embed this model.
 */
package com.alibaba.android.dingtalkim.models.idl;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.Map;

/**
 * 群公告内容
 */

public final class GroupAnnounceContentModel implements Marshal {
    private static transient IpChange $ipChange;

    public GroupAnnounceContentModel() {}

    /** 内容类型 */
    @FieldId(1)
    public Integer contentType;

    /** 公告文字 */
    @FieldId(2)
    public String text;

    /** 公告图片 */
    @FieldId(3)
    public String picUrl;

    /** 跳转链接 */
    @FieldId(4)
    public String linkUrl;

    /** 公告内容扩展字段 */
    @FieldId(5)
    public Map<String, String> extension;

    /**
     * 从idl byte 序列转换为idl model
     *
     * @param identifier idl 数据在class中的标示
     * @param value      数据实体
     */
    @Override
    public void decode(int identifier, Object value) {
        // If the IpChange handler supports this key, the call is forwarded and the switch is
        // skipped.
        IpChange ipChange$$ = $ipChange;
        if(AndroidInstantRuntime.support(ipChange$$,"78388")){
            ipChange$$.ipc$dispatch("78388",new Object[]{this, identifier, value});
            return;
        }
        switch (identifier) {
            case 1: //field contentType
                this.contentType = (Integer) value;
                break;
            case 2: //field text
                this.text = (String) value;
                break;
            case 3: //field picUrl
                this.picUrl = (String) value;
                break;
            case 4: //field linkUrl
                this.linkUrl = (String) value;
                break;
            case 5: //field extension
                // The map is cast without checking its keys or values, so a wrong entry type shows
                // up only when an entry is read.
                this.extension = (Map<String, String>) value;
                break;
        }
    }
}
