/*
 * Shows a centered dialog without a title for a failed check, with a title, an image, a tip, an
 * optional Wi-Fi tip and confirm and cancel buttons. Callers assign the public fields before the
 * dialog is created; onCreate reads them once, so values assigned later do not reach the views.
 * Empty texts and a null image leave the layout's own content in place.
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

import unnamed.R;

/**
 * 检测失败的弹窗
 */
public class ProjectionDetailFailDialog extends DDDialog {
    private static final String TAG = ProjectionDetailFailDialog.class.getSimpleName();
    /**
     * These public fields are read only inside onCreate, so set them before the dialog is first
     * shown.
     */
    public String failTitle;
    public String failTips;
    public String wifiTips;
    public Drawable image;
    public String sureText;
    public View.OnClickListener sureClickListener;
    public View.OnClickListener cancelClickListener;
    private TextView sureButton;
    private TextView cancelButton;
    private TextView titleView;
    private TextView tipsView;
    private TextView wifiTipsView;
    private ImageView imageView;

    public ProjectionDetailFailDialog(Context context) {
        this(context, R.style.CustomDialog);
    }

    private ProjectionDetailFailDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_focus_dialog_local_projection_detail_fail);

        Window window = getWindow();
        if (null != window) {
            window.setGravity(Gravity.CENTER);
        }

        sureButton = (TextView) findViewById(R.id.sure_btn);
        // The listener is installed as given; nothing here dismisses the dialog on a button tap,
        // so the listener has to do that if needed.
        sureButton.setOnClickListener(sureClickListener);
        if (!TextUtils.isEmpty(sureText)) {
            sureButton.setText(sureText);
        }

        cancelButton = (TextView) findViewById(R.id.cancel_btn);
        cancelButton.setOnClickListener(cancelClickListener);
        String cancelText = null;
        if (!TextUtils.isEmpty(cancelText)) {
            cancelButton.setText(cancelText);
        }

        titleView = (TextView) findViewById(R.id.fail_title);
        if (!TextUtils.isEmpty(failTitle)) {
            titleView.setText(failTitle);
        }

        imageView = (ImageView) findViewById(R.id.fail_image);
        if (null != image) {
            imageView.setImageDrawable(image);
        }

        tipsView = (TextView) findViewById(R.id.fail_tips);
        if (!TextUtils.isEmpty(failTips)) {
            tipsView.setText(failTips);
        }

        wifiTipsView = (TextView) findViewById(R.id.wifi_tips);
        // The Wi-Fi tip is made visible only when text is supplied; otherwise the view keeps the
        // visibility set in the layout.
        if (!TextUtils.isEmpty(wifiTips)) {
            wifiTipsView.setText(wifiTips);
            wifiTipsView.setVisibility(View.VISIBLE);
        }
    }
}
