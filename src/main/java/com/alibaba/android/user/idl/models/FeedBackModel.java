/*
 * Carries a content text, a list of media ids and a systemInfo string, numbered 1 to 3 for decode
 * to fill.
 */
package com.alibaba.android.user.idl.models;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

public final class FeedBackModel implements Marshal{
    private static transient IpChange $ipChange;
    @FieldId(1)
    public String content;
    @FieldId(2)
    public List<String> mediaIds;
    @FieldId(3)
    public String systemInfo;

    @Override
    public void decode(int index, Object object) {
        if (AndroidInstantRuntime.support($ipChange, "65265")) {
            $ipChange.ipc$dispatch("65265", new Object[]{this, Integer.valueOf(index), object});
            return;
        }
        switch (index) {
            case 1:
                content = (String) object;
                break;
            case 2:
                // The cast to List<String> is unchecked: only the List type is verified here, so a
                // list of other elements fails later, when an element is read as a String.
                mediaIds = (List<String>) object;
                break;
            case 3:
                systemInfo = (String) object;
                break;
        }
    }
}
