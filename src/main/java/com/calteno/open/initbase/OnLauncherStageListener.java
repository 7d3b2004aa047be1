package com.calteno.open.initbase;

import android.app.Activity;
import android.content.Context;

/**
 * Callbacks for the launcher's stages.
 *
 * @see ConsDef
 */
public interface OnLauncherStageListener {

    /**
     * {@link android.app.Application#onCreate()}
     */
    void onAppCreated(Context context);


    /**
     * Corresponds to STAGE_MAIN_FIRST_ACTIVITY.
     */
    void onFirstActivityCreated(Activity firstActivity);


    /**
     * Corresponds to STAGE_MAIN_BOOT_FINISH.
     */
    void onBootFinished();
}
