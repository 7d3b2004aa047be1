/*
 * Holds an Integer type and an actUrl string, set by decode, for the style carried in field id 12
 * of AdsPositionStyleModel.
 */
package com.alibaba.android.dingtalk.ads.base.models.idl;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class FrontPageStyleModel implements Marshal {

    @FieldId(1)
    public Integer type;

    @FieldId(2)
    public String actUrl;


    public FrontPageStyleModel() {
    }

    @Override
    public void decode(int i, Object o) {
        // Ids other than 1 and 2 are ignored.
        switch (i) {
            case 1:
                this.type = (Integer) o;
                break;
            case 2:
                this.actUrl = (String) o;
                break;
        }
    }
}
