/*
 * Contract for starting skin-change tracking and asking whether a given skin has failed.
 */
package com.calteno.open.skinmanager.monitor;

import com.calteno.open.skinmanager.model.SkinInfo;

public interface ICrashHandler {

    void initCrashHandler();

    boolean isSkinChangeFail(SkinInfo skinInfo);
}
