/*
 * Describes the red dot for the call-management feed: whether to show it, its key, its text and
 * its text colour, each set by decode from IDL field numbers 1 to 4.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.selrovel.idl.FieldId;

import unnamed.IdlMessage;

public final class CallManageReddotModel implements IdlMessage
{

    /**
     * 是否展示红点
     */
    @FieldId(1)
    public Boolean  showReddot;
    /**
     * 红点对应的key
     */
    @FieldId(2)
    public String   reddotKey;

    /**
     * 红点对应要显示的文案
     */
    @FieldId(3)
    public String   reddotContent;

    /**
     * 红点文案颜色
     */
    @FieldId(4)
    public String   reddotColor;

    @Override
    public final void decode(int fieldNumber, Object obj)
    {
        // Numbers outside 1 to 4 are ignored, and a value whose type does not match the field
        // throws ClassCastException.
        switch (fieldNumber)
        {
            case 1:
                showReddot = (Boolean) obj;
                break;
            case 2:
                reddotKey = (String) obj;
                break;
            case 3:
                reddotContent = (String) obj;
                break;
            case 4:
                reddotColor = (String) obj;
                break;
        }
    }

}
