/*
 * Represents a cookie as name-value pairs plus expiry, path, domain and secure flag, decoded from
 * tagged fields.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.Map;

public final class CookieModel implements Marshal {
    private static transient /* synthetic */ IpChange $ipChange;
    /**
     * values is a map, so one record can hold several pairs that share the same expiry, path,
     * domain and secure flag.
     */
    @FieldId(value = 1)
    public Map<String, String> values;
    @FieldId(value = 2)
    public String expires;
    @FieldId(value = 3)
    public String path;
    @FieldId(value = 4)
    public String domain;
    @FieldId(value = 5)
    public Boolean secure;

    /**
     * Nested ifs test ids 5 down to 2 inside the id 1 branch. Each match stores its field and
     * returns, id 1 stores values, and any other id returns without change.
     */
    @Override // com.selrovel.idl.Marshal
    public void decode(int i, Object obj) {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "26326")) {
            if (i != 1) {
                if (i != 2) {
                    if (i != 3) {
                        if (i != 4) {
                            if (i == 5) {
                                this.secure = (Boolean) obj;
                                return;
                            }
                            return;
                        }
                        this.domain = (String) obj;
                        return;
                    }
                    this.path = (String) obj;
                    return;
                }
                // expires is kept as a raw string, with no date parsing here.
                this.expires = (String) obj;
                return;
            }
            this.values = (Map) obj;
        } else {
            ipChange.ipc$dispatch("26326", new Object[]{this, Integer.valueOf(i), obj});
        }
    }
}
