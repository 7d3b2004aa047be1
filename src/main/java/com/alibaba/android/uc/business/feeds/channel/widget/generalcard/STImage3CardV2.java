/*
 * Shows a news card with a title of up to two lines, a wide image carrying a picture-count label,
 * and an article bottom bar. onCreate builds the three child views once. bind fills them from an
 * Article: title text and read state, the first thumbnail, the picture count through a lazily made
 * PictureNumViewWrapper, and the bottom bar data. unbind clears the title and bottom bar and hides
 * the count views, so the card can be bound again to another article. checkValid admits only
 * Article data, which the cast in bind depends on.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.generalcard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.android.uc.business.feeds.channel.widget.base.ArticleBottomBar;
import com.alibaba.android.uc.business.feeds.channel.widget.base.CardDivider;
import com.alibaba.android.uc.business.feeds.channel.widget.base.RatioImageView;
import com.alibaba.android.uc.business.feeds.channel.widget.base.TitleTextView;
import com.alibaba.android.uc.business.feeds.model.util.STCardTypeDef;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.bean.dataitem.Thumbnail;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.ui.ResHelper;

@SuppressLint("ViewConstructor")
public class STImage3CardV2 extends CommonSTCard {
    private static transient IpChange $ipChange;
    private ArticleBottomBar bottomBar;
    private RatioImageView imageView;
    /**
     * Made on the first bind and then kept. It stays null if bind has never run, which unbind
     * checks for.
     */
    private PictureNumViewWrapper pictureNumWrapper;
    private TitleTextView titleView;

    public STImage3CardV2(Context context, IObserver channelBasePresent) {
        super(context, channelBasePresent);
    }

    private void updatePictureNum(Article articleData) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "76017")) {
            ipChange.ipc$dispatch("76017", new Object[]{this, articleData});
            return;
        }
        if (this.pictureNumWrapper == null) {
            this.pictureNumWrapper = new PictureNumViewWrapper();
        }
        // The count views are added into imageView using the FrameLayout param variants. New
        // params are built on every bind, but the wrapper uses them only when it first creates its
        // views.
        this.pictureNumWrapper.processPictureNumView(this.imageView, articleData, this.pictureNumWrapper.createNumParmsForFrameLayout(), this.pictureNumWrapper.createOverLayParmsForFrameLayout());
    }

    private void addBottomBar() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "76010")) {
            ipChange.ipc$dispatch("76010", new Object[]{this});
            return;
        }
        this.bottomBar = new ArticleBottomBar(getContext(), this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The top margin separates the bar from the child added before it.
        params.topMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_12);
        addChildView(this.bottomBar, params);
    }

    private void addImageView() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "76013")) {
            ipChange.ipc$dispatch("76013", new Object[]{this});
            return;
        }
        this.imageView = new RatioImageView(getContext());
        this.imageView.setBaseLint(1);
        this.imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // 0.5625 is 9/16. It is a fixed proportion set once here, and bind never changes it from
        // the thumbnail size, unlike the single-image card.
        this.imageView.setRatio(0.5625f);
        // The gray background shows until the image loads, and wherever FIT_CENTER leaves space
        // around a picture of another shape.
        this.imageView.setBackgroundColor(ResHelper.getColor(R.color.common_default_gray03_color));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = ResHelper.getDimenInt(R.dimen.infoflow_three_image_padding_top);
        addChildView(this.imageView, params);
    }

    private void addTitleView() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "76016")) {
            ipChange.ipc$dispatch("76016", new Object[]{this});
            return;
        }
        this.titleView = new TitleTextView(getContext());
        this.titleView.setMaxLines(2);
        this.titleView.setEllipsize(TextUtils.TruncateAt.END);
        addChildView(this.titleView);
    }

    @Override
    public void bind(int position, AbstractCardData data) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "76005")) {
            ipChange.ipc$dispatch("76005", new Object[]{this, Integer.valueOf(position), data});
            return;
        }
        // The base bind runs first; the cast that follows relies on checkValid.
        super.bind(position, data);
        Article article = (Article) data;
        ArticleItem item = article.getBean();
        this.titleView.setText(item.title);
        this.titleView.setRead(article.getReadStatus());
        // Only the first thumbnail is used, so the item needs at least one. Its own width and
        // height go into ImageInfo, while the view keeps the fixed 0.5625 ratio.
        Thumbnail thumbnail = item.thumbnails.get(0);
        this.imageView.loadImageWithPlaceholder(new RatioImageView.ImageInfo(thumbnail.width, thumbnail.height, thumbnail.url), 0);
        // Shows the count for picture-list articles that have images, and hides the count views
        // for all other articles.
        updatePictureNum(article);
        this.bottomBar.setData(article);
    }

    @Override
    public boolean checkValid(AbstractCardData data) {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "76008") ? ((Boolean) ipChange.ipc$dispatch("76008", new Object[]{this, data})).booleanValue() : data instanceof Article;
    }

    @Override
    public int getCardType() {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "76019") ? ((Integer) ipChange.ipc$dispatch("76019", new Object[]{this})).intValue() : STCardTypeDef.NEWS_IMAGE_3_TYPE;
    }

    @Override
    public void onCreate(Context context) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "76021")) {
            ipChange.ipc$dispatch("76021", new Object[]{this, context});
            return;
        }
        // All four sides start at infoflow_common_dimen_18.
        int padding = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_18);
        setParentLayoutPadding(padding, padding, padding, padding);
        setBottomDividerStyle(CardDivider.Style.LINE);
        // bind and unbind use titleView, imageView and bottomBar without null checks, so all three
        // must be created here.
        addTitleView();
        addImageView();
        addBottomBar();
    }

    @Override
    public void setTopMarginVisible(boolean visible) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "76023")) {
            ipChange.ipc$dispatch("76023", new Object[]{this, Boolean.valueOf(visible)});
            return;
        }
        // Uses infoflow_item_padding rather than the dimen_18 from onCreate, so a call replaces
        // all four paddings. The cast truncates the float, for example 16.5 becomes 16.
        int padding = (int) ResHelper.getDimen(R.dimen.infoflow_item_padding);
        setParentLayoutPadding(padding, visible ? padding : 0, padding, padding);
    }

    @Override
    public void unbind() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "76026")) {
            ipChange.ipc$dispatch("76026", new Object[]{this});
            return;
        }
        // The base unbind runs first, then this card's own views are cleared. The wrapper is null
        // if bind never ran.
        super.unbind();
        this.titleView.setText("");
        this.bottomBar.clear();
        PictureNumViewWrapper pictureNumViewWrapper = this.pictureNumWrapper;
        if (pictureNumViewWrapper != null) {
            pictureNumViewWrapper.unbind();
        }
    }
}
