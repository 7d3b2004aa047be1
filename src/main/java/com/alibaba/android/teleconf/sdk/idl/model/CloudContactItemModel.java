/*
 * One cloud contact with a name, an avatar, labelled groups of phone numbers, a link and a note,
 * assigned by decode from IDL field numbers 1 to 5; CloudContactModel gathers these items into two
 * lists.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.selrovel.idl.FieldId;

import java.util.List;

import unnamed.IdlMessage;

/**
 * 移动云联系人
 *
 */
public final class CloudContactItemModel implements IdlMessage
{

    /**
     * 姓名
     */
    @FieldId(1)
    public String name;
    /**
     * 头像
     */
    @FieldId(2)
    public String avatar;
    /**
     * 手机号标签列表
     */
    @FieldId(3)
    public List<CloudContactLabelModel> labels;
    /**
     * 链接
     */
    @FieldId(4)
    public String link;
    /**
     * 备注
     */
    @FieldId(5)
    public String note;

    @Override
    public final void decode(int fieldNumber, Object obj)
    {
        switch (fieldNumber)
        {
            case 1:
                name = (String) obj;
                break;
            case 2:
                avatar = (String) obj;
                break;
            case 3:
                // Each label holds its own list of numbers, so one contact can carry several
                // numbers under one label; the cast is unchecked and does not verify element
                // types.
                labels = (List<CloudContactLabelModel>) obj;
                break;
            case 4:
                link = (String) obj;
                break;
            case 5:
                note = (String) obj;
                break;
        }
    }
}
