/*
 * Input-bar element with an expand icon and a send button; showExpand and showSend each make one
 * of them visible and hide the other. onViewCreated finds both views in the ipv_bar_extend_app
 * layout and forwards their clicks to whichever listeners are set at click time, so listeners may
 * be set before or after the view exists. The icon, send-button and typeface setters change views
 * only while mView is non-null, so calls made before that are dropped, not stored.
 */
package cn.alrebex.android.ui.inputpanel.plugins.extandapp;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.alrebex.android.ui.inputpanel.R;
import cn.alrebex.android.ui.inputpanel.core.BarElement;

public class ExpandAppBarElement extends BarElement {
    private ImageView expendView;
    private TextView sendView;
    private OnExpandClickListener2 expandClickListener;
    private OnSendClickListener sendClickListener;


    public ImageView getExpendView() {
        return expendView;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ipv_bar_extend_app;
    }


    @Override
    public void onViewCreated(@NonNull View view) {
        super.onViewCreated(view);
        expendView = view.findViewById(R.id.iv_expand);
        sendView = view.findViewById(R.id.tv_send);


        // The listener field is read on each click, so while it is null a click does nothing.
        expendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (expandClickListener != null) {
                    expandClickListener.onExpandClick();
                }
            }
        });
        sendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sendClickListener != null) {
                    sendClickListener.onSendClick();
                }
            }
        });
    }

    public void setExpendIcon(Drawable expendIcon) {
        // A null drawable leaves the current icon unchanged.
        if (expendIcon != null && mView != null) {
            expendView.setImageDrawable(expendIcon);
        }
    }

    public void setOnExpandClickListener(OnExpandClickListener2 expandClickListener) {
        this.expandClickListener = expandClickListener;
    }

    public void setOnSendClickListener(OnSendClickListener sendClickListener) {
        this.sendClickListener = sendClickListener;
    }


    public void setSendBtn(String text, Drawable drawable) {
        if (mView != null) {
            // Empty text or a null drawable keeps the current text or background, so either part
            // can be changed alone.
            if (!TextUtils.isEmpty(text)) {
                sendView.setText(text);
            }
            if (drawable != null) {
                sendView.setBackgroundDrawable(drawable);
            }
        }
    }


    @Override
    public void setTypeface(Typeface tf) {
        // Applies the typeface to the send button as well as to whatever the base class styles.
        super.setTypeface(tf);
        if (mView != null) {
            sendView.setTypeface(tf);
        }
    }

    /**
     * 显示扩展按钮
     */
    public void showExpand() {
        if (mView != null) {
            expendView.setVisibility(View.VISIBLE);
            // GONE rather than INVISIBLE, so the hidden button takes no layout space.
            sendView.setVisibility(View.GONE);
        }
    }

    /**
     * 显示发送按钮
     */
    public void showSend() {
        if (mView != null) {
            expendView.setVisibility(View.GONE);
            sendView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Package-private, so only code in this package, such as ExpandAppPlugin, can implement these
     * callbacks.
     */
    interface OnExpandClickListener2 {
        void onExpandClick();
    }

    interface OnSendClickListener {
        void onSendClick();
    }
}
