package com.calteno.open.so.dynamic.sdk.constant;

/**
 * 常量的数据
 */
public interface TOCConstant {

    /**
     * 动态so库的存放目录名
     */
    String SO_DIRECTORY_NAME = "/so";
    /**
     * 热更新的存放目录名
     */
    String HOT_DIRECTORY_NAME = "/hot";
    /**
     * 动态下载的存放目录名
     */
    String DYNAMIC_DIRECTORY_NAME = "/dynamic";

    /**
     * so库文件的前缀
     */
    String SO_FILE_NAME_PREFIX = "lib";
    /**
     * so库文件的后缀
     */
    String SO_FILE_NAME_SUFFIX = ".so";


}
