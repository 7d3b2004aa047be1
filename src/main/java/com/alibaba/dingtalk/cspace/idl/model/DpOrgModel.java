/*
 * Holds three decoded values, a Long id, a name and a logo string. It is the type that
 * DpCoFolderModel stores under its field id 10. decode maps ids 1, 2 and 3 to id, name and logo
 * and ignores the rest.
 */
package com.alibaba.dingtalk.cspace.idl.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class DpOrgModel implements Marshal {

    private static transient IpChange $ipChange;
    @FieldId(1)
    public Long id;
    @FieldId(3)
    public String logo;
    @FieldId(2)
    public String name;

    @Override // com.selrovel.idl.Marshal
    public void decode(int i, Object obj) {
        IpChange ipChange = $ipChange;
        // Route to an installed hot patch for this method, if any.
        boolean patched = AndroidInstantRuntime.support(ipChange, "57116");
        if (!patched) {
            // name is id 2 and logo is id 3, which differs from their declaration order. A null
            // obj for any of these ids sets that field to null.
            if (i != 1) {
                if (i != 2) {
                    if (i == 3) {
                        this.logo = (String) obj;
                        return;
                    }
                    return;
                }
                this.name = (String) obj;
                return;
            }
            this.id = (Long) obj;
            return;
        }
        ipChange.ipc$dispatch("57116", new Object[]{this, Integer.valueOf(i), obj});
    }
}
