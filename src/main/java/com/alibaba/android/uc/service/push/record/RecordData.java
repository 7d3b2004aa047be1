/*
 * Serializable record of one received message id plus its position index, stored by RecordManager
 * through Gson under the msg_id and index names. Instances in this code come from create or from
 * Gson parsing, and identity is the msgId alone, so equals and hashCode agree and lists can be
 * searched with a probe built from an id.
 */
package com.alibaba.android.uc.service.push.record;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.google.gson.annotations.SerializedName;
import com.calteno.open.foundation.utils.text.StringUtil;

/**
 * push 消息 msg_id record
 */
public final class RecordData {

    private static transient /* synthetic */ IpChange $ipChange;

    /**
     * msg_id
     */
    @SerializedName("msg_id")
    public String msgId;

    /**
     * 记录的索引
     */
    @SerializedName("index")
    public long index;

    private RecordData() {

    }

    public static RecordData create(String msgId) {
        if (AndroidInstantRuntime.support($ipChange, "96894")) {
            return (RecordData) $ipChange.ipc$dispatch("96894", new Object[]{msgId});
        }

        // index is left at 0; RecordManager assigns the real value when saving into a non-empty
        // list.
        RecordData recordData = new RecordData();
        recordData.msgId = msgId;
        return recordData;
    }

    @Override
    public boolean equals(Object o) {
        if (AndroidInstantRuntime.support($ipChange, "96895")) {
            return (boolean) $ipChange.ipc$dispatch("96895", new Object[]{this, o});
        }

        if (!(o instanceof RecordData)) {
            return false;
        }
        RecordData data = (RecordData) o;
        return StringUtil.equals(msgId, data.msgId);
    }

    @Override
    public int hashCode() {
        if (AndroidInstantRuntime.support($ipChange, "96896")) {
            return (int) $ipChange.ipc$dispatch("96896", new Object[]{this});
        }

        // A null msgId hashes to 0, matching equality on the id alone.
        return msgId != null ? msgId.hashCode() : 0;
    }

    @Override
    public String toString() {
        if (AndroidInstantRuntime.support($ipChange, "96897")) {
            return (String) $ipChange.ipc$dispatch("96897", new Object[]{this});
        }

        // Used in the filter debug log that prints a whole record list.
        return "{" +
                "msgId='" + msgId + '\'' +
                ", index=" + index +
                '}';
    }

}
