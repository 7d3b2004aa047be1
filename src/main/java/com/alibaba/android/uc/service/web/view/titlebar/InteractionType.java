/*
 * Source-only annotation holding DialogType, the interaction type for which TitleBar shows a title
 * dialog.
 */
package com.alibaba.android.uc.service.web.view.titlebar;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface InteractionType {
    int DialogType = 1;
}
