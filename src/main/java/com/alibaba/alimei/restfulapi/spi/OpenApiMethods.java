package com.alibaba.alimei.restfulapi.spi;

/**
 * Pairs a request path with the domain type it is sent to.
 */
public final class OpenApiMethods {

    /**
     * Shared static instances, so changing a public field on one affects every caller.
     */
    public static OpenApiMethods METHOD_DENTRY_ATTACHMENT_DOWNLOAD = new OpenApiMethods(OpenApiDomainType.DENTRY, "/attachment/mdown");

    public static OpenApiMethods METHOD_DENTRY_UPLOAD_ID = new OpenApiMethods(OpenApiDomainType.DENTRY, "/attachment/mcreatefile");

    public static OpenApiMethods METHOD_DENTRY_ATTACHMENT_UPLOAD = new OpenApiMethods(OpenApiDomainType.DENTRY, "/attachment/mupload");

    /**
     * Ignored while ApiVersion is 1.
     */
    public boolean shouldHandleSign = true;

    /**
     * 不同入口适用于不同域名，域名请使用OpenApiDomainType中定义的类型
     */
    public int domainType;

    private String v3MethodName;

    private String v1MethodName;

    /**
     * Static and shared by all instances. A value of 1 selects v1 names and turns off signing; any
     * other value uses v3 names.
     */
    public static int ApiVersion;

    public OpenApiMethods(int domainType, String v3MethodName) {
        // Uses one path for both versions, so the name returned does not depend on ApiVersion.
        this(domainType, v3MethodName, v3MethodName);
    }

    private OpenApiMethods(int domainType, String v3MethodName, String v1MethodName) {
        this.domainType = domainType;
        this.v3MethodName = v3MethodName;
        this.v1MethodName = v1MethodName;
    }

    public String getDefaultMethodName() {
        if (ApiVersion == 1) {
            if (v1MethodName != null) {
                return v1MethodName;
            }
        }

        return v3MethodName;
    }

    public int getDomainType() {
        return domainType;
    }

    public boolean isShouldHandleSign() {
        if (ApiVersion == 1) {
            return false;
        }

        return shouldHandleSign;
    }
}
