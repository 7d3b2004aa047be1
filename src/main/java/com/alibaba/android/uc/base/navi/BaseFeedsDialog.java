/*
 * Dialog base that, at construction, centres its window, drops the title bar and gives the window
 * a transparent background.
 */
package com.alibaba.android.uc.base.navi;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatDialog;

public class BaseFeedsDialog extends AppCompatDialog {

    public BaseFeedsDialog(Context context) {
        super(context);
        setupWindow();
    }

    private void setupWindow() {
        Window window = getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
        // Title removal is requested both through the compat call and on the window itself.
        // requestFeature must run before any content is added, and the constructor runs before
        // that.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
