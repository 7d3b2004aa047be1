/*
 * Request parameters for fetching one feed channel's items. decode fills the fields one at a time,
 * and each numeric id matches the @FieldId on one of the three fields.
 */
package com.alibaba.android.uc.service.dataservice.tvb.remote;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.AppName;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.HashMap;
import java.util.Map;

@AppName("DD")
public final class TVBFeedChannelReqParams implements Marshal {
    private static transient IpChange $ipChange;

    @Override
    public void decode(int i, Object o) {
        // When the runtime reports a replacement for this method id, the call and its arguments
        // are forwarded to it and the body below is skipped.
        if (AndroidInstantRuntime.support($ipChange, "95575")) {
            $ipChange.ipc$dispatch("95575", new Object[]{this, i, o});
            return;
        }
        // Ids other than 1 to 3 are ignored, and a value of another type fails its cast with
        // ClassCastException.
        switch (i) {
            case 1:
                this.channelId = (Long) o;
                break;
            case 2:
                this.recoid = (String) o;
                break;
            case 3:
                this.paramMap = (Map<String, String>) o;
                break;
        }
    }

    @FieldId(1)
    public Long channelId;

    @FieldId(2)
    public String recoid;

    /**
     * Starts as an empty map, so it stays non-null until decode with id 3 replaces it, possibly
     * with null.
     */
    @FieldId(3)
    public Map<String, String> paramMap = new HashMap<String, String>();
}
