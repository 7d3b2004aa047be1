/*
 * Shared string constants: the charset used for request bodies and error payloads, plus key names.
 */
package cn.alrebex.android.support.plugin.extension.lwp;

public interface LwpConstants {
    String UTF_8 = "utf-8";

    String DATA = "data";
    String DATA_STR = "data_str";
    String STATUS = "status";
    String SIGN = "sign";
    String SIGN_VERIFY = "sign_verify";
}
