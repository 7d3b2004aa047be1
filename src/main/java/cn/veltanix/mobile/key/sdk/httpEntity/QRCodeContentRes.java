/*
 * Serializable QR code payload; getSignData joins every field except sign itself.
 */
package cn.veltanix.mobile.key.sdk.httpEntity;

import java.io.Serializable;

/**
 * 二维码内容java对应实体类
 */
public class QRCodeContentRes implements Serializable {


    public int type;
    public String msg;
    public String showContent;
    public String eventId;
    public String expDate;
    public String signValueR;
    public String userSign21;
    public String userSign22;
    public String sign;

    /**
     * Concatenates the fields in a fixed order with no separators; a null field adds the text
     * "null", and type adds its decimal digits, such as 3.
     */
    public String getSignData() {
        return eventId + expDate + showContent + signValueR + type + userSign21 + userSign22;
    }


}
