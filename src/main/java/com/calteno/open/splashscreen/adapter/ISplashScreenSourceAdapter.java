/*
 * Contract for picking one splash resource from a candidate list, given the source's display
 * configuration.
 */
package com.calteno.open.splashscreen.adapter;

import com.calteno.open.splashscreen.model.SplashResource;
import com.calteno.open.splashscreen.model.SplashScreenSource;

import java.util.List;

public interface ISplashScreenSourceAdapter {
    SplashResource getScreenSource(SplashScreenSource sourceConfig, List<SplashResource> sourceList);
}
