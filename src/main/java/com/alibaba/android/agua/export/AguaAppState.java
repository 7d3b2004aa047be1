/*
 * Source-retained string constants for the app states foreground, background and all; @StringDef
 * lets lint check annotated String values against them.
 */
package com.alibaba.android.agua.export;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
@StringDef({AguaAppState.FOREGROUND, AguaAppState.BACKGROUND, AguaAppState.ALL})
public @interface AguaAppState {
    String FOREGROUND = "foreground";
    String BACKGROUND = "background";
    String ALL = "all";
}
