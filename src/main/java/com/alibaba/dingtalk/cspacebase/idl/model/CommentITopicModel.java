/*
 * Describes a commented-on object with fifteen fields: its id, type, name, creator, creation time,
 * size, link and content type, plus comment and like counts and the last comment id. decode fills
 * each field from its FieldId number.
 */
package com.alibaba.dingtalk.cspacebase.idl.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.Map;

public final class CommentITopicModel implements Marshal {

    private static transient IpChange $ipChange;
    /**
     * Counts are boxed Longs, so an unset count is null rather than 0, and a reader must check for
     * null before unboxing.
     */
    @FieldId(9)
    public Long commentCount;
    @FieldId(7)
    public Map<String, String> extension;
    @FieldId(1)
    public Long id;
    @FieldId(11)
    public Long lastCommentId;
    @FieldId(10)
    public Long likeCount;
    @FieldId(15)
    public Integer objectContentType;
    /**
     * Kept separately from objectCreateTimeString at id 8, and decode sets each from its own id,
     * so one may be set while the other is null.
     */
    @FieldId(6)
    public Long objectCreateTime;
    @FieldId(8)
    public String objectCreateTimeString;
    @FieldId(12)
    public Long objectCreator;
    @FieldId(5)
    public String objectCreatorName;
    @FieldId(2)
    public String objectId;
    @FieldId(14)
    public String objectLink;
    @FieldId(4)
    public String objectName;
    @FieldId(13)
    public Long objectSize;
    @FieldId(3)
    public Integer objectType;

    @Override // com.selrovel.idl.Marshal
    public void decode(int i, Object obj) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "3849")) {
            ipChange.ipc$dispatch("3849", new Object[]{this, new Integer(i), obj});
            return;
        }
        switch (i) {
            case 1:
                this.id = (Long) obj;
                return;
            case 2:
                this.objectId = (String) obj;
                return;
            case 3:
                this.objectType = (Integer) obj;
                return;
            case 4:
                this.objectName = (String) obj;
                return;
            case 5:
                this.objectCreatorName = (String) obj;
                return;
            case 6:
                this.objectCreateTime = (Long) obj;
                return;
            case 7:
                this.extension = (Map) obj;
                return;
            case 8:
                this.objectCreateTimeString = (String) obj;
                return;
            case 9:
                this.commentCount = (Long) obj;
                return;
            case 10:
                this.likeCount = (Long) obj;
                return;
            case 11:
                this.lastCommentId = (Long) obj;
                return;
            case 12:
                this.objectCreator = (Long) obj;
                return;
            case 13:
                this.objectSize = (Long) obj;
                return;
            case 14:
                this.objectLink = (String) obj;
                return;
            case 15:
                this.objectContentType = (Integer) obj;
                return;
            default:
                return;
        }
    }
}
