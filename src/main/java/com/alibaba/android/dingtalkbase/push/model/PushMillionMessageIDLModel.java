/*
 * One pushed message decoded through Marshal, where field ids 1 to 4 fill topicId, bizId, msgId
 * and the raw content bytes.
 */
package com.alibaba.android.dingtalkbase.push.model;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public class PushMillionMessageIDLModel implements Marshal {

    @FieldId(1)
    public String topicId;

    @FieldId(2)
    public String bizId;

    @FieldId(3)
    public String msgId;

    @FieldId(4)
    public byte[] content;

    public PushMillionMessageIDLModel() {

    }

    @Override
    public void decode(int i, Object o) {
        // Ids outside 1 to 4 are dropped, so a field missing from the input stays null.
        switch (i) {
            case 1:
                topicId = (String) o;
                break;
            case 2:
                bizId = (String) o;
                break;
            case 3:
                msgId = (String) o;
                break;
            case 4:
                content = (byte[]) o;
                break;
        }
    }
}
