/*
 * Builds a send button plugin whose bar element switches between its gray and active buttons as
 * the edit text changes. initView wires the send click to the edit plugin's sendMessage and
 * applies the configured text and backgrounds. watchEdit adds a TextWatcher that calls showSend
 * when the text has at least one character and showGray when it is empty. Instances come only from
 * Builder, which fills a SendButtonConfig that the private constructor keeps.
 */
package cn.alrebex.android.ui.inputpanel.plugins.send;

import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;

import cn.alrebex.android.ui.inputpanel.core.BasePlugin;

/**
 * <strong>发送按钮插件</strong><br>
 *
 */
public class SendPlugin extends BasePlugin {
    private final SendBarElement barElement = new SendBarElement();
    private final SendButtonConfig config;

    public static Builder newBuilder() {
        return new Builder();
    }

    @Override
    protected void initView() {
        super.initView();
        barElement.setOnSendClickListener(new SendBarElement.SendClickListener() {

            @Override
            public void onSendClick() {
                mEditPlugin.sendMessage();
            }
        });
        barElement.setSendBtn(config.text, config.sendBackground, config.grayBackground);
    }

    @Override
    protected void watchEdit() {
        super.watchEdit();
        mEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: deleting the last character leaves length 0, so the gray button
                // replaces the send button; typing "a" gives length 1 and the send button returns.
                if (s != null && s.length() > 0) {
                    barElement.showSend();
                } else {
                    barElement.showGray();
                }
            }
        });
    }

    /**
     * Private so that newBuilder().build() is the only way to create one; config is never null
     * because Builder creates its config object as soon as the builder is made.
     */
    private SendPlugin(SendButtonConfig config) {
        this.config = config;
    }

    @Override
    public SendBarElement getBarElement() {
        return barElement;
    }

    private static class SendButtonConfig {

        String text;

        Drawable sendBackground;

        Drawable grayBackground;
    }

    public static class Builder {
        SendButtonConfig config = new SendButtonConfig();

        private Builder() {
        }

        public Builder setBarSendBtn(String text, Drawable send, Drawable gray) {
            this.config.text = text;
            this.config.sendBackground = send;
            this.config.grayBackground = gray;
            return this;
        }

        /**
         * Hands over the builder's own config object rather than a copy, so further setBarSendBtn
         * calls on the same builder change the values this plugin reads in initView.
         */
        public SendPlugin build() {
            return new SendPlugin(config);
        }
    }
}
