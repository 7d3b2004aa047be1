/*
 * String constants naming the start scene of an operation request: cold, hot or scan. The
 * StringDef check has SOURCE retention, so only lint uses it and nothing remains at runtime.
 */
package com.calteno.open.base.model;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@StringDef({OperationRequestScene.COLD_START, OperationRequestScene.HOT_START, OperationRequestScene.SCAN_START, })
@Retention(RetentionPolicy.SOURCE)
public @interface OperationRequestScene {
    String COLD_START = "cold";
    String HOT_START = "hot";
    String SCAN_START = "scan";
}
