/*
 * Holds three request parameters numbered 1 to 3: forceRefresh, a nested origin object and a type
 * string. The constructor fills source in advance with a nested Source whose from is "app", so a
 * new instance already carries that origin. decode may replace source with another object or with
 * null. type stays null and forceRefresh false until set.
 */
package com.alibaba.android.dingtalkim.llmchat.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public class VoiceTokenSource implements Marshal {

     private static transient IpChange $ipChange;

    @FieldId(1)
    public boolean forceRefresh;

    @FieldId(2)
    public Source source;

    @FieldId(3)
    public String type;

    public VoiceTokenSource() {
        source = new Source();
    }

    @Override
    public void decode(int fieldId, Object value) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "80321")) {
            change.ipc$dispatch("80321", new Object[]{this, fieldId, value});
            return;
        }
        switch (fieldId) {
            case 1:
                // Unboxing the Boolean throws NullPointerException when value is null.
                forceRefresh = (Boolean) value;
                break;
            case 2:
                // Inside this class the name Source refers to the nested VoiceTokenSource.Source,
                // not the package's top-level Source. A top-level Source value throws
                // ClassCastException here.
                source = (Source) value;
                break;
            case 3:
                type = (String) value;
                break;
        }
    }

    /**
     * It has only the from field, and no referer like the top-level Source.
     */
    public static class Source implements Marshal {

       private static transient IpChange $ipChange;

        @FieldId(1)
        public String from;

        /**
         * Defaults from to "app". decode can overwrite it, including with null.
         */
        public Source() {
            from = "app";
        }

        @Override
        public void decode(int fieldId, Object value) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "80317")) {
                change.ipc$dispatch("80317", new Object[]{this, fieldId, value});
                return;
            }
        if (fieldId == 1) {
                from = (String) value;
            }
        }
    }
}
