/*
 * Request body for fetching a voice token. It holds a force-refresh flag, the requester's Source
 * and a type string, under field ids 1, 2 and 3. The constructor takes only the Source, and decode
 * can overwrite any of the three fields by id.
 */
package com.alibaba.android.dingtalkbase.utils.asr.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public class VoiceTokenSource implements Marshal {
    private static transient IpChange $ipChange;
    /**
     * 端源
     */
    @FieldId(3)
    public String type;
    /**
     * Sets only source; forceRefresh starts as false and type as null until assigned or decoded.
     */
    public VoiceTokenSource(Source source) {
        this.source = source;
    }
    /**
     * 请求来源方信息
     */
    @FieldId(2)
    public Source source;
    /**
     * 是否强制刷新，默认不刷新
     */
    @FieldId(1)
    public boolean forceRefresh;


    @Override
    public void decode(int idx, Object value) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "61493")) {
            change.ipc$dispatch("61493", new Object[]{this, idx, value});
            return;
        }
        // Ids follow the @FieldId values, not the declaration order. A null value for id 1 throws
        // on unboxing.
        switch (idx) {
            case 1:
                this.forceRefresh = (Boolean) value;
                break;
            case 2:
                this.source = (Source) value;
                break;
            case 3:
                this.type = (String) value;
                break;
        }
    }
}
