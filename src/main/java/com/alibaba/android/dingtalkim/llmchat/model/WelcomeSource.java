/*
 * Carries only an origin object under field id 1. The constructor fills it in advance with a
 * nested Source whose from is "app", so a new instance already holds that origin. decode replaces
 * the whole Source object rather than its from field. Inside this class the nested Source hides
 * the package's top-level Source.
 */
package com.alibaba.android.dingtalkim.llmchat.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public class WelcomeSource implements Marshal {

     private static transient IpChange $ipChange;

    @FieldId(1)
    public Source source;

    public WelcomeSource() {
        source = new Source();
    }

    @Override
    public void decode(int fieldId, Object value) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "80335")) {
            change.ipc$dispatch("80335", new Object[]{this, fieldId, value});
            return;
        }
        if (fieldId == 1) {
            // The cast targets WelcomeSource.Source. A top-level Source or a
            // VoiceTokenSource.Source throws ClassCastException even though they have the same
            // from field, and a null value replaces the default object.
            source = (Source) value;
        }
    }

    public static class Source implements Marshal {

       private static transient IpChange $ipChange;

        @FieldId(1)
        public String from;

        /**
         * Defaults from to "app", the same as VoiceTokenSource.Source. The two classes are
         * separate types.
         */
        public Source() {
            from = "app";
        }

        @Override
        public void decode(int fieldId, Object value) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "80334")) {
                change.ipc$dispatch("80334", new Object[]{this, fieldId, value});
                return;
            }
            if (fieldId == 1) {
                from = (String) value;
            }
        }
    }
}
