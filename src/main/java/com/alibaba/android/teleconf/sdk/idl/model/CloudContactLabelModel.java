/*
 * Pairs a label with its list of phone numbers, set by decode from IDL field numbers 1 and 2.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.selrovel.idl.FieldId;

import java.util.List;

import unnamed.IdlMessage;

/**
 * 手机号标签，一个标签可能有多个手机号
 *
 */
public final class CloudContactLabelModel implements IdlMessage
{

    /**
     * 标签
     */
    @FieldId(1)
    public String       label;
    /**
     * 手机号列表
     */
    @FieldId(2)
    public List<String> numbers;

    @Override
    public final void decode(int fieldNumber, Object obj)
    {
        switch (fieldNumber)
        {
            case 1:
                label = (String) obj;
                break;
            case 2:
                // Unchecked cast; the elements are not checked to be strings until they are read.
                numbers = (List<String>) obj;
                break;
        }
    }
}
