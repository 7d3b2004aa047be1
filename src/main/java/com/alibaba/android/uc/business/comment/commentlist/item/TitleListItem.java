/*
 * Section header row of the comment list: a short vertical colour bar followed by a title text.
 * The title starts as the opinion string, and setModelType switches it to the circle comment
 * string for type 1 and back to the opinion string for any other type. Binding and expand state
 * are handed to CommentItemBinder.
 */
package com.alibaba.android.uc.business.comment.commentlist.item;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.alibaba.android.uc.business.feeds.channel.util.STFeedsUtils;
import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.uc.service.dataservice.comment.model.CommentModel;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.theme.extra.widget.ThemeView;

import unnamed.CommentItemBinder;

public class TitleListItem extends LinearLayout implements ICommentItem, ICommentModelType {
    private IObserver observer = null;
    /**
     * Initial title; setModelType restores this string for every model type except 1.
     */
    private String titleText = ResHelper.getString(R.string.st_feeds_comment_opinion);
    private TextView titleView;

    public TitleListItem(Context context, IObserver observer) {
        super(context);
        this.observer = observer;
        initView();
    }

    /**
     * Fixed-height row from a dimension, with its children laid out left to right and centered.
     */
    private void initView() {
        setOrientation(LinearLayout.HORIZONTAL);
        MarginLayoutParams layoutParams = new MarginLayoutParams(LayoutParams.MATCH_PARENT, ResHelper.getDimenInt(R.dimen.st_comment_list_title_item_height));
        setLayoutParams(layoutParams);

        // The bar's size and its left and bottom margins come from their own dimensions. It is
        // filled with the skin line colour and excluded from force dark.
        ThemeView redRect = new ThemeView(getContext());
        LayoutParams rectLPs = new LayoutParams(ResHelper.getDimenInt(R.dimen.st_comment_list_title_item_red_rect_width), ResHelper.getDimenInt(R.dimen.st_comment_list_title_item_red_rect_height));
        rectLPs.leftMargin = ResHelper.getDimenInt(R.dimen.st_comment_list_title_item_red_rect_margin_left);
        rectLPs.bottomMargin = ResHelper.getDimenInt(R.dimen.st_comment_list_title_item_red_rect_margin_bottom);
        rectLPs.gravity = Gravity.CENTER;
        redRect.setLayoutParams(rectLPs);
        redRect.setBackgroundResource(R.color.skin_document_comment_vertical_line);
        STFeedsUtils.ignoreItemViewForceDark(redRect);
        addView(redRect);

        titleView = new TextView(getContext());
        titleView.setIncludeFontPadding(false);
        titleView.setText(titleText);
        // The typeface comes from TypeFaceUtil.createFZTEYS for this context.
        Typeface typeface = TypeFaceUtil.createFZTEYS(getContext());
        titleView.setTypeface(typeface);
        titleView.setTextColor(ResHelper.getColor(R.color.common_default_gray_color));
        titleView.setEnableChangeFontSize(true);
        // titleView was assigned just above, so the size is applied here instead of returning
        // early.
        updateTextSize();
        LayoutParams textLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textLayoutParams.leftMargin = ResHelper.dpToPxI(8.0F);
        textLayoutParams.gravity = Gravity.CENTER;
        titleView.setLayoutParams(textLayoutParams);
        addView(titleView);
        STFeedsUtils.ignoreItemViewForceDark(titleView);
    }

    /**
     * Sets the title size in raw pixels from the dimension. The null check covers calls made
     * before the view exists.
     */
    private void updateTextSize() {
        if (titleView == null) {
            return;
        }
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimen(R.dimen.st_feeds_common_text_size_19));
    }

    /**
     * Uses titleView without a null check. This works because the constructor always runs initView
     * first. The text size is set again after the text changes.
     */
    @Override
    public void setModelType(int modelType) {
        titleText = ResHelper.getString((modelType == 1) ? R.string.st_circle_comment : R.string.st_feeds_comment_opinion);
        titleView.setText(titleText);
        updateTextSize();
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
