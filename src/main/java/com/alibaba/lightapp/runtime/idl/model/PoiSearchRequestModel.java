/*
 * Search request for points of interest, holding keywords, a latitude and longitude pair, an
 * Integer radius, and the paging values page and offset. The `decode` method assigns each field
 * from its number, 1 to 6, and ignores any other number.
 */
package com.alibaba.lightapp.runtime.idl.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public class PoiSearchRequestModel implements Marshal {
    private static transient IpChange $ipChange;

    @FieldId(1)
    public String keywords;

    /**
     * This is a boxed Double, so a coordinate that was never decoded stays null instead of 0.0.
     */
    @FieldId(2)
    public Double latitude;

    @FieldId(3)
    public Double longitude;

    @FieldId(4)
    public Integer radius;

    @FieldId(5)
    public Integer page;

    @FieldId(6)
    public Integer offset;

    @Override
    public void decode(int index, Object value) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "58507")) {
            change.ipc$dispatch("58507", new Object[]{this, index, value});
            return;
        }
        // Each case casts to the boxed type of its field. A wrapper mismatch, such as an Integer
        // for latitude, throws ClassCastException rather than being converted.
        switch (index) {
            case 1:
                this.keywords = (String) value;
                break;
            case 2:
                this.latitude = (Double) value;
                break;
            case 3:
                this.longitude = (Double) value;
                break;
            case 4:
                this.radius = (Integer) value;
                break;
            case 5:
                this.page = (Integer) value;
                break;
            case 6:
                this.offset = (Integer) value;
                break;
            default:
                break;
        }
    }

}
