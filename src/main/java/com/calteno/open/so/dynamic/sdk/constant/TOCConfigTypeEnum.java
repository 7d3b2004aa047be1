/*
 * Four configuration types, each carrying a lower-case tag string.
 */
package com.calteno.open.so.dynamic.sdk.constant;

/**
 * 配置类型
 */
public enum TOCConfigTypeEnum {

    HOT("type_hot"),
    DYNAMIC("type_dynamic"),
    LOCAL("type_local"),
    UNDEFINED("type_undefined"),


    ;
    /**
     * Separate from Enum.name(): HOT.name() is HOT, while this field holds type_hot.
     */
    String name;

    TOCConfigTypeEnum(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "TOCConfigTypeEnum{" +
                "name='" + name + '\'' +
                '}';
    }
}
