/*
 * Dialog that shows one message and a single button that dismisses it; the message is kept in a
 * field and copied to the text view when the dialog is created.
 */
package com.alibaba.android.uc.bizwidget.common;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.uc.base.navi.BaseFeedsDialog;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;

public class PromptDialog extends BaseFeedsDialog {
    private String message;

    private TextView     messageView;

    public PromptDialog(Context context) {
        super(context);
    }

    /**
     * Skips a null or empty message, which leaves the layout's own text in place.
     */
    private void updateMessage() {
        if (messageView != null && !TextUtils.isEmpty(message)) {
            messageView.setText(message);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_circle_prompt);
        messageView = findViewById(R.id.tv_message);

        final TextView btn = findViewById(R.id.tv_know);
        btn.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        messageView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        updateMessage();
    }

    /**
     * Only stores the text: it reaches the screen only if set before onCreate runs, because
     * updateMessage is called nowhere else.
     */
    public void setMessage(String message) {
        this.message = message;
    }
}
