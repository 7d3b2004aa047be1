/*
 * Shows a two-button alert built entirely from arguments to the static show method. show copies
 * the texts, colors and sizes onto a new instance. A null color or a zero size keeps the field
 * default. It then calls bindViews before displaying the dialog. bindViews inflates the layout and
 * hides every part whose text is empty, together with the spacers and dividers beside it. Each
 * button click calls the matching listener method and then dismisses the dialog.
 */
package com.alibaba.android.dingtalkbase.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.android.dingtalkbase.R;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.rlog.RLog;

public class CommonDialog extends Dialog {

    private String title;
    /**
     * Color fields hold strings for Color.parseColor; a string it cannot parse is logged and the
     * view keeps its layout color.
     */
    private String titleColor = "#191F25";
    /**
     * Sizes go to TextView.setTextSize(float), so they are in sp.
     */
    private float titleSize = 16;
    private String content;
    private String contentColor = "#687078";
    private float contentSize = 14;
    private String cancelText;
    private String cancelColor = "#687078";
    private float cancelSize = 16;
    private String okText;
    private String okColor = "#E32416";
    private float okSize = 16;

    private OnDialogButtonClickListener listener;

    private CommonDialog(@NonNull Context context) {
        super(context);
    }

    /**
     * Must run after show has set all fields, because every visibility and style decision reads
     * them.
     */
    private void bindViews() {
        setContentView(R.layout.dialog_common);
        TextView tvTitle = findViewById(R.id.tv_title);
        View space = findViewById(R.id.space);
        TextView tvContent = findViewById(R.id.tv_content);
        View dividerH = findViewById(R.id.divider_h);
        View dividerV = findViewById(R.id.divider_v);
        TextView tvCancel = findViewById(R.id.tv_cancel);
        TextView tvOk = findViewById(R.id.tv_ok);


        tvContent.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        tvCancel.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        tvOk.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));

        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
            tvTitle.setTextSize(titleSize);
            // The title is bold only when body text follows it; a title shown alone uses the
            // regular face.
            tvTitle.setTypeface(TypeFaceUtil.getSysTypeface(!TextUtils.isEmpty(content)
                    ? "DEFAULT_BOLD" : "DEFAULT"));
            try {
                tvTitle.setTextColor(Color.parseColor(titleColor));
            } catch (Exception e) {
                RLog.e("dingtalkbase", "CommonDialog", "tvTitle parseColor: " + e.getMessage());
            }
        } else {
            tvTitle.setVisibility(View.GONE);
            // The space between title and content is hidden when either of them is missing; the
            // content branch below hides it too.
            space.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(content)) {
            tvContent.setText(content);
            tvContent.setTextSize(contentSize);
            try {
                tvContent.setTextColor(Color.parseColor(contentColor));
            } catch (Exception e) {
                RLog.e("dingtalkbase", "CommonDialog", "tvContent parseColor: " + e.getMessage());
            }
        } else {
            tvContent.setVisibility(View.GONE);
            space.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(cancelText)) {
            tvCancel.setText(cancelText);
            tvCancel.setTextSize(cancelSize);
            try {
                tvCancel.setTextColor(Color.parseColor(cancelColor));
            } catch (Exception e) {
                RLog.e("dingtalkbase", "CommonDialog", "tvCancel parseColor: " + e.getMessage());
            }
            tvCancel.setOnClickListener(v -> handleCancelClick(v));
        } else {
            // The vertical divider between the buttons is hidden as soon as either button is
            // absent.
            dividerV.setVisibility(View.GONE);
            tvCancel.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(okText)) {
            tvOk.setText(okText);
            tvOk.setTextSize(okSize);
            try {
                tvOk.setTextColor(Color.parseColor(okColor));
            } catch (Exception e) {
                RLog.e("dingtalkbase", "CommonDialog", "tvOK parseColor: " + e.getMessage());
            }
            tvOk.setOnClickListener(v -> handleOkClick(v));
        } else {
            dividerV.setVisibility(View.GONE);
            tvOk.setVisibility(View.GONE);
        }

        // With no button text, the whole button row and both dividers are hidden.
        if (TextUtils.isEmpty(cancelText) && TextUtils.isEmpty(okText)) {
            dividerH.setVisibility(View.GONE);
            dividerV.setVisibility(View.GONE);
            tvCancel.setVisibility(View.GONE);
            tvOk.setVisibility(View.GONE);
        }

        // Touching outside closes the dialog only when it has no buttons, since otherwise a button
        // is the way out.
        setCanceledOnTouchOutside(TextUtils.isEmpty(cancelText) && TextUtils.isEmpty(okText));
    }

    /**
     * The listener is optional; the dialog is dismissed whether or not one is set.
     */
    private void handleCancelClick(View view) {
        if (listener != null) {
            listener.onCancelClick();
        }
        dismiss();
    }

    private void handleOkClick(View view) {
        if (listener != null) {
            listener.onOkClick();
        }
        dismiss();
    }

    /**
     * Example: a titleSize of 0 and a titleColor of null keep the title at 16 sp in the default
     * color, while a content of null or "" hides the body entirely.
     */
    public static void show(@NonNull Context context,
                            String title, String titleColor, float titleSize,
                            String content, String contentColor, float contentSize,
                            String cancelText, String cancelColor, float cancelSize,
                            String okText, String okColor, float okSize,
                            OnDialogButtonClickListener listener) {
        CommonDialog dialog = new CommonDialog(context);
        dialog.title = title;
        if (titleColor != null) {
            dialog.titleColor = titleColor;
        }
        if (titleSize != 0) {
            dialog.titleSize = titleSize;
        }
        dialog.content = content;
        if (contentColor != null) {
            dialog.contentColor = contentColor;
        }
        if (contentSize != 0) {
            dialog.contentSize = contentSize;
        }
        dialog.cancelText = cancelText;
        if (cancelColor != null) {
            dialog.cancelColor = cancelColor;
        }
        if (cancelSize != 0) {
            dialog.cancelSize = cancelSize;
        }
        dialog.okText = okText;
        if (okColor != null) {
            dialog.okColor = okColor;
        }
        if (okSize != 0) {
            dialog.okSize = okSize;
        }
        dialog.listener = listener;
        dialog.bindViews();
        dialog.show();
    }

    public interface OnDialogButtonClickListener {
        void onCancelClick();
        void onOkClick();
    }

}
