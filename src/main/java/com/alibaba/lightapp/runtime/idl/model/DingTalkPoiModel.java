/*
 * Holds the eighteen numbered fields of a place record: text details, a Double latitude and
 * longitude, and Integer distance and coordinate values. decode fills one field per call, picking
 * the target by the number in its FieldId annotation, so those numbers and the switch cases must
 * stay in step. A field stays null until a value with its number has been decoded.
 */
package com.alibaba.lightapp.runtime.idl.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public class DingTalkPoiModel implements Marshal {
    /**
     * When AndroidInstantRuntime.support reports this holder as active for a method's key, that
     * method passes its receiver and arguments to ipc$dispatch and returns without running its own
     * body.
     */
    private static transient IpChange $ipChange;

    @FieldId(1)
    public String uid;

    @FieldId(2)
    public String name;

    @FieldId(3)
    public Double latitude;

    @FieldId(4)
    public Double longitude;

    @FieldId(5)
    public String address;

    @FieldId(6)
    public String tel;

    @FieldId(7)
    public Integer distance;

    @FieldId(8)
    public String postcode;

    @FieldId(9)
    public String website;

    @FieldId(10)
    public String email;

    @FieldId(11)
    public String province;

    @FieldId(12)
    public String pcode;

    @FieldId(13)
    public String city;

    @FieldId(14)
    public String citycode;

    @FieldId(15)
    public String district;

    @FieldId(16)
    public String adcode;

    @FieldId(17)
    public String direction;

    @FieldId(18)
    public Integer coordinate;

    /**
     * Casts o to the declared type of the chosen field. For example, decode(7,
     * Integer.valueOf(350)) sets distance to 350, but decode(3, Integer.valueOf(30)) throws
     * ClassCastException because latitude needs a Double. A null o clears the field, and a number
     * such as 19 changes nothing.
     */
    @Override
    public void decode(int i, Object o) {
        if(AndroidInstantRuntime.support($ipChange,"58114")){
            $ipChange.ipc$dispatch("58114",new Object[]{this,i,o});
            return;
        }
        switch(i) {
            case 1: uid = (String) o; break;
            case 2: name = (String) o; break;
            case 3: latitude = (Double) o; break;
            case 4: longitude = (Double) o; break;
            case 5: address = (String) o; break;
            case 6: tel = (String) o; break;
            case 7: distance = (Integer) o; break;
            case 8: postcode = (String) o; break;
            case 9: website = (String) o; break;
            case 10: email = (String) o; break;
            case 11: province = (String) o; break;
            case 12: pcode = (String) o; break;
            case 13: city = (String) o; break;
            case 14: citycode = (String) o; break;
            case 15: district = (String) o; break;
            case 16: adcode = (String) o; break;
            case 17: direction = (String) o; break;
            case 18: coordinate = (Integer) o; break;
            default: break;
        }
    }
}
