/*
 * String names used as module, point and tag keys by the reporting code; MODULE_HOOK with
 * ENV_POINT labels hook-environment reports.
 */
package cn.alrebex.securityapimanager;

public class Constant {
    public static final String MODULE = "privacy_api";
    public static final String MODULE_HOOK = "sec_detect";
    public static final String BLOCK_TAG = "block";
    public static final String EXCEPTION_TAG = "exception";
    public static final String ENV_POINT = "hook_env";
    public static final String STACK_POINT = "control";

    public static final String ABORT_MODULE = "abort_module";
}
