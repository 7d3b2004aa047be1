/*
 * Describes a merged forward of several messages into one target conversation: a uuid, the target
 * conversation id, the message ids, sender names and contents keyed by message id as a string, a
 * nick name and an XpnPushModel. decode fills these one field id at a time.
 */
package com.alibaba.wukong.idl.im.models;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;
import java.util.Map;

public final class CombineForwardModel implements Marshal {
    private static transient IpChange $ipChange;

    /**
     * 合并转发的UUID
     */
    @FieldId(1)
    public String uuid;

    /**
     * 需要转发到的会话
     */
    @FieldId(2)
    public String toConversationId;

    /**
     * 需要合并转发的消息
     */
    @FieldId(3)
    public List<Long> messageIds;

    /**
     * <messageId,senderName>
     */
    @FieldId(4)
    public Map<String, String> senderNames;

    /**
     * <messageId,content>
     */
    @FieldId(5)
    public Map<String, ContentModel> contentModels;

    @FieldId(6)
    public String nickName;

    @FieldId(7)
    public XpnPushModel xpnModel;

    public CombineForwardModel() {
    }

    @Override
    public void decode(int what, Object obj) {
        // hot-patch hook: a patched implementation takes over when present
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "1851")) {
            change.ipc$dispatch("1851", new Object[]{this, what, obj});
            return;
        }
        if(what == 1) {
            this.uuid = (String) obj;
        } else if(what == 2) {
            this.toConversationId = (String) obj;
        } else if(what == 3) {
            // messageIds holds Longs while senderNames and contentModels use String keys, so a
            // lookup has to convert the id to its string form.
            this.messageIds = (List<Long>) obj;
        } else if(what == 4) {
            this.senderNames = (Map<String, String>) obj;
        } else if(what == 5) {
            // Unchecked map cast: values that are not ContentModel are accepted here and fail only
            // when read.
            this.contentModels = (Map<String, ContentModel>) obj;
        } else if(what == 6) {
            this.nickName = (String) obj;
        } else if(what == 7) {
            this.xpnModel = (XpnPushModel) obj;
        }
    }
}
