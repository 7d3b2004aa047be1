/*
 * Declares through annotations the device-level point under the image module, with one string
 * dimension.
 */
package com.alibaba.doraemon.impl.image.imageknife.tracker;

import com.calteno.open.seer.annotation.annotation.Dim;
import com.calteno.open.seer.annotation.annotation.ModulePoint;

@ModulePoint(module = Const.MODULE, point = Const.POINT_DEVICE_LEVEL)
public class DeviceLevelMonitor {
    @Dim(name = Const.LEVEL)
    public String level;
}
