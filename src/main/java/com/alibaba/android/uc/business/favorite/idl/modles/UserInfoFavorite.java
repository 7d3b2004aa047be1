/*
 * One favorite record with title, url, item id and type, source, favorite type and content, filled
 * one field per decode call using the @FieldId numbers 1 to 7. UserInfoFavoriteAddReqParams
 * carries it as its fav field.
 */
package com.alibaba.android.uc.business.favorite.idl.modles;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class UserInfoFavorite implements Marshal {
    private static transient IpChange $ipChange;
    @FieldId(7)
    public String content;
    @FieldId(6)
    public String fav_type;
    @FieldId(3)
    public String item_id;
    /**
     * The only field that is not a string; decode expects an Integer for id 4 and throws
     * ClassCastException for anything else.
     */
    @FieldId(4)
    public Integer item_type;
    @FieldId(5)
    public String source;
    @FieldId(1)
    public String title;
    @FieldId(2)
    public String url;

    @Override // com.selrovel.idl.Marshal
    public void decode(int i, Object obj) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "80735")) {
            ipChange.ipc$dispatch("80735", new Object[]{this, i, obj});
            return;
        }
        // Ids run from 1 (title) to 7 (content), which is not the declaration order. The default
        // branch returns without a change, so an id such as 8 leaves every field as it was.
        switch (i) {
            case 1:
                this.title = (String) obj;
                return;
            case 2:
                this.url = (String) obj;
                return;
            case 3:
                this.item_id = (String) obj;
                return;
            case 4:
                this.item_type = (Integer) obj;
                return;
            case 5:
                this.source = (String) obj;
                return;
            case 6:
                this.fav_type = (String) obj;
                return;
            case 7:
                this.content = (String) obj;
                return;
            default:
                return;
        }
    }
}
