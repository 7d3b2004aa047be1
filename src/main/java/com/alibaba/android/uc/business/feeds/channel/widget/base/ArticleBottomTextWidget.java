/*
 * Shows an article's title with an optional subtitle stacked vertically beneath it. The
 * constructor builds both child views once. bind then fills them from an Article, and unbind
 * clears their text so the widget can be reused. When a subtitle exists, the title is held to one
 * line and the subtitle shown below it; otherwise the title may wrap to two lines and the subtitle
 * is removed from the layout.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.base;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alibaba.android.ucfeeds.R;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;

public class ArticleBottomTextWidget extends LinearLayout {

    /**
     * Title line; bind switches its limit between one and two lines depending on whether a
     * subtitle is present.
     */
    protected TitleTextView mTitleView;
    /**
     * Gray single-line subtitle; set to GONE rather than INVISIBLE when absent, so it takes no
     * vertical space.
     */
    protected TitleTextView mSubTitleView;

    public ArticleBottomTextWidget(Context context) {
        super(context);
        initLayout();
    }

    private void initLayout() {
        setOrientation(LinearLayout.VERTICAL);
        initTitleView();
    }

    /**
     * A null article returns at once and leaves the previous text in place; read status is applied
     * to the title only when model is true.
     */
    public void bind(Article data, boolean model) {
        if (data == null) {
            return;
        }

        mTitleView.setText(data.getTitle());
        if (model) {
            mTitleView.setRead(data.getReadStatus());
        }

        // Both branches set line mode and visibility, so a reused widget previously bound to the
        // other kind of article is fully switched over.
        if (!StringUtil.isEmpty(data.getSubTitle())) {
            mTitleView.setSingleLine();
            mTitleView.setMaxLines(1);

            mSubTitleView.setVisibility(View.VISIBLE);
            mSubTitleView.setText(data.getSubTitle());
        } else {
            mTitleView.setSingleLine(false);
            mTitleView.setMaxLines(2);

            mSubTitleView.setVisibility(View.GONE);
        }
    }

    /**
     * Called once from the constructor; an override must still create mTitleView and
     * mSubTitleView, because bind and unbind use both without null checks.
     */
    protected void initTitleView() {
        LayoutParams titleParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mTitleView = new TitleTextView(getContext());
        mTitleView.setMaxLines(2);
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimenInt(R.dimen.infoflow_item_video_card_title_text_size));
        mTitleView.setEllipsize(TextUtils.TruncateAt.END);
        addView(mTitleView, titleParams);

        LayoutParams subTitleParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mSubTitleView = new TitleTextView(getContext());
        mSubTitleView.setEnableChangeFontSize(false);
        Typeface subTitleTf = TypeFaceUtil.getSysTypeface("DEFAULT");
        mSubTitleView.setTypeface(subTitleTf);
        mSubTitleView.setMaxLines(1);
        mSubTitleView.setTextColor(ResHelper.getColor(R.color.common_default_gray50_color));
        mSubTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimenInt(R.dimen.infoflow_item_video_card_bottom_bar_subtitle_size));
        mSubTitleView.setEllipsize(TextUtils.TruncateAt.END);
        // Gap between title and subtitle, added as a top margin on the subtitle only.
        subTitleParams.topMargin = ResHelper.getDimenInt(R.dimen.infoflow_item_video_card_bottom_bar_subtitle_margin);
        addView(mSubTitleView, subTitleParams);
    }

    /**
     * Clears text only; visibility and line limits stay as the last bind left them until the next
     * bind.
     */
    public void unbind() {
        mTitleView.setText("");
        mSubTitleView.setText("");
    }
}
