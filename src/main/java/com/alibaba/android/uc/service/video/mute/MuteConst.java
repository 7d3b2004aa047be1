/*
 * Holds the preference key under which the mute hint dialog records that it has already been
 * shown.
 */
package com.alibaba.android.uc.service.video.mute;

public class MuteConst {

    /** 判断是否弹出过弹窗 */
    public static final String MUTE_DIALOG_SHOW_STATUS = "mute_hint_dialog_show";

}
