/*
 * Describes one patch-lifecycle monitoring record declaratively: @ModulePoint names module
 * st_patch_mdl and point patch, and each @Dim field maps a String to a dimension name.
 * PatchFixMonitorProxy.Builder writes the same module, point and dimension names as literals, so
 * renaming a dimension here means changing it there too.
 */
package com.alibaba.android.rimet.instantfix.monitor.model;

import com.calteno.open.seer.annotation.annotation.Dim;
import com.calteno.open.seer.annotation.annotation.ModulePoint;

@ModulePoint(module = "st_patch_mdl", point = "patch")
public class PatchFixMonitor {

    @Dim(name = "business")
    public String business;
    @Dim(name = "clear_patch_errcode")
    public String clearPatchErrcode;
    @Dim(name = "clear_patch_status")
    public String clearPatchStatus;
    @Dim(name = "download_patch_errcode")
    public String downloadPatchErrcode;
    @Dim(name = "download_patch_status")
    public String downloadPatchStatus;
    @Dim(name = "handle_patch_errcode")
    public String handlePatchErrcode;
    @Dim(name = "handle_patch_status")
    public String handlePatchStatus;
    @Dim(name = "has_patch_status")
    public String hasPatchStatus;
    @Dim(name = "install_patch_errcode")
    public String installPatchErrcode;
    @Dim(name = "install_patch_status")
    public String installPatchStatus;
    @Dim(name = "has_patch_errcode")
    public String hasPatchErrcode;

    /**
     * Version and build identifiers are string dimensions, like the status and error-code pairs
     * above.
     */
    @Dim(name = "patch_version")
    public String patchVersion;
    @Dim(name = "base_version")
    public String baseVersion;

    @Dim(name = "base_build_id")
    public String baseBuildId;


}
