/*
 * Request body for the lyric call, listing the item ids to fetch and a parameter map, where the
 * remote source puts the trace id.
 */
package com.alibaba.android.uc.service.dataservice.audio.lwp;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FeedAudioLyricInfoReqParams implements Marshal {
    private static transient IpChange $ipChange;

    @FieldId(1) public List<String> ids;
    @FieldId(2) public Map<String, String> paramMap = new HashMap<>();

    /**
     * Number 1 sets ids and 2 replaces paramMap; other numbers are ignored, and nothing is set
     * here when the runtime takes the call through $ipChange.
     */
    @Override public void decode(int i, Object o) {
        if (AndroidInstantRuntime.support($ipChange, "94602")) {
            $ipChange.ipc$dispatch("94602", new Object[]{this, Integer.valueOf(i), o});
        } else if (i != 1) {
            if (i == 2) {
                this.paramMap = (Map) o;
            }
        } else {
            this.ids = (List) o;
        }
    }
}
