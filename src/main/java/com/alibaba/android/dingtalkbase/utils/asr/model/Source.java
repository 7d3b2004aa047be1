/*
 * Holds the source block of a request, a from name and a referer, and fills either one from a
 * decoded message by field id. As in every method here, a hot-patch hook can take over decode, and
 * then the local switch is skipped.
 */
package com.alibaba.android.dingtalkbase.utils.asr.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * "source": { "referer": "", "from": "" }
 */
public class Source implements Marshal {
    private static transient IpChange $ipChange;

    /**
     * 请求方名称
     */
    @FieldId(1)
    public String from;

    /**
     * 请求引用方
     */
    @FieldId(2)
    public String referer;

    public Source() {

    }

    public Source(String from, String referer) {
        this.from = from;
        this.referer = referer;
    }

    @Override
    public void decode(int idx, Object value) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "61463")) {
            change.ipc$dispatch("61463", new Object[]{this, idx, value});
            return;
        }
        // Ids other than 1 and 2 match no case, so they are ignored and both fields keep their
        // values.
        switch (idx) {
            case 1:
                this.from = (String) value;
                break;
            case 2:
                this.referer = (String) value;
                break;
        }
    }
}
