/*
 * Holds two origin strings, from and referer, marked with @FieldId 1 and 2, which match the cases
 * in decode. decode casts the value for a known id into its field and ignores any other id. A
 * value of the wrong type throws ClassCastException. Both fields stay null until the two-argument
 * constructor or decode sets them.
 */
package com.alibaba.android.dingtalkim.llmchat.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public class Source implements Marshal {

     private static transient IpChange $ipChange;

    @FieldId(1)
    public String from;

    @FieldId(2)
    public String referer;

    /**
     * Leaves both fields null so that decode can fill them one id at a time.
     */
    public Source() {
    }

    public Source(String from, String referer) {
        this.from = from;
        this.referer = referer;
    }

    @Override
    public void decode(int fieldId, Object value) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "80306")) {
            change.ipc$dispatch("80306", new Object[]{this, fieldId, value});
            return;
        }
        switch (fieldId) {
            case 1:
                from = (String) value;
                break;
            case 2:
                referer = (String) value;
                break;
        }
    }
}
