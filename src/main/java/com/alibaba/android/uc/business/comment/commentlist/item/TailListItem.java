/*
 * Footer row of the comment list: a centered bottom loading view showing one of three states.
 * setType chooses between loading, no-more-data and network error. Only the error state makes the
 * row clickable, and a click then sends event 15 to the observer. setModelType chooses, from the
 * feeds config, the text that the no-more-data state will show.
 */
package com.alibaba.android.uc.business.comment.commentlist.item;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alibaba.android.uc.bizwidget.common.STCommonBottomLoadingView;
import com.alibaba.android.uc.bizwidget.common.pulltorefresh.IFooterLoadingLayout;
import com.alibaba.android.uc.business.comment.util.ViewIdUtils;
import com.alibaba.android.uc.business.feeds.channel.util.STFeedsUtils;
import com.alibaba.android.uc.business.feeds.config.STFeedsConfigHelper;
import com.alibaba.android.uc.service.dataservice.comment.model.CommentModel;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.ui.ResHelper;

import unnamed.CommentItemBinder;

public class TailListItem extends LinearLayout implements ICommentItem, ICommentModelType, View.OnClickListener {

    /**
     * State codes accepted by setType; any value other than these three is treated like
     * TYPE_LOAD_END.
     */
    public static final int TYPE_LOADING = 1;
    public static final int TYPE_LOAD_END = 0;
    public static final int TYPE_LOAD_FAILED = -1;
    private STCommonBottomLoadingView loadingView;
    /**
     * Text shown in the no-more-data state; it starts as a string resource until setModelType
     * replaces it with config text.
     */
    private String bottomText = ResHelper.getString(R.string.st_feeds_comment_load_more_all);
    private IObserver observer;

    public TailListItem(Context context, IObserver observer) {
        super(context);
        initView(null);
        // The observer is read only in onClick, so assigning it after initView is enough.
        this.observer = observer;
    }

    private void initView(String text) {
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER);

        LinearLayout.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        setLayoutParams(params);
        // The row itself carries the failed-view id, which is the id onClick checks.
        setId(ViewIdUtils.COMMENT_TAIL_FAILED_VIEW);

        loadingView = new STCommonBottomLoadingView(getContext());
        loadingView.setGravity(Gravity.CENTER);
        // The loading view fills the width minus 18-unit side margins, at a fixed height taken
        // from a dimension.
        LinearLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, ResHelper.getDimenInt(R.dimen.st_bottom_loading_height));
        layoutParams.leftMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_18);
        layoutParams.rightMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_18);
        STFeedsUtils.ignoreItemViewForceDark(loadingView);
        addView(loadingView, layoutParams);
    }

    /**
     * Acts only when the clicked view has the failed-view id. This view is registered as its own
     * listener only in the failed state.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ViewIdUtils.COMMENT_TAIL_FAILED_VIEW) {
            observer.handleEvent(15, null, null);
        }
    }

    /**
     * Source 1 takes the UGC bottom text from config, and any other value takes the default
     * comment bottom text. The new text appears the next time setType shows the no-more-data
     * state.
     */
    @Override
    public void setModelType(int source) {
        bottomText = (source == 1) ? STFeedsConfigHelper.instance()
                .getUgcCommentBottomContentText() : STFeedsConfigHelper.instance()
                .getCommentBottomContentText();
    }

    public void setType(int type) {
        // The default case shares the load-end branch. Every branch resets the click listener, so
        // only the failure state responds to taps.
        switch(type) {
            case TYPE_LOAD_END:
            default:
                loadingView.switchState(IFooterLoadingLayout.IFooterState.DefaultFooterState.NO_MORE_DATA, bottomText);
                setOnClickListener(null);
                break;
            case TYPE_LOAD_FAILED:
                loadingView.switchState(IFooterLoadingLayout.IFooterState.DefaultFooterState.NETWORK_ERROR, ResHelper.getString(R.string.st_feeds_list_load_more_failure));
                setOnClickListener(this);
                break;
            case TYPE_LOADING:
                loadingView.switchState(IFooterLoadingLayout.IFooterState.DefaultFooterState.LOADING, ResHelper.getString(R.string.st_feeds_list_load_loading));
                setOnClickListener(null);
                break;
        }
    }

    @Override
    public void onBindData(CommentModel model) {
        CommentItemBinder.onBindData(this, model);
    }

    @Override
    public void onExpandStatus(boolean expanded) {
        CommentItemBinder.onExpandStatus(this, expanded);
    }
}
