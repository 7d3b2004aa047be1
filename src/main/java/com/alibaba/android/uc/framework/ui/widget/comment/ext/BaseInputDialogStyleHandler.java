/*
 * Base for the per-style handlers of the comment input dialog's bottom extension area. Each public
 * handle method first rebinds the protected view fields from its arguments, then calls the
 * matching abstract hook. Subclasses can therefore rely on the fields only after at least one
 * handle call. handleDestroy is final and forwards to onHandleDestroy, which subclasses may
 * override.
 */
package com.alibaba.android.uc.framework.ui.widget.comment.ext;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.framework.ui.widget.comment.InputCommentConfig;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public abstract class BaseInputDialogStyleHandler implements IInputDialogStyleHandler {
    private static transient IpChange $ipChange;
    protected View mBottomExtLayer;
    protected FrameLayout mBottomExtSlot;
    protected View mBottomExtTopDivider;
    protected Context mContext;
    protected EditText mEditText;

    /**
     * Finds the divider and the slot inside bottomExtLayer by id, so that layout must contain
     * both; the context is taken from the EditText.
     */
    private void bindViews(@NonNull EditText editText, @NonNull View bottomExtLayer) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93143")) {
            ipChange.ipc$dispatch("93143", new Object[]{this, editText, bottomExtLayer});
            return;
        }
        this.mContext = editText.getContext();
        this.mEditText = editText;
        this.mBottomExtLayer = bottomExtLayer;
        this.mBottomExtTopDivider = bottomExtLayer.findViewById(R.id.bottom_ext_layer_top_divider);
        this.mBottomExtSlot = (FrameLayout) bottomExtLayer.findViewById(R.id.bottom_ext_slot);
    }

    /**
     * The view fields may still be null here if no handle call came first, so onHandleDestroy
     * overrides must allow for that.
     */
    @Override
    public final void handleDestroy() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93140")) {
            ipChange.ipc$dispatch("93140", new Object[]{this});
            return;
        }
        onHandleDestroy();
    }

    @Override
    public void handleSoftHeightChange(@NonNull EditText editText, @NonNull View bottomExtLayer, int softHeight) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93141")) {
            ipChange.ipc$dispatch("93141", new Object[]{this, editText, bottomExtLayer, Integer.valueOf(softHeight)});
            return;
        }
        // Rebinds on every call, so the hook and later calls see whichever views were passed most
        // recently.
        bindViews(editText, bottomExtLayer);
        onHandleSoftHeightChange(softHeight);
    }

    @Override
    public void handleSwitchStyle(@NonNull InputCommentConfig initConfig, @NonNull EditText editText, @NonNull View bottomExtLayer, @NonNull IInputDialogStyleHandlerCallback callback) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93142")) {
            ipChange.ipc$dispatch("93142", new Object[]{this, initConfig, editText, bottomExtLayer, callback});
            return;
        }
        bindViews(editText, bottomExtLayer);
        onHandleSwitchStyle(initConfig, callback);
    }

    public abstract void onHandleSoftHeightChange(int softHeight);

    public abstract void onHandleSwitchStyle(@NonNull InputCommentConfig inputCommentConfig, @NonNull IInputDialogStyleHandlerCallback iInputDialogStyleHandlerCallback);

    /**
     * The default hook runs only the redirect check and otherwise does nothing.
     */
    public void onHandleDestroy() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93144")) {
            ipChange.ipc$dispatch("93144", new Object[]{this});
        }
    }
}
