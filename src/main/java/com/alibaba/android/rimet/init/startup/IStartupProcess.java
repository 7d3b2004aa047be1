/*
 * Declares two startup hooks: application creation and first activity creation.
 */
package com.alibaba.android.rimet.init.startup;

import android.app.Activity;

public interface IStartupProcess {

    void onApplicationOnCreate();

    void onFirstActivityCreated(Activity activity);
}
