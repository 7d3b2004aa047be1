/*
 * Serializable line of text shown for a conference member record, paired with an integer colour
 * type.
 */
package com.alibaba.android.teleconf.data;

import com.android.alibaba.ip.runtime.IpChange;

import java.io.Serializable;

public class TeleMemberRecord implements Serializable {
    public static transient volatile IpChange $ipChange;

    public String infoText;
    public int colorType;

    /**
     * Colour type defaults to 0 when only the text is given.
     */
    public TeleMemberRecord(String text) {
        infoText = text;
        colorType = 0;
    }

    public TeleMemberRecord(String text, int type) {
        infoText = text;
        colorType = type;
    }
}
