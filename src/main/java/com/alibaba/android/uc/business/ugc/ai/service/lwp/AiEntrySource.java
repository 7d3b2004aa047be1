/*
 * Wire model for the entry-source argument of AppAssistantService.listTemplate. An outer wrapper
 * holds one Source, and the Source holds three strings, each tagged with a numeric FieldId. In
 * both classes, decode(i, o) assigns o to the field whose FieldId equals i and ignores any other
 * id.
 */
package com.alibaba.android.uc.business.ugc.ai.service.lwp;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public class AiEntrySource implements Marshal {
    private static transient IpChange $ipChange;

    /**
     * Starts as an empty Source, so it is non-null unless decode is given null for id 1.
     */
    @FieldId(1)
    public Source               source = new Source();

    @Override
    public void decode(int i, Object o) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "94093")) {
            ipChange.ipc$dispatch("94093", new Object[]{this, i, o});
            return;
        }
        if (i == 1) {
            // The cast throws ClassCastException if o for id 1 is not a Source.
            source = (Source) o;
        }
    }

    public static class Source implements Marshal {
        private static transient IpChange $ipChange;

        @FieldId(1)
        public String  from;

        @FieldId(2)
        public String  referer;

        @FieldId(3)
        public String  request_scene;

        @Override
        public void decode(int i, Object o) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "94092")) {
                ipChange.ipc$dispatch("94092", new Object[]{this, i, o});
                return;
            }
            // Ids other than 1, 2 and 3 fall through the switch and leave every field unchanged.
            switch (i) {
                case 1:
                    this.from = (String) o;
                    return;
                case 2:
                    this.referer = (String) o;
                    return;
                case 3:
                    this.request_scene = (String) o;
                    return;
            }
        }
    }
}
