/*
 * Data model for the monitoring point with module "security_api" and point "hook_env". It holds
 * three string dimensions and a numeric cost value, and SecurityApiHookEnvProxy.Builder writes
 * these same names as its keys.
 */
package com.alibaba.android.rimet.adapter.security.ut;

import com.calteno.open.seer.annotation.annotation.Dim;
import com.calteno.open.seer.annotation.annotation.ModulePoint;
import com.calteno.open.seer.annotation.annotation.Val;

@ModulePoint(module = "security_api", point = "hook_env")
public class SecurityApiHookEnv {

    @Dim(name = "isHook")
    public String isHook;

    @Dim(name = "hookPoint")
    public String hookPoint;

    @Dim(name = "hookCheckProcess")
    public String hookCheckProcess;

    @Val(name = "cost")
    public double cost;

}
