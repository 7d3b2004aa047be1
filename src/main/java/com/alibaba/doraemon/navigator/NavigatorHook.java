package com.alibaba.doraemon.navigator;

import android.content.Context;
import android.content.Intent;

/**
 * Interceptor that sees every navigation intent before it is resolved to an activity.
 */
public interface NavigatorHook {
    boolean hook(Context context, Intent intent);
}
