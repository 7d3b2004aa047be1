/*
 * Wire model of a message. Each field carries the FieldId it is decoded from, and decode receives
 * one field at a time as its tag and value and casts the value into the matching field. Fields are
 * boxed or object types, so a field the payload leaves out stays null and can be told apart from a
 * zero. Tags that match no case are ignored.
 */
package com.alibaba.wukong.idl.im.models;

import java.util.List;
import java.util.Map;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * A message as the server stores it.
 */
public class BaseMessageModel implements Marshal {

    @FieldId(1)
    public Long messageId;

    @FieldId(2)
    public String conversationId;

    /**
     * Decoded as an OpenIdExModel from field 3.
     */
    @FieldId(3)
    public OpenIdExModel openIdEx;

    @FieldId(4)
    public Integer type;

    @FieldId(5)
    public Integer creatorType;

    @FieldId(6)
    public ContentModel content;

    /**
     * Field 7, a Long. Its unit is not fixed by this class.
     */
    @FieldId(7)
    public Long createdAt;

    @FieldId(8)
    public Long tag;

    /**
     * Field 9, a string-to-string map. A map that is not sent stays null rather than empty.
     */
    @FieldId(9)
    public Map<String, String> extension;

    @FieldId(10)
    public Long memberTag;

    @FieldId(11)
    public Map<String, String> memberExtension;

    @FieldId(12)
    public Integer recallStatus;

    @FieldId(13)
    public Integer shieldStatus;

    @FieldId(14)
    public Integer compensateType;

    @FieldId(15)
    public Integer groupNickTag;

    @FieldId(16)
    public Integer msgPriority;

    /**
     * Field 17. Stays null when not sent.
     */
    @FieldId(17)
    public List<Long> receivers;

    @Override
    @SuppressWarnings("unchecked")
    public void decode(int tag, Object value) {
        // Each case number must equal the FieldId of the field it sets. If a case and its FieldId
        // differ, the value either lands in the wrong field or fails with a ClassCastException.
        // Example: tag 7 with a Long sets createdAt.
        switch (tag) {
            case 1:
                this.messageId = (Long) value;
                break;
            case 2:
                this.conversationId = (String) value;
                break;
            case 3:
                this.openIdEx = (OpenIdExModel) value;
                break;
            case 4:
                this.type = (Integer) value;
                break;
            case 5:
                this.creatorType = (Integer) value;
                break;
            case 6:
                this.content = (ContentModel) value;
                break;
            case 7:
                this.createdAt = (Long) value;
                break;
            case 8:
                // The method parameter is also named tag, so this. is required to reach the Long
                // field. Without it the assignment would target the int parameter.
                this.tag = (Long) value;
                break;
            case 9:
                // The cast is unchecked: a map with other key or value types would only fail
                // later, at the point of use.
                this.extension = (Map<String, String>) value;
                break;
            case 10:
                this.memberTag = (Long) value;
                break;
            case 11:
                this.memberExtension = (Map<String, String>) value;
                break;
            case 12:
                this.recallStatus = (Integer) value;
                break;
            case 13:
                this.shieldStatus = (Integer) value;
                break;
            case 14:
                this.compensateType = (Integer) value;
                break;
            case 15:
                this.groupNickTag = (Integer) value;
                break;
            case 16:
                this.msgPriority = (Integer) value;
                break;
            case 17:
                this.receivers = (List<Long>) value;
                break;
            // Tags this class does not know are dropped without error.
            default:
                break;
        }
    }
}
