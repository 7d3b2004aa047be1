/*
 * Stand-in for the Ariver mini-app kernel (com.alibaba.ariver, the maker's mini-app container SDK;
 * not served). Plain Java utilities/services with only the members the app calls.
 */
package com.alibaba.ariver.kernel.common.service;

import android.app.Application;
import android.content.res.Resources;

public interface RVEnvironmentService {
    Application getApplicationContext();

    Resources getResources();

    /** Resources of the named bundle; this app is one bundle, so every name gives the app's. */
    default Resources getResources(String bundleName) {
        return getResources();
    }
}
