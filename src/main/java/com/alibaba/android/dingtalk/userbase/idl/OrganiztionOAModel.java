/*
 * Holds an organization's OA entry as three strings (icon media id, title and URL), each set by
 * decode from its tag.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class OrganiztionOAModel implements Marshal {
    @FieldId(1)
    public String iconMediaId; //oa对应的图标
    @FieldId(2)
    public String title;          //头部信息
    @FieldId(3)
    public String url;                //oa对应的url

    /**
     * Here i is the tag and o the value. Tag 1 sets iconMediaId, 2 sets title and 3 sets url; any
     * other tag leaves all three unchanged.
     */
    @Override
    public void decode(int i, Object o) {
        // Forwards to ipc$dispatch when $ipChange is accepted for this key, skipping the switch.
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "28604")) {
            change.ipc$dispatch("28604", new Object[]{OrganiztionOAModel.this, i, o});
            return;
        }
        switch (i) {
            case 1:
                this.iconMediaId = (String) o;
                break;
            case 2:
                this.title = (String) o;
                break;
            case 3:
                this.url = (String) o;
                break;
        }

    }

    private static transient IpChange $ipChange;
}
