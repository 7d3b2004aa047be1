/*
 * Lists the three theme strings; the source-retained StringDef lets lint flag a String annotated
 * with LiveRoomThemeType that holds any other value.
 */
package com.alibaba.android.uc.business.liveroom.theme;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@StringDef({
        LiveRoomThemeType.LIGHT,
        LiveRoomThemeType.DARK,
        LiveRoomThemeType.RED
})
@Retention(RetentionPolicy.SOURCE)
public @interface LiveRoomThemeType {

    /**
     * 白天模式
     */
    String LIGHT = "light";

    /**
     * 深色模式
     */
    String DARK = "dark";

    /**
     * 红色模式
     */
    String RED = "red";
}
