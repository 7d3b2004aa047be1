/*
 * Key names that LwpSignFilter reads from and writes into signed response bodies.
 */
package cn.alrebex.android.flutter.lwp;

public interface LwpConstants {
    String DATA = "data";
    String DATA_STR = "data_str";
    String UTF_8 = "utf-8";
    String SIGN = "sign";
    String SIGN_VERIFY = "sign_verify";
}
