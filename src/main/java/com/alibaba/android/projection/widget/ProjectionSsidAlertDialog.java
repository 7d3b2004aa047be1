/*
 * A centred alert dialog with no title bar, built from public fields: title, tips, Wi-Fi tips, a
 * top image, button texts, and the sure and cancel click listeners. onCreate copies each field
 * into its view once, so every field must be set before the dialog is first shown. Empty texts
 * keep the layout's own text, a null image hides the image view, and the Wi-Fi tips line is made
 * visible only when its text is non-empty.
 */
package com.alibaba.android.projection.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.widgets.dialog.DDDialog;

import unnamed.ProjectionR;

/**
 * <p>SSID提示弹窗</p>
 */
public class ProjectionSsidAlertDialog extends DDDialog {
    private static final String TAG = ProjectionSsidAlertDialog.class.getSimpleName();
    private TextView sureButton;
    private TextView cancelButton;

    /** 标题 */
    public String titleText;
    /** 描述 */
    public String tipsText;
    /** WiFi提示 */
    public String wifiTipsText;
    /** 主图片 */
    public Drawable topDrawable;
    /** 确定文字 */
    public String sureText;
    /** 取消文字 */
    public String cancelText;

    /** 确定按钮回调事件 */
    public View.OnClickListener sureListener;
    /** 取消按钮回调事件 */
    public View.OnClickListener cancelListener;

    private TextView titleView;
    private ImageView topImageView;
    private TextView tipsView;
    private TextView wifiTipsView;

    public ProjectionSsidAlertDialog(Context context) {
        this(context, ProjectionR.style.CustomDialog);
    }

    private ProjectionSsidAlertDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Requested before super.onCreate and setContentView because window features cannot change
        // after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(ProjectionR.layout.layout_focus_dialog_ssid_alert);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
        }

        sureButton = (TextView)findViewById(ProjectionR.id.sure_btn);
        sureButton.setOnClickListener(sureListener);
        if(!TextUtils.isEmpty(sureText)) {
            sureButton.setText(sureText);
        }
        cancelButton = (TextView)findViewById(ProjectionR.id.cancel_btn);
        cancelButton.setOnClickListener(cancelListener);
        if(!TextUtils.isEmpty(cancelText)) {
            cancelButton.setText(cancelText);
        }

        titleView = (TextView)findViewById(ProjectionR.id.fail_title);
        if(!TextUtils.isEmpty(titleText)) {
            titleView.setText(titleText);
        }

        topImageView = (ImageView)findViewById(ProjectionR.id.top_image);
        tipsView = (TextView)findViewById(ProjectionR.id.fail_tips);
        // Without a drawable the image view is hidden instead of showing the layout's default.
        if(topDrawable != null) {
            topImageView.setImageDrawable(topDrawable);
        } else {
            topImageView.setVisibility(View.GONE);
        }
        if(!TextUtils.isEmpty(tipsText)) {
            tipsView.setText(tipsText);
        }

        wifiTipsView = (TextView)findViewById(ProjectionR.id.wifi_tips);
        // This line is never hidden here; with empty text it keeps whatever visibility the layout
        // gives it.
        if(!TextUtils.isEmpty(wifiTipsText)) {
            wifiTipsView.setText(wifiTipsText);
            wifiTipsView.setVisibility(View.VISIBLE);
        }
    }
}
