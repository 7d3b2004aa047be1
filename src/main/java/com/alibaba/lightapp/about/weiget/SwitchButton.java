/*
 * Switch that sends the platform's checked-change callback to its own listener type, which
 * receives the SwitchButton itself. Every constructor calls init, which installs one internal
 * CompoundButton listener. That listener forwards to the onCheckedChangeListener field when it is
 * set. setCheckedNoListener clears the field around setChecked, so the forwarder finds null.
 */
package com.alibaba.lightapp.about.weiget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.Switch;

/**
 * On/off switch of the about and message-setting pages. setCheckedNoListener changes the state
 * shown (e.g. after the server answered) without reporting it as a user change.
 */
public class SwitchButton extends Switch {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SwitchButton button, boolean isChecked);
    }

    private OnCheckedChangeListener onCheckedChangeListener;

    public SwitchButton(Context context) {
        super(context);
        init();
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        super.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (onCheckedChangeListener != null) {
                    onCheckedChangeListener.onCheckedChanged(SwitchButton.this, isChecked);
                }
            }
        });
    }

    /**
     * This overloads the inherited setter rather than overriding it. Passing a CompoundButton
     * listener to the inherited setter would replace the internal forwarder and silence this
     * listener.
     */
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.onCheckedChangeListener = listener;
    }

    public OnCheckedChangeListener getOnCheckedChangeListener() {
        return onCheckedChangeListener;
    }

    public void setCheckedNoListener(boolean checked) {
        OnCheckedChangeListener listener = onCheckedChangeListener;
        // setChecked calls the internal forwarder synchronously, so clearing the field here
        // suppresses the callback. The listener is restored right after.
        onCheckedChangeListener = null;
        setChecked(checked);
        onCheckedChangeListener = listener;
    }
}
