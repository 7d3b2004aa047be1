/*
 * Holds one position record: a Long id, longitude, latitude and accuracy as Doubles, an address, a
 * title and an Integer offset. decode sets one field per id from 1 to 7. The class is final, so
 * this switch is the whole mapping.
 */
package com.alibaba.lightapp.runtime.idl.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class AtPositionModel implements Marshal {
    private static transient IpChange $ipChange;

    @FieldId(1)
    public Long id;
    @FieldId(2)
    public Double longitude;
    @FieldId(3)
    public Double latitude;
    @FieldId(4)
    public Double accuracy;
    @FieldId(5)
    public String address;
    @FieldId(6)
    public String title;
    @FieldId(7)
    public Integer offset;

    @Override
    public void decode(int i, Object o) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "57888")) {
            ipChange.ipc$dispatch("57888", new Object[]{this, i, o});
            return;
        }
        // Numeric casts do not convert between boxed types. decode(2, 120.5) stores 120.5, but
        // decode(2, 120) passes an Integer and throws ClassCastException. Any id outside 1 to 7 is
        // ignored.
        switch (i) {
            case 1:
                this.id = (Long) o;
                return;
            case 2:
                this.longitude = (Double) o;
                return;
            case 3:
                this.latitude = (Double) o;
                return;
            case 4:
                this.accuracy = (Double) o;
                return;
            case 5:
                this.address = (String) o;
                return;
            case 6:
                this.title = (String) o;
                return;
            case 7:
                this.offset = (Integer) o;
                return;
            default:
        }
    }
}
