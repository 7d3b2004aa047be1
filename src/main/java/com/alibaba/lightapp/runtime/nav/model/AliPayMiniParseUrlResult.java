/*
 * Serializable result of parsing a mini app launch URL into public fields: app and corp
 * identifiers, fallback URL, status, page and query, version and mode strings, launch tracing
 * values, and a nested common parse result.
 */
package com.alibaba.lightapp.runtime.nav.model;

import java.io.Serializable;

public class AliPayMiniParseUrlResult implements Serializable {
    public String miniAppId;
    public String ddCorpId;
    public String ddAppId;
    public String ddAgentId;
    public String ddFallbackUrl;
    public String ddAppType;
    /**
     * Primitive int, so an unset status is 0, and toString prints it as 0.
     */
    public int ddStatus;
    public String page;
    public String query;
    public String keepAlive;
    public String source;
    public String nbsource;
    public String nbversion;
    public String ddPVersion;
    public String ddPackageType;
    public String ddMode;

    /**
     * These launch tracing fields are not included in the toString output.
     */
    public int mini_app_launch_path;
    public long navi_to_open_mini_app;
    public String referrerInfo;
    public int frameworkSceneId;
    public String cid;

    public CommonParseUrlResult commonParseUrlResult;

    @Override
    public String toString() {
        // Null string fields print as null, while a missing common parse result prints as an empty
        // string.
        return "AliPayMiniParseUrlResult{" +
                "miniAppId=" + miniAppId +
                ", ddCorpId=" + ddCorpId  +
                ", ddAppId=" + ddAppId +
                ", ddAgentId=" + ddAgentId +
                ", ddFallbackUrl=" + ddFallbackUrl +
                ", ddAppType=" + ddAppType  +
                ", ddStatus=" + String.valueOf(ddStatus) +
                ", page=" + page +
                ", query=" + query +
                ", keepAlive=" + keepAlive +
                ", source=" + source  +
                ", nbsource=" + nbsource  +
                ", nbversion=" + nbversion  +
                ", ddPVersion=" + ddPVersion  +
                ", ddPackageType=" + ddPackageType  +
                ", ddMode=" + ddMode  +
                "，commonParseUrlResult=" + (commonParseUrlResult != null ? commonParseUrlResult.toString() : "") +
                "}";
    }
}
