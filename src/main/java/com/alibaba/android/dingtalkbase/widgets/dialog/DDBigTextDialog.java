/*
 * Shows a centered dialog with a title, an optional subtitle, body text and either a
 * cancel/confirm row or a single highlighted button. Callers set the Bundle, texts, listeners and
 * highlight flag before the dialog is first created. onCreate() inflates the layout, initView()
 * finds the views and picks the button layout, and bindContent() then applies the stored values.
 * dismiss() also empties the content Bundle.
 */
package com.alibaba.android.dingtalkbase.widgets.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.R;

public class DDBigTextDialog extends DDDialog{


    /** 弹框标题 */
    public static final String BUNDLE_KEY_TITLE      = "title";
    /** 弹框子标题 */
    public static final String BUNDLE_KEY_SUB_TITLE      = "subTitle";
    /** 弹框内容 */
    public static final String BUNDLE_KEY_CONTENT    = "content";
    /** 正文的字体会大一些 */
    public static final String BUNDLE_KEY_BIG_FONT   = "bigFont";

    private TextView titleView;
    private TextView subTitleView;
    private TextView contentView;
    private TextView sureTextView;
    private TextView cancelTextView;
    private Button startChatButton;

    private View.OnClickListener cancelClickListener;
    private View.OnClickListener sureClickListener;
    private View.OnClickListener closeClickListener;
    private View.OnClickListener highLightClickListener;

    private View closeView;
    private String sureText;
    private String cancelText;
    private String highLightBtnText;
    private View               bottomLine;
    /**
     * Held by reference, so the clear() in dismiss() empties the caller's Bundle as well.
     */
    private Bundle             content;

    private View cancelLayout;
    private View startChatLayout;
    
    /**
     * Read only in initView(), so it must be set before onCreate() runs.
     */
    private boolean highLightButton;

    public DDBigTextDialog(Context context) {
        this(context, R.style.CustomDialog);
    }

    public DDBigTextDialog(Context context, int theme) {
        super(context, theme);
    }

    private void bindContent() {
        // With a null Bundle, the title, subtitle and body keep their layout defaults and only the
        // buttons are bound.
        if (content != null) {
            String title = content.getString(BUNDLE_KEY_TITLE);
            if (TextUtils.isEmpty(title)) {
                titleView.setVisibility(View.GONE);
            } else {
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(title);
            }
            String subTitle = content.getString(BUNDLE_KEY_SUB_TITLE);
            if (TextUtils.isEmpty(subTitle)) {
                subTitleView.setVisibility(View.GONE);
            }else{
                subTitleView.setVisibility(View.VISIBLE);
                subTitleView.setText(subTitle);
            }
            contentView.setText(content.getString(BUNDLE_KEY_CONTENT));
            // A missing BUNDLE_KEY_BIG_FONT counts as false and gives 16sp body text; true gives
            // 36sp.
            if (content.getBoolean(BUNDLE_KEY_BIG_FONT, false)) {
                contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36);
            } else {
                contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            }
        }
        // An empty or null sureText keeps the text from the layout.
        if (!TextUtils.isEmpty(sureText)) {
            sureTextView.setText(sureText);
        }
        if (TextUtils.isEmpty(cancelText)){
            cancelTextView.setVisibility(View.GONE);
            cancelLayout.setVisibility(View.GONE);
        } else {
            cancelLayout.setVisibility(View.VISIBLE);
            cancelTextView.setVisibility(View.VISIBLE);
            cancelTextView.setText(cancelText);
        }
        // Set even when null, which leaves the cancel text without a click action from here.
        cancelTextView.setOnClickListener(cancelClickListener);
        // Without a sure listener, a tap on the start-chat layout dismisses the dialog; with one,
        // only the right text view gets that listener.
        if (sureClickListener != null) {
            sureTextView.setOnClickListener(sureClickListener);
        }else{
            startChatLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
        if (!TextUtils.isEmpty(highLightBtnText)) {
            startChatButton.setText(highLightBtnText);
        }
        // Null listeners leave the highlighted button and the close view without a handler set
        // here.
        if (highLightClickListener != null) {
            startChatButton.setOnClickListener(highLightClickListener);
        }
        if (closeClickListener != null) {
            closeView.setOnClickListener(closeClickListener);
        }
    }

    private void initView() {
        titleView = (TextView) findViewById(R.id.tv_title);
        subTitleView = (TextView) findViewById(R.id.tv_sub_title);
        contentView = (TextView) findViewById(R.id.tv_content);
        sureTextView = (TextView) findViewById(R.id.btn_right_text);
        cancelTextView = (TextView) findViewById(R.id.btn_left_text);
        cancelLayout = findViewById(R.id.ll_cancel);
        startChatButton = (Button) findViewById(R.id.btn_start_chat);
        startChatLayout = findViewById(R.id.ll_start_chat);
        bottomLine = findViewById(R.id.dlg_bottom_line);
        closeView = findViewById(R.id.dlg_close);
        // Highlight mode shows only startChatButton and hides the start-chat layout and bottom
        // line; otherwise it is the reverse.
        if (highLightButton) {
            startChatButton.setVisibility(View.VISIBLE);
            startChatLayout.setVisibility(View.GONE);
            bottomLine.setVisibility(View.GONE);
        } else {
            startChatButton.setVisibility(View.GONE);
            startChatLayout.setVisibility(View.VISIBLE);
            bottomLine.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Runs after the base dismissal, so the Bundle is emptied only once the dialog has been
        // dismissed.
        if (content != null) {
            content.clear();
        }
    }

    public void enableHighLightButton(boolean enable) {
        this.highLightButton = enable;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView, since Android rejects window feature requests after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_big_text);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
        }
        // initView() must run before bindContent(), which uses the views it finds.
        initView();
        bindContent();
    }


    public void setCancelClickListener(View.OnClickListener cancelClickListener) {
        this.cancelClickListener = cancelClickListener;
    }

    /**
     * Empty or null text hides both the cancel text and its layout when the content is bound.
     */
    public void setCanelText(String text) {
        this.cancelText = text;
    }

    public void setCloseClickListener(View.OnClickListener listener) {
        this.closeClickListener = listener;
    }

    public void setContent(Bundle content) {
        this.content = content;
    }

    public void setHighLightBtnClickListener(View.OnClickListener listener) {
        this.highLightClickListener = listener;
    }

    public void setHighLightBtnText(String text) {
        highLightBtnText = text;
    }

    public void setSureClickListener(View.OnClickListener clickListener) {
        this.sureClickListener = clickListener;
    }

    public void setSureText(String text) {
        this.sureText = text;
    }

}
