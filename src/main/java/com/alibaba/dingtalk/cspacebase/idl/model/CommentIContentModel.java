/*
 * Holds a single comment record of thirteen fields, covering ids, the creator, the at map,
 * content, times and an extension string. decode assigns them by the numbers in their FieldId
 * annotations, one call per field.
 */
package com.alibaba.dingtalk.cspacebase.idl.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.Map;

public final class CommentIContentModel implements Marshal {

    private static transient IpChange $ipChange;
    /**
     * Keyed by Long and holding strings; decode casts it as a raw Map, so neither key nor value
     * types are checked when it is assigned.
     */
    @FieldId(8)
    public Map<Long, String> at;
    @FieldId(9)
    public String content;
    @FieldId(10)
    public Long createAt;
    @FieldId(11)
    public Long createTime;
    @FieldId(6)
    public String creatorAvatar;
    @FieldId(4)
    public Long creatorId;
    @FieldId(5)
    public String creatorName;
    /**
     * A plain String here, whereas CommentITopicModel declares its extension as a Map<String,
     * String>.
     */
    @FieldId(13)
    public String extension;
    @FieldId(1)
    public Long id;
    @FieldId(12)
    public Long modifyTime;
    @FieldId(7)
    public Long replayId;
    @FieldId(3)
    public Long topicId;
    @FieldId(2)
    public Integer type;

    @Override // com.selrovel.idl.Marshal
    public void decode(int i, Object obj) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "3592")) {
            ipChange.ipc$dispatch("3592", new Object[]{this, new Integer(i), obj});
            return;
        }
        switch (i) {
            case 1:
                this.id = (Long) obj;
                return;
            case 2:
                this.type = (Integer) obj;
                return;
            case 3:
                this.topicId = (Long) obj;
                return;
            case 4:
                this.creatorId = (Long) obj;
                return;
            case 5:
                this.creatorName = (String) obj;
                return;
            case 6:
                this.creatorAvatar = (String) obj;
                return;
            case 7:
                this.replayId = (Long) obj;
                return;
            case 8:
                this.at = (Map) obj;
                return;
            case 9:
                this.content = (String) obj;
                return;
            case 10:
                this.createAt = (Long) obj;
                return;
            case 11:
                this.createTime = (Long) obj;
                return;
            case 12:
                this.modifyTime = (Long) obj;
                return;
            case 13:
                this.extension = (String) obj;
                return;
            default:
                return;
        }
    }
}
