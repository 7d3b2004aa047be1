/*
 * Wire model of a message body. decode sets one of the nine fields for each tag that matches its
 * FieldId and ignores any other tag. Fields the payload leaves out stay null, so a reader checks
 * the part that matches contentType for null.
 */
package com.alibaba.wukong.idl.im.models;

import java.util.List;
import java.util.Map;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * Body of a message: its content type and the part for that type, plus the @ mentions.
 */
public class ContentModel implements Marshal {

    @FieldId(1)
    public Integer contentType;

    @FieldId(2)
    public TextContentModel textContent;

    @FieldId(3)
    public PhotoContentModel photoContent;

    @FieldId(4)
    public AudioContentModel audioContent;

    @FieldId(5)
    public FileContentModel fileContent;

    /**
     * Field 6. Stays null when not sent, not empty.
     */
    @FieldId(6)
    public List<AttachmentModel> attachments;

    /**
     * Field 7, a string-to-string map.
     */
    @FieldId(7)
    public Map<String, String> atOpenIds;

    @FieldId(8)
    public List<OpenIdExModel> atOpenIdExList;

    @FieldId(9)
    public List<AtMsgStatusModel> atMeStatus;

    @Override
    @SuppressWarnings("unchecked")
    public void decode(int tag, Object value) {
        // Case numbers mirror the FieldId values above. Changing one without the other puts the
        // value in the wrong field or throws ClassCastException.
        switch (tag) {
            case 1:
                contentType = (Integer) value;
                break;
            case 2:
                textContent = (TextContentModel) value;
                break;
            case 3:
                photoContent = (PhotoContentModel) value;
                break;
            case 4:
                audioContent = (AudioContentModel) value;
                break;
            case 5:
                fileContent = (FileContentModel) value;
                break;
            case 6:
                // The list casts here and at fields 8 and 9 are unchecked, so wrong element types
                // are found only on later use.
                attachments = (List<AttachmentModel>) value;
                break;
            case 7:
                atOpenIds = (Map<String, String>) value;
                break;
            case 8:
                atOpenIdExList = (List<OpenIdExModel>) value;
                break;
            case 9:
                atMeStatus = (List<AtMsgStatusModel>) value;
                break;
            default:
                // Unknown tags are ignored without error.
                break;
        }
    }
}
