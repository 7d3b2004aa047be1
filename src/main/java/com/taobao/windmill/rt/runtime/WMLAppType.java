package com.taobao.windmill.rt.runtime;

/**
 * The engine a mini app's pages run on.
 */
public enum WMLAppType {
    WEEX, WEB
}
