/*
 * Empty implementations of all three stage callbacks, so subclasses override only those they need.
 */
package com.calteno.open.initbase;

import android.app.Activity;
import android.content.Context;

public class DefaultOnLauncherStageListener implements OnLauncherStageListener {
    @Override
    public void onAppCreated(Context context) {
    }

    @Override
    public void onFirstActivityCreated(Activity firstActivity) {
    }

    @Override
    public void onBootFinished() {
    }
}
