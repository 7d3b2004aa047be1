/*
 * Annotated description of the SkinResource/SkinResourceUse monitor point, with string dimensions
 * for skin, resource and error details plus a success_count value. ResourcePerfProxy sets the same
 * module, point and names by hand, so a rename here must be matched there.
 */
package com.calteno.open.skinmanager.monitor;

import com.calteno.open.seer.annotation.annotation.Dim;
import com.calteno.open.seer.annotation.annotation.ModulePoint;
import com.calteno.open.seer.annotation.annotation.Val;

@ModulePoint(module = "SkinResource",point = "SkinResourceUse",noiseTrack = true)
public class ResourcePerf {

    @Dim(name = "error_message")
    public String errorMessage;

    @Dim(name = "item_skin_name")
    public String skinName;

    @Dim(name = "item_skin_version")
    public String skinVersion;

    @Dim(name = "item_skin_resource_id")
    public String resourceId;

    @Dim(name = "item_skin_resource_name")
    public String resourceName;

    @Dim(name = "error_stack")
    public String errorStack;

    @Val(name = "success_count")
    public int successCount;

}
