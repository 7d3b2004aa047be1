/*
 * Defines one parameter name and the string "1" used as a true value.
 */
package com.alibaba.android.uc.base.muses;

public interface MuseConst {

    /**
     * 跳过contentType验证
     */
    String PARAM_SKIP_CONTENT_TYPE_VERIFY = "skipContentTypeVerify";

    String PARAM_VALUE_TRUE = "1";
}
