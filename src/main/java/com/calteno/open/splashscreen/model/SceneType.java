/*
 * Source-only int annotation restricting scene values to three flags.
 */
package com.calteno.open.splashscreen.model;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@IntDef(value = {
        SceneType.TYPE_COLD_BOOT,
        SceneType.TYPE_WARM_BOOT,
        SceneType.TYPE_BOTH_STATE
})
@Retention(RetentionPolicy.SOURCE)
public @interface SceneType {
    int TYPE_COLD_BOOT = 0x1;
    int TYPE_WARM_BOOT = 0x2;
    // Equals TYPE_COLD_BOOT | TYPE_WARM_BOOT, since 0x1 | 0x2 = 0x3.
    int TYPE_BOTH_STATE = 0x3;
}
