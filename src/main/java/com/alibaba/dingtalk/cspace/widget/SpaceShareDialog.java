/*
 * Provides an empty shared base dialog type for file-sharing dialogs.
 */
package com.alibaba.dingtalk.cspace.widget;

import com.alibaba.android.dingtalkbase.widgets.dialog.DDDialog;

/**
 * 功能描述: 文件分享Dialog公共基类
 */
public class SpaceShareDialog extends DDDialog {
    protected SpaceShareDialog() {
        super(null);
    }
}
