/*
 * A deprecated choice of error page style: with picture, without picture, or custom.
 */
package com.alibaba.lightapp.runtime;

@Deprecated
public enum ErrorPageType {

    HAS_PIC,
    NO_PIC,

    CUSTOM
}
