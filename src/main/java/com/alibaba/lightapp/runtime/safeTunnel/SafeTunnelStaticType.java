/*
 * Holds string constants naming safe-tunnel outcomes, such as forbid, no intercept and not in safe
 * paths. The class has no logic; the meaning of each key depends on where callers use it.
 */
package com.alibaba.lightapp.runtime.safeTunnel;

public class SafeTunnelStaticType {
    public static final String SAFE_TUNNEL_COMMON_PATH = "safe_tunnel_common_path";
    public static final String SAFE_TUNNEL_FORBID = "safe_tunnel_forbid";
    public static final String SAFE_TUNNEL_HPM = "safe_tunnel_hpm";
    public static final String SAFE_TUNNEL_IS_ONLY_HPM = "safe_tunnel_is_only_hpm";
    public static final String SAFE_TUNNEL_LWP = "safe_tunnel_lwp";
    public static final String SAFE_TUNNEL_NO_INTERCEPT = "safe_tunnel_no_intercept";
    public static final String SAFE_TUNNEL_NO_IN_SAFE_PATHS = "safe_tunnel_no_in_safe_paths";
    public static final String SAFE_TUNNEL_THIRD_PATH = "safe_tunnel_third_path";
}
