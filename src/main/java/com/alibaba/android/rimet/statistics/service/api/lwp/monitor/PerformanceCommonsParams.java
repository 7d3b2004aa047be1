/*
 * Holds the device, app and user attributes that go with a performance report, as nineteen string
 * fields, each tagged with a @FieldId number. Values come in only through decode: the caller
 * passes a field id and a value, and a switch stores the value in the field with the same id.
 * PerformanceParams carries one instance next to its list of PerformanceLogs. toString prints most
 * of the fields by name for logging.
 */
package com.alibaba.android.rimet.statistics.service.api.lwp.monitor;

import androidx.annotation.Keep;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

@Keep
public class PerformanceCommonsParams implements Marshal {
    /**
     * Static hook checked at the start of decode; while it is null, decode always runs its own
     * switch.
     */
    private static transient IpChange $ipChange;
    //手机品牌
    @FieldId(1)
    public String brand;
    //手机型号
    @FieldId(2)
    public String device_model;
    //手机分辨率
    @FieldId(3)
    public String resolution;
    //国家运营商
    @FieldId(4)
    public String carrier;
    //渠道信息，如OPPO
    @FieldId(5)
    public String channel;
    //接入方的appkey
    @FieldId(6)
    public String appkey;
    //接入方App唯一标识包名，如“com.alibaba.android.rimet”
    @FieldId(7)
    public String app;
    //接入方App的版本，如“1.5.0.001”
    @FieldId(8)
    public String app_version;
    //接入方SDK版本，如“1.0.0.001”
    @FieldId(9)
    public String sdk_version;
    //接入方App运行的平台，如“Android”、“iOS”
    @FieldId(10)
    public String os;
    //运行平台的版本，如“6.0.1”
    @FieldId(11)
    public String os_version;
    //用户设备唯一标识
    @FieldId(12)
    public String device_id;
    @FieldId(13)
    public String device_id2;
    //手机应用商店渠道，如小米应用商店
    @FieldId(14)
    public String distribution;
    //网络接入方式，如WIFI，4G
    @FieldId(15)
    public String access;
    //用户id
    @FieldId(16)
    public String uid;
    //预留字段
    @FieldId(17)
    public String ext;
    /**
     * idfa and oaid use ids 18 and 19, the highest ids decode handles; decode ignores any larger
     * id.
     */
    @FieldId(18)
    public String idfa;
    @FieldId(19)
    public String oaid;


    @Override
    public void decode(int i, Object o) {
        // When the hook is set and reports support for this key, the whole call goes to it (this
        // object, the boxed id and the value), and the switch is skipped.
        if (null != $ipChange && AndroidInstantRuntime.support($ipChange, "13850")) {
            $ipChange.ipc$dispatch("13850", new Object[]{this, new Integer(i), o});
        } else {
            // Each case number matches the @FieldId on the field it writes; for example,
            // decode(10, "Android") sets os. These two numbers must stay in step, or values land
            // in the wrong fields.
            switch (i) {
                case 1:
                    this.brand = (String) o;
                    break;
                case 2:
                    this.device_model = (String) o;
                    break;
                case 3:
                    this.resolution = (String) o;
                    break;
                case 4:
                    this.carrier = (String) o;
                    break;
                case 5:
                    this.channel = (String) o;
                    break;
                case 6:
                    this.appkey = (String) o;
                    break;
                case 7:
                    this.app = (String) o;
                    break;
                case 8:
                    this.app_version = (String) o;
                    break;
                case 9:
                    this.sdk_version = (String) o;
                    break;
                case 10:
                    this.os = (String) o;
                    break;
                case 11:
                    this.os_version = (String) o;
                    break;
                case 12:
                    this.device_id = (String) o;
                    break;
                case 13:
                    this.device_id2 = (String) o;
                    break;
                case 14:
                    this.distribution = (String) o;
                    break;
                case 15:
                    this.access = (String) o;
                    break;
                case 16:
                    this.uid = (String) o;
                    break;
                case 17:
                    this.ext = (String) o;
                    break;
                case 18:
                    this.idfa = (String) o;
                    break;
                case 19:
                    this.oaid = (String) o;
                    // Returning here works the same as break, since nothing follows the switch.
                    return;
            }
        }
    }

    /**
     * Builds a single-line name='value' dump; a field that is still null prints as 'null'.
     */
    public String toString() {
        return "PerformanceCommonsParams{" +
                "brand='" + brand + '\'' +
                ", device_model='" + device_model + '\'' +
                ", resolution='" + resolution + '\'' +
                ", carrier='" + carrier + '\'' +
                ", channel='" + channel + '\'' +
                ", appkey='" + appkey + '\'' +
                ", app='" + app + '\'' +
                ", app_version='" + app_version + '\'' +
                ", sdk_version='" + sdk_version + '\'' +
                ", os='" + os + '\'' +
                ", os_version='" + os_version + '\'' +
                ", device_id='" + device_id + '\'' +
                ", device_id2='" + device_id2 + '\'' +
                ", distribution='" + distribution + '\'' +
                ", access='" + access + '\'' +
                ", uid='" + uid + '\'' +
                ", idfa='" + idfa + '\'' +
                ", oaid='" + oaid + '\'' +
                '}';
    }
}
