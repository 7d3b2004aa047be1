/*
 * Recover settings parsed from the NS_V2 config value. DEFAULT, built from these initial values,
 * is what RecoverConfig.config() returns when parsing yields null.
 */
package com.alibaba.android.dingtalkbase.service.recover;

import androidx.annotation.Keep;

@Keep
public class Detail {
    /**
     * Single shared instance with public mutable fields, so writing to it changes the fallback
     * that every later config() call returns.
     */
    public static final Detail DEFAULT = new Detail();
    public String mode;
    public int start_hour_in_24 = 1;
    public int end_hour_in_24 = 5;
    public boolean enable_memory_check = false;
    public boolean restart_service = false;
    public double kill_gap_hour = 24;
    public boolean check_app_running = true;
    public double launch_running_time_gap_hour = 5;
    public double background_running_time_gap_hour = 2;
    public long background_check_interval = 30 * 60 * 1000;
    public boolean enable_sp_launch_time = false;
    public boolean enable_sp_background_time = false;
    public boolean enable_trace = true;
}
