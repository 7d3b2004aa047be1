/*
 * A contract for a comment input dialog that exposes its count label, edit view and window, limits
 * the input length, and reports creation to a listener.
 */
package com.alibaba.android.uc.framework.ui.widget.comment;

import android.view.View;
import android.view.Window;
import android.widget.TextView;

/**
 * @Description: view接口定义
 */
public interface IInputDialog {
    TextView getInputNum();

    View getEditText();

    void setMaxNum(int count);

    Window getWindow();

    //调用按钮打开相册
    void triggerOpenPhotoAlbum();

    void setViewStateListener(IViewStateListener listener);


    interface IViewStateListener {
        void onViewCreated(IInputDialog inputDialog);
    }


}
