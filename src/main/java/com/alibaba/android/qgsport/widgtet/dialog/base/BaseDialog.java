/*
 * Base for dialogs built as DialogFragments: a subclass supplies the layout id and fills the
 * inflated view, while this class sizes and places the dialog window. onCreate sets a no-title
 * style and stores setUpLayoutId, onCreateView inflates that layout and calls convertView, and
 * onStart applies the window settings held in the fields. Those settings come from chained
 * setters, and initParams reapplies them on configuration changes and on fold broadcasts, whose
 * receiver is registered once the dialog shows and is removed in onDestroyView.
 */
package com.alibaba.android.qgsport.widgtet.dialog.base;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.FloatRange;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.alibaba.android.qgsport.R;
import com.alibaba.android.qgsport.widgtet.recycler.CommonAdapter;
import com.calteno.open.foundation.utils.fold.FoldScreenUtil;
import com.calteno.open.foundation.utils.system.SystemInfo;

public abstract class BaseDialog extends DialogFragment {
    /**
     * Shared argument key that subclasses such as SportActionDialog use to store and read their
     * data.
     */
    public static String parms = "parms";
    @LayoutRes
    protected int mLayoutResId;
    private float mDimAmount = 0.5f;
    private int mMargin = 0;
    /**
     * Zero means unset: initParams then uses the screen width minus both margins for the width and
     * WRAP_CONTENT for the height.
     */
    private int mWidth;
    private int mHeight;
    /**
     * When false the window keeps its existing gravity instead of being pinned to the bottom.
     */
    private boolean mShowBottomEnable;
    private int mAnimStyle=0;
    /**
     * Passed to setCancelable, so false blocks dismissal by back press and outside tap.
     */
    private boolean mOutCancel = true;
    protected TextBean mTextBean = new TextBean();
    public CommonAdapter.OnItemClickListener mItemClickListener;
    private BroadcastReceiver mBroadcastReceiver;

    public BaseDialog() {
    }


    public static int getScreenWidth(Context context) {
        return SystemInfo.INSTANCE.getCurrentWindowWidth(context);
    }

    /**
     * For example, with a window 1080 px wide, a margin of 40 and no width set, the width is 1080
     * − 2 × 40 = 1000 px. Setter changes made after showing take effect at the next onStart,
     * configuration change or fold broadcast.
     */
    private void initParams() {
        Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.dimAmount = mDimAmount;
            if (mShowBottomEnable) {
                layoutParams.gravity = Gravity.BOTTOM;
            }
            if (mWidth == 0) {
                layoutParams.width = getScreenWidth(getContext()) - 2 * mMargin;
            } else {
                layoutParams.width = mWidth;
            }

            if (mHeight == 0) {
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else {
                layoutParams.height = mHeight;
            }
            if (mAnimStyle!=0){
                window.setWindowAnimations(mAnimStyle);
            }
            window.setAttributes(layoutParams);
        }
        setCancelable(mOutCancel);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        initParams();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.ddBottomFloatDialog);
        // Stored here so onCreateView, which runs after onCreate, can inflate the subclass layout.
        mLayoutResId=setUpLayoutId();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Registration waits for the dialog to show, so the receiver only runs while there is a
        // window to resize.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                addFoldRegister();
            }
        });
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(mLayoutResId, container, false);
        convertView(ViewHolder.create(view), this);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // removeFoldRegister nulls the receiver field, so a later show can register a new one.
        removeFoldRegister();
    }

    @Override
    public void onStart() {
        super.onStart();
        initParams();
    }

    public abstract int setUpLayoutId();

    public abstract void convertView(ViewHolder holder, BaseDialog dialog);

    public BaseDialog setAnimStyle(@StyleRes int animStyle) {
        this.mAnimStyle = animStyle;
        return this;
    }

    public BaseDialog setDimAmout(@FloatRange(from = 0, to = 1) float dimAmout) {
        this.mDimAmount = dimAmout;
        return this;
    }



    public BaseDialog setItemClickListener(CommonAdapter.OnItemClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
        return this;
    }

    public BaseDialog setMargin(int margin) {
        this.mMargin = margin;
        return this;
    }

    public BaseDialog setOutCancel(boolean outCancel) {
        this.mOutCancel = outCancel;
        return this;
    }

    public BaseDialog setShowBottom(boolean showBottomEnable) {
        this.mShowBottomEnable = showBottomEnable;
        return this;
    }

    public BaseDialog setSize(int width, int height) {
        this.mWidth = width;
        this.mHeight = height;
        return this;
    }

    public BaseDialog setTextBean(TextBean textBean) {
        this.mTextBean = textBean;
        return this;
    }

    /**
     * The current time in milliseconds becomes the fragment tag, so separate shows get different
     * tags; any exception from DialogFragment.show is caught and printed, and this instance is
     * still returned.
     */
    public BaseDialog show(FragmentManager fragmentManager) {
        try {
            super.show(fragmentManager, String.valueOf(System.currentTimeMillis()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    // Re-applies the window layout when the fold state of the screen changes
    protected void addFoldRegister() {
        // The null check stops a repeated onShow from registering a second receiver.
        if (mBroadcastReceiver == null) {
            mBroadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    initParams();
                }
            };
            FoldScreenUtil.registerReceiver(getContext(), mBroadcastReceiver);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    protected void removeFoldRegister() {
        if (mBroadcastReceiver != null) {
            FoldScreenUtil.unregisterReceiver(getContext(), mBroadcastReceiver);
            mBroadcastReceiver = null;
        }
    }
}
