/*
 * Int constants for the panel's loading, loaded and error states, used only at compile time.
 */
package com.alibaba.android.uc.business.bailing.widget.panel;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface PanelLoadingState {
    int PAGE_LOADING = 0;
    int PAGE_LOADED = 1;
    int PAGE_ERROR = 2;
}
