package com.alibaba.alimei.restfulapi.spi;

/**
 * Integer values for OpenApiMethods.domainType; holder of constants only.
 */
public final class OpenApiDomainType {

    /**
     * Mail service REST API (sync, mail, tag, search...).
     */
    public static final int API = 1000;

    /**
     * 普通云盘接口使用这个DOMAIN
     */
    public static final int DENTRY = 4000;

    /**
     * 新的预览接口使用这个DOMAIN
     */
    public static final int SPACE_PREVIEW = 6000;

    /**
     * Not instantiable.
     */
    private OpenApiDomainType() {
    }
}
