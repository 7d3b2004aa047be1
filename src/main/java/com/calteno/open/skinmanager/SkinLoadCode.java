/*
 * Annotation used as a holder of int skin load codes: 0 means no state, 1000 success, and 10001 to
 * 10007 each name a different error cause.
 */
package com.calteno.open.skinmanager;

/**
 * 皮肤加载错误码Code
 **/
public @interface SkinLoadCode {

    int NONE_STATE = 0;

    int LOAD_SUCCESS = 1000;
    int ERROR_CODE_FILE_NOT_EXIST = 10000 + 1;
    int ERROR_CODE_FILE_CHECK_SIGN_FAIL = 10000 + 2;
    int ERROR_CODE_SKIN_INVALID = 10000 + 3;
    int ERROR_CODE_SKIN_FILTER_FAILED = 10000 + 4;
    int ERROR_CODE_SKIN_RESTORE = 10000 + 5;
    int ERROR_CODE_SKIN_SAFE_ROLLBACK = 10000 + 6;
    int ERROR_INVALID_THEME_NAME = 10000 + 7;
}
