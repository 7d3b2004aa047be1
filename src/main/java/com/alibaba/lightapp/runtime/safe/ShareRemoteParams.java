/*
 * Holds the share request sent through OpenShareService; buildFromJsArgs fills it from JavaScript
 * arguments, and decode fills it by field id.
 */
package com.alibaba.lightapp.runtime.safe;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import org.json.JSONObject;

public class ShareRemoteParams implements Marshal{
    @FieldId(1)
    public String app_key;
    @FieldId(2)
    public String url;
    @FieldId(3)
    public String title;
    @FieldId(4)
    public String content;
    @FieldId(5)
    public String image;

    @FieldId(6)
    public String back;

    /**
     * Missing keys become "" through optString, so no field is null after building; back is "1"
     * when openCallback is true, otherwise "0".
     */
    public static ShareRemoteParams buildFromJsArgs(JSONObject args, boolean openCallback) {
        ShareRemoteParams p = new ShareRemoteParams();
        p.app_key = args.optString("appKey");
        p.url = args.optString("url");
        p.title = args.optString("title");
        p.content = args.optString("content");
        p.image = args.optString("image");
        p.back = openCallback ? "1" : "0";
        return p;
    }

    public void decode(int index, Object v) {
        switch (index) {
            case 1:
                this.app_key = ((String)v);
                break;
            case 2:
                this.url = ((String)v);
                break;
            case 3:
                this.title = ((String)v);
                break;
            case 4:
                this.content = ((String)v);
                break;
            case 5:
                this.image = ((String)v);
                break;
            case 6:
                this.back = ((String)v);
        }
    }
}
