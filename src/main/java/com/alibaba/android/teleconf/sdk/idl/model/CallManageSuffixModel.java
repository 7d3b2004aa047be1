/*
 * Describes a title suffix made of an icon media id, a text and its colour string, assigned by
 * decode from IDL field numbers 1 to 3.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.selrovel.idl.FieldId;

import unnamed.IdlMessage;

/**
 * 标题后缀
 */
public final class CallManageSuffixModel implements IdlMessage
{

    /**
     * 图标。下拉图标
     */
    @FieldId(1)
    public String iconMediaId;
    /**
     * 文案
     */
    @FieldId(2)
    public String content;
    /**
     * 颜色值，如 #AFACAE
     */
    @FieldId(3)
    public String contentColor;

    @Override
    public final void decode(int fieldNumber, Object obj)
    {

        // Unmatched field numbers leave every field unchanged.
        switch (fieldNumber)
        {
            case 1:
                iconMediaId = (String) obj;
                break;
            case 2:
                content = (String) obj;
                break;
            case 3:
                contentColor = (String) obj;
                break;
        }

    }

}
