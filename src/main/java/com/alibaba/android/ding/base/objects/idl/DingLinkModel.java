/*
 * Holds a link card as a wire message: type, title, text, picture media id, link URL, extension
 * map and auth data. decode writes each value into the field with the matching id.
 * DingAttachmentModel keeps one of these as its link content.
 */
package com.alibaba.android.ding.base.objects.idl;

import com.selrovel.idl.FieldId;

import java.util.Map;

import unnamed.WireMessage;

public final class DingLinkModel implements WireMessage {
    @FieldId(8)
    public String authCode;
    @FieldId(7)
    public String authMediaId;
    @FieldId(6)
    public Map<String, String> extension;
    @FieldId(5)
    public String linkUrl;
    @FieldId(4)
    public String picMediaId;
    @FieldId(3)
    public String text;
    @FieldId(2)
    public String title;
    @FieldId(1)
    public Integer type;

    @Override // unnamed.WireMessage
    public final void decode(int fieldId, Object fieldValue) {
        // Ids 1 to 8 map one to one onto the fields, and unknown ids are ignored. A value of the
        // wrong boxed type throws ClassCastException at its cast.
        switch (fieldId) {
            case 1:
                this.type = (Integer) fieldValue;
                return;
            case 2:
                this.title = (String) fieldValue;
                return;
            case 3:
                this.text = (String) fieldValue;
                return;
            case 4:
                this.picMediaId = (String) fieldValue;
                return;
            case 5:
                this.linkUrl = (String) fieldValue;
                return;
            case 6:
                this.extension = (Map) fieldValue;
                return;
            case 7:
                this.authMediaId = (String) fieldValue;
                return;
            case 8:
                this.authCode = (String) fieldValue;
                return;
            default:
                return;
        }
    }
}
