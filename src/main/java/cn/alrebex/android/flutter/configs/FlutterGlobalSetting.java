/*
 * Holds one process-wide mutable flag, forceInvalidateUI, starting false.
 */
package cn.alrebex.android.flutter.configs;

public class FlutterGlobalSetting {
    public static boolean forceInvalidateUI = false;
}
