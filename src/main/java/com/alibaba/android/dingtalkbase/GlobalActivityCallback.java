/*
 * Abstract base whose onStartActivity hook does nothing unless overridden.
 */
package com.alibaba.android.dingtalkbase;

import android.app.Activity;
import android.content.Intent;

public abstract class GlobalActivityCallback {

    public void onStartActivity(Activity activity, Intent intent) {

    }
}
