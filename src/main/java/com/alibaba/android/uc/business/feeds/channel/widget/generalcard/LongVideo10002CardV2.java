/*
 * Builds a video card: a fixed-ratio thumbnail frame carrying a bottom mask, a series label and an
 * operation mark, with a bottom text row below it. onCreate builds the image frame and then the
 * text row. bind fills them from the article's first thumbnail, its label and its description, and
 * sets the frame's top margin from whether the card is aggregated. getData hands out a card for
 * the first sub-item rather than the parent article, while getParentData returns the parent
 * unchanged. unbind clears the series text, the mark and the bottom text, but leaves the loaded
 * image in place.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.generalcard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.business.feeds.channel.widget.base.ArticleBottomTextWidget;
import com.alibaba.android.uc.business.feeds.channel.widget.base.CardDivider;
import com.alibaba.android.uc.business.feeds.channel.widget.base.ImageTextMaskView;
import com.alibaba.android.uc.business.feeds.channel.widget.base.OpMarkView;
import com.alibaba.android.uc.business.feeds.channel.widget.base.RatioImageView;
import com.alibaba.android.uc.business.feeds.model.util.STCardTypeDef;
import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.bean.dataitem.Thumbnail;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;

@SuppressLint("ViewConstructor")
public class LongVideo10002CardV2 extends CommonSTCard {

    /**
     * Created in onCreate; bind, unbind and setTopMarginVisible all assume it already exists.
     */
    private VideoImageWrapper imageWrapper;
    private ArticleBottomTextWidget bottomText;

    public LongVideo10002CardV2(Context context,
                                IObserver observer) {
        super(context, observer);
    }

    private void buildBottomText(Context context) {
        bottomText = new ArticleBottomTextWidget(context);
        // The text row ends up below the image frame because onCreate adds it second.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.leftMargin = ResHelper.getDimenInt(R.dimen.infoflow_item_video_card_padding);
        params.rightMargin = params.leftMargin;
        params.topMargin = ResHelper.getDimenInt(R.dimen.infoflow_item_video_card_bottom_bar_padding_top);
        params.bottomMargin = ResHelper.getDimenInt(R.dimen.infoflow_item_video_card_bottom_bar_padding_bottom);
        addChildView(bottomText, params);
    }

    private void buildImageWrapper(Context context) {
        imageWrapper = new VideoImageWrapper(context);
        int padding = ResHelper.getDimenInt(R.dimen.infoflow_item_video_card_padding);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.leftMargin = padding;
        params.rightMargin = padding;
        // This is only the initial top margin; bind and setTopMarginVisible both overwrite it.
        params.topMargin = padding;
        addChildView(imageWrapper, params);
    }

    @Override
    public void bind(int channelId, AbstractCardData cardData) {
        super.bind(channelId, cardData);
        int topPadding = ResHelper.getDimenInt(R.dimen.infoflow_item_video_card_padding);
        // The cast relies on checkValid accepting only Article data.
        Article article = (Article) cardData;

        ArticleItem articleItem = article.getBean();
        bottomText.bind(article, true);
        imageWrapper.markView.bind(article.getBean().label);

        // Only the first thumbnail is shown; a null or empty list goes to the empty-URL call
        // below.
        Thumbnail video = CollectionUtil.isEmpty(articleItem.thumbnails) ? null : articleItem.thumbnails.get(0);
        if (video != null) {
            // The thumbnail's own width and height are passed along with its URL.
            imageWrapper.mImageView.loadImageWithPlaceholder(new RatioImageView.ImageInfo(video.width, video.height, video.url), 0);
        } else {
            imageWrapper.mImageView.loadImageWithPlaceholder("", 0);
        }
        imageWrapper.mSeriesText.setText(articleItem.desc);

        // The mask behind the series text is shown only when there is description text to display
        // on it.
        if (!TextUtils.isEmpty(articleItem.desc)) {
            imageWrapper.showMaskView();
        } else {
            imageWrapper.dismissMaskView();
        }

        // Cards without an aggregated id get the video padding above the image and aggregated ones
        // get none; both branches make the bottom divider invisible.
        if (TextUtils.isEmpty(cardData.getAggregatedId())) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageWrapper.getLayoutParams();
            params.topMargin = topPadding;
            imageWrapper.setLayoutParams(params);
            setBottomDividerStyle(CardDivider.Style.INVISIBLE);
        } else {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageWrapper.getLayoutParams();
            params.topMargin = 0;
            imageWrapper.setLayoutParams(params);
            setBottomDividerStyle(CardDivider.Style.INVISIBLE);
        }
    }

    @Override
    public boolean checkValid(AbstractCardData cardData){
        // Only Article data is accepted, because bind and getData cast to Article.
        return cardData instanceof Article;
    }

    @Override
    public int getCardType() {
        return STCardTypeDef.VIDEO_TITLE_IMAGE_10002_CARD;
    }

    @Override
    public AbstractCardData getData() {
        // Relies on bind having stored an Article in mAbstractCardData.
        Article original = (Article) mAbstractCardData;
        if (CollectionUtil.isEmpty(original.getBean().sub_items)) {
            // Empty sub-items trip the assertion, and the parent article is returned instead.
            AssertUtil.fail("sub_items should not be null!");
            return original;
        } else {
            // The parent records the first sub-item's id as its series id before a card is made
            // from that sub-item; with sub-items [a, b], the series id becomes a.id and the card
            // is built for a.
            original.setSeriesId(original.getBean().sub_items.get(0).id);
            return original.create(original.getBean().sub_items.get(0));
        }
    }

    @Override
    public AbstractCardData getParentData() {
        return mAbstractCardData;
    }

    @Override
    public void onCreate(Context context) {
        // Both builders use addChildView, so this order puts the image frame above the text row.
        buildImageWrapper(context);
        buildBottomText(context);
    }

    @Override
    public void setTopMarginVisible(boolean visible) {
        // Whichever of this method and bind runs last decides the image frame's top margin:
        // infoflow_item_padding when visible and 0 otherwise.
        super.setTopMarginVisible(visible);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageWrapper.getLayoutParams();
        // When the frame has no layout params, nothing is changed.
        if (null != params) {
            int topMargin = 0;
            if (visible) {
                topMargin = ResHelper.getDimenInt(R.dimen.infoflow_item_padding);
            }
            params.topMargin = topMargin;
            imageWrapper.setLayoutParams(params);
        }
    }

    @Override
    public void unbind() {
        bottomText.unbind();
        // The image view is not cleared here.
        imageWrapper.unbind();
    }

    /**
     * The children are stacked in the order they are added: image, mask, series text, then mark,
     * so each later child draws over the earlier ones.
     */
    public class VideoImageWrapper extends FrameLayout {
        RatioImageView mImageView;
        TextView mSeriesText;
        ImageTextMaskView mTitleBackgroundMaskView;
        /**
         * Private, but the outer card's bind reads it directly.
         */
        private OpMarkView markView;

        public VideoImageWrapper(@NonNull Context context) {
            super(context);
            buildImageView();
            buildMaskView();
            buildSeriesText();
            buildMarkView();
        }

        private void buildImageView() {
            mImageView = new RatioImageView(getContext());
            mImageView.setRatio(0.5625f);
            mImageView.setBaseLint(1);
            addView(mImageView, -1, -2);
        }

        private void buildMarkView() {
            // Uses the outer card's observer, so the mark reports through the same observer as the
            // card.
            markView = new OpMarkView(getContext(), LongVideo10002CardV2.this.mObserver);
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.gravity = 53;
            params.topMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_8);
            params.rightMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_8);
            addView(markView, params);
        }

        @SuppressLint("RtlHardcoded")
        private void buildSeriesText() {
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            int padding = ResHelper.getDimenInt(R.dimen.infoflow_item_video_card_label_padding);
            // The same padding is used for the bottom and right margins, which keeps the text off
            // the bottom-right corner by equal amounts.
            params.bottomMargin = params.rightMargin = padding;
            params.gravity = Gravity.BOTTOM | Gravity.RIGHT;

            mSeriesText = new TextView(getContext());

            mSeriesText.setTextColor(ResHelper.getColor(R.color.common_default_white_color));
            mSeriesText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                ResHelper.getDimenInt(R.dimen.infoflow_video_series_text_size));
            // When no system typeface is found, the TextView keeps its default face.
            Typeface typeface = TypeFaceUtil.getSysTypeface("DEFAULT");
            if (typeface != null) {
                mSeriesText.setTypeface(typeface);
            }

            addView(mSeriesText, params);
        }

        private void buildMaskView() {
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                ResHelper.getDimenInt(R.dimen.infoflow_item_video_card_mask_view_height));
            layoutParams.gravity = Gravity.BOTTOM;
            mTitleBackgroundMaskView = ImageTextMaskView.build().create(getContext());
            addView(mTitleBackgroundMaskView, layoutParams);
        }

        public void dismissMaskView() {
            if (mTitleBackgroundMaskView != null) {
                mTitleBackgroundMaskView.setVisibility(View.GONE);
            }
        }

        public void showMaskView() {
            if (mTitleBackgroundMaskView != null) {
                mTitleBackgroundMaskView.setVisibility(View.VISIBLE);
            }
        }

        void unbind() {
            // Only the series text and the mark are reset; the mask's visibility is set again on
            // the next bind.
            mSeriesText.setText("");
            markView.unbind();
        }
    }
}
