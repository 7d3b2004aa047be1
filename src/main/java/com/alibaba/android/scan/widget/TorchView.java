package com.alibaba.android.scan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The torch switch of a scan page: shown when the frames are dark or the torch is on, selected
 * while the torch is on; a tap asks its listener to switch the torch.
 */
public class TorchView extends FrameLayout implements View.OnClickListener {

    public interface OnTorchClickListener {
        void onTorchStateSwitch();
    }

    private OnTorchClickListener mListener;

    public TorchView(Context context) {
        this(context, null);
    }

    public TorchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(View.GONE);
        setOnClickListener(this);
    }

    public void setOnTorchClickListener(OnTorchClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (mListener != null) {
            mListener.onTorchStateSwitch();
        }
    }

    public void showTorch() {
        setVisibility(View.VISIBLE);
    }

    /** Shows whether the torch is on; an on torch keeps the switch shown. */
    public void showTorchState(boolean on) {
        setSelected(on);
        if (on) {
            showTorch();
        }
    }

    /** Hides the switch, the torch being off. */
    public void resetState() {
        setSelected(false);
        setVisibility(View.GONE);
    }
}
