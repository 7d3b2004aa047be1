/*
 * Callback for a button on the share result screen; operation is BackToThird (1) or Stay (2).
 */
package com.alibaba.dingtalk.sharebase;

public interface OnShareResultClickListener {

    /* 分享结果界面上点击了按钮 */
    void onShareOperationClicked(int operation);

    int BackToThird = 1;

    int Stay        = 2;

}
