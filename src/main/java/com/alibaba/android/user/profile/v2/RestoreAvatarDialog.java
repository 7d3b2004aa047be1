/*
 * A centered dialog for the avatar restore flow, showing an avatar image, a text line and two
 * buttons. Callers create it with a URL, set the sure and cancel listeners, then show it. onCreate
 * reads both listeners once, so they must be set before the dialog is first shown. The window
 * width is set to 72% of the screen width.
 */
package com.alibaba.android.user.profile.v2;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.dingtalkui.typeface.TypefaceManager;
import com.alibaba.android.user.R;

/**
 * 用于还原头像流程的dialog
 */
public class RestoreAvatarDialog extends Dialog {
    private String avatarUrl;
    private View.OnClickListener cancelListener;
    private View.OnClickListener sureListener;

    /**
     * Delegates to the style constructor with R.style.CustomDialog, then keeps the URL with
     * surrounding whitespace trimmed; a null URL stays null.
     */
    public RestoreAvatarDialog(Context context, String url) {
        this(context, R.style.CustomDialog);
        this.avatarUrl = url;
        if (avatarUrl != null){
            avatarUrl = avatarUrl.trim();
        }
    }

    public RestoreAvatarDialog(Context context, int resStyle) {
        super(context, resStyle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android accepts window features only before content is set, so this call runs ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_restore_avatar_layout);

        Window dialogWindow = getWindow();
        if (dialogWindow != null){
            dialogWindow.setGravity(Gravity.CENTER);
            WindowManager windowManager = dialogWindow.getWindowManager();
            if (windowManager != null){
                Display display = windowManager.getDefaultDisplay();
                if (display != null){
                    DisplayMetrics metrics = new DisplayMetrics();
                    display.getMetrics(metrics); // 获取屏幕尺寸
                    WindowManager.LayoutParams params = dialogWindow.getAttributes();
                    if (params != null){
                        // For example, a 1080-pixel-wide screen gives 1080 * 0.72 = 777.6, which
                        // is truncated to 777 pixels. If any null check above fails, the window
                        // keeps its default size.
                        params.width = (int)(metrics.widthPixels * 0.72f);
                        dialogWindow.setAttributes(params);
                    }

                }
            }
        }

        TextView rightBtn = (TextView) findViewById(R.id.btn_right_text);
        TextView leftBtn = (TextView) findViewById(R.id.btn_left_text);
        View ll_start_chat = findViewById(R.id.ll_start_chat);


        //default font for buttons and content
        TypefaceManager.setTextViewDefaultFont(rightBtn);
        TypefaceManager.setTextViewDefaultFont(leftBtn);
        TextView tvContent = (TextView)findViewById(R.id.restore_avatar_tv_content);
        TypefaceManager.setTextViewDefaultFont(tvContent);
        //button listener
        rightBtn.setOnClickListener(sureListener);

        // With a cancel listener, only the left button gets it. Without one, a click on the
        // ll_start_chat view dismisses the dialog and the left button gets no handler.
        if (cancelListener != null){
            leftBtn.setOnClickListener(cancelListener);
        }else {
            ll_start_chat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }

        //头像
        AvatarImageView ivAvatar = (AvatarImageView)findViewById(R.id.restore_avatar_iv_avatar);
        ivAvatar.setTFSImageSize(AvatarImageView.DEFAULT_VIEW_SIZE_DP);
        // Shows the trimmed URL given to the constructor, at the default view size set just above.
        ivAvatar.setAvatar(avatarUrl,null);
    }

    /**
     * Takes effect only if called before the first show, because onCreate reads it once.
     */
    public void setCancelClickListener(View.OnClickListener listener){
        cancelListener = listener;
    }

    public void setSureClickListener(View.OnClickListener listener){
        sureListener = listener;
    }

}
