/*
 * Declares a callback that receives a component's status map, with the component name restricted
 * at compile time to the ComponentName constants.
 */
package com.alibaba.android.rimet.statistics.service;

import androidx.annotation.Nullable;
import androidx.annotation.StringDef;

import com.calteno.open.foundation.utils.service.IService;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Map;

public interface IComponentStatusCallback extends IService {

    /**
     * SOURCE retention means the restriction is checked only by tooling; any string is still
     * accepted at runtime.
     */
    @StringDef({
            ComponentName.DEVICE_LEVEL,
            ComponentName.PREFETCH
    })
    @Retention(RetentionPolicy.SOURCE)
    @interface ComponentName {
        String DEVICE_LEVEL = "device_level";
        String PREFETCH = "prefetch";
    }

    /**
     * status may be null.
     */
    void onComponentStatusChange(@ComponentName String componentName, @Nullable Map<String, String> status);
}
