/*
 * Dialog with allow and not-allow buttons whose click handlers come from callers; touching outside
 * does not dismiss it. Listeners may be set at any time. Each setter stores its listener and binds
 * it if the button already exists, and onCreate binds the stored listeners once the views are
 * found, so a listener given before the dialog is created is still attached.
 */
package com.alibaba.android.uc.business.circle.home.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.utils.ResHelper;
import com.alibaba.android.dingtalkbase.widgets.dialog.DDDialog;
import com.alibaba.android.uc.business.circle.config.CircleConfig;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;

public class PrivacySettingDialog extends DDDialog {

    private TextView allowView;
    private TextView notAllowView;

    private View.OnClickListener allowListener;
    private View.OnClickListener notAllowListener;

    public PrivacySettingDialog(Context context) {
        super(context, R.style.dialogNoTitle);
        // With a transparent window background, only the content layout's own drawing is visible.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view fields stay null until this point, which is why the bind methods check them.
        setContentView(R.layout.dialog_circle_privacy_setting);
        allowView = findViewById(R.id.tv_allow);
        notAllowView = findViewById(R.id.tv_not_allow);
        TextView contentView = findViewById(R.id.content);
        TextView titleView = findViewById(R.id.title);
        TextView studentView = findViewById(R.id.student);
        // The prompt string is formatted with the value from CircleConfig.getPlaceHolder().
        contentView.setText(ResHelper.getString(R.string.st_privacy_setting_prompt, CircleConfig.getPlaceHolder()));
        allowView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        notAllowView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        contentView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        titleView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        studentView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        bindAllowListener();
        bindNotAllowListener();
    }

    private void bindAllowListener() {
        // Both checks are needed: the listener may be unset, and the view is null before onCreate.
        // Passing a null listener to the setter does not remove one already bound.
        if (allowListener != null && allowView != null) {
            allowView.setOnClickListener(allowListener);
        }
    }

    public void setAllowListener(View.OnClickListener allowListener) {
        this.allowListener = allowListener;
        bindAllowListener();
    }

    private void bindNotAllowListener() {
        if (notAllowListener != null && notAllowView != null) {
            notAllowView.setOnClickListener(notAllowListener);
        }
    }

    public void setNotAllowListener(View.OnClickListener notAllowListener) {
        this.notAllowListener = notAllowListener;
        bindNotAllowListener();
    }
}
