/*
 * Holds a combined conference-list reply: a code, a cause, separate lists of not-started, ended
 * and ongoing conferences, a response time and a hasMore flag. decode sets each field from the
 * value whose number matches its @FieldId, so each of the three lists can be null on its own if it
 * was not delivered.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

public class UniMultiVideoConferenceListResultModel implements Marshal {
    private static transient IpChange $ipChange;

    @FieldId(1)
    public Integer code;
    @FieldId(2)
    public String cause;
    @FieldId(3)
    public List<MultiVideoConferenceDetailInfoModel> notStartedConfList;
    @FieldId(4)
    public List<MultiVideoConferenceHistoryModel> endConfList;
    @FieldId(5)
    public List<MultiVideoConferenceInfoModel> onGoingConfList;
    @FieldId(6)
    public Long responseTime;
    /**
     * A Boolean wrapper that stays null when field 7 is not delivered. Unboxing it straight to
     * boolean would then throw NullPointerException.
     */
    @FieldId(7)
    public Boolean hasMore;

    @Override
    public void decode(int fieldNumber, Object value) {
        IpChange ipChange = $ipChange;
        // When the hook handles this key, decoding is left to it.
        if (AndroidInstantRuntime.support(ipChange, "60813")) {
            ipChange.ipc$dispatch("60813", new Object[]{this, fieldNumber, value});
            return;
        }
        // Each list is assigned through an unchecked raw cast, so its element type is not verified
        // here. Numbers outside 1–7 are ignored, and a repeated number overwrites the earlier
        // value.
        switch (fieldNumber) {
            case 1:
                code = (Integer) value;
                break;
            case 2:
                cause = (String) value;
                break;
            case 3:
                notStartedConfList = (List) value;
                break;
            case 4:
                endConfList = (List) value;
                break;
            case 5:
                onGoingConfList = (List) value;
                break;
            case 6:
                responseTime = (Long) value;
                break;
            case 7:
                hasMore = (Boolean) value;
                break;
            default:
                break;
        }
    }
}
