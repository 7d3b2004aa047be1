/*
 * Builds a centered, title-less dialog sized to 72% of the screen width. It binds its title,
 * image, two buttons and their containers from the layout and attaches a click handler to the
 * start-chat area. All configuration happens in onCreate, including the visibility of the image
 * and the cancel controls; the view fields are only read there.
 */
package com.alibaba.android.user.widget;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.widgets.dialog.DDDialog;
import com.pnf.dex2jar7;

import unnamed.ResourceIds4;

public class UserCustomDialog extends DDDialog {
    private View cancelLayout;
    private View startChatLayout;
    private TextView leftButton;
    private TextView rightButton;
    private TextView titleView;
    private ImageView imageView;

    @Override
    protected void onCreate(Bundle bundle) {
        dex2jar7.b(dex2jar7.a() ? 1 : 0);
        // Feature 1 is Window.FEATURE_NO_TITLE. It is requested before super.onCreate and
        // setContentView because Android requires window features to be set before content is
        // added.
        requestWindowFeature(1);
        super.onCreate(bundle);
        setContentView(ResourceIds4.layout.setting_dialog);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
        }
        // Width comes from the default display: a 1080px-wide screen gives (int)(1080 * 0.72) =
        // 777px, while the height stays as the window already has it.
        WindowManager windowManager = window.getWindowManager();
        if (windowManager != null) {
            Display defaultDisplay = windowManager.getDefaultDisplay();
            if (defaultDisplay != null) {
                DisplayMetrics displayMetrics = new DisplayMetrics();
                defaultDisplay.getMetrics(displayMetrics);
                WindowManager.LayoutParams attributes = window.getAttributes();
                if (attributes != null) {
                    attributes.width = (int) (displayMetrics.widthPixels * 0.72f);
                    // The changed width takes effect only once the attributes are written back to
                    // the window.
                    window.setAttributes(attributes);
                }
            }
        }
        // Each of these ids must exist in the setting_dialog layout, since the views are used
        // below without null checks.
        this.startChatLayout = findViewById(ResourceIds4.id.ll_start_chat);
        this.rightButton = (TextView) findViewById(ResourceIds4.id.btn_right_text);
        this.titleView = (TextView) findViewById(ResourceIds4.id.tv_tip_title);
        this.imageView = (ImageView) findViewById(ResourceIds4.id.img);
        this.leftButton = (TextView) findViewById(ResourceIds4.id.btn_left_text);
        this.cancelLayout = findViewById(ResourceIds4.id.ll_cancel);
        if (!TextUtils.isEmpty(null)) {
            this.rightButton.setText(null);
        }
        if (!TextUtils.isEmpty(null)) {
            this.titleView.setText(null);
        }
        this.imageView.setVisibility(View.GONE);
        if (TextUtils.isEmpty(null)) {
            this.cancelLayout.setVisibility(View.GONE);
            this.leftButton.setVisibility(View.GONE);
        } else {
            this.cancelLayout.setVisibility(View.VISIBLE);
            this.leftButton.setVisibility(View.VISIBLE);
            this.leftButton.setText(null);
        }
        // Passing null leaves the left button with no click listener.
        this.leftButton.setOnClickListener(null);
        // The handler goes on the start-chat container, not on the right button view itself.
        this.startChatLayout.setOnClickListener(new UserCustomDialog$1(this));
    }

    protected UserCustomDialog() {
        super(null);
    }
}
