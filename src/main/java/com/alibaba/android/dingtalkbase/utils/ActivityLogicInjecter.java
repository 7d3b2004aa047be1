package com.alibaba.android.dingtalkbase.utils;

import android.app.Activity;

import java.io.Serializable;

/**
 * Piece of logic passed to a shared screen (in the intent, hence Serializable) that the screen
 * runs at its decision point, e.g. what to do with the people picked in a contact picker.
 */
public interface ActivityLogicInjecter extends Serializable {
    void doLogic(Activity activity, Object... args);

    void onDestroy();
}
