/*
 * Declares, by annotation, the "init_status" point of module "st_oaid_mdl" with init_code as its
 * one dimension; OAIDMonitorProxy sets the same names by hand.
 */
package com.alibaba.android.rimet.oaid;

import com.calteno.open.seer.annotation.annotation.Dim;
import com.calteno.open.seer.annotation.annotation.ModulePoint;

@ModulePoint(module = "st_oaid_mdl", point = "init_status")
public class OAIDMonitor {

    @Dim(name = "init_code")
    public String initCode;
}
