package com.calteno.open.so.dynamic.sdk.impl;

import com.calteno.open.so.dynamic.sdk.constant.TOCCodeEnum;

/**
 * The last resort of TOCSoLoader: the library as the system loads it from the app's own lib
 * folder. The outcome is reported to the listeners; a failure is thrown on, as System.loadLibrary
 * does.
 */
final class TOCSoLoadLocal {

    private TOCSoLoadLocal() {
    }

    static void loadLibrary(String name) {
        try {
            System.loadLibrary(name);
        } catch (Throwable t) {
            TOCCodeEnum codeEnum = TOCCodeEnum.SO_LOAD_FAIL_FOR_LOAD_LOCAL;
            TOCSoGroupConfigManager.notifyListener(name, codeEnum.getCode(), codeEnum.getMessage() + ": " + t);
            throw t;
        }
        TOCCodeEnum codeEnum = TOCCodeEnum.SO_LOAD_SUCCESS_FOR_LOAD_LOCAL;
        TOCSoGroupConfigManager.notifyListener(name, codeEnum.getCode(), codeEnum.getMessage());
    }
}
