/*
 * Holds thirteen decoded fields: a conversationId, from and to strings, the query, the translated
 * and the modified text with an isModified flag, currentOrgId and mainOrgId, a messageId,
 * extension, a score kept as a String, and a string attribute map. decode sets one field per id
 * from 1 to 13 and skips any other id, so a report is filled by repeated calls.
 */
package com.alibaba.android.dingtalkim.models.idl;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.Map;

public final class TranslateReportModel implements Marshal {

    private static transient IpChange $ipChange;

    @FieldId(1)
    public String conversationId;

    @FieldId(2)
    public String from;

    @FieldId(3)
    public String to;

    @FieldId(4)
    public String query;

    @FieldId(5)
    public String translatedText;

    @FieldId(6)
    public String modifiedText;

    @FieldId(7)
    public Boolean isModified;

    @FieldId(8)
    public String currentOrgId;

    @FieldId(9)
    public String extension;

    @FieldId(10)
    public Long mainOrgId;

    @FieldId(11)
    public String messageId;

    @FieldId(12)
    public String score;

    @FieldId(13)
    public Map<String, String> attributes;

    /**
     * Id 1 sets conversationId in the final else, and ids 2 to 13 are matched in order. mainOrgId
     * is a Long while currentOrgId is a String, so the values must arrive in those boxed types or
     * the cast throws ClassCastException.
     */
    @Override
    public void decode(int fieldId, Object value) {
        if (AndroidInstantRuntime.support($ipChange, "78488")) {
            $ipChange.ipc$dispatch("78488", new Object[]{this, Integer.valueOf(fieldId), value});
        } else if (fieldId != 1) {
            if (fieldId == 2) {
                this.from = (String) value;
            } else if (fieldId == 3) {
                this.to = (String) value;
            } else if (fieldId == 4) {
                this.query = (String) value;
            } else if (fieldId == 5) {
                this.translatedText = (String) value;
            } else if (fieldId == 6) {
                this.modifiedText = (String) value;
            } else if (fieldId == 7) {
                this.isModified = (Boolean) value;
            } else if (fieldId == 8) {
                this.currentOrgId = (String) value;
            } else if (fieldId == 9) {
                this.extension = (String) value;
            } else if (fieldId == 10) {
                this.mainOrgId = (Long) value;
            } else if (fieldId == 11) {
                this.messageId = (String) value;
            } else if (fieldId == 12) {
                this.score = (String) value;
            } else if (fieldId == 13) {
                // Raw cast: map keys and values are not checked as Strings here.
                this.attributes = (Map) value;
            }
        } else {
            this.conversationId = (String) value;
        }
    }
}
