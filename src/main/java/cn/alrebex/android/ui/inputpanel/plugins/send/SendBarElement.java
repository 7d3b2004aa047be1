/*
 * Shows the send bar from ipv_bar_send, which holds two text buttons: an active send button and a
 * gray one. After showSend or showGray, exactly one of them is visible. onViewCreated looks up
 * both buttons and routes clicks on the active one to whatever SendClickListener is set at click
 * time. The setters and toggles act on the views only while mView is non-null and store nothing,
 * so calls made while it is null are lost rather than replayed.
 */
package cn.alrebex.android.ui.inputpanel.plugins.send;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.alrebex.android.ui.inputpanel.R;
import cn.alrebex.android.ui.inputpanel.core.BarElement;

/**
 * <strong>发送按钮栏</strong><br>
 *
 */
public class SendBarElement extends BarElement {

    private TextView sendButton;

    private TextView grayButton;

    /**
     * Read at click time, so it may be set before or after onViewCreated; while it is null, clicks
     * on the send button do nothing.
     */
    private SendClickListener sendClickListener;

    @Override
    protected int getLayoutId() {
        return R.layout.ipv_bar_send;
    }

    @Override
    public void onViewCreated(@NonNull View view) {
        super.onViewCreated(view);
        sendButton = (TextView) view.findViewById(R.id.tv_send);
        grayButton = (TextView) view.findViewById(R.id.tv_send_gray);
        sendButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (sendClickListener != null) {
                    sendClickListener.onSendClick();
                }
            }
        });
    }

    public void setOnSendClickListener(SendClickListener listener) {
        sendClickListener = listener;
    }

    /**
     * Each argument is optional: null or empty text keeps the button's current text, and a null
     * drawable keeps the current background, so one call can restyle only the gray button.
     */
    public void setSendBtn(String text, Drawable send, Drawable gray) {
        if (mView != null) {
            if (!TextUtils.isEmpty(text)) {
                sendButton.setText(text);
            }
            if (send != null) {
                sendButton.setBackgroundDrawable(send);
            }
            if (gray != null) {
                grayButton.setBackgroundDrawable(gray);
            }
        }
    }

    @Override
    public void setTypeface(Typeface typeface) {
        super.setTypeface(typeface);
        if (mView != null) {
            grayButton.setTypeface(typeface);
            sendButton.setTypeface(typeface);

        }
    }

    public void showGray() {

        if (mView != null) {
            grayButton.setVisibility(View.VISIBLE);
            sendButton.setVisibility(View.GONE);
        }
    }

    public void showSend() {

        if (mView != null) {
            grayButton.setVisibility(View.GONE);
            sendButton.setVisibility(View.VISIBLE);
        }
    }

    interface SendClickListener {

        void onSendClick();
    }
}
