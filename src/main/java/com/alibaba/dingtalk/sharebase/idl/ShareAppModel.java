/*
 * Holds a shared app's name, description, two media ids, app store link and client-send flag.
 * decode assigns each value to the field whose @FieldId matches the given id, and ignores any
 * other id.
 */
package com.alibaba.dingtalk.sharebase.idl;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class ShareAppModel implements Marshal {

    @FieldId(value = 1)
    public String name;
    @FieldId(value = 2)
    public String desc;
    @FieldId(value = 3)
    public String mediaId_small;
    @FieldId(value = 4)
    public String mediaId_big;
    @FieldId(value = 5)
    public String appstore_url;
    /**
     * This field is a boxed Boolean that stays null until id 6 is decoded, so unboxing it without
     * a check can throw NullPointerException.
     */
    @FieldId(value = 6)
    public Boolean isClientSend;

    @Override
    public void decode(int i, Object o) {
        switch (i) {
            case 1:
                name = (String) o;
                break;
            case 2:
                desc = (String) o;
                break;
            case 3:
                mediaId_small = (String) o;
                break;
            case 4:
                mediaId_big = (String) o;
                break;
            case 5:
                appstore_url = (String) o;
                break;
            case 6:
                isClientSend = (Boolean) o;
                break;
        }
    }
}
