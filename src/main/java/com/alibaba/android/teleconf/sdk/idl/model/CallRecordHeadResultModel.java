/*
 * Response to a call-record head request: error code, cause and message, the uid and own number it
 * applies to, and the list of CallRecordHeadItemResultModel entries, each assigned by decode from
 * its field number.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.selrovel.idl.FieldId;

import java.util.List;

import unnamed.IdlMessage;

public final class CallRecordHeadResultModel implements IdlMessage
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
    public String  cause;

    /**
     * 错误描述
     */
    @FieldId(3)
    public String  msg;

    @FieldId(4)
    public Long    iUid;

    /**
     * 自己的number
     */
    @FieldId(5)
    public String  iNumber;

    @FieldId(6)
    public List<CallRecordHeadItemResultModel> callRecordHeadItemResultModelList;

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
                msg = (String) obj;
                break;
            case 4:
                iUid = (Long) obj;
                break;
                
            case 5:
                iNumber = (String) obj;
                break;
            case 6:
                // Unchecked cast; element types are not checked here, so a list with other element
                // types fails only when an element is read as CallRecordHeadItemResultModel.
                callRecordHeadItemResultModelList = (List<CallRecordHeadItemResultModel>) obj;
                break;
        }
    }
}
