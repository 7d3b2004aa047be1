/*
 * Integer source-type constants compared against SkinInfo.sourceType; only TYPE_AGUA_ZIP marks a
 * source ready.
 */
package com.calteno.open.skinmanager.model;

public @interface SkinSourceType {

    int TYPE_AGUA_ZIP = 1;

    /**
     * agua资源
     */
    int TYPE_AGUA = 2;

    int TYPE_URL = 3;
}
