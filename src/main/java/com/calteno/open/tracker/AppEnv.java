package com.calteno.open.tracker;

import android.app.Application;

import com.calteno.open.foundation.Foundation;

/**
 * The tracker's view of the app environment: the Application that Foundation.init was given.
 */
final class AppEnv {

    private AppEnv() {
    }

    static Application getApplication() {
        return Foundation.getApplication();
    }
}
