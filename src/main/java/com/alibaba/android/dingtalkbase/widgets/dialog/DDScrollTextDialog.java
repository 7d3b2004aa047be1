/*
 * A centred dialog without a title bar that shows an optional title and subtitle and a scrollable
 * body taken from a Bundle. It also has a cancel text, a confirm text and an optional highlighted
 * button. Callers set texts, listeners, the bundle and enableHighLightButton before the first
 * show. onCreate inflates the layout; initView looks up the views and picks between the
 * highlighted button and the plain bottom row; bindData copies the stored values into them. Since
 * a Dialog runs onCreate once, setters called after the first show do not reach the views.
 * dismiss() empties the stored bundle.
 */
package com.alibaba.android.dingtalkbase.widgets.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class DDScrollTextDialog extends DDDialog {
    /**
     * These are the Bundle keys; bindData reads the same literal strings.
     */
    public static final String BUNDLE_KEY_CONTENT = "content";
    public static final String BUNDLE_KEY_SUB_TITLE = "subTitle";
    public static final String BUNDLE_KEY_TITLE = "title";
    private static transient IpChange $ipChange;
    private View bottomLine;
    /**
     * A null or empty value hides both the cancel text and its layout.
     */
    private String cancelText;
    private View cancelLayout;
    private View.OnClickListener cancelClickListener;
    /**
     * Applied to the close view only when non-null.
     */
    private View.OnClickListener closeClickListener;
    private TextView cancelTextView;
    private Button highLightButton;
    private View.OnClickListener highLightBtnClickListener;
    private String highLightBtnText;
    /**
     * Read only in initView: true shows highLightButton and hides startChatLayout and bottomLine;
     * false does the reverse.
     */
    private boolean highLightEnabled;
    private TextView contentView;
    /**
     * Held by reference rather than copied, so when dismiss() clears it, the caller's Bundle is
     * emptied as well.
     */
    private Bundle content;
    /**
     * When this is null, a tap on startChatLayout dismisses the dialog instead.
     */
    private View.OnClickListener sureClickListener;
    private String sureText;
    private TextView sureTextView;
    private View startChatLayout;
    private TextView subTitleView;
    private TextView titleView;
    private View closeView;

    public DDScrollTextDialog(Context context) {
        this(context, R.style.CustomDialog);
    }

    private void bindData() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67471")) {
            ipChange.ipc$dispatch("67471", new Object[]{this});
            return;
        }
        // Without a bundle, the title, subtitle and body keep whatever the layout gives them.
        if (this.content != null) {
            String string = this.content.getString("title");
            // An empty or missing title hides its view. The
            // subtitle follows the same rule, while missing content text sets null.
            if (TextUtils.isEmpty(string)) {
                this.titleView.setVisibility(View.GONE);
            } else {
                this.titleView.setVisibility(View.VISIBLE);
                this.titleView.setText(string);
            }
            String string2 = this.content.getString("subTitle");
            if (TextUtils.isEmpty(string2)) {
                this.subTitleView.setVisibility(View.GONE);
            } else {
                this.subTitleView.setVisibility(View.VISIBLE);
                this.subTitleView.setText(string2);
            }
            this.contentView.setText(this.content.getString("content"));
        }
        // An empty sureText leaves the layout's own text on the confirm view.
        if (!TextUtils.isEmpty(this.sureText)) {
            this.sureTextView.setText(this.sureText);
        }
        if (TextUtils.isEmpty(this.cancelText)) {
            this.cancelTextView.setVisibility(View.GONE);
            this.cancelLayout.setVisibility(View.GONE);
        } else {
            this.cancelLayout.setVisibility(View.VISIBLE);
            this.cancelTextView.setVisibility(View.VISIBLE);
            this.cancelTextView.setText(this.cancelText);
        }
        // This is set even when null, which leaves the cancel text with no click handler.
        this.cancelTextView.setOnClickListener(this.cancelClickListener);
        // A supplied confirm listener goes on the text view. Without one, the whole
        // startChatLayout row dismisses the dialog when tapped.
        if (this.sureClickListener != null) {
            this.sureTextView.setOnClickListener(this.sureClickListener);
        } else {
            this.startChatLayout.setOnClickListener(new View.OnClickListener() {
                private static transient IpChange $ipChange;

                @Override
                public void onClick(View view) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "67442")) {
                        ipChange.ipc$dispatch("67442", new Object[]{this, view});
                        return;
                    }
                    DDScrollTextDialog.this.dismiss();
                }
            });
        }
        // Text and listener are applied independently, each only when set, whether or not the
        // button is visible.
        if (!TextUtils.isEmpty(this.highLightBtnText)) {
            this.highLightButton.setText(this.highLightBtnText);
        }
        if (this.highLightBtnClickListener != null) {
            this.highLightButton.setOnClickListener(this.highLightBtnClickListener);
        }
        if (this.closeClickListener != null) {
            this.closeView.setOnClickListener(this.closeClickListener);
        }
    }

    private void initView() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67477")) {
            ipChange.ipc$dispatch("67477", new Object[]{this});
            return;
        }
        // These lookups rely on dialog_scroll_text having been set as content view by onCreate
        // before this runs.
        this.titleView = (TextView) findViewById(R.id.tv_title);
        this.subTitleView = (TextView) findViewById(R.id.tv_sub_title);
        this.contentView = (TextView) findViewById(R.id.tv_content);
        this.sureTextView = (TextView) findViewById(R.id.btn_right_text);
        this.cancelTextView = (TextView) findViewById(R.id.btn_left_text);
        this.cancelLayout = findViewById(R.id.ll_cancel);
        this.highLightButton = (Button) findViewById(R.id.btn_start_chat);
        this.startChatLayout = findViewById(R.id.ll_start_chat);
        this.bottomLine = findViewById(R.id.dlg_bottom_line);
        this.closeView = findViewById(R.id.dlg_close);
        // The bottom line always takes the same visibility as startChatLayout, the opposite of the
        // highlighted button.
        if (this.highLightEnabled) {
            this.highLightButton.setVisibility(View.VISIBLE);
            this.startChatLayout.setVisibility(View.GONE);
            this.bottomLine.setVisibility(View.GONE);
            return;
        }
        this.highLightButton.setVisibility(View.GONE);
        this.startChatLayout.setVisibility(View.VISIBLE);
        this.bottomLine.setVisibility(View.VISIBLE);
    }

    @Override
    public void dismiss() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67457")) {
            ipChange.ipc$dispatch("67457", new Object[]{this});
            return;
        }
        // The window closes first, and the stored bundle is emptied afterwards.
        super.dismiss();
        if (this.content != null) {
            this.content.clear();
        }
    }

    public void enableHighLightButton(boolean z) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67463")) {
            ipChange.ipc$dispatch("67463", new Object[]{this, Boolean.valueOf(z)});
            return;
        }
        // This takes effect only if set before onCreate, since initView reads it once.
        this.highLightEnabled = z;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67479")) {
            ipChange.ipc$dispatch("67479", new Object[]{this, bundle});
            return;
        }
        // 1 is Window.FEATURE_NO_TITLE. Window features must be requested before content is set,
        // so this comes ahead of setContentView.
        requestWindowFeature(1);
        super.onCreate(bundle);
        setContentView(R.layout.dialog_scroll_text);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
        }
        // initView must come before bindData, which writes into the views it looks up.
        initView();
        bindData();
    }

    public void setCancelClickListener(View.OnClickListener onClickListener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67483")) {
            ipChange.ipc$dispatch("67483", new Object[]{this, onClickListener});
            return;
        }
        this.cancelClickListener = onClickListener;
    }

    /**
     * The stored text decides whether the cancel row is shown at all.
     */
    public void setCanelText(String str) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67487")) {
            ipChange.ipc$dispatch("67487", new Object[]{this, str});
            return;
        }
        this.cancelText = str;
    }

    public void setCloseClickListener(View.OnClickListener onClickListener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67489")) {
            ipChange.ipc$dispatch("67489", new Object[]{this, onClickListener});
            return;
        }
        this.closeClickListener = onClickListener;
    }

    public void setContent(Bundle bundle) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67492")) {
            ipChange.ipc$dispatch("67492", new Object[]{this, bundle});
            return;
        }
        // No copy is taken, so later changes to the caller's bundle before onCreate are what
        // bindData reads.
        this.content = bundle;
    }

    public void setHighLightBtnClickListener(View.OnClickListener onClickListener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67495")) {
            ipChange.ipc$dispatch("67495", new Object[]{this, onClickListener});
            return;
        }
        this.highLightBtnClickListener = onClickListener;
    }

    public void setHighLightBtnText(String str) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67498")) {
            ipChange.ipc$dispatch("67498", new Object[]{this, str});
            return;
        }
        this.highLightBtnText = str;
    }

    public void setSureClickListener(View.OnClickListener onClickListener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67501")) {
            ipChange.ipc$dispatch("67501", new Object[]{this, onClickListener});
            return;
        }
        this.sureClickListener = onClickListener;
    }

    public void setSureText(String str) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67504")) {
            ipChange.ipc$dispatch("67504", new Object[]{this, str});
            return;
        }
        this.sureText = str;
    }

    /**
     * Both constructors end here; the one-argument one supplies R.style.CustomDialog.
     */
    public DDScrollTextDialog(Context context, int theme) {
        super(context, theme);
    }
}
