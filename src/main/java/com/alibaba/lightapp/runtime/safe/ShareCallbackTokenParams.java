/*
 * Carries the single token for the back call; decode fills it from field id 1 and ignores any
 * other index.
 */
package com.alibaba.lightapp.runtime.safe;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public class ShareCallbackTokenParams implements Marshal{

    @FieldId(1)
    public String token;

    public ShareCallbackTokenParams(String token) {
        this.token = token;
    }

    public void decode(int index, Object v) {
        if (index == 1) {
            this.token = ((String)v);
        }
    }
}
