/*
 * Supplies one external setting to preloading: the length returned by getFiredVideoLength.
 */
package com.calteno.open.video.interfaces;

public interface IPreloadExternalSetting {
    long getFiredVideoLength();
}
