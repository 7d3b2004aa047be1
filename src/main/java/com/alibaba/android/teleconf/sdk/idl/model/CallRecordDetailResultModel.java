/*
 * Response to a call-record detail request: an error code and cause, the number that was asked
 * about, and the list of CallRecordDetailItemResultModel entries, each assigned by decode from its
 * IDL field number.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.selrovel.idl.FieldId;

import java.util.List;

import unnamed.IdlMessage;

public final class CallRecordDetailResultModel implements IdlMessage
{

    /**
     * 错误码
     */
    @FieldId(1)
    public Integer code;

    /**
     * 错误信息
     */
    @FieldId(2)
    public String cause;

    /**
     * 请求对方的number
     */
    @FieldId(3)
    public String iNumber;

    @FieldId(4)
    public List<CallRecordDetailItemResultModel> callRecordDetailItemResultModelList;

    @Override
    public final void decode(final int fieldNumber, final Object obj)
    {
        switch (fieldNumber)
        {
            case 1:
                code = (Integer) obj;
                break;

            case 2:
                cause = (String) obj;
                break;
                
            case 3:
                iNumber = (String) obj;
                break;
                
            case 4:
                // Unchecked cast to the list type; element types are checked only when elements
                // are read, and a null value is stored as null.
                callRecordDetailItemResultModelList = (List<CallRecordDetailItemResultModel>) obj;
                break;
        }
    }
}
