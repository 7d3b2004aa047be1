/*
 * A comment list row that shows either a centered loading indicator or an empty-state icon with
 * text, switched by setType. In the failed state the whole row becomes clickable, and a tap
 * switches it back to loading and sends an event to the observer given at construction. If setType
 * asks for it before the row is attached, a layout-change listener on the parent resizes the row
 * to fill the height the other children leave free. Data binding and the expand state are passed
 * to CommentItemBinder.
 */
package com.alibaba.android.uc.business.comment.commentlist.item;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.alibaba.android.uc.bizwidget.common.STCommonLoadingLayout;
import com.alibaba.android.uc.bizwidget.common.STCommonNoContentView;
import com.alibaba.android.uc.business.comment.util.ViewIdUtils;
import com.alibaba.android.uc.business.feeds.channel.util.STFeedsUtils;
import com.alibaba.android.uc.service.dataservice.comment.model.CommentModel;
import com.alibaba.android.uc.utils.AguaUtils;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.ui.ResHelper;

import unnamed.CommentItemBinder;

public class EmptyDataListItem extends RelativeLayout implements View.OnClickListener,
        ICommentItem, ICommentModelType {
    /**
     * These are the values setType accepts; any other value falls through to the empty case.
     */
    public static final int TYPE_FAILED = -1;
    public static final int TYPE_EMPTY  = 0;
    public static final int TYPE_LOADING = 1;

    /** 事件监听器 */
    private IObserver observer;

    /** 加载中视图 */
    private STCommonLoadingLayout loadingView;

    /** 空状态视图 */
    private STCommonNoContentView noContentView;

    private OnLayoutChangeListener layoutChangeListener;

    private boolean needLayoutListener;

    private String hintText;

    private int modelType = MODEL_DEFAULT;

    /**
     * @param context  上下文对象
     * @param observer 事件监听器
     */
    public EmptyDataListItem(Context context, IObserver observer) {
        super(context);
        needLayoutListener = false;
        //父布局高度变化时，按剩余空间重新计算自身高度
        layoutChangeListener = new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                int thisHeight = bottom - top;
                int oldHeight = oldBottom - oldTop;
                if (thisHeight != oldHeight) {
                    //计算列表除当前自身外，其他View高度总和
                    int otherViewHeight = getOtherChildHeight();
                    int maxHeight = thisHeight - otherViewHeight;
                    noContentView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                                          MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                    int minHeight = noContentView.getMeasuredHeight();
                    setLayoutHeight(Math.max(minHeight,maxHeight));
                }
            }
        };
        this.observer = observer;
        initViews();

        // This default hint is replaced each time setType takes the empty path.
        hintText = ResHelper.getString(R.string.st_feeds_comment_post_opinion);
    }

    private void initViews() {
        setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // onClick checks this id, so a tap counts only when the listener receives this row itself.
        setId(ViewIdUtils.COMMENT_EMPTY_VIEW);
        //加载界面
        loadingView = new STCommonLoadingLayout(getContext());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(loadingView, params);

        STFeedsUtils.ignoreItemViewForceDark(loadingView);

        //无内容界面
        noContentView = new STCommonNoContentView(getContext());
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(noContentView, params1);
        STFeedsUtils.ignoreItemViewForceDark(noContentView);
    }

    private boolean dispatchEvent(int type) {
        if (observer != null) {
            observer.handleEvent(type, null, null);
        }
        return false;
    }

    private void showLoading() {
        loadingView.setVisibility(VISIBLE);
        // INVISIBLE rather than GONE keeps the empty view in measurement, so the wrap-content row
        // keeps its height while loading.
        noContentView.setVisibility(INVISIBLE);
    }

    /**
     * 显示空状态界面
     *
     * @param resId 显示的图片
     * @param txt   显示的文本信息
     */
    private void showEmptyState(int resId, CharSequence txt) {
        loadingView.setVisibility(GONE);
        noContentView.setIconResource(resId);
        noContentView.setText(txt);
        noContentView.setVisibility(VISIBLE);
    }

    /**
     * 计算评论列表除自身外，其他View的高度总和
     * @return int 高度值
     */
    private int getOtherChildHeight() {
        // Sums the siblings' measured heights, so the result reflects their last measure pass. It
        // returns 0 when the row has no parent.
        ViewGroup parent = (ViewGroup) getParent();
        int childHeight = 0;
        if (parent != null) {
            for (int i = 0; i < parent.getChildCount(); i++) {
                if(parent.getChildAt(i) != this){
                    childHeight = childHeight + parent.getChildAt(i).getMeasuredHeight();
                }

            }
        }
        return childHeight;
    }

    /**
     * 设置布局高度
     * @param maxHeight 最大高度值
     */
    private void setLayoutHeight(int maxHeight) {
        // Assumes layout params are present, which initViews sets. setLayoutParams then requests a
        // new layout.
        ViewGroup.LayoutParams params = getLayoutParams();
        params.height = maxHeight;
        setLayoutParams(params);
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        View parentView = (View) getParent();
        // The flag is read only here, so setType must pass needListener before the row is attached
        // for the resize to take effect.
        if (parentView != null && needLayoutListener) {
            parentView.addOnLayoutChangeListener(layoutChangeListener);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removal runs regardless of the flag, so a listener added during an earlier attach is
        // always taken off.
        View parentView = (View) getParent();
        if (parentView != null) {
            parentView.removeOnLayoutChangeListener(layoutChangeListener);
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onClick(View v) {
        // Only the failed state registers this listener. A tap switches the row to loading and
        // notifies the observer with type 1 and null arguments.
        if (ViewIdUtils.COMMENT_EMPTY_VIEW == v.getId()) {
            showLoading();
            dispatchEvent(1);
        }
    }

    @Override
    public void setModelType(int modelType) {
        this.modelType = modelType;
    }

    /**
     * 设置列表数据为空的显示状态
     *
     * @param type 空数据状态
     */
    public void setType(int type, boolean isOpinion, boolean needListener) {
        // The flag is only stored for the next onAttachedToWindow; it neither adds nor removes the
        // listener on a row that is already attached.
        needLayoutListener = needListener;

        int resId = R.drawable.st_comment_empty;
        switch (type) {
            case TYPE_EMPTY:
            default:
                this.setOnClickListener(null);
                // isOpinion chooses opinion or comment wording, and MODEL_TITLE_COMMENT chooses
                // the ugc_ key. Each AguaUtils call receives a key plus a local resource string.
                if (isOpinion) {
                    if (modelType == ICommentModelType.MODEL_TITLE_COMMENT) {
                        hintText = AguaUtils.getCommentHint("ugc_opinion_empty_hint",ResHelper.getString(R.string.st_feeds_comment_empty_hint));
                    } else {
                        hintText = AguaUtils.getCommentHint("opinion_empty_hint",ResHelper.getString(R.string.st_feeds_opinion_empty_hint));
                    }
                } else {
                    if (modelType == ICommentModelType.MODEL_TITLE_COMMENT) {
                        hintText = AguaUtils.getCommentHint("ugc_comment_post_opinion", ResHelper.getString(R.string.st_feeds_comment_post_comment));
                    } else {
                        hintText = AguaUtils.getCommentHint("comment_post_opinion", ResHelper.getString(R.string.st_feeds_comment_post_opinion));
                    }
                }
                showEmptyState(resId, hintText);
                break;
            case TYPE_FAILED:
                resId = R.drawable.st_net_error_bg;
                // Only this state is clickable; the other states clear the listener, so a tap does
                // nothing.
                this.setOnClickListener(this);
                showEmptyState(resId, ResHelper.getString(R.string.st_feeds_list_load_more_failure));
                break;
            case TYPE_LOADING:
                this.setOnClickListener(null);
                showLoading();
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
