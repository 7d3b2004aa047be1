/*
 * Exposes one static method that takes a non-null list of splash screen sources; its body is
 * empty.
 */
package com.calteno.open.splashscreen.utils;

import androidx.annotation.NonNull;

import com.calteno.open.splashscreen.model.SplashScreenSource;

import java.util.List;

public class TestUtils {

    public static void mockData(@NonNull List<SplashScreenSource> sources) {
    }
}
