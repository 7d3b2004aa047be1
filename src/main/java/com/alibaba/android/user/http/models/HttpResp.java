/*
 * Carries an error message, an error code, a success flag and a result string. Each field is
 * tagged with a @FieldId index, and decode uses that index to put an incoming value into the
 * matching field.
 */
package com.alibaba.android.user.http.models;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public class HttpResp implements Marshal {
    private static transient IpChange $ipChange;
    @FieldId(1)
    public String errorMsg = null;
    @FieldId(2)
    public String errorCode = null;
    @FieldId(3)
    public Boolean success = null;
    @FieldId(4)
    public String result = null;

    /**
     * Argument order (code, then message) differs from the field ids, where errorMsg is 1 and
     * errorCode is 2.
     */
    public HttpResp(String errorCode, String errorMsg, Boolean success, String result) {
        this.errorCode = errorCode;
        this.errorMsg =errorMsg;
        this.success = success;
        this.result = result;
    }

    public HttpResp() {

    }

    @Override
    public void decode(int index, Object object) {
        if (AndroidInstantRuntime.support($ipChange, "65071")) {
            $ipChange.ipc$dispatch("65071", new Object[]{this, Integer.valueOf(index), object});
            return;
        }
        // Indices outside 1 to 4 are ignored, a null value sets the field to null, and a value of
        // the wrong type throws ClassCastException at the cast.
        switch (index) {
            case 1:
                errorMsg = (String) object;
                break;
            case 2:
                errorCode = (String) object;
                break;
            case 3:
                success = (Boolean) object;
                break;
            case 4:
                result = (String) object;
                break;
        }
    }
}
