/*
 * The contract for a comment input dialog. It exposes the edit field, the count label and the
 * window, sets a maximum length, and takes a listener that is called once the dialog has built its
 * views.
 */
package com.alibaba.android.uc.framework.ui.widget.input;

import android.view.View;
import android.view.Window;
import android.widget.TextView;

public interface IInputDialog {

    /**
     * 获取键盘输入框
     */
    View getEditText();

    /**
     * 获取输入字数显示控件
     */
    TextView getInputNum();

    Window getWindow();

    /**
     * 设置输入的最大长度
     *
     * @param maxNum 最大长度
     */
    void setMaxNum(int maxNum);

    /**
     * View 状态监听
     */
    void setViewStateListener(IInputDialog.IViewStateListener viewStateListener);

    /**
     * View 状态监听接口
     */
    interface IViewStateListener {
        /**
         * Callback
         */
        void onViewCreated(IInputDialog view);
    }
}
