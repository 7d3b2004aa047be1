/*
 * Receives one custom emotion from the IDL marshaller: id, name, media id and size, media source,
 * and an auth media id and code. The marshaller calls decode once per field with the numeric tag
 * from @FieldId and the value it has already decoded. Each case casts that value to the field's
 * Java type, so a tag's case, its annotation and its field type must agree.
 */
package com.alibaba.android.dingtalkim.base.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class CustomEmotionModel implements Marshal {
    private static transient IpChange $ipChange;
    @FieldId(7)
    public String authCode;
    @FieldId(6)
    public String authMediaId;
    @FieldId(1)
    public Long emotionId;
    @FieldId(3)
    public String emotionMediaId;
    @FieldId(4)
    public Long emotionMediaSize;
    @FieldId(5)
    public String emotionMediaSource;
    @FieldId(2)
    public String emotionName;

    @Override
    public void decode(int i, Object obj) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "16634")) {
            ipChange.ipc$dispatch("16634", new Object[]{this, Integer.valueOf(i), obj});
            return;
        }
        // Unknown tags fall through to default and are dropped without error, while a value of the
        // wrong type for a known tag throws ClassCastException.
        switch (i) {
            case 1:
                this.emotionId = (Long) obj;
                return;
            case 2:
                this.emotionName = (String) obj;
                return;
            case 3:
                this.emotionMediaId = (String) obj;
                return;
            case 4:
                this.emotionMediaSize = (Long) obj;
                return;
            case 5:
                this.emotionMediaSource = (String) obj;
                return;
            case 6:
                this.authMediaId = (String) obj;
                return;
            case 7:
                this.authCode = (String) obj;
                return;
            default:
                return;
        }
    }
}
