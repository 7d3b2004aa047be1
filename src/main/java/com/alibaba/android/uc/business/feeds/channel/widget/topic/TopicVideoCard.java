/*
 * Renders one video article as a feed card: a cover image scaled to the first thumbnail's aspect
 * ratio, a title, and a bottom bar that shows either a recommendation mark or the source site
 * name. onCreate inflates the layout and caches every child view, so it must run before bind,
 * changeCardStatus or unbind touch them. bind fills the views from an Article and wires cover and
 * title clicks to an immersive page. Those clicks, and an item click with an anchor URL, all go
 * through openImmersive, which notifies the observer, tracks the click and navigates. Each method
 * first offers its call to $ipChange by a numeric id and skips its own body when that dispatch is
 * taken.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.topic;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.base.navi.STPageNavigation;
import com.alibaba.android.uc.base.navi.schema.STSchemaBridgeHelper;
import com.alibaba.android.uc.business.bailing.tracker.BailingTracker;
import com.alibaba.android.uc.business.bailing.util.ArticleHelper;
import com.alibaba.android.uc.business.bailing.util.ImmersiveJumpHelper;
import com.alibaba.android.uc.business.feeds.channel.widget.base.AbstractSTCard;
import com.alibaba.android.uc.business.feeds.channel.widget.base.RatioImageView;
import com.alibaba.android.uc.business.feeds.channel.widget.base.opmark.OpMarkDescViewHelper;
import com.alibaba.android.uc.business.feeds.channel.widget.base.opmark.OpMarkView;
import com.alibaba.android.uc.business.feeds.channel.widget.vr.LiveVrTagViewHelper;
import com.alibaba.android.uc.business.feeds.config.STFeedsConfigHelper;
import com.alibaba.android.uc.business.feeds.constant.EventParamsKey;
import com.alibaba.android.uc.business.feeds.model.util.STCardTypeDef;
import com.alibaba.android.uc.framework.core.navi.NavigationBridge;
import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.uc.framework.ui.widget.customview.PriorityLinearLayout;
import com.alibaba.android.uc.utils.ArticleUtil;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.bean.dataitem.RecoReason;
import com.calteno.open.feeds.model.api.bean.dataitem.Thumbnail;
import com.calteno.open.foundation.utils.codec.GsonUtil;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;

import java.util.Map;

/**
 * Card type returned by getCardType; accepts only Article data, as checked by checkValid before
 * bind reads anything.
 */
public class TopicVideoCard extends AbstractSTCard {
    /**
     * Read at the top of every method; when AndroidInstantRuntime.support accepts it for the
     * method's id, the call goes to ipc$dispatch with the same arguments and the local body never
     * runs.
     */
    private static transient IpChange $ipChange;

    /**
     * Set only through setParams and serialized to JSON on each immersive open, so it stays null
     * until a caller sets it.
     */
    private Map<String, String> params;
    private TextView titleView;
    private TextView sourceView;
    private OpMarkView opMarkView;
    private RatioImageView coverImage;
    private PriorityLinearLayout descContainer;
    private FrameLayout recoReasonContainer;
    private OpMarkDescViewHelper opMarkDescHelper;
    private LiveVrTagViewHelper liveVrTagHelper;

    /**
     * Both dividers are hidden here once, since no other method in this card changes them.
     */
    public TopicVideoCard(Context context, IObserver observer) {
        super(context, observer);

        setTopDividerVisible(false);
        setBottomDividerVisible(false);
    }

    /**
     * Shared by the cover, title and item-click paths; the observer event goes out before
     * navigation, and the data-sync registration comes after it.
     */
    private void openImmersive(@NonNull final Article article, final String url) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "85722")) {
            ipChange.ipc$dispatch("85722", new Object[]{this, article, url});
            return;
        }
        liveVrTagHelper.bind(article);
        // Sends event 1320 with NeedChangeCardStatus set, before the new page is opened.
        notifyCardEvent();
        BailingTracker.trackBailingItemCoverClick(article);
        Bundle bundle = new Bundle();
        // The extra params travel as one JSON string under "immersive_ext_params"; GsonUtil
        // decides what a null map becomes.
        bundle.putString("immersive_ext_params", GsonUtil.toJson(params));
        // Hands the Article itself to the target window through a navigation bridge keyed
        // "immersive_window".
        STSchemaBridgeHelper.configBridge(bundle, NavigationBridge.newBuilder().setData(article).build(),
                "immersive_window");
        STPageNavigation.navigate(url, getContext(), bundle);

        ImmersiveJumpHelper.checkAndRegisterImmersiveDataSync(url, article, mObserver);
    }

    /**
     * Takes the first thumbnail's size only when both sides are positive; for example, 1280x720
     * gives (1280, 720), while an empty list or a 0 height gives the 4x3 fallback.
     */
    @NonNull
    private Point getCoverSize(Article article) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "85724")) {
            return (Point) ipChange.ipc$dispatch("85724", new Object[]{this, article});
        }
        Thumbnail thumbnail = CollectionUtil.isEmpty(article.getThumbnails()) ? null : article.getThumbnails().get(0);
        if (thumbnail != null && thumbnail.width > 0 && thumbnail.height > 0) {
            return new Point(thumbnail.width, thumbnail.height);
        } else {
            return new Point(4, 3);
        }
    }

    /**
     * Returns the first thumbnail's url, or null when the thumbnail list is empty.
     */
    private String getCoverUrl(Article article) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "85725")) {
            return (String) ipChange.ipc$dispatch("85725", new Object[]{this, article});
        }
        Thumbnail thumbnail = CollectionUtil.isEmpty(article.getThumbnails()) ? null : article.getThumbnails().get(0);
        return thumbnail != null ? thumbnail.url : null;
    }

    @Override
    public int getCardType() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "85723")) {
            return ((Integer) ipChange.ipc$dispatch("85723", new Object[]{this})).intValue();
        }
        return STCardTypeDef.TOPIC_VIDEO_54_CARD;
    }

    /**
     * Assigns every view and helper field, so it must run before bind or unbind.
     */
    @Override
    public void onCreate(Context context) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "85726")) {
            ipChange.ipc$dispatch("85726", new Object[]{this, context});
            return;
        }
        inflate(context, R.layout.item_topic_video_layout, this);
        coverImage = findViewById(R.id.video_cover);
        coverImage.setBaseLint(1);
        coverImage.showBorder(false);
        opMarkDescHelper = new OpMarkDescViewHelper();
        opMarkDescHelper.attach(coverImage);

        titleView = findViewById(R.id.video_title);
        titleView.setEnableChangeFontSize(true);
        titleView.setLineSpacing(0, 1.25f);

        descContainer = findViewById(R.id.video_desc_container);
        recoReasonContainer = descContainer.findViewById(R.id.video_reco_reason_container);
        // The mark view is built in code and placed first in the reco-reason container with an 8dp
        // right margin; setBottomBarData later copies its visibility onto that container.
        opMarkView = new OpMarkView(context, mObserver);
        ViewGroup.LayoutParams opMarkParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ((ViewGroup.MarginLayoutParams)opMarkParams).rightMargin = ResHelper.dpToPxI(8);
        recoReasonContainer.addView(opMarkView, opMarkParams);

        sourceView = descContainer.findViewById(R.id.video_source);
        sourceView.setEnableChangeFontSize(false);
        sourceView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));

        liveVrTagHelper = LiveVrTagViewHelper.attach(context, coverImage, 3);
    }

    /**
     * Uses anchor index 0 for a whole-item click; a non-empty anchor opens the immersive page and
     * returns true so the default handling in super is skipped.
     */
    @Override
    public boolean onInterceptItemClick(View view) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "85727")) {
            return ((Boolean) ipChange.ipc$dispatch("85727", new Object[]{this, view})).booleanValue();
        }
        final Article article = (Article) getData();
        final int coverUrlIndex = 0;
        String anchorUrl = STFeedsConfigHelper.getAnchorUrl(article, coverUrlIndex);
        if (!StringUtil.isEmpty(anchorUrl)) {
            openImmersive(article, anchorUrl);
            return true;
        }

        // With no anchor, only the live/VR tag is refreshed before deferring to the base click
        // handling.
        liveVrTagHelper.bind(article);

        return super.onInterceptItemClick(view);
    }

    /**
     * Drops any listener left from a previously bound article and makes the cover unclickable.
     */
    private void clearCoverClick() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "85728")) {
            ipChange.ipc$dispatch("85728", new Object[]{this});
            return;
        }
        coverImage.setOnClickListener(null);
        coverImage.setClickable(false);
    }

    /**
     * Same reset as clearCoverClick, applied to the title.
     */
    private void clearTitleClick() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "85729")) {
            ipChange.ipc$dispatch("85729", new Object[]{this});
            return;
        }
        titleView.setOnClickListener(null);
        titleView.setClickable(false);
    }

    /**
     * Looks up the anchor for the given index; an empty result leaves the view unclickable.
     * Otherwise the throttled listener captures the article and URL at bind time, so a later
     * rebind must call this again to replace them.
     */
    private void bindAnchorClick(final Article article, View view, final int coverUrlIndex) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "85731")) {
            ipChange.ipc$dispatch("85731", new Object[]{this, article, view, new Integer(coverUrlIndex)});
            return;
        }
        final String anchorUrl = STFeedsConfigHelper.getAnchorUrl(article, coverUrlIndex);
        if (StringUtil.isEmpty(anchorUrl)) {
            view.setOnClickListener(null);
            view.setClickable(false);
            return;
        }

        view.setOnClickListener(new ThrottleClickListener() {
            private static transient IpChange $ipChange;

            public void onSafeClick(View view) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "85718")) {
                    ipChange.ipc$dispatch("85718", new Object[]{this, view});
                } else {
                    TopicVideoCard.this.openImmersive(article, anchorUrl);
                }
            }
        });
    }

    /**
     * Stores the map by reference; openImmersive reads it only at click time.
     */
    public void setParams(Map<String, String> map) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "85733")) {
            ipChange.ipc$dispatch("85733", new Object[]{this, map});
        } else {
            params = map;
        }
    }

    /**
     * Packs the card data, its parent data and this view into pooled EventParams and sends them as
     * event 1320 with no result callback.
     */
    private void notifyCardEvent() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "85735")) {
            ipChange.ipc$dispatch("85735", new Object[]{this});
            return;
        }
        EventParams eps = EventParams.obtain();
        eps.put(EventParamsKey.CardData, getData());
        eps.put(EventParamsKey.Parent, getParentData());
        eps.put(EventParamsKey.View, this);
        eps.put(EventParamsKey.NeedChangeCardStatus, Boolean.TRUE);
        mObserver.handleEvent(1320, eps, null);
    }

    @Override
    public boolean checkValid(AbstractCardData item) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "85721")) {
            return ((Boolean) ipChange.ipc$dispatch("85721", new Object[]{this, item})).booleanValue();
        }
        return item instanceof Article;
    }

    /**
     * Ignores data that is not an Article. The UGC content is moved into the title before the
     * title is read, and the click resets run before new listeners are set.
     */
    @Override
    public void bind(int position, AbstractCardData item) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "85719")) {
            ipChange.ipc$dispatch("85719", new Object[]{this, Integer.valueOf(position), item});
            return;
        }
        if (!checkValid(item)) {
            return;
        }
        ArticleHelper.transferUgcContentToTitle(item);

        Article article = (Article) item;
        setAndLoadCover(article);

        opMarkDescHelper.bind(article);
        liveVrTagHelper.bind(article);

        clearCoverClick();
        clearTitleClick();
        // The cover uses anchor index 2 and the title index 1, so each can open a different URL
        // than the whole-item click at index 0.
        bindAnchorClick(article, coverImage, 2);
        bindAnchorClick(article, titleView, 1);

        // An empty title hides the view instead of leaving a blank line.
        if (StringUtil.isEmpty(item.getTitle())) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(item.getTitle());
            titleView.requestLayout();
            titleView.setVisibility(View.VISIBLE);
        }

        changeCardStatus();
        setBottomBarData(article);
    }

    /**
     * The ratio is height over width, so 1280x720 gives 0.5625 and the 4x3 fallback gives 0.75.
     */
    private void setAndLoadCover(Article article) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "85730")) {
            ipChange.ipc$dispatch("85730", new Object[]{this, article});
            return;
        }
        Point coverSize = getCoverSize(article);
        coverImage.setRatio(coverSize.y * 1.0f / coverSize.x);

        String coverUrl = getCoverUrl(article);
        if (StringUtil.isEmpty(coverUrl)) {
            // With no URL, a plain gray color fills the cover instead of loading an image.
            coverImage.setImageResource(R.color.common_default_gray03_color);
        } else {
            // The placeholder color shown while loading is black or gray, depending on the feeds
            // config flag.
            int defaultColor = STFeedsConfigHelper.instance().supportVideoCoverFillBlackBg() ?
                    ResHelper.getColor(R.color.common_default_black_color) :
                    ResHelper.getColor(R.color.common_default_gray03_color);
            coverImage.loadImageWithBgColor(coverUrl, defaultColor);
        }
    }

    /**
     * The site title falls back to "" when the bean or its site_logo is missing, and an empty
     * title hides the source view.
     */
    private void setBottomBarData(Article article) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "85732")) {
            ipChange.ipc$dispatch("85732", new Object[]{this, article});
            return;
        }
        String siteTitle = article.getBean() != null && article.getBean().site_logo != null ? article.getBean().site_logo.getSiteTitle() : "";
        if (StringUtil.isEmpty(siteTitle)) {
            sourceView.setText("");
            sourceView.setVisibility(View.GONE);
        } else {
            sourceView.setText(siteTitle);
            sourceView.setVisibility(View.VISIBLE);
            sourceView.requestLayout();
        }

        RecoReason recoReason = ArticleUtil.getRecoReason(article, false);
        opMarkView.bind(recoReason == null ? null : recoReason.mark, true);
        // The reco-reason container mirrors whatever visibility OpMarkView.bind left on the mark
        // view.
        recoReasonContainer.setVisibility(opMarkView.getVisibility());

        // The recommendation mark takes priority over the source name as the forced child. When
        // neither is visible, the whole row is hidden, e.g. no reco mark and an empty site title.
        if (recoReasonContainer.getVisibility() == View.VISIBLE) {
            descContainer.setVisibility(View.VISIBLE);
            descContainer.setForceShowChild(recoReasonContainer);
        } else if (sourceView.getVisibility() == View.VISIBLE) {
            descContainer.setVisibility(View.VISIBLE);
            descContainer.setForceShowChild(sourceView);
        } else {
            descContainer.setVisibility(View.GONE);
        }
        descContainer.findAndSetForceHideChild();
    }

    /**
     * Read articles get a gray75 title at alpha_60 and unread ones the default gray; it reads
     * mAbstractCardData from the base card, so data must already be bound.
     */
    @Override
    public void changeCardStatus() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "85720")) {
            ipChange.ipc$dispatch("85720", new Object[]{this});
            return;
        }
        if (mAbstractCardData.getReadStatus()) {
            titleView.setTextColor(ResHelper.getColor(R.integer.alpha_60, R.color.common_default_gray75_color));
        } else {
            titleView.setTextColor(ResHelper.getColor(R.color.common_default_gray_color));
        }
    }

    /**
     * Resets text, hides the mark, shows the gray cover placeholder and detaches both helpers,
     * then clears click listeners so a recycled card opens nothing until it is bound again.
     */
    @Override
    public void unbind() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "85734")) {
            ipChange.ipc$dispatch("85734", new Object[]{this});
            return;
        }
        titleView.setText("");
        sourceView.setText("");
        opMarkView.setVisibility(GONE);
        coverImage.setImageResource(R.color.common_default_gray03_color);
        opMarkDescHelper.unbind();
        liveVrTagHelper.unbind();

        clearCoverClick();
        clearTitleClick();
    }
}
