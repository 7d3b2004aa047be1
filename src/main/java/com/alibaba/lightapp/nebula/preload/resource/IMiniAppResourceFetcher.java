/*
 * Contract for downloading mini-app resources for a map of app ids; callers invoke it on the UI
 * thread.
 */
package com.alibaba.lightapp.nebula.preload.resource;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;

import java.util.Map;

public interface IMiniAppResourceFetcher {
    @UiThread
    void download(@NonNull Map<String, String> appIdMap, @NonNull IMiniAppResourceCallback callback);
}
