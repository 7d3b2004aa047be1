/*
 * Exposes the foundation debug flag in this package by returning Foundation.isDebug().
 */
package com.calteno.open.service.hub.utils;

import com.calteno.open.foundation.Foundation;

public class BaseSetting {

    public static boolean isDebug() {
        return Foundation.isDebug();
    }
}
