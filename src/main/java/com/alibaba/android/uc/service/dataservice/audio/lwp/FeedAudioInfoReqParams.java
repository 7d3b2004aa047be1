/*
 * Request body for an audio item lookup: an item id plus a map of extra string parameters, filled
 * field by field through decode using the @FieldId numbers.
 */
package com.alibaba.android.uc.service.dataservice.audio.lwp;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.HashMap;
import java.util.Map;

public final class FeedAudioInfoReqParams implements Marshal {
    private static transient IpChange $ipChange;

    @FieldId(1) public String itemId;
    @FieldId(2) public Map<String, String> paramMap    = new HashMap<>();

    /**
     * Field number 1 sets itemId and 2 replaces paramMap, so decode(2, m) discards the preset
     * empty map; any other number is ignored.
     */
    @Override public void decode(int i, Object o) {
        if (AndroidInstantRuntime.support($ipChange, "94600")) {
            $ipChange.ipc$dispatch("94600", new Object[]{this, Integer.valueOf(i), o});
        } else if (i != 1) {
            if (i == 2) {
                this.paramMap = (Map) o;
            }
        } else {
            this.itemId = (String) o;
        }
    }
}
