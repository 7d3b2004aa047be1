/*
 * A centred dialog with no title and two buttons, sure and cancel, whose click handlers come from
 * the public sureListener and cancelListener fields. onCreate reads those fields once when the
 * dialog is created, so they must be set before it is first shown; later assignments do not reach
 * the buttons.
 */
package com.alibaba.android.projection.widget;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.widgets.dialog.DDDialog;

import unnamed.ProjectionR;

/**
 * <p>启动投屏失败</p>
 */
public class ProjectionFailDialog extends DDDialog {
    private static final String TAG = ProjectionFailDialog.class.getSimpleName();
    private TextView sureButton;
    private TextView cancelButton;

    /** 确定按钮回调事件 */
    public View.OnClickListener sureListener;
    /** 取消按钮回调事件 */
    public View.OnClickListener cancelListener;

    public ProjectionFailDialog(Context context) {
        this(context, ProjectionR.style.CustomDialog);
    }

    private ProjectionFailDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature is requested before super.onCreate and setContentView because
        // window features cannot change once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(ProjectionR.layout.layout_focus_dialog_local_projection_fail);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
        }

        sureButton = (TextView)findViewById(ProjectionR.id.sure_btn);
        sureButton.setOnClickListener(sureListener);
        String sureText = null;
        if(!TextUtils.isEmpty(sureText)) {
            sureButton.setText(sureText);
        }
        cancelButton = (TextView)findViewById(ProjectionR.id.cancel_btn);
        cancelButton.setOnClickListener(cancelListener);
        String cancelText = null;
        if(!TextUtils.isEmpty(cancelText)) {
            cancelButton.setText(cancelText);
        }
    }
}
