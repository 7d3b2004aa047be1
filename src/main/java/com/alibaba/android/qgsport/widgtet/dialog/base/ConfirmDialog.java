/*
 * Two-button confirm dialog whose title, message and button labels come from the TextBean held by
 * BaseDialog. convertView fills the labels, wires both buttons to dismiss the dialog and report
 * CANCEL or CONFIRM through the shared item-click listener, then hands the holder to an optional
 * bind listener. The TextBean must be set before the view is created, since convertView reads it
 * during onCreateView.
 */
package com.alibaba.android.qgsport.widgtet.dialog.base;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.alibaba.android.qgsport.R;
import com.alibaba.android.qgsport.utils.StringUtil;

public class ConfirmDialog extends BaseDialog {
    /**
     * Sent as the position argument of onItemClick, with a null ViewHolder, so a listener tells
     * the two buttons apart by this value alone.
     */
    public static final int CANCEL = 0;
    public static final int CONFIRM = 1;
    private String mParams;
    private onBindListener mBindListener;

    @Override
    public int setUpLayoutId() {
        return R.layout.dialog_confirm;
    }

    public static ConfirmDialog newInstance(String params) {
        Bundle bn = new Bundle();
        bn.putString("params", params);
        ConfirmDialog js = new ConfirmDialog();
        js.setArguments(bn);
        return js;
    }

    @Override
    public void convertView(ViewHolder holder, final BaseDialog dialog) {
        if (mTextBean != null) {
            holder.setText(R.id.dialog_title, mTextBean.getTitle());
            holder.setText(R.id.dialog_info, mTextBean.getInfo());
            // With no cancel label, the cancel button and its divider are hidden, leaving only the
            // confirm button.
            if (StringUtil.isEmpty(mTextBean.getCancel())) {
                holder.getView(R.id.cancel).setVisibility(View.GONE);
                holder.getView(R.id.divider).setVisibility(View.GONE);
            } else {
                holder.setText(R.id.cancel, mTextBean.getCancel());
            }
            holder.setText(R.id.confirm, mTextBean.getOk());
        }
        holder.setOnClickListener(R.id.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(v, null, CANCEL);
                }
            }
        });
        holder.setOnClickListener(R.id.confirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(v, null, CONFIRM);
                }

            }
        });

        // Runs after the default texts and click listeners are set, so a bind listener can replace
        // either of them.
        if (mBindListener != null) {
            mBindListener.onBind(holder, dialog);
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }
        // Read from the "params" key that newInstance writes.
        mParams = bundle.getString("params");
    }

    public BaseDialog setBindListener(onBindListener bindListener) {
        this.mBindListener = bindListener;
        return this;
    }
    public interface onBindListener {
        void onBind(ViewHolder holder, BaseDialog dialog);
    }
}
