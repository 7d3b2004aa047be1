/*
 * Renders an audio album feed card with a square cover on the left and, beside it, a one-line
 * title, a row of performers and description, and a two-line summary. onCreate sets padding and
 * the divider and then builds the views; bind fills them from an Article and installs a throttled
 * click listener; unbind clears text and the corner tag for reuse. After the views are built, a
 * posted check centers the text column only when it is shorter than the cover. A click opens an
 * anchor schema with immersive extras, or else the article URL, and then reports a card status
 * change to the observer.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.audio;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.alibaba.android.uc.base.navi.STPageNavigation;
import com.alibaba.android.uc.base.navi.schema.STSchemaBridgeHelper;
import com.alibaba.android.uc.business.bailing.tracker.BailingTracker;
import com.alibaba.android.uc.business.bailing.util.ImmersiveJumpHelper;
import com.alibaba.android.uc.business.feeds.channel.controller.STChannelClickHandler;
import com.alibaba.android.uc.business.feeds.channel.widget.base.CardDivider;
import com.alibaba.android.uc.business.feeds.channel.widget.base.RatioImageView;
import com.alibaba.android.uc.business.feeds.channel.widget.base.TitleTextView;
import com.alibaba.android.uc.business.feeds.channel.widget.generalcard.CommonSTCard;
import com.alibaba.android.uc.business.feeds.channel.widget.vr.UpperLeftCornerTagViewHelper;
import com.alibaba.android.uc.business.feeds.config.STFeedsConfigHelper;
import com.alibaba.android.uc.business.feeds.constant.EventParamsKey;
import com.alibaba.android.uc.business.feeds.model.util.STCardTypeDef;
import com.alibaba.android.uc.framework.core.navi.NavigationBridge;
import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;

/**
 * Title: 专辑元素卡
 */
public class STAudioAlbumCard201 extends CommonSTCard {
    /**
     * Checked at the top of every method: when AndroidInstantRuntime reports support for that
     * method's key, the call is forwarded through ipc$dispatch with the same arguments and the
     * local body is skipped.
     */
    private static transient IpChange $ipChange;

    private static final String TAG = STAudioAlbumCard201.class.getSimpleName();

    private UpperLeftCornerTagViewHelper cornerTagHelper;
    private RatioImageView coverImage;
    private TextView performersView;
    private TextView descView;
    private TextView summaryView;
    private TitleTextView titleView;
    private LinearLayout contentLayout2;

    private IObserver observer;

    public STAudioAlbumCard201(Context context, IObserver observer) {
        super(context, observer);
        this.observer = observer;
    }

    /**
     * Builds a horizontal row added through addChildView: a square cover of dimen_96 per side,
     * then a vertical info column with dimen_18 left padding holding the title, the
     * performers/description bar and the summary. It must run before bind, which dereferences
     * every view field assigned here without null checks.
     */
    private void initViews(Context context) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "81848")) {
            change.ipc$dispatch("81848", new Object[]{this, context});
            return;
        }
        contentLayout2 = new LinearLayout(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        contentLayout2.setOrientation(LinearLayout.HORIZONTAL);
        addChildView(contentLayout2, params);

        coverImage = new RatioImageView(getContext());
        // A ratio of 1.0 asks the RatioImageView for a square image.
        coverImage.setRatio(1.0F);
        int coverSize = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_96);
        FrameLayout.LayoutParams coverImageLayoutParams = new FrameLayout.LayoutParams(coverSize, coverSize);
        contentLayout2.addView(coverImage, coverImageLayoutParams);
        // The corner tag helper is attached to the cover once here; bind and unbind later update
        // and clear its tag.
        cornerTagHelper = new UpperLeftCornerTagViewHelper();
        cornerTagHelper.attach(coverImage);

        LinearLayout infoLayout = new LinearLayout(context);
        infoLayout.setPadding(ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_18),0,0,0);
        LinearLayout.LayoutParams infoLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // CENTER is only the starting gravity; updateInfoGravity may switch it to TOP once both
        // heights are measured.
        infoLayoutParams.gravity = Gravity.CENTER;
        contentLayout2.addView(infoLayout, infoLayoutParams);
        infoLayout.setOrientation(LinearLayout.VERTICAL);

        titleView = new TitleTextView(context);
        titleView.setMaxLines(1);
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setEnableChangeFontSize(true);
        LinearLayout.LayoutParams titleLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        infoLayout.addView(titleView, titleLayoutParams);

        LinearLayout bottomBarView = new LinearLayout(context);
        int itemGap = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_6);
        bottomBarView.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams bottomBarViewLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        bottomBarViewLayoutParams.topMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_5);
        infoLayout.addView(bottomBarView, bottomBarViewLayoutParams);

        // Performers and description share this size and colour; the size is set with
        // COMPLEX_UNIT_PX, so it is taken as a value already in pixels.
        float itemTextSize = ResHelper.getDimen(R.dimen.infoflow_acticle_bottom_bar_text_size);
        int itemTextColor = ResHelper.getColor(R.color.common_default_gray50_color);

        performersView = new TextView(context);
        performersView.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemTextSize);
        performersView.setTextColor(itemTextColor);
        performersView.setMaxLines(1);
        performersView.setSingleLine();
        performersView.setEllipsize(TextUtils.TruncateAt.END);
        performersView.setGravity(Gravity.CENTER_VERTICAL);
        performersView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        LinearLayout.LayoutParams performersViewLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        performersViewLayoutParams.rightMargin = itemGap;
        // Weight 1 hands any leftover bar width to the performers text; the description carries no
        // weight.
        performersViewLayoutParams.weight = 1;
        bottomBarView.addView(performersView, performersViewLayoutParams);

        descView = new TextView(context);
        descView.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemTextSize);
        descView.setTextColor(itemTextColor);
        descView.setMaxLines(1);
        descView.setSingleLine();
        descView.setEllipsize(TextUtils.TruncateAt.END);
        descView.setGravity(Gravity.CENTER_VERTICAL);
        descView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        LinearLayout.LayoutParams descViewLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        descViewLayoutParams.rightMargin = itemGap;
        bottomBarView.addView(descView, descViewLayoutParams);

        summaryView = new TextView(context);
        summaryView.setEnableChangeFontSize(true);
        summaryView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimenInt(R.dimen.st_feeds_common_text_size_14));
        summaryView.setTextColor(ResHelper.getColor(R.color.common_default_gray75_color));
        summaryView.setMaxLines(2);
        summaryView.setEllipsize(TextUtils.TruncateAt.END);
        summaryView.setGravity(Gravity.CENTER_VERTICAL);
        // A multiplier of 1.1 adds 10% to each line height of the two-line summary.
        summaryView.setLineSpacing(0, 1.1f);
        LinearLayout.LayoutParams summaryViewLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        summaryViewLayoutParams.topMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_6);
        infoLayout.addView(summaryView, summaryViewLayoutParams);
        // Deferred because measured heights are still 0 while the views are being created.
        postUpdateInfoGravity(infoLayout, infoLayoutParams);
    }

    /**
     * Centers the info column beside the cover when it is shorter than the cover and pins it to
     * the top otherwise; for example, a 80 px column next to a 96 px cover gets CENTER, and a 120
     * px column gets TOP. If either height is still 0, the gravity set in initViews stays. It is
     * only reached through the post made in initViews, so text set by later binds does not re-run
     * this check.
     */
    private void updateInfoGravity(LinearLayout infoLayout, LinearLayout.LayoutParams infoLayoutParams) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "81850")) {
            change.ipc$dispatch("81850", new Object[]{this, infoLayout, infoLayoutParams});
            return;
        }
        int infoHeight = infoLayout.getMeasuredHeight();
        int coverImageHeight = coverImage.getMeasuredHeight();
        if (infoHeight > 0 && coverImageHeight > 0) {
            infoLayoutParams.gravity = infoHeight < coverImageHeight ? Gravity.CENTER : Gravity.TOP;
            infoLayout.setLayoutParams(infoLayoutParams);
        }
    }

    /**
     * Packs getData (the first sub item when there is one), getParentData (the album as bound),
     * this view and a true NeedChangeCardStatus flag into EventParams and sends them to the
     * inherited mObserver as event 1320. Nothing is sent when mObserver is null. Calling getData
     * here also stamps the first sub item's id onto the album as its series id.
     */
    private void notifyCardStatusChanged() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "81855")) {
            change.ipc$dispatch("81855", new Object[]{this});
            return;
        }
        EventParams eventParams = EventParams.obtain();
        eventParams.put(EventParamsKey.CardData, getData());
        eventParams.put(EventParamsKey.Parent, getParentData());
        eventParams.put(EventParamsKey.View, this);
        eventParams.put(EventParamsKey.NeedChangeCardStatus, Boolean.TRUE);
        if (this.mObserver != null) {
            this.mObserver.handleEvent(1320, eventParams, null);
        }
    }

    /**
     * View.post moves the gravity check to a later turn of the UI thread instead of running it
     * during construction, when nothing has been measured.
     */
    private void postUpdateInfoGravity(LinearLayout infoTxtView, LinearLayout.LayoutParams infoTxtViewLayoutParams) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "81856")) {
            change.ipc$dispatch("81856", new Object[]{this, infoTxtView, infoTxtViewLayoutParams});
            return;
        }
        this.post(() -> updateInfoGravity(infoTxtView, infoTxtViewLayoutParams));
    }

    /**
     * Casts data to Article without a check, so callers rely on checkValid having passed. The
     * cover gets the first thumbnail URL, or an empty string when there are no thumbnails.
     * Performers is set to GONE when empty, so the description shifts left, and is made visible
     * again otherwise. Each bind installs a fresh throttled listener that captures this bind's
     * article and data, replacing the previous one.
     */
    @Override
    public void bind(int index, AbstractCardData data) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "81840")) {
            change.ipc$dispatch("81840", new Object[]{this, index, data});
            return;
        }
        super.bind(index, data);
        final Article article = (Article) data;
        final ArticleItem bean = article.getBean();
        String imageUrl = CollectionUtil.isEmpty(bean.thumbnails) ? "" : bean.thumbnails.get(0).getUrl();

        coverImage.loadImage(imageUrl);
        coverImage.requestLayout();

        cornerTagHelper.bind(article);

        titleView.setText(article.getTitle());
        titleView.setRead(article.getReadStatus());
        if (StringUtil.isEmpty(bean.performers)) {
            performersView.setVisibility(View.GONE);
        } else {
            performersView.setVisibility(View.VISIBLE);
            performersView.setText(bean.performers);
        }

        descView.setText(bean.desc);
        descView.requestLayout();

        summaryView.setText(bean.summary);

        setOnClickListener(new ThrottleClickListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onSafeClick(View v) {
                IpChange change1 = $ipChange;
                if (AndroidInstantRuntime.support(change1, "81837")) {
                    change1.ipc$dispatch("81837", new Object[]{this, v});
                    return;
                }
                // The open action is wrapped in a Runnable so showDailyVisaPopup can hold it for
                // later; when that call returns false, the action runs at once.
                Runnable task = () -> openArticle(article, data);
                if (!STChannelClickHandler.showDailyVisaPopup(STAudioAlbumCard201.this.getContext(), article, task)) {
                    task.run();
                }
            }

            // When STFeedsConfigHelper yields a non-empty anchor schema for index 0, this tracks
            // the cover click and adds a navigation bridge over the original card data, tagged
            // "immersive_window", to the extras. It then navigates to the schema and registers
            // immersive data sync against the observer. Otherwise it falls back to the article's
            // own URL when the model is not null. Both paths end with notifyCardStatusChanged.
            private void openArticle(Article model, AbstractCardData model1) {
                IpChange change1 = $ipChange;
                if (AndroidInstantRuntime.support(change1, "81836")) {
                    change1.ipc$dispatch("81836", new Object[]{this, model, model1});
                    return;
                }
                String schema = STFeedsConfigHelper.getAnchorUrl(model, 0);
                if (!TextUtils.isEmpty(schema)) {
                    BailingTracker.trackBailingItemCoverClick(model);
                    Bundle extras = new Bundle();
                    STSchemaBridgeHelper.configBridge(extras,
                            NavigationBridge.newBuilder().setData(model1).build(),
                            "immersive_window");
                    STPageNavigation.navigate(schema, STAudioAlbumCard201.this.getContext(), extras);
                    ImmersiveJumpHelper.checkAndRegisterImmersiveDataSync(schema, model, STAudioAlbumCard201.this.mObserver);
                    notifyCardStatusChanged();
                    return;
                }
                if (null != model) {
                    STPageNavigation.navigate(model.getUrl(), STAudioAlbumCard201.this.getContext(), null);
                }
                notifyCardStatusChanged();
            }
        });
    }

    /**
     * Accepts only Article data, which bind and getData then cast to without further checks.
     */
    @Override
    public boolean checkValid(AbstractCardData data) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "81842")) {
            return (Boolean) change.ipc$dispatch("81842", new Object[]{this, data});
        }
        return data instanceof Article;
    }

    @Override
    public int getCardType() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "81843")) {
            return (Integer) change.ipc$dispatch("81843", new Object[]{this});
        }
        return STCardTypeDef.AUDIO_ALBUM_CARD_201;
    }

    /**
     * With no sub items, the album Article itself is returned. Otherwise every call sets the
     * album's series id to the first sub item's id and returns what article.create builds from
     * that first sub item. notifyCardStatusChanged sends this value as CardData, while
     * getParentData still returns the album.
     */
    @Override
    public AbstractCardData getData() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "81845")) {
            return (AbstractCardData) change.ipc$dispatch("81845", new Object[]{this});
        }
        Article article = (Article) this.mAbstractCardData;
        if (CollectionUtil.isEmpty(article.getBean().sub_items)) {
            return article;
        }
        // an album card stands for its first sub item
        article.setSeriesId(article.getBean().sub_items.get(0).id);
        return article.create(article.getBean().sub_items.get(0));
    }

    /**
     * Returns the album data as bound, unlike getData, which may return its first sub item.
     */
    @Override
    public AbstractCardData getParentData() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "81846")) {
            return (AbstractCardData) change.ipc$dispatch("81846", new Object[]{this});
        }
        return mAbstractCardData;
    }

    /**
     * Sets equal dimen_18 padding on all four sides and a line bottom divider, then creates the
     * child views that bind later fills.
     */
    @Override
    public void onCreate(Context context) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "81851")) {
            change.ipc$dispatch("81851", new Object[]{this, context});
            return;
        }
        int padding = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_18);
        setParentLayoutPadding(padding, padding, padding, padding);
        setBottomDividerStyle(CardDivider.Style.LINE);
        initViews(context);
    }

    /**
     * Keeps the left, right and bottom padding at dimen_18 and switches only the top between that
     * gap and 0; for example, visible=false gives padding (gap, 0, gap, gap).
     */
    @Override
    public void setTopMarginVisible(boolean visible) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "81852")) {
            change.ipc$dispatch("81852", new Object[]{this, visible});
            return;
        }
        int gap = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_18);
        setParentLayoutPadding(gap, visible ? gap : 0, gap, gap);
    }

    /**
     * Clears the texts, read state and corner tag so a recycled card shows nothing stale. The
     * cover image, performers visibility and click listener are left as they are, and the next
     * bind replaces them.
     */
    @Override
    public void unbind() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "81854")) {
            change.ipc$dispatch("81854", new Object[]{this});
            return;
        }
        titleView.setText("");
        titleView.setRead(false);
        performersView.setText("");
        descView.setText("");
        summaryView.setText("");
        cornerTagHelper.unbind();
    }
}
