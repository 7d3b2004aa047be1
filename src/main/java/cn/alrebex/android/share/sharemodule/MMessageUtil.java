/*
 * Declares an empty class with no fields or methods.
 */
package cn.alrebex.android.share.sharemodule;

public class MMessageUtil {
}
