/*
 * Declares, through annotations, the dimensions of the "so"/"re_loader" monitoring point:
 * load_state, so_name and load_is_new, all strings.
 */
package com.alibaba.android.rimet.aop;

import com.calteno.open.seer.annotation.annotation.Dim;
import com.calteno.open.seer.annotation.annotation.ModulePoint;

@ModulePoint(module = "so", point = "re_loader")
public class SoSeerMonitor{

    @Dim(name = "load_state")
    public String load_state;
    @Dim(name = "so_name")
    public String so_name;
    @Dim(name = "load_is_new")
    public String load_is_new;
}
