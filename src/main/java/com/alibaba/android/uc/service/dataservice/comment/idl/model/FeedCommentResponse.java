/*
 * Response type of the live comment calls, whose RequestHandlers are typed with it: status,
 * message, sign and data_str carry ids 1 to 4, and decode(i, obj) sets the field whose id is i and
 * ignores others.
 */
package com.alibaba.android.uc.service.dataservice.comment.idl.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class FeedCommentResponse implements Marshal {
    private static transient IpChange $ipChange;
    /**
     * data_str is stored as received; nothing here parses it.
     */
    @FieldId(4)
    public String data_str;
    @FieldId(2)
    public String message;
    @FieldId(3)
    public String sign;
    /**
     * status is a boxed Integer, so unboxing it before id 1 is decoded throws
     * NullPointerException.
     */
    @FieldId(1)
    public Integer status;

    @Override
    public void decode(int i, Object obj) {
        final IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "94818")) {
            ipChange.ipc$dispatch("94818", new Object[]{this, Integer.valueOf(i), obj});
        } else if (i != 1) {
            if (i != 2) {
                if (i != 3) {
                    if (i == 4) {
                        this.data_str = (String) obj;
                    }
                } else {
                    this.sign = (String) obj;
                }
            } else {
                this.message = (String) obj;
            }
        } else {
            this.status = (Integer) obj;
        }
    }
}
