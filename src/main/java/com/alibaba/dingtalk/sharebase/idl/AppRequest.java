/*
 * Holds an app request made of an app id, identifier, signature and parameter map. decode fills
 * one field per call, keyed by the number in that field's @FieldId.
 */
package com.alibaba.dingtalk.sharebase.idl;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.Map;

public final class AppRequest implements Marshal {

    @FieldId(value = 1)
    public String appId;

    @FieldId(value = 2)
    public String identifier;

    @FieldId(value = 3)
    public String signature;

    @FieldId(value = 4)
    public Map<String, String> paramMap;

    @Override
    public void decode(int i, Object o) {
        // Ids outside 1 to 4 are ignored, and a value of the wrong type throws ClassCastException.
        switch (i) {
            case 1:
                appId = (String) o;
                break;
            case 2:
                identifier = (String) o;
                break;
            case 3:
                signature = (String) o;
                break;
            case 4:
                // Only the Map type is checked at run time, so a non-String entry fails later,
                // where it is read.
                paramMap = (Map<String, String>) o;
                break;
        }
    }
}
