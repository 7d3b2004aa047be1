/*
 * One payment option (icon, subtitle, type, title) decoded field by field from a marshalled
 * message, where each FieldId number matches a case in decode. The type field is compared against
 * the TYPE_ constants.
 */
package com.alibaba.lightapp.nebula.plugin.jsapiinvoke.pay;

import androidx.annotation.Keep;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

@Keep
public class MiniAppPayment implements Marshal {
    private static transient IpChange $ipChange;

    // 支付方式：支付宝
    public final static String TYPE_ALI = "alipay";
    // 支付方式：微信
    public final static String TYPE_WX = "wx";
    // 支付方式：银联
    public final static String TYPE_UNION = "unionpay";

    /**
     * The numbers in these FieldId annotations must stay in step with the case labels in decode,
     * or values land in the wrong field.
     */
    @FieldId(1)
    public String icon_url;
    @FieldId(2)
    public String sub_title;
    @FieldId(3)
    public String type;
    @FieldId(4)
    public String title;

    /**
     * Stores one decoded value by its field index; an unknown index is ignored, and each value is
     * cast to String, so a value of another type throws ClassCastException.
     */
    @Override
    public void decode(int index, Object value) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "37794")) {
            change.ipc$dispatch("37794", new Object[]{this, index, value});
        } else {
            switch (index) {
                case 1:
                    this.icon_url = (String)value;
                    break;
                case 2:
                    this.sub_title = (String)value;
                    break;
                case 3:
                    this.type = (String)value;
                    break;
                case 4:
                    this.title = (String)value;
                    break;
                default:
                    return;
            }
        }
    }
}
