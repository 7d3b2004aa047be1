/*
 * Represents a stored group announcement decoded from IDL data: its id, group cid, sender, type,
 * creation and modification times, content, extension map and the id of a related message. decode
 * takes one field at a time by its @FieldId number, 1 to 10. Nested content arrives as an already
 * decoded GroupAnnounceContentModel and is stored by cast. There are two extension maps, one here
 * and one in the content, and they are separate fields.
 */
package com.alibaba.android.dingtalkim.models.idl;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.Map;

/**
 * 群公告MO对象
 */

public final class GroupAnnounceModel implements Marshal {
    private static transient IpChange $ipChange;

    public GroupAnnounceModel() {}

    /** 群公告id */
    @FieldId(1)
    public Long gaId;

    /** 群cid */
    @FieldId(2)
    public String cid;

    /** 公告发送人uid */
    @FieldId(3)
    public Long senderUid;

    /** 公告发送人名称 */
    @FieldId(4)
    public String senderName;

    /** 公告类型 */
    @FieldId(5)
    public Integer type;

    /** 创建时间 */
    @FieldId(6)
    public Long createdAt;

    /** 修改时间 */
    @FieldId(7)
    public Long modifyAt;

    /** 公告内容实体 */
    @FieldId(8)
    public GroupAnnounceContentModel contentModel;

    /** 公告扩展字段 */
    @FieldId(9)
    public Map<String, String> extension;

    /** 关联的消息id */
    @FieldId(10)
    public Long relatedMsgId;

    /**
     * 从idl byte 序列转换为idl model
     *
     * @param identifier idl 数据在class中的标示
     * @param value      数据实体
     */
    @Override
    public void decode(int identifier, Object value) {
        // When the IpChange handler supports this key, the call with this, identifier and value is
        // forwarded, and no field is set.
        IpChange ipChange$$ = $ipChange;
        if(AndroidInstantRuntime.support(ipChange$$,"78391")){
            ipChange$$.ipc$dispatch("78391",new Object[]{this, identifier, value});
            return;
        }
        // Identifiers below 1 or above 10 change nothing. A value of the wrong boxed type, such as
        // an Integer for a Long field, throws ClassCastException.
        switch (identifier) {
            case 1: //field gaId
                this.gaId = (Long) value;
                break;
            case 2: //field cid
                this.cid = (String) value;
                break;
            case 3: //field senderUid
                this.senderUid = (Long) value;
                break;
            case 4: //field senderName
                this.senderName = (String) value;
                break;
            case 5: //field type
                this.type = (Integer) value;
                break;
            case 6: //field createdAt
                this.createdAt = (Long) value;
                break;
            case 7: //field modifyAt
                this.modifyAt = (Long) value;
                break;
            case 8: //field contentModel
                this.contentModel = (GroupAnnounceContentModel) value;
                break;
            case 9: //field extension
                this.extension = (Map<String, String>) value;
                break;
            case 10: //field relatedMsgId
                this.relatedMsgId = (Long) value;
                break;
        }
    }
}
