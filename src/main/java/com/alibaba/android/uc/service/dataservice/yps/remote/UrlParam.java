/*
 * Wire model for one URL to authorize, with channel, item, URL, feed attribute and format fields,
 * each tagged by a numeric field id. decode sets the field whose id matches fieldId, casting the
 * value to String, and ignores unknown ids.
 */
package com.alibaba.android.uc.service.dataservice.yps.remote;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class UrlParam implements Marshal {

    @FieldId(1)
    public String channelId;
    @FieldId(2)
    public String itemId;
    @FieldId(3)
    public String url;
    @FieldId(4)
    public String feedAttr;
    @FieldId(5)
    public String format;// 视频播放格式

    /* (non-Javadoc)
     * @see com.selrovel.idl.Marshal#decode(int, java.lang.Object)
     */
    public void decode(int fieldId, Object o) {
        // When the runtime supports this id on $ipChange, decoding is handed to it and the switch
        // below is skipped.
        if (AndroidInstantRuntime.support($ipChange, "95759")) {
            $ipChange.ipc$dispatch("95759", new Object[]{this, fieldId, o});
            return;
        }
        switch (fieldId) {
            case 1:
                // The cast throws ClassCastException if a non-String value arrives for this id;
                // the same holds for every case.
                channelId = (String) o;
                break;
            case 2:
                itemId = (String) o;
                break;
            case 3:
                url = (String) o;
                break;
            case 4:
                feedAttr = (String) o;
                break;
            case 5:
                format = (String) o;
                break;
            // Unknown ids are dropped without error.
            default:
                break;
        }
    }





    private static transient IpChange $ipChange;
}
