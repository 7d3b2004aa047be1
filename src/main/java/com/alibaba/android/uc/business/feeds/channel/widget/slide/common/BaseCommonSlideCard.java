/*
 * Abstract feed card that stacks three children in order: a bold title bar with a more button, a
 * recommendation slogan line, and a CommonSlideWidget. onCreate builds them once. bind shows or
 * hides the two header views from the Article, sets the gap between them, and passes the data and
 * the subclass's onGetStyleConfig result to the slide widget. setTopMarginVisible moves the top
 * gap onto whichever view comes first when the title bar is gone. As a
 * TabPager.ScrollableChildView, the card reports touch priority for events that fall inside the
 * slide widget.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.slide.common;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.business.feeds.channel.util.STFeedsChannelUiHelper;
import com.alibaba.android.uc.business.feeds.channel.widget.base.BoldTitleWithMoreBar;
import com.alibaba.android.uc.business.feeds.channel.widget.base.CardDivider;
import com.alibaba.android.uc.business.feeds.channel.widget.base.RecommendTitleTextView;
import com.alibaba.android.uc.business.feeds.channel.widget.generalcard.CommonSTCard;
import com.alibaba.android.uc.business.feeds.constant.EventParamsKey;
import com.alibaba.android.uc.framework.ui.widget.TabPager;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;

public abstract class BaseCommonSlideCard extends CommonSTCard implements TabPager.ScrollableChildView {
    /**
     * Each method below checks this field with its string id and, when supported, hands its
     * arguments to ipc$dispatch instead of running its own body.
     */
    private static transient IpChange $ipChange;
    /**
     * Shown only when the article title is non-empty. bind and setTopMarginVisible read its
     * visibility to place the margins.
     */
    private BoldTitleWithMoreBar boldTitleBar;
    /**
     * Private, but created in the overridable inflateRecommendTitle. bind and setTopMarginVisible
     * dereference it, so an override must call super to assign it.
     */
    private RecommendTitleTextView recommendTitle;
    private CommonSlideWidget slideWidget;

    public BaseCommonSlideCard(Context context, IObserver iObserver) {
        super(context, iObserver);
    }

    /**
     * One dimension is used for the top, bottom and right margins. bind later replaces the bottom
     * margin depending on whether the slogan shows.
     */
    private void initTitleBar(Context context) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "85333")) {
            change.ipc$dispatch("85333", new Object[]{this, context});
            return;
        }
        this.boldTitleBar = new BoldTitleWithMoreBar(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        int dimenInt = ResHelper.getDimenInt(R.dimen.st_img_text_slide_card_title_margin_right);
        layoutParams.topMargin = dimenInt;
        layoutParams.bottomMargin = dimenInt;
        layoutParams.rightMargin = dimenInt;
        addChildView(this.boldTitleBar, layoutParams);
        this.boldTitleBar.setOnMoreClickListener(new View.OnClickListener() {
            private static transient IpChange $ipChange;

            // Reads the card's data at click time, so it follows whatever bind last supplied. The
            // Url and the card data go to the observer as event 47. The EventParams comes from
            // obtain and is recycled right after handleEvent returns, so the observer must not
            // keep it.
            @Override
            public void onClick(View view) {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "85327")) {
                    change.ipc$dispatch("85327", new Object[]{this, view});
                    return;
                }
                Article article = (Article) BaseCommonSlideCard.this.mAbstractCardData;
                EventParams put = EventParams.obtain().put(EventParamsKey.Url, article.getUrl()).put(EventParamsKey.CardData, BaseCommonSlideCard.this.getData());
                BaseCommonSlideCard.this.mObserver.handleEvent(47, put, null);
                put.recycle();
            }
        });
    }

    /**
     * Added after the title bar and slogan, so the slide widget sits below them. It receives this
     * card and the shared observer.
     */
    private void inflateWidget(Context context) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "85334")) {
            change.ipc$dispatch("85334", new Object[]{this, context});
            return;
        }
        this.slideWidget = new CommonSlideWidget(context, this, this.mObserver);
        addChildView(this.slideWidget, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Called on every bind, not cached, so a subclass may return a different config per bind. It
     * must not return null.
     */
    @NonNull
    protected abstract CommonSlideStyleConfig onGetStyleConfig();

    @Override
    public void bind(int i, AbstractCardData abstractCardData) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "85328")) {
            change.ipc$dispatch("85328", new Object[]{this, Integer.valueOf(i), abstractCardData});
            return;
        }
        // The card at position 0 gets an invisible top divider; every other position gets a double
        // line.
        setTopDividerStyle(i == 0 ? CardDivider.Style.INVISIBLE : CardDivider.Style.DOUBLE_LINE);
        Article article = (Article) abstractCardData;
        if (!StringUtil.isEmptyWithNull(article.getTitle())) {
            this.boldTitleBar.setVisibility(View.VISIBLE);
            this.boldTitleBar.setTitleText(article.getTitle());
            // The more button is GONE (8) for an empty URL and VISIBLE (0) otherwise.
            this.boldTitleBar.setVisibilityOfMore(StringUtil.isEmpty(article.getUrl()) ? 8 : 0);
        } else {
            this.boldTitleBar.setVisibility(View.GONE);
        }
        ArticleItem bean = article.getBean();
        // The slogan is shown only when display_info and its slogan are both non-null.
        if (bean.display_info == null || bean.display_info.getRecoSlogan() == null) {
            this.recommendTitle.setVisibility(View.GONE);
        } else {
            this.recommendTitle.setVisibility(View.VISIBLE);
            this.recommendTitle.bind(bean.display_info.getRecoSlogan());
        }
        // Runs after the slogan's visibility is set, because the gap below the title depends on
        // it. The title-margin dimension is used when the slogan follows, and the 16 dimension
        // when the slide widget follows directly.
        if (this.boldTitleBar.getVisibility() == View.VISIBLE) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.boldTitleBar.getLayoutParams();
            layoutParams.bottomMargin = this.recommendTitle.getVisibility() == View.VISIBLE ? ResHelper.getDimenInt(R.dimen.st_img_text_slide_card_title_margin_right) : ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_16);
            this.boldTitleBar.setLayoutParams(layoutParams);
        }
        this.slideWidget.bind(abstractCardData, onGetStyleConfig());
    }

    @Override
    public boolean checkValid(AbstractCardData abstractCardData) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "85329")) {
            return (Boolean) change.ipc$dispatch("85329", new Object[]{this, abstractCardData});
        }
        // Accepts only Article data whose card type equals this card's. bind casts to Article
        // without its own check and relies on this.
        return (abstractCardData instanceof Article) && getCardType() == abstractCardData.getCardType();
    }

    /**
     * If z is false or the title bar is not GONE, both top margins are zeroed. If z is true and
     * there is no title, the title-margin gap goes above the slogan when it shows, else above the
     * slide widget. Example: with no title, no slogan and z true, the slide widget gets that gap.
     * The slogan's params are written back only when it is visible.
     */
    @Override
    public void setTopMarginVisible(boolean z) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "85337")) {
            change.ipc$dispatch("85337", new Object[]{this, Boolean.valueOf(z)});
            return;
        }
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.slideWidget.getLayoutParams();
        LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) this.recommendTitle.getLayoutParams();
        if (!z || this.boldTitleBar.getVisibility() != View.GONE) {
            layoutParams2.topMargin = 0;
            layoutParams.topMargin = 0;
        } else if (this.recommendTitle.getVisibility() == View.VISIBLE) {
            layoutParams2.topMargin = ResHelper.getDimenInt(R.dimen.st_img_text_slide_card_title_margin_right);
            layoutParams.topMargin = 0;
        } else {
            layoutParams.topMargin = ResHelper.getDimenInt(R.dimen.st_img_text_slide_card_title_margin_right);
        }
        if (this.recommendTitle.getVisibility() == View.VISIBLE) {
            this.recommendTitle.setLayoutParams(layoutParams2);
        }
        this.slideWidget.setLayoutParams(layoutParams);
    }

    /**
     * Clears the title text and the slide content. Visibilities and margins stay until the next
     * bind sets them.
     */
    @Override
    public void unbind() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "85338")) {
            change.ipc$dispatch("85338", new Object[]{this});
            return;
        }
        this.boldTitleBar.setTitleText("");
        this.slideWidget.unbind();
    }

    @Override
    public boolean determineTouchEventPriority(MotionEvent motionEvent) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "85330")) {
            return (Boolean) change.ipc$dispatch("85330", new Object[]{this, motionEvent});
        }
        // Raw coordinates are screen-based, like the rect from getRectOnScreen. The card reports
        // priority only when the event point lies within the slide widget's on-screen bounds.
        return STFeedsChannelUiHelper.getRectOnScreen(this.slideWidget).contains((int) motionEvent.getRawX(), (int) motionEvent.getRawY());
    }

    /**
     * Always returns 0, and onTabIndexUpdated has no body past the dispatch check, so this card
     * keeps no tab state.
     */
    @Override
    public int getTabIndex() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "85331")) {
            return (Integer) change.ipc$dispatch("85331", new Object[]{this});
        }
        return 0;
    }

    @Override
    public void onTabIndexUpdated(int i, int i2) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "85336")) {
            change.ipc$dispatch("85336", new Object[]{this, Integer.valueOf(i), Integer.valueOf(i2)});
        }
    }

    /**
     * Gives equal left and right margins of the title-margin dimension and a 12 dimen gap below.
     * onCreate calls this between the title bar and the slide widget, which places the slogan
     * between them.
     */
    protected void inflateRecommendTitle(Context context) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "85332")) {
            change.ipc$dispatch("85332", new Object[]{this, context});
            return;
        }
        this.recommendTitle = new RecommendTitleTextView(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = layoutParams.rightMargin = ResHelper.getDimenInt(R.dimen.st_img_text_slide_card_title_margin_right);
        layoutParams.bottomMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_12);
        addChildView(this.recommendTitle, layoutParams);
    }

    /**
     * The card as a whole is not clickable; the only click listener set here is the title bar's
     * more button. Both dividers start as double lines, and bind switches the top one for position
     * 0. The three inits must stay in this order because addChildView appends each child after the
     * previous one.
     */
    @Override
    public void onCreate(Context context) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "85335")) {
            change.ipc$dispatch("85335", new Object[]{this, context});
            return;
        }
        setCardClickable(false);
        setTopDividerStyle(CardDivider.Style.DOUBLE_LINE);
        setBottomDividerStyle(CardDivider.Style.DOUBLE_LINE);
        initTitleBar(context);
        inflateRecommendTitle(context);
        inflateWidget(context);
    }
}
