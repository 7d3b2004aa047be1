/*
 * Holds a promotion's on/off flag and its title, description and link, each set by decode from its
 * own tag.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * promotion 内容
 */
public final class PromotionModel implements Marshal {
    /**
     * Null until tag 1 is decoded, which differs from FALSE. Boolean.TRUE.equals(isOpen) treats
     * both null and FALSE as closed.
     */
    @FieldId(1)
    public Boolean isOpen;
    @FieldId(2)
    public String  title;            //promotion title - 标题
    @FieldId(3)
    public String  desc;            //promotion desc - 描述
    @FieldId(4)
    public String  url;                //promotion url  - 链接

    @Override
    public void decode(int tag, Object obj) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "28841")) {
            change.ipc$dispatch("28841", new Object[]{PromotionModel.this, tag, obj});
            return;
        }
        // Tags 2 to 4 are stored independently of isOpen, so text can be present while the flag is
        // false or null.
        switch (tag) {
            case 1:
                this.isOpen = (Boolean) obj;
                break;
            case 2:
                this.title = (String) obj;
                break;
            case 3:
                this.desc = (String) obj;
                break;
            case 4:
                this.url = (String) obj;
                break;
        }
    }


    private static transient IpChange $ipChange;
}
