/*
 * Represents one comment: its id, type, channel, creator id and name, text, three timestamps and a
 * string-to-string extension map. decode assigns a single field per call, choosing it by the id
 * that equals the field's @FieldId. The ten cases cover ids 1 to 10, and any other id is ignored.
 * Every field is a boxed type, so a field that is never decoded stays null.
 */
package com.alibaba.android.livestream.rpc.idl.model.comment;

import com.alibaba.android.livestream.rpc.idl.model.BaseModel;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.Map;

public class LiveCommentContentModel extends BaseModel implements Marshal {
    private static transient IpChange $ipChange;

    @FieldId(1)
    public Long id;

    @FieldId(2)
    public Integer commentType;

    @FieldId(3)
    public String channelId;

    @FieldId(4)
    public Long creatorId;

    @FieldId(5)
    public String creatorName;

    @FieldId(6)
    public String content;

    @FieldId(7)
    public Long createTime;

    @FieldId(8)
    public Long modifyTime;

    @FieldId(9)
    public Map<String, String> extension;

    @FieldId(10)
    public Long createAtTime;

    @Override
    public void decode(int id, Object object) {
        IpChange change = $ipChange;
        // If the hook is present and supports this key, it handles the call instead of the switch
        // below.
        if (AndroidInstantRuntime.support(change,"27324")){
            change.ipc$dispatch("27324", new Object[]{this, id, object});
            return;
        }
        switch (id) {
            case 1:
                // The this prefix is required here because the int parameter is also named id and
                // would otherwise shadow the Long field.
                this.id = (Long)object;
                break;
            case 2:
                this.commentType = (Integer)object;
                break;
            case 3:
                this.channelId = (String)object;
                break;
            case 4:
                this.creatorId = (Long)object;
                break;
            case 5:
                this.creatorName = (String)object;
                break;
            case 6:
                this.content = (String)object;
                break;
            case 7:
                this.createTime = (Long)object;
                break;
            case 8:
                this.modifyTime = (Long)object;
                break;
            case 9:
                // The map cast is unchecked, so keys or values that are not String only fail when
                // they are read.
                this.extension = (Map<String, String>)object;
                break;
            case 10:
                this.createAtTime = (Long)object;
                break;
        }
    }
}
