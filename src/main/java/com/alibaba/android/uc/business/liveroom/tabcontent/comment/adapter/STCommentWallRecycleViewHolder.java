/*
 * Base for RecyclerView comment holders. It keeps the row view, tags the view with the holder so
 * the holder can be recovered from the view, takes its Context from that view, and leaves unbind
 * as a no-op. Subclasses supply bind.
 */
package com.alibaba.android.uc.business.liveroom.tabcontent.comment.adapter;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.calteno.open.comment.module.widget.recycleView.adapter.RecycleViewHolder;
import com.calteno.open.comment.protocal.CommentEntity;

public abstract class STCommentWallRecycleViewHolder extends RecyclerView.ViewHolder implements RecycleViewHolder<CommentEntity> {
    protected View convertView;

    STCommentWallRecycleViewHolder(View convertView) {
        super(convertView);
        this.convertView = convertView;
        // The tag is set before any subclass constructor runs, so every subclass instance is
        // reachable through getTag().
        this.convertView.setTag(this);
    }

    @Override
    public Context getContext() {
        return this.convertView.getContext();
    }

    @Override
    public View getConvertView() {
        return this.convertView;
    }

    @Override
    public void unbind(CommentEntity entity) {

    }
}
