/*
 * Decoded celebration config: keyword and fall-image string lists, an Integer type and
 * QuickLikeModel entries, filled by decode. CelebrateObject.fromIdl turns it into the JSON-mapped
 * object.
 */
package com.alibaba.android.dingtalkim.models.idl;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

public class CelebrateModel extends Object implements Marshal {

    private static transient IpChange $ipChange;
    @FieldId(1)
    public List<String> keyWords;
    @FieldId(2)
    public List<String> fallImages;
    @FieldId(3)
    public Integer type;
    @FieldId(4)
    public List<QuickLikeModel> quickLikes;

    public CelebrateModel() {
    }

    /**
     * Lists are assigned by unchecked cast, not copied, so the model shares the decoded list
     * instances. Ids other than 1 to 4 are ignored.
     */
    public void decode(int id, Object value) {
        if (AndroidInstantRuntime.support(CelebrateModel.$ipChange, "78323")) {
            CelebrateModel.$ipChange.ipc$dispatch("78323", new Object[]{this, id, value});
            return;
        }
        switch (id) {
        case 1:
            this.keyWords = (List<String>) value;
            break;
        case 2:
            this.fallImages = (List<String>) value;
            break;
        case 3:
            this.type = (Integer) value;
            break;
        case 4:
            this.quickLikes = (List<QuickLikeModel>) value;
            break;
        default:
            break;
        }
    }
}
