package com.calteno.open.commonui.like.other;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * @ClassName: ResourceType
 */
@Retention(RetentionPolicy.SOURCE)
public @interface ResourceType {

    /**
     * 本地资源
     */
    public static final int RESOURCE_LOCAL = 0;

    /**
     * 服务端资源
     */
    public static final int RESOURCE_FROM_SERVER = 1;

    /**
     * 本地文件夹资源
     */
    public static final int RESOURCE_LOCAL_FOLDER = 2;
}
