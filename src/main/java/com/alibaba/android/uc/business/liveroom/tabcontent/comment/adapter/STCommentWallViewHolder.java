/*
 * Base for list-view comment holders. It keeps the row view, tags that view with the holder so the
 * adapter can recover the holder from a recycled view, and supplies Context from the view. unbind
 * does nothing, and subclasses implement bind.
 */
package com.alibaba.android.uc.business.liveroom.tabcontent.comment.adapter;

import android.content.Context;
import android.view.View;

import com.calteno.open.comment.module.widget.listview.adapter.ViewHolder;
import com.calteno.open.comment.protocal.CommentEntity;

public abstract class STCommentWallViewHolder implements ViewHolder<CommentEntity> {
    protected View convertView;

    STCommentWallViewHolder(View convertView) {
        this.convertView = convertView;
        // The adapter's getViewHolder casts this tag back to the holder when a view is reused.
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
