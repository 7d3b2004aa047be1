/*
 * Unwraps Bundles nested under EXTRA_BUNDLE_KEY, at most outFloor levels deep, stopping early at a
 * missing key or null.
 */
package com.alibaba.android.uc.business.bailing.util;

import android.os.Bundle;

public class ImmersiveBundleUtils {

    public static final String EXTRA_BUNDLE_KEY = "extras_bundle";

    /**
     * 对BUNDLE 按层解包，最多解outFloor层
     */
    public static Bundle unWrapperExtrasBundle(Bundle bundle, int outFloor) {
        int index = 0;
        // With A holding B holding C and outFloor 2, C is returned; outFloor 0 or less returns the
        // input as is.
        while(bundle != null && index < outFloor && bundle.containsKey(EXTRA_BUNDLE_KEY)) {
            bundle = bundle.getBundle(EXTRA_BUNDLE_KEY);
            index++;
        }
        return bundle;
    }
}
