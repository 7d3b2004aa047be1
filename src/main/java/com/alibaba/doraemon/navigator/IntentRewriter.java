package com.alibaba.doraemon.navigator;

import android.content.Intent;

/**
 * Lets the caller of a navigation adjust the intent (extras, flags) right before the activity is
 * started.
 */
public interface IntentRewriter {
    Intent onIntentRewrite(Intent intent);
}
