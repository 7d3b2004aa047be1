/*
 * Common holder type, so the comment adapter can create and bind both item and footer rows through
 * one type.
 */
package com.alibaba.android.uc.business.personal.comment.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class STPersonalCenterCommentBaseHolder extends RecyclerView.ViewHolder {
    public STPersonalCenterCommentBaseHolder(View view) {
        super(view);
    }
}
