/*
 * Shows two thumbnails from an article's sub-items side by side in one feed card, and reports a
 * tap on either one to the observer as event 22. onCreate builds the inner AbreastImages row, and
 * bind and unbind pass straight to it, so onCreate has to run before either. Each image is half of
 * the window width left after padding on both sides and the gap between images, and its height is
 * a fixed fraction of that width. The same two methods size the views when they are created, on
 * every bind and on each fold-screen broadcast. Each image view keeps its own single-item Article
 * as its tag, and onClick sends that tag as the card data.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.generalcard;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alibaba.android.uc.business.feeds.channel.widget.base.CardDivider;
import com.alibaba.android.uc.business.feeds.channel.widget.base.RatioImageView;
import com.alibaba.android.uc.business.feeds.channel.widget.base.netimage.RoundBorderImageView;
import com.alibaba.android.uc.business.feeds.channel.widget.base.opmark.OpMarkDescViewHelper;
import com.alibaba.android.uc.business.feeds.channel.widget.vr.UpperLeftCornerTagViewHelper;
import com.alibaba.android.uc.business.feeds.constant.EventParamsKey;
import com.alibaba.android.uc.business.feeds.model.util.STCardTypeDef;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.bean.dataitem.Thumbnail;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.fold.FoldScreenUtil;
import com.calteno.open.foundation.utils.system.SystemInfo;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;

import java.util.List;

@SuppressLint("ViewConstructor")
public class STAbreastImage11Card extends CommonSTCard implements View.OnClickListener {

    /**
     * The two-image row. It is assigned only in onCreate and stays null until then.
     */
    private AbreastImages abreastImages;

    public STAbreastImage11Card(Context context, IObserver iObserver) {
        super(context, iObserver);
    }

    @Override
    public void bind(int index, AbstractCardData cardData) {
        // The cast relies on checkValid having accepted only Article data.
        abreastImages.bind((Article) cardData);
    }

    @Override
    public boolean checkValid(AbstractCardData cardData) {
        return cardData instanceof Article;
    }

    @Override
    public int getCardType() {
        return STCardTypeDef.NEWS_ABREAST_IMAGE_11_TYPE;
    }

    /**
     * Example: a width of 500 gives 500 × 0.36144578 = 180.72, which the cast truncates to 180
     * pixels.
     */
    public int getImageHeight() {
        return (int) (getImageWidth() * 0.36144578f);
    }

    /**
     * The window width is read on every call, so sizes follow a fold or resize. Example: a window
     * of 1080 with padding 30 and margin 20 gives (1080 − 60 − 20) / 2 = 500 per image.
     */
    public int getImageWidth() {
        final int padding = (int) ResHelper.getDimen(R.dimen.infoflow_item_padding);
        final int imageMargin = ResHelper.getDimenInt(R.dimen.st_feeds_list_card_11_img_margin);
        final int windowWidth = SystemInfo.INSTANCE.getCurrentWindowWidth(getContext());
        return (windowWidth - padding * 2 - imageMargin) / 2;
    }

    @Override
    public void onClick(View v) {
        // The position is the card's index among its parent's children, or 0 when the parent is
        // not a ViewGroup.
        final int position = getParent() instanceof ViewGroup ? ((ViewGroup) getParent()).indexOfChild(STAbreastImage11Card.this) : 0;
        final EventParams params = EventParams.obtain();
        // v is the tapped image view. bindImage set its tag to an Article built for that one
        // sub-item, while Parent carries the whole card's data.
        params.put(EventParamsKey.CardData, v.getTag());
        params.put(EventParamsKey.Parent, mAbstractCardData);
        params.put(EventParamsKey.View, STAbreastImage11Card.this);
        params.put(EventParamsKey.Position, position);
        mObserver.handleEvent(22, params, null);
        // The params are recycled as soon as handleEvent returns, so the observer must not keep a
        // reference to them.
        params.recycle();
    }

    @Override
    public void onCreate(Context context) {
        setBottomDividerStyle(CardDivider.Style.LINE);
        int padding = ResHelper.getDimenInt(R.dimen.infoflow_item_padding);
        // Equal padding on every side matches the padding * 2 that getImageWidth subtracts.
        setParentLayoutPadding(padding, padding, padding, padding);
        abreastImages = new AbreastImages(context);
        addChildView(abreastImages);
    }

    @Override
    public void setTopMarginVisible(boolean visible) {
        super.setTopMarginVisible(visible);
        int padding = ResHelper.getDimenInt(R.dimen.infoflow_item_padding);
        // Only the top padding depends on visibility: it is 0 when the top margin is hidden,
        // otherwise the usual item padding.
        setParentLayoutPadding(padding, visible ? padding : 0, padding, padding);
    }

    @Override
    public void unbind() {
        // Only the four helpers are released. Images, tags and click listeners stay until the next
        // bind overwrites them.
        abreastImages.unbind();
    }

    /**
     * A horizontal row of two equal-size images, each with its own corner-tag helper and op-mark
     * helper attached.
     */
    public class AbreastImages extends LinearLayout {
        private RatioImageView leftImage;
        private RatioImageView rightImage;

        private UpperLeftCornerTagViewHelper leftCornerTagHelper;
        private UpperLeftCornerTagViewHelper rightCornerTagHelper;

        private OpMarkDescViewHelper leftOpMarkHelper;
        private OpMarkDescViewHelper rightOpMarkHelper;

        public AbreastImages(Context context) {
            super(context);
            initViews(context);

            // A fold-screen broadcast recomputes both sizes, because getImageWidth depends on the
            // window width. A view without layout params is skipped.
            FoldScreenUtil.registerReceiver(getContext(), new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (leftImage != null && leftImage.getLayoutParams() != null) {
                        final ViewGroup.LayoutParams params = leftImage.getLayoutParams();
                        params.width = getImageWidth();
                        params.height = getImageHeight();
                        leftImage.setLayoutParams(params);
                    }
                    if (rightImage != null && rightImage.getLayoutParams() != null) {
                        final ViewGroup.LayoutParams params = rightImage.getLayoutParams();
                        params.width = getImageWidth();
                        params.height = getImageHeight();
                        rightImage.setLayoutParams(params);
                    }
                }
            });
        }

        private void initViews(Context context) {
            setOrientation(LinearLayout.HORIZONTAL);

            final int imageMargin = ResHelper.getDimenInt(R.dimen.st_feeds_list_card_11_img_margin);
            final int width = getImageWidth();
            final int height = getImageHeight();
            LayoutParams leftLayoutParams = new LayoutParams(width, height);
            // Only the left image gets a right margin, so the single gap between the images equals
            // imageMargin, which getImageWidth subtracts exactly once.
            leftLayoutParams.rightMargin = imageMargin;
            new RoundBorderImageView(context).setShowBorder(false);
            leftImage = new RatioImageView(context);
            addView(leftImage, leftLayoutParams);
            leftCornerTagHelper = new UpperLeftCornerTagViewHelper();
            leftCornerTagHelper.attach(leftImage);
            leftOpMarkHelper = new OpMarkDescViewHelper();
            leftOpMarkHelper.attach(leftImage);

            LayoutParams rightLayoutParams = new LayoutParams(width, height);
            new RoundBorderImageView(context).setShowBorder(false);
            rightImage = new RatioImageView(context);
            addView(rightImage, rightLayoutParams);
            rightCornerTagHelper = new UpperLeftCornerTagViewHelper();
            rightCornerTagHelper.attach(rightImage);
            rightOpMarkHelper = new OpMarkDescViewHelper();
            rightOpMarkHelper.attach(rightImage);
        }

        /**
         * Sub-item 0 fills the left image and sub-item 1 the right; any further sub-items are
         * ignored.
         */
        void bind(Article article) {
            bindImage(leftImage, article, 0);
            bindImage(rightImage, article, 1);
        }

        void bindImage(RatioImageView imageView, Article article, int index) {
            List<ArticleItem> itemList = article.getBean().sub_items;
            // Each early return leaves the view showing what it was last bound to. For example, an
            // article with one sub-item updates only the left image.
            if (CollectionUtil.isEmpty(itemList)) {
                return;
            }
            if (itemList.size() <= index) {
                return;
            }
            ArticleItem item = itemList.get(index);
            if (CollectionUtil.isEmpty(item.thumbnails)) {
                return;
            }
            // The sub-item takes the parent article's style type before it is wrapped, so the card
            // data in the click event carries it.
            item.style_type = article.getStyle_type();
            Thumbnail image = item.thumbnails.get(0);
            imageView.setRatio(2.7666667f);
            // onClick reports this tag as CardData.
            imageView.setTag(article.create(item));
            // Resizing on every bind picks up any window width change since the view was created.
            if (imageView.getLayoutParams() != null) {
                final ViewGroup.LayoutParams params = imageView.getLayoutParams();
                params.width = getImageWidth();
                params.height = getImageHeight();
                imageView.setLayoutParams(params);
            }

            // A new listener replaces the previous one on each bind and forwards to the card's
            // onClick with the image view as v.
            imageView.setOnClickListener(new ThrottleClickListener() {
                @Override
                public void onSafeClick(View v) {
                    STAbreastImage11Card.this.onClick(v);
                }
            });
            imageView.loadImage(image.getUrl());
            // Helpers are chosen by which image view is being bound, so each image's overlays show
            // its own item.
            if (imageView == leftImage) {
                leftCornerTagHelper.bind(item);
            } else if (imageView == rightImage) {
                rightCornerTagHelper.bind(item);
            }
            if (imageView == leftImage) {
                leftOpMarkHelper.bind(item);
            } else if (imageView == rightImage) {
                rightOpMarkHelper.bind(item);
            }
        }

        void unbind() {
            leftOpMarkHelper.unbind();
            rightOpMarkHelper.unbind();
            leftCornerTagHelper.unbind();
            rightCornerTagHelper.unbind();
        }
    }
}
