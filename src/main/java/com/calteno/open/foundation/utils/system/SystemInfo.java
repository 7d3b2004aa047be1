/*
 * Holds the shared ISystemInfo, defaulting to the single enum implementation.
 */
package com.calteno.open.foundation.utils.system;

import androidx.annotation.NonNull;

public class SystemInfo {
    @NonNull
    public static ISystemInfo INSTANCE = SystemInfoImpl.INSTANCE;
}
