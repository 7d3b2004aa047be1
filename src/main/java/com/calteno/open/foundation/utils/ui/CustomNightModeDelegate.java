/*
 * Night mode callback: reports the current state and masks or unmasks a view.
 */
package com.calteno.open.foundation.utils.ui;

import android.view.View;

public interface CustomNightModeDelegate {

    boolean isNightMode();

    void coverOrRemoveMask(View rootView);
}
