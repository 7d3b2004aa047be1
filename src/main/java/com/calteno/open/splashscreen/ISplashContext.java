/*
 * Supplies the splash flow's technical statistics object, which must never be null.
 */
package com.calteno.open.splashscreen;

import androidx.annotation.NonNull;

import com.calteno.open.splashscreen.model.TechStatistics;

public interface ISplashContext {
    @NonNull
    TechStatistics getTechStatistics();
}
