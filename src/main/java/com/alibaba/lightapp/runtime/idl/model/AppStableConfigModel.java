/*
 * Holds one entry of the list carried by AppMalfunctionConfigModel: an id string, an app type, an
 * app id, a URL prefix and a match URL, a string map, a tel string and a warning type. decode maps
 * ids 1 to 8 onto these fields in declaration order.
 */
package com.alibaba.lightapp.runtime.idl.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.Map;

public class AppStableConfigModel implements Marshal {
    private static transient IpChange $ipChange;

    @FieldId(1)
    public String malfunctionId;

    @FieldId(2)
    public Integer appType;

    @FieldId(3)
    public String appId;

    @FieldId(4)
    public String prefixUrl;

    @FieldId(5)
    public String matchUrl;

    /**
     * The raw Map cast in case 6 does not check key or value types, so entries that are not
     * strings fail only when read as String.
     */
    @FieldId(6)
    public Map<String, String> desc;

    @FieldId(7)
    public String tel;

    @FieldId(8)
    public Integer warnType;

    @Override
    public void decode(int i, Object o) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "57870")) {
            ipChange.ipc$dispatch("57870", new Object[]{this, i, o});
            return;
        }
        // Each case casts to its field's declared type, so a value of another type throws
        // ClassCastException, while null simply clears the field. For example, decode(8, 2) stores
        // Integer 2 in warnType.
        switch (i) {
            case 1:
                this.malfunctionId = (String) o;
                return;
            case 2:
                this.appType = (Integer) o;
                return;
            case 3:
                this.appId = (String) o;
                return;
            case 4:
                this.prefixUrl = (String) o;
                return;
            case 5:
                this.matchUrl = (String) o;
                return;
            case 6:
                this.desc = (Map) o;
                return;
            case 7:
                this.tel = (String) o;
                return;
            case 8:
                this.warnType = (Integer) o;
                return;
            default:
        }
    }
}
