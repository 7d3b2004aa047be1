/*
 * Describes the organization a quota belongs to: its name, avatar, nick, level and an admin flag,
 * each decoded by tag.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * @Description 阿里云项目配额所属组织model
 */
public final class QuotaBelongModel implements Marshal {
    @FieldId(1)
    public String  orgName;                        //群所属组织名称
    @FieldId(2)
    public String  avatar;                        //群所属组织头像
    @FieldId(3)
    public String  nick;                        //群所属组织nick
    /**
     * decode stores the Integer as received and does not check it against the 0 to 4 codes listed
     * beside it. A value outside that range, or null, reaches readers unchanged.
     */
    @FieldId(4)
    public Integer orgLevel; // 组织等级(ps:IM中orgResource的模型是根据该字段的值来识别组织的等级的,根据组织等级,来识别对应的阿里云信息,然后返回给前端渲染,具体格式为个人版--0级) 0:1级 1:2级 2:3级 3:4级 4:5以上级
    @FieldId(5)
    public Boolean isAdmin;

    @Override
    public void decode(int tag, Object obj) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "28888")) {
            change.ipc$dispatch("28888", new Object[]{QuotaBelongModel.this, tag, obj});
            return;
        }
        // Unknown tags are ignored, and a value of the wrong type throws ClassCastException.
        switch (tag) {
            case 1:
                this.orgName = (String) obj;
                break;
            case 2:
                this.avatar = (String) obj;
                break;
            case 3:
                this.nick = (String) obj;
                break;
            case 4:
                this.orgLevel = (Integer) obj;
                break;
            case 5:
                this.isAdmin = (Boolean) obj;
                break;
        }
    }

    private static transient IpChange $ipChange;
}
