/*
 * Describes one attachment of a ding: type, media id, duration, size, name, link content, file
 * space data, auth data, status and URL. decode fills it by field id, while fromJson turns a JSON
 * array into a list of these models. Any field whose id never arrives stays null.
 */
package com.alibaba.android.ding.base.objects.idl;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.selrovel.idl.FieldId;

import java.util.List;
import java.util.Map;

import unnamed.JsonConverter;
import unnamed.WireMessage;

public final class DingAttachmentModel implements WireMessage {
    @FieldId(13)
    public String authCode;
    @FieldId(12)
    public String authMediaId;
    @FieldId(6)
    public String detailType;
    @FieldId(3)
    public Long duration;
    @FieldId(7)
    public Map<String, String> extension;
    @FieldId(5)
    public String fileName;
    @FieldId(10)
    public String fileSpaceId;
    @FieldId(11)
    public Boolean isCSpaceCopy;
    @FieldId(8)
    public DingLinkModel linkContent;
    @FieldId(2)
    public String mediaId;
    @FieldId(9)
    public Integer modelTypeInTopic;
    @FieldId(4)
    public Long size;
    @FieldId(14)
    public String status;
    @FieldId(1)
    public Integer type;
    @FieldId(15)
    public String url;

    @Override // unnamed.WireMessage
    public final void decode(int fieldId, Object fieldValue) {
        // Ids 1 to 15 each set exactly one field, and any other id falls to default and is
        // dropped. A value whose type does not match the declared boxed type throws
        // ClassCastException at its cast.
        switch (fieldId) {
            case 1:
                this.type = (Integer) fieldValue;
                return;
            case 2:
                this.mediaId = (String) fieldValue;
                return;
            case 3:
                this.duration = (Long) fieldValue;
                return;
            case 4:
                this.size = (Long) fieldValue;
                return;
            case 5:
                this.fileName = (String) fieldValue;
                return;
            case 6:
                this.detailType = (String) fieldValue;
                return;
            case 7:
                this.extension = (Map) fieldValue;
                return;
            case 8:
                // Link content arrives as an already built DingLinkModel, and only its reference
                // is stored here.
                this.linkContent = (DingLinkModel) fieldValue;
                return;
            case 9:
                this.modelTypeInTopic = (Integer) fieldValue;
                return;
            case 10:
                this.fileSpaceId = (String) fieldValue;
                return;
            case 11:
                this.isCSpaceCopy = (Boolean) fieldValue;
                return;
            case 12:
                this.authMediaId = (String) fieldValue;
                return;
            case 13:
                this.authCode = (String) fieldValue;
                return;
            case 14:
                this.status = (String) fieldValue;
                return;
            case 15:
                this.url = (String) fieldValue;
                return;
            default:
                return;
        }
    }

    /**
     * Expects a JSON array, so text holding two objects in brackets yields a list of two models.
     * Null or empty text returns null without parsing.
     */
    public static List<DingAttachmentModel> fromJson(String json) {
        List<DingAttachmentModel> models = null;
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            // The anonymous TypeToken subclass keeps the generic type List<DingAttachmentModel>
            // available at run time, which a plain class literal cannot express.
            return (List) JsonConverter.parse(json, new TypeToken<List<DingAttachmentModel>>() {
            }.getType());
        } catch (Exception e) {
            // On failure the method returns models, which is still null at this point, after the
            // stack trace is printed.
            e.printStackTrace();
            return models;
        }
    }
}
