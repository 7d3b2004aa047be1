/*
 * Response holding an eTag string, an Integer status code, a raw byte array, Integer maxAge and
 * checkAge values and a Boolean forceReload flag. The `decode` method sets each one from field
 * numbers 1 to 6 and ignores other numbers.
 */
package com.alibaba.lightapp.runtime.idl.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public class RocketRespModel implements Marshal {
    private static transient IpChange $ipChange;
    @FieldId(1)
    public String eTag;
    @FieldId(2)
    public Integer statusCode;
    /**
     * The array is stored as received without a copy, so any later change to that same array shows
     * up through this field.
     */
    @FieldId(3)
    public byte[] data;
    @FieldId(4)
    public Integer maxAge;
    @FieldId(5)
    public Integer checkAge;
    /**
     * This is a boxed Boolean, so a flag that was never decoded is null rather than false.
     */
    @FieldId(6)
    public Boolean forceReload;

    @Override
    public void decode(int index, Object value) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "58518")) {
            change.ipc$dispatch("58518", new Object[]{this, index, value});
            return;
        }
        switch (index) {
            case 1:
                this.eTag = (String) value;
                break;
            case 2:
                this.statusCode = (Integer) value;
                break;
            case 3:
                this.data = (byte[]) value;
                break;
            case 4:
                this.maxAge = (Integer) value;
                break;
            case 5:
                this.checkAge = (Integer) value;
                break;
            case 6:
                this.forceReload = (Boolean) value;
                break;
            default:
                break;
        }
    }
}
