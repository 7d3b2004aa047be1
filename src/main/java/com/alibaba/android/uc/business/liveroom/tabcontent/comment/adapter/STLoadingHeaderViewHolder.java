/*
 * List-view row for the loading header. It wraps the row view in a LiveLoadingHeaderViewHolder and
 * forwards bind to it.
 */
package com.alibaba.android.uc.business.liveroom.tabcontent.comment.adapter;

import android.view.View;

import com.alibaba.android.uc.business.liveroom.tabcontent.base.refresh.LiveLoadingHeaderViewHolder;
import com.calteno.open.comment.protocal.CommentEntity;

public class STLoadingHeaderViewHolder extends STCommentWallViewHolder {
    private final LiveLoadingHeaderViewHolder headerViewHolder;

    STLoadingHeaderViewHolder(View convertView) {
        super(convertView);
        headerViewHolder = new LiveLoadingHeaderViewHolder(convertView);
    }

    @Override
    public void bind(CommentEntity entity) {
        // The entity is unused because the header binds without any data.
        headerViewHolder.bind();
    }
}
