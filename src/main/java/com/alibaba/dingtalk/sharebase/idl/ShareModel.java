/*
 * Holds shared content made of a media id, url, title and text. decode writes each value to the
 * field annotated with that id.
 */
package com.alibaba.dingtalk.sharebase.idl;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class ShareModel implements Marshal {
    @FieldId(value = 1)
    public String mediaId;
    @FieldId(value = 2)
    public String url;
    @FieldId(value = 3)
    public String title;
    @FieldId(value = 4)
    public String content;

    @Override
    public void decode(int i, Object o) {
        // Ids outside 1 to 4 match no case and are skipped.
        switch (i) {
            case 1:
                mediaId = (String) o;
                break;
            case 2:
                url = (String) o;
                break;
            case 3:
                title = (String) o;
                break;
            case 4:
                content = (String) o;
                break;
        }
    }
}
