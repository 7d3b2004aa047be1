/*
 * Holds the five values of a get-token result: session id, expiry, file-assistant space id, tips
 * and assistant content. decode fills them one at a time by FieldId number. Fields are boxed, so
 * any number not received stays null.
 */
package com.alibaba.dingtalk.cspace.idl.model.file_transfer;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class CSpaceGetTokenModel implements Marshal {

    private static transient IpChange $ipChange;

    @FieldId(1)
    public String sessionId;
    @FieldId(2)
    public Long expireTime;
    @FieldId(3)
    public Long fileAssistantSpaceId;
    @FieldId(4)
    public String tips;
    @FieldId(5)
    public String assistantContent;

    @Override
    public void decode(final int fieldNumber, final Object value) {
        if (AndroidInstantRuntime.support($ipChange, "59663")) {
            $ipChange.ipc$dispatch("59663", new Object[]{this, Integer.valueOf(fieldNumber), value});
            return;
        }
        // Each value is cast straight to its field's type, so a value of another type throws
        // ClassCastException. Numbers other than 1 to 5 are ignored.
        switch (fieldNumber) {
            case 1:
                this.sessionId = (String) value;
                break;
            case 2:
                this.expireTime = (Long) value;
                break;
            case 3:
                this.fileAssistantSpaceId = (Long) value;
                break;
            case 4:
                this.tips = (String) value;
                break;
            case 5:
                this.assistantContent = (String) value;
                break;
        }
    }
}
