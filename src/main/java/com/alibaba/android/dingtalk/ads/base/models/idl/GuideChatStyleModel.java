/*
 * Holds two string lists of media ids, an Integer guideType and version, and a guideDoc string,
 * all set by decode from field id and value pairs. AdsPositionStyleModel holds it under field id
 * 14.
 */
package com.alibaba.android.dingtalk.ads.base.models.idl;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class GuideChatStyleModel implements Marshal {

    @FieldId(1)
    public java.util.List<java.lang.String> previewMediaIds;

    @FieldId(2)
    public java.util.List<java.lang.String> mediaIds;

    @FieldId(3)
    public java.lang.Integer guideType;

    @FieldId(4)
    public java.lang.String guideDoc;

    @FieldId(5)
    public java.lang.Integer version;

    public GuideChatStyleModel() {
    }

    @Override
    public void decode(int i, Object o) {
        switch (i) {
            case 1:
                // The generic cast is unchecked. The decoder must pass a List whose elements are
                // Strings, because a wrong element type only fails later, when an element is read
                // as a String.
                this.previewMediaIds = (java.util.List<java.lang.String>)o;
                break;
            case 2:
                this.mediaIds = (java.util.List<java.lang.String>)o;
                break;
            case 3:
                this.guideType = (java.lang.Integer)o;
                break;
            case 4:
                this.guideDoc = (java.lang.String)o;
                break;
            case 5:
                this.version = (java.lang.Integer)o;
                break;
            default:
                break;
        }
    }
}
