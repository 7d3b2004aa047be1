/*
 * Error passed to callbacks when a blocked call ends; it carries the gateway error code.
 */
package cn.alrebex.trafficsecurity.baxia;

import android.text.TextUtils;

public class BaxiaThrowable extends Throwable {
    public String code;

    public boolean isBaxiaError() {
        return TextUtils.equals(code, "GATEWAY_BLOCKED_BY_X5");
    }
}
