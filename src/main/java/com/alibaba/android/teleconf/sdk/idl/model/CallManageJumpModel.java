/*
 * Carries a card's jump target, a URL, a second delivered URL and a tag identifying the card, set
 * by decode from IDL field numbers 1 to 3; it has no JSON conversion.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.selrovel.idl.FieldId;

import unnamed.IdlMessage;

/**
 * 卡片跳转信息
 */
public final class CallManageJumpModel implements IdlMessage
{

    /**
     * 跳转的URL
     */
    @FieldId(1)
    public String jumpUrl;
    /**
     * 下发的跳转URL
     */
    @FieldId(2)
    public String nextJumpUrl;
    /**
     * 卡片唯一标示
     */
    @FieldId(3)
    public String tag;

    @Override
    public final void decode(int fieldNumber, Object obj)
    {
        // Other field numbers are ignored.
        switch (fieldNumber)
        {
            case 1:
                jumpUrl = (String) obj;
                break;
            case 2:
                nextJumpUrl = (String) obj;
                break;
            case 3:
                tag = (String) obj;
                break;
        }
    }

}
