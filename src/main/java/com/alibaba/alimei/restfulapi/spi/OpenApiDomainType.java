package com.alibaba.alimei.restfulapi.spi;

/**
 * Integer values for OpenApiMethods.domainType; holder of constants only.
 */
public final class OpenApiDomainType {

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
