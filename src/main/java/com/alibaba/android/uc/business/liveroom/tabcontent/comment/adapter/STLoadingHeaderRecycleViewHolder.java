/*
 * RecyclerView row for the loading header. It wraps the row view in a LiveLoadingHeaderViewHolder
 * and forwards each bind to it.
 */
package com.alibaba.android.uc.business.liveroom.tabcontent.comment.adapter;

import android.view.View;

import com.alibaba.android.uc.business.liveroom.tabcontent.base.refresh.LiveLoadingHeaderViewHolder;
import com.calteno.open.comment.protocal.CommentEntity;

public class STLoadingHeaderRecycleViewHolder extends STCommentWallRecycleViewHolder {
    private final LiveLoadingHeaderViewHolder headerViewHolder;

    STLoadingHeaderRecycleViewHolder(View convertView) {
        super(convertView);
        headerViewHolder = new LiveLoadingHeaderViewHolder(convertView);
    }

    @Override
    public void bind(CommentEntity entity) {
        // The comment entity is ignored; the header's bind takes no data.
        headerViewHolder.bind();
    }
}
