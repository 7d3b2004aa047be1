/*
 * Holds one auth-check reply. fastjson fills the annotated fields from the response's data object,
 * and AuthSchemeManager.parseResponse then overwrites status and msg from the outer object and
 * stamps lastModifyTime.
 */
package com.alibaba.android.uc.business.scheme;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.Map;

public class AuthRespBean {

    @JSONField(name = "mediaId_big")
    public String mediaIdBig;
    @JSONField(name = "mediaId_small")
    public String mediaIdSmall;
    @JSONField(name = "name")
    public String name;
    @JSONField(name = "desc")
    public String desc;
    @JSONField(name = "appstore_url")
    public String appstoreUrl;
    @JSONField(name = "source")
    public String source;
    @JSONField(name = "sub_source")
    public String subSource;
    @JSONField(name = "isClientSend")
    public boolean isClientSend;

    public int status;
    public String msg;

    @JSONField(name = "respMap")
    public Map<String, String> respMap ;
    /**
     * Holds elapsedRealtime milliseconds taken at parse time, which isFresh compares against the
     * 600 s cache window.
     */
    public long lastModifyTime;

}
