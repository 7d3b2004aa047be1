/*
 * Two string constants naming device brands, exposed through an interface.
 */
package com.calteno.open.foundation.utils.device;

public interface DeviceConst {
    String HUAWEI = "Huawei";
    String IDEAHUB = "IdeaHub";
}
