/*
 * Callback interface reporting whether a mini-app resource request succeeded.
 */
package com.alibaba.lightapp.nebula.preload.resource;

public interface IMiniAppResourceCallback {
    void onResult(boolean success);
}
