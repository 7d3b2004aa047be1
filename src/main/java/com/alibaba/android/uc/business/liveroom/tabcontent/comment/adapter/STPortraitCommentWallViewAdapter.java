/*
 * Maps each comment-wall row to a view type and builds the matching holder for it. getItemViewType
 * picks the type from three things: the position, whether the recycler view can still load more at
 * its head, and the comment's type field. getViewHolder turns that same number back into an
 * inflated view and a holder. Both switches share one numbering: 0 for the loading row, 1 for a
 * plain comment, and the TYPE_ constants for the rest, so a new type needs a case in both.
 */
package com.alibaba.android.uc.business.liveroom.tabcontent.comment.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.android.uc.business.liveroom.tabcontent.comment.ICommentConfig;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.comment.module.widget.recycleView.TorchCommentRecycleView;
import com.calteno.open.comment.module.widget.recycleView.adapter.AbstractCommentRecycleViewAdapter;
import com.calteno.open.comment.protocal.CommentEntity;
import com.calteno.open.foundation.utils.text.StringUtil;

public class STPortraitCommentWallViewAdapter extends AbstractCommentRecycleViewAdapter<STCommentWallRecycleViewHolder> {

    /**
     * View type numbers returned by getItemViewType. 0 and 1 are used without constants for the
     * loading row and the plain comment, so any new value must avoid 0 through 6.
     */
    public static final int TYPE_HEADER = 2;
    public static final int TYPE_LOCATION = 3;
    public static final int TYPE_EMOJI = 4;
    public static final int TYPE_LIVE_EFFECT = 5;
    public static final int TYPE_STYLE = 6;

    /**
     * Compared with the first item's id to pick TYPE_HEADER. That id must be non-empty, so a null
     * or empty value here never matches.
     */
    private final String currentUserId;
    private ICommentConfig commentConfig;
    private TorchCommentRecycleView commentRecycleView;

    public STPortraitCommentWallViewAdapter(Context context, TorchCommentRecycleView commentRecycleView,
                                            ICommentConfig commentConfig, String currentUserId, boolean autoListNotify,
                                            boolean refreshingWhenDataChanged, int headFooterCount) {
        super(context, commentRecycleView, autoListNotify, refreshingWhenDataChanged, headFooterCount);
        this.commentConfig = commentConfig;
        this.commentRecycleView = commentRecycleView;
        this.currentUserId = currentUserId;
    }

    /**
     * True only while the recycler view exists and reports it can load more at the head. In that
     * state position 0 is taken by the loading row.
     */
    private boolean hasHeadLoadMore() {
        return commentRecycleView != null && commentRecycleView.canHeadLoadMore();
    }

    /**
     * Inflates the location row without attaching it to parent, then replaces its layout params so
     * it fills the width and wraps its height. The three helpers below follow the same steps with
     * their own layouts and holders.
     */
    private STCommentWallRecycleViewHolder createLocationViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_portrait_live_comment_location
                , parent, false);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                , ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(params);
        return new STPortraitCommentLocationViewHolder(view, commentConfig);
    }

    private STCommentWallRecycleViewHolder createEmojiViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_portrait_live_comment_emoji
                , parent, false);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                , ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(params);
        return new STPortraitCommentEmojiViewHolder(view, commentConfig);
    }

    private STCommentWallRecycleViewHolder createLiveEffectViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_portrait_live_comment_effect
                , parent, false);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                , ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(params);
        return new STPortraitCommentLiveEffectViewHolder(view, commentConfig);
    }

    private STCommentWallRecycleViewHolder createStyleViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_portrait_live_comment_order
                , parent, false);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                , ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(params);
        return new STPortraitCommentStyleViewHolder(view, commentConfig);
    }

    /**
     * TYPE_HEADER applies only at position 0 with no loading row there, and only when the item's
     * id is non-empty and equals currentUserId. Example: while head loading is possible, position
     * 0 is the loading row, so this returns false even if the id matches.
     */
    private boolean isOwnCommentAt(int position) {
        CommentEntity item = this.getItem(position);
        if (!hasHeadLoadMore() && position == 0 && item != null && !StringUtil.isEmptyWithNull(item.id)) {
            return TextUtils.equals(currentUserId, item.id);
        }
        return false;
    }

    /**
     * Checks run in order: loading row first, then the position-0 id match, then the item's type
     * field. Any type outside 2 to 6 falls through to 1.
     */
    @Override
    public int getItemViewType(int position) {
        // 0: loading header
        if (hasHeadLoadMore() && position == 0) {
            return 0;
        }

        if (isOwnCommentAt(position)) {
            return TYPE_HEADER;
        }

        CommentEntity item = this.getItem(position);
        switch (item.type) {
            // Item types 2 and 3 share the location layout.
            case 2:
            case 3:
                return TYPE_LOCATION;
            case 4:
                return TYPE_EMOJI;
            case 5:
                return TYPE_LIVE_EFFECT;
            case 6:
                return TYPE_STYLE;
        }

        // 1: plain comment
        return 1;
    }

    /**
     * eventType is the value from getItemViewType, and every value that method can return has a
     * case here. The default branch fires only for any other number.
     */
    @Override
    protected STCommentWallRecycleViewHolder getViewHolder(int eventType, int position, ViewGroup parent) {
        switch (eventType) {
            case 1: {
                View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_portrait_live_comment_wall
                        , parent, false);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                        , ViewGroup.LayoutParams.WRAP_CONTENT);
                view.setLayoutParams(params);
                return new STPortraitCommentDefaultViewHolder(view, commentConfig);
            }
            // The loading row keeps the layout params from inflation, unlike the other rows.
            case 0: {
                View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_loading_head, parent, false);
                return new STLoadingHeaderRecycleViewHolder(view);
            }
            case TYPE_HEADER:
                return new STPortraitCommentIntroductionViewHolder(
                        STPortraitCommentIntroductionViewHolder.newInstance(parent));
            case TYPE_LOCATION:
                return createLocationViewHolder(parent);
            case TYPE_EMOJI:
                return createEmojiViewHolder(parent);
            case TYPE_LIVE_EFFECT:
                return createLiveEffectViewHolder(parent);
            case TYPE_STYLE:
                return createStyleViewHolder(parent);
            default:
                throw new IllegalStateException("Unexpected type: " + eventType);
        }
    }
}
