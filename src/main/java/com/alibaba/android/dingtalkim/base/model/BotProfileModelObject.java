/*
 * Holds a serializable copy of a bot profile, built field by field from a BotProfileModel, with
 * helpers that check the template id and the mobile switch. The conversion turns missing boxed
 * numbers into fixed defaults.
 */
package com.alibaba.android.dingtalkim.base.model;

import com.pnf.dex2jar6;

import java.io.Serializable;


public class BotProfileModelObject implements Serializable
{
    public long   templateId;
    public String name;
    public String icon;
    public String brief;
    public String previewMediaId;
    public String dev;
    public String sourceURL;
    public int mobileSwitch;

    public String desc;

    /**
     * Returns null for null input. A null templateId becomes -1 and a null mobileSwitch becomes 0,
     * and the string fields are copied as references.
     */
    public static BotProfileModelObject fromIdl(BotProfileModel _idl)
    {
        BotProfileModelObject obj = null;
        if(_idl != null)
        {
            obj = new BotProfileModelObject();
            obj.templateId = _idl.templateId == null ? -1 : _idl.templateId.longValue();
            obj.name = _idl.name;
            obj.icon = _idl.icon;
            obj.brief = _idl.brief;
            obj.previewMediaId = _idl.previewMediaId;
            obj.dev = _idl.dev;
            obj.sourceURL = _idl.sourceURL;
            obj.mobileSwitch = _idl.mobileSwitch == null ? 0 : _idl.mobileSwitch;
            obj.desc = _idl.desc;
        }

        return obj;
    }

    /**
     * Leaves the validity rule to BotTemplateModelObject, so the -1 used for a missing id is
     * judged there.
     */
    public boolean isTemplateValid()
    {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        return BotTemplateModelObject.isTemplateValid(templateId);
    }

    /**
     * Only the value 1 enables the switch; the default 0 and any other value disable it.
     */
    public boolean canAddInMobile()
    {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        //获取在移动端添加的开关
        return mobileSwitch == 1;
    }
}
