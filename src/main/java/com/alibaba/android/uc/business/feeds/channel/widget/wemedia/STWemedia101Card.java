/*
 * Builds a feed card showing a bold title bar, an optional hyperlink chip in the middle of that
 * bar, and a horizontal list of media authors beneath it, all fed from one Article. onCreate
 * builds the title bar and its chip first, then the list view; bind fills them from the Article's
 * item and unbind clears them. save compares the incoming data with the data held before the base
 * class stores it, and syncs the author list to the service when the card receives different data.
 * Touch priority is decided by the list view, so horizontal scrolls can be claimed inside a
 * TabPager.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.wemedia;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.alibaba.android.uc.bizwidget.wemedia.WeMediaHorizonRecyclerViewContract;
import com.alibaba.android.uc.business.feeds.channel.widget.base.BoldTitleWithMoreBar;
import com.alibaba.android.uc.business.feeds.channel.widget.base.CardDivider;
import com.alibaba.android.uc.business.feeds.channel.widget.generalcard.CommonSTCard;
import com.alibaba.android.uc.business.feeds.constant.EventParamsKey;
import com.alibaba.android.uc.business.feeds.model.util.STCardTypeDef;
import com.alibaba.android.uc.business.tracker.FeedsTracker;
import com.alibaba.android.uc.business.webmedia.viewfactory.STWeMediaViewFactory;
import com.alibaba.android.uc.framework.core.mvp.STViewFactoryManager;
import com.alibaba.android.uc.framework.ui.widget.TabPager;
import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.uc.service.dataservice.wemedia.util.STWeMediaDataUtils;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.commonui.base.ui.text.utils.FontSizeUtil;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.DrawableUtils;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;
import com.calteno.open.skinmanager.common.SkinColorUtils;
import com.calteno.open.skinmanager.common.SkinViewHelper;

/**
 * 自媒体 101 卡片
 */
@SuppressLint({"ViewConstructor", "RtlHardcoded"})
public class STWemedia101Card extends CommonSTCard implements TabPager.ScrollableChildView {

    // Created by onCreateWeMediaListView during onCreate; bind, unbind and
    // determineTouchEventPriority assume it is non-null, so they must not run before onCreate.
    private WeMediaHorizonRecyclerViewContract.IWeMediaHorizonRecyclerView weMediaListView;
    // Built in addTitleHyperlinkExtView; the null checks elsewhere cover a subclass that overrides
    // that method without creating the view.
    private TextView hyperlinkView;

    protected BoldTitleWithMoreBar mTitleBar;

    public STWemedia101Card(Context context, IObserver observer) {
        super(context, observer);
    }

    private void addWeMediaListView() {
        weMediaListView = onCreateWeMediaListView();

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addChildView(weMediaListView.getView(), params);
    }

    private void addTitleBar() {
        mTitleBar = new BoldTitleWithMoreBar(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The same dimension is used for the top and right margins, and the bottom margin is a
        // separate, smaller gap above the list.
        params.topMargin = params.rightMargin = ResHelper.getDimenInt(R.dimen.infoflow_item_padding);
        params.bottomMargin = ResHelper.getDimenInt(R.dimen.common_dimen_2);
        addChildView(mTitleBar, params);

        // Must run after mTitleBar is assigned, because the chip is inserted into the title bar.
        addTitleHyperlinkExtView();
    }

    /**
     * 绑定标题后的外链View
     */
    private void bindTitleHyperlink(final ArticleItem articleItem) {
        // Returns early when the chip was never created.
        if (hyperlinkView == null) {
            return;
        }
        // Only the first hyperlink is shown and sent; any further entries are ignored.
        if (!CollectionUtil.isEmpty(articleItem.hyperlinks)) {
            hyperlinkView.setVisibility(View.VISIBLE);
            hyperlinkView.setText(articleItem.hyperlinks.get(0).getTitle());
            hyperlinkView.setOnClickListener(new ThrottleClickListener() {
                @Override
                public void onSafeClick(View v) {
                    // The listener reads hyperlinks.get(0) at click time from the item captured at
                    // bind, and sends it with the current card data under event id 47 to the
                    // observer, then recycles the params object.
                    EventParams.obtain().put(EventParamsKey.Hyperlink, articleItem.hyperlinks.get(0))
                            .put(EventParamsKey.CardData, getData()).send(47, mObserver).recycle();
                }
            });
        } else {
            // INVISIBLE rather than GONE, so the chip keeps its space in the bar when there is no
            // link; the listener is cleared so a stale link cannot be opened.
            hyperlinkView.setVisibility(View.INVISIBLE);
            hyperlinkView.setOnClickListener(null);
        }
    }

    protected void addTitleHyperlinkExtView() {
        int padding_12 = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_6);
        int padding_4 = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_2);
        hyperlinkView = new TextView(getContext());
        hyperlinkView.setGravity(Gravity.CENTER);
        hyperlinkView.setEnableChangeFontSize(true);
        hyperlinkView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_12));
        SkinViewHelper.setTextColor(hyperlinkView, R.color.skin_home_platform_subtitle);
        hyperlinkView.setBackgroundDrawable(DrawableUtils.getRoundRectShapeDrawable(ResHelper.getDimenInt(R.dimen.infoflow_item_image_radius), SkinColorUtils.getColor(getContext(), R.color.skin_home_platform_subtitle_background)));
        hyperlinkView.setPadding(padding_12, padding_4, padding_12, padding_4);
        hyperlinkView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT_BOLD"));

        // The fixed height is scaled by the font scale, so larger text still fits; for example a
        // 20 px height at scale 1.15 becomes 23 after truncation to int.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, (int) (ResHelper.getDimenInt(R.dimen.st_feeds_list_card_wemedia_vertical_title_view_height) * FontSizeUtil.getFontScale(getContext())));
        params.leftMargin = padding_12;
        // The right margin is twice the left, e.g. a left margin of 12 px gives 24 px.
        params.rightMargin = params.leftMargin << 1;
        hyperlinkView.setLayoutParams(params);

        // The interceptor lets the title bar replace the chip text with a fixed string resource
        // once, tracked by adjustDone until resetAdjustDone clears it.
        mTitleBar.addExtraViewToMiddle(hyperlinkView, new BoldTitleWithMoreBar.OnMiddleExtraViewAdjustInterceptor() {
            private boolean adjustDone = false;

            @Override
            public boolean hasAdjustDone() {
                return adjustDone;
            }

            @Override
            public void onAdjust() {
                hyperlinkView.setText(ResHelper.getString(R.string.st_enter_study_pc_version_lite));
                adjustDone = true;
            }

            @Override
            public void resetAdjustDone() {
                adjustDone = false;
            }
        });
    }

    @Override
    public int getTabIndex() {
        // Always reports tab index 0.
        return 0;
    }

    @Override
    public void onTabIndexUpdated(int lastTabIndex, int newTabIndex) {
    }

    @Override
    public void bind(int position, AbstractCardData data) {
        // Unchecked cast; checkValid is what ensures only Article data of this card type reaches
        // here.
        final Article article = (Article) data;
        final ArticleItem articleItem = article.getBean();
        // The list is attached before being bound with the item and its author list.
        weMediaListView.attach();
        weMediaListView.bind(articleItem, articleItem.wmAuthors);

        // With an empty or null title the whole bar, chip included, is hidden and the hyperlink is
        // not rebound.
        if (StringUtil.isEmptyWithNull(article.getTitle())) {
            mTitleBar.setVisibility(View.GONE);
        } else {
            mTitleBar.setVisibility(View.VISIBLE);
            mTitleBar.setTitleText(article.getTitle());
            bindTitleHyperlink(articleItem);
            mTitleBar.setOnMoreClickListener(new ThrottleClickListener() {
                @Override
                public void onSafeClick(View v) {
                    // Clicking "more" opens the full author page for this item and records a card
                    // click for the current data.
                    STWeMediaDataUtils.openAllWeMediaPage(articleItem, mObserver);
                    FeedsTracker.trackCardClickEvent(getData());
                }
            });
        }
    }

    @Override
    public boolean checkValid(AbstractCardData data) {
        // Data is accepted only if it is an Article and its card type matches this card's fixed
        // type.
        if (!(data instanceof Article) || getCardType() != data.getCardType()) {
            return false;
        }
        return true;
    }

    @Override
    public boolean determineTouchEventPriority(MotionEvent event) {
        // Delegated to the list, so the card claims touches only when the horizontal list wants
        // them.
        return weMediaListView.determineTouchEventPriority(event);
    }

    @Override
    public int getCardType() {
        return STCardTypeDef.NEWS_WEMEDIA_101_CARD;
    }

    @Override
    public AbstractCardData getData() {
        return mAbstractCardData;
    }

    @Override
    public void onCreate(Context context) {
        setCardClickable(false);
        setTopDividerStyle(CardDivider.Style.DOUBLE_LINE);
        setBottomDividerStyle(CardDivider.Style.DOUBLE_LINE);

        addTitleBar();
        addWeMediaListView();
    }

    protected WeMediaHorizonRecyclerViewContract.IWeMediaHorizonRecyclerView onCreateWeMediaListView() {
        return STViewFactoryManager.getInstance().get(STWeMediaViewFactory.class).create(getContext(), WeMediaHorizonRecyclerViewContract.IWeMediaHorizonRecyclerView.class);
    }

    protected void onSaveNewData(AbstractCardData data) {
        // Runs before super.save, so getData still returns the old data here; the first save (old
        // data null) and re-saving the same object do not sync.
        if (getData() != null && getData() != data) { // 数据变化要做同步
            // 关注的自媒体数据，同步至服务
            ArticleItem articleItem = ((Article) data).getBean();
            WeMediaCardDataHelper.syncWeMediasToServiceFrom101(articleItem, articleItem.wmAuthors);
        }
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        if (hyperlinkView != null) {
            // The chip background is a drawable built from a colour resolved at creation time, so
            // it is rebuilt to pick up the new theme colour.
            hyperlinkView.setBackgroundDrawable(DrawableUtils.getRoundRectShapeDrawable(ResHelper.getDimenInt(R.dimen.infoflow_item_image_radius), SkinColorUtils.getColor(getContext(), R.color.skin_home_platform_subtitle_background)));
        }
    }

    @Override
    public void save(AbstractCardData data) {
        // Must stay before super.save, otherwise the comparison in onSaveNewData would see the new
        // data as the old.
        onSaveNewData(data);
        super.save(data);
    }

    @Override
    public void unbind() {
        // Mirrors bind: the list is detached and unbound, the title text cleared and the chip
        // hidden, ready for the next bind.
        weMediaListView.detach();
        weMediaListView.unbind();
        mTitleBar.setTitleText("");
        if (hyperlinkView != null) {
            hyperlinkView.setVisibility(View.INVISIBLE);
        }
    }
}
