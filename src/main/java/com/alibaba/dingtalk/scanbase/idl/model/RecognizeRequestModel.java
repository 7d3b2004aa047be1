/*
 * IDL wire model for a recognition request, carrying a media id as field 1 or raw image bytes as
 * field 2. decode fills whichever field matches the FieldId number it receives.
 */
package com.alibaba.dingtalk.scanbase.idl.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class RecognizeRequestModel implements Marshal {
    private static transient IpChange $ipChange;

    @FieldId(1)
    public String imageMid;

    @FieldId(2)
    public byte[] imageContent;

    /**
     * Unknown ids are skipped, and the byte array is stored as the same reference that was passed
     * in.
     */
    @Override
    public void decode(int i, Object o) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "1049")) {
            ipChange.ipc$dispatch("1049", new Object[]{this, i, o});
        } else if (i == 1) {
            imageMid = (String) o;
        } else if (i == 2) {
            imageContent = (byte[]) o;
        }
    }
}
