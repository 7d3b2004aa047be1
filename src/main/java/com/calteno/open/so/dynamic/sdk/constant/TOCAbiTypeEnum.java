/*
 * Two process ABI widths, each carrying the directory name that getName returns.
 */
package com.calteno.open.so.dynamic.sdk.constant;

/**
 * 进程 ABI 位数，对应动态 so 的下载目录名
 */
public enum TOCAbiTypeEnum {
    ABI_32("armeabi-v7a"),
    ABI_64("arm64-v8a");

    private final String name;

    TOCAbiTypeEnum(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
