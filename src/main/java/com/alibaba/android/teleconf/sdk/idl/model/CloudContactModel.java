/*
 * Contact list response with a version number and two CloudContactItemModel lists, one per intent
 * group named in the field comments, set by decode from IDL field numbers 1 to 3.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.selrovel.idl.FieldId;

import java.util.List;

import unnamed.IdlMessage;

/**
 * 联系人列表
 *
 */
public final class CloudContactModel implements IdlMessage
{

    /**
     * 联系人接口版本号version
     */
    @FieldId(1)
    public Long                        version;
    /**
     * 下班意图用户列表
     */
    @FieldId(2)
    public List<CloudContactItemModel> offlineItems;
    /**
     * 在班意图用户列表
     */
    @FieldId(3)
    public List<CloudContactItemModel> onlineItems;

    @Override
    public final void decode(int fieldNumber, Object obj)
    {
        // Both list fields are assigned by unchecked casts and stay null if their field number
        // never arrives.
        switch (fieldNumber)
        {
            case 1:
                version = (Long) obj;
                break;
            case 2:
                offlineItems = (List<CloudContactItemModel>) obj;
                break;
            case 3:
                onlineItems = (List<CloudContactItemModel>) obj;
                break;
        }
    }
}
