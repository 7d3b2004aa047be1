/*
 * Wire model of the offline-push settings for a message. decode fills fields 1 to 6 by tag and
 * ignores other tags, and any setting not sent stays null.
 */
package com.alibaba.wukong.idl.im.models;

import java.util.Map;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * How the offline (vendor) push of a message is shown.
 */
public class XpnPushModel implements Marshal {

    @FieldId(1)
    public Map<String, String> params;

    @FieldId(2)
    public String sound;

    /**
     * A boxed Boolean, so null (not sent) is different from false.
     */
    @FieldId(3)
    public Boolean isXpnOff;

    @FieldId(4)
    public String alertContent;

    @FieldId(5)
    public Integer templateId;

    @FieldId(6)
    public String msgText;

    @Override
    @SuppressWarnings("unchecked")
    public void decode(int tag, Object value) {
        // Case numbers mirror the FieldId values. A mismatch puts the value in the wrong field or
        // throws ClassCastException.
        switch (tag) {
            case 1:
                // The map cast is unchecked.
                params = (Map<String, String>) value;
                break;
            case 2:
                sound = (String) value;
                break;
            case 3:
                isXpnOff = (Boolean) value;
                break;
            case 4:
                alertContent = (String) value;
                break;
            case 5:
                templateId = (Integer) value;
                break;
            case 6:
                msgText = (String) value;
                break;
            default:
                // Unknown tags are dropped.
                break;
        }
    }
}
