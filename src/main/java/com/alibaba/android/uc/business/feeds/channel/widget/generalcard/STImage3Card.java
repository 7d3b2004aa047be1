/*
 * Shows an article as a title, a fixed-ratio image from its first thumbnail and an
 * ArticleBottomBar. An OpMarkDescViewHelper and an UpperLeftCornerTagViewHelper are attached to
 * the image. onCreate sets padding and the divider, then adds the title, the image and the bottom
 * bar as child views in that order. bind fills each part from the Article, and unbind clears the
 * title and the bar and releases both helpers. onCreate must run before bind or unbind, which use
 * every field it sets.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.generalcard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.widget.LinearLayout;

import com.alibaba.android.uc.business.feeds.channel.widget.STCardStyleHelper;
import com.alibaba.android.uc.business.feeds.channel.widget.base.ArticleBottomBar;
import com.alibaba.android.uc.business.feeds.channel.widget.base.CardDivider;
import com.alibaba.android.uc.business.feeds.channel.widget.base.RatioImageView;
import com.alibaba.android.uc.business.feeds.channel.widget.base.TitleTextView;
import com.alibaba.android.uc.business.feeds.channel.widget.base.opmark.OpMarkDescViewHelper;
import com.alibaba.android.uc.business.feeds.channel.widget.vr.UpperLeftCornerTagViewHelper;
import com.alibaba.android.uc.business.feeds.model.util.STCardTypeDef;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.bean.dataitem.Thumbnail;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.ui.ResHelper;

/**
 * Card with a title, an image and a bottom bar.
 */
@SuppressLint("ViewConstructor")
public class STImage3Card extends CommonSTCard {
    private TitleTextView title;
    private RatioImageView image;
    private ArticleBottomBar bottomBar;
    private OpMarkDescViewHelper opMarkHelper;
    private UpperLeftCornerTagViewHelper cornerTagHelper;

    public STImage3Card(Context context, IObserver observer) {
        super(context, observer);
    }

    private void initBottomBar() {
        // The bar receives this card as well as the context.
        bottomBar = new ArticleBottomBar(getContext(), this);
        final int bottomBarMarginTop = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_12);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // The bar spans the full width with a fixed gap above it.
        lp.topMargin = bottomBarMarginTop;
        addChildView(bottomBar, lp);
    }

    private void initImage() {
        this.image = new RatioImageView(getContext());
        image.setBaseLint(1);
        // The ratio is fixed here and bind never changes it, so every thumbnail is shown in the
        // same frame shape, unlike in STImage10Card.
        image.setRatio(0.5625F);
        // A gray background fills the image frame behind whatever is loaded.
        image.setBackgroundColor(ResHelper.getColor(R.color.common_default_gray03_color));
        final int imageMarginTop = ResHelper.getDimenInt(R.dimen.infoflow_three_image_padding_top);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.topMargin = imageMarginTop;
        addChildView(image, lp);
    }

    private void initOpMarkHelper() {
        opMarkHelper = new OpMarkDescViewHelper();
        // Needs the image from initImage, which onCreate calls before this method.
        opMarkHelper.attach(image);
    }

    private void initTitle() {
        this.title = new TitleTextView(getContext());
        // The line limit comes from STCardStyleHelper with 3 passed in, and longer titles are cut
        // with an ellipsis at the end.
        title.setMaxLines(STCardStyleHelper.getTitleMaxLine(3));
        title.setEllipsize(TextUtils.TruncateAt.END);
        addChildView(title);
    }

    private void initCornerTagHelper() {
        cornerTagHelper = new UpperLeftCornerTagViewHelper();
        // Also attaches to the image, so it too must follow initImage.
        cornerTagHelper.attach(image);
    }

    @Override
    public void bind(final int position, final AbstractCardData cardData) {
        super.bind(position, cardData);

        // The cast relies on the data being an Article; non-Article data throws ClassCastException
        // here.
        Article dataArticle = (Article) cardData;
        // get article data
        ArticleItem articleItem = dataArticle.getBean();

        // title
        title.setText(articleItem.title);
        // The read status from the Article goes to the title view along with the text.
        title.setRead(dataArticle.getReadStatus());

        // image
        Thumbnail thumbnail = articleItem.thumbnails.get(0);
        image.loadImage(thumbnail.url);

        opMarkHelper.bind(dataArticle);
        cornerTagHelper.bind(dataArticle);
        // The bottom bar takes the whole Article, not only its bean.
        bottomBar.setData(dataArticle);
    }

    @Override
    public boolean checkValid(AbstractCardData cardData) {
        // Only the Java type is checked, so any Article passes whatever its card type.
        return cardData instanceof Article;
    }

    @Override
    public int getCardType() {
        return STCardTypeDef.NEWS_IMAGE_3_TYPE;
    }

    @Override
    public void onCreate(Context context) {
        // Initial padding uses infoflow_common_dimen_18 on all sides. setTopMarginVisible later
        // replaces all four sides with infoflow_item_padding.
        final int leftRightMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_18);
        setParentLayoutPadding(leftRightMargin, leftRightMargin, leftRightMargin, leftRightMargin);

        setBottomDividerStyle(CardDivider.Style.LINE);

        // Order matters: initImage must come before both helper inits, which attach to the image.
        // The call order also fixes the child order of title, image and bottom bar.
        initTitle();
        initImage();
        initOpMarkHelper();
        initBottomBar();
        initCornerTagHelper();
    }

    /**
     * Shows or hides the top padding of the card.
     *
     * @param visible true for show, otherwise not
     */
    @Override
    public void setTopMarginVisible(boolean visible) {
        int padding = (int) ResHelper.getDimen(R.dimen.infoflow_item_padding);
        int marginTop = visible ? padding : 0;
        // Only the top is switched between the padding and 0, but the other three sides are also
        // reset to this padding value.
        setParentLayoutPadding(padding, marginTop, padding, padding);
    }

    @Override
    public void unbind() {
        super.unbind();
        // The title text is reset to empty so the recycled card shows no old title before the next
        // bind.
        title.setText("");
        bottomBar.clear();
        opMarkHelper.unbind();
        cornerTagHelper.unbind();
    }
}
