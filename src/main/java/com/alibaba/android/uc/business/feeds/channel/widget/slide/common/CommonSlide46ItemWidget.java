/*
 * Builds one card of a sliding feed row: a shadowed frame holds a vertical container with a
 * rounded cover image above a bottom bar. The constructor builds the view tree once. bind only
 * stores the article, style config and channel id, and render then pushes that data into the
 * bottom bar, cover image, cover and top marks, and either the live status overlay or a corner
 * label. For live-room items, render registers this widget with LiveRoomStatusService. The
 * service's onStatusChanged callback updates the room and saves the status when a channel type is
 * found, then refreshes the overlay and bottom bar only when the adapted status changes. unbind
 * releases the helpers and the registration.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.slide.common;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.business.feeds.channel.widget.base.RatioImageView;
import com.alibaba.android.uc.business.feeds.channel.widget.base.opmark.OpMarkDescView;
import com.alibaba.android.uc.business.feeds.channel.widget.base.opmark.OpMarkDescViewHelper;
import com.alibaba.android.uc.business.liveroom.lwp.model.LiveRoomStatus;
import com.alibaba.android.uc.business.liveroom.lwp.model.LiveRoomStatusAdapter;
import com.alibaba.android.uc.business.liveroom.lwp.model.LiveRoomStatusBean;
import com.alibaba.android.uc.business.liveroom.service.LiveRoomStatusService;
import com.alibaba.android.uc.business.liveroom.service.OnStatusChangedListener;
import com.alibaba.android.uc.business.singlechannel.ChannelTypeFinder;
import com.alibaba.android.uc.framework.ui.widget.customview.ShadowLayout;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.ChannelType;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.bean.dataitem.LiveRoom;
import com.calteno.open.feeds.model.api.service.IFeedsDataService;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.ui.DrawableUtils;
import com.calteno.open.foundation.utils.ui.ResHelper;

import unnamed.LiveRoomOfflineBridge;

public class CommonSlide46ItemWidget extends ShadowLayout implements OnStatusChangedListener
{
    /**
     * When AndroidInstantRuntime reports support for a method's key, that method hands its
     * arguments to ipChange and returns its result instead of running its own body; every method
     * below except onLiveRoomOffline starts with this check.
     */
    private static transient IpChange $ipChange;
    private LinearLayout container;
    private RatioImageView coverImage;
    private OpMarkDescViewHelper topMarkHelper;
    private LiveStatus46ViewHelper liveStatusHelper;
    private OpMarkDescViewHelper coverMarkHelper;
    private OpMarkDescView cornerMarkView;  //左上角标签
    private CommonSlideStyleConfig styleConfig;
    private CommonItem46BottomBar bottomBar;
    private ArticleItem article;
    /**
     * Kept from bind and used only in onStatusChanged to look up the ChannelType under which the
     * live status is saved.
     */
    private long channelId;

    /**
     * Last adapted status pushed to liveStatusHelper. It starts at -1 and bind resets it to -1, so
     * the first callback after a rebind is compared against a fresh value rather than the previous
     * article's status.
     */
    @LiveRoomStatus private int liveStatus = -1;
    /**
     * Passed on to the bottom bar when it is created.
     */
    private IObserver observer;

    /**
     * The order matters: initContainer must run first because initCover and initBottomBar both add
     * children to container, and the cover is added before the bottom bar so it sits above it.
     * This styleConfig only sizes the initial layout and is not stored, so render does nothing
     * until bind supplies one.
     */
    public CommonSlide46ItemWidget(Context context, IObserver observer, @NonNull CommonSlideStyleConfig styleConfig) {
        super(context);
        this.observer = observer;
        applyShadowStyle();
        initContainer(context, styleConfig);
        initCover(context, styleConfig);
        initBottomBar(context);
    }
    /**
     * Created lazily by render the first time a style 58 item has a mark icon. It is added to this
     * frame, not to container, at top-start with a 2 dp left margin so it overlays the card's
     * corner.
     */
    private void addCornerMark() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "85383")) {
            ipChange.ipc$dispatch("85383", new Object[]{this});
            return;
        }
        cornerMarkView = new OpMarkDescView(getContext());
        FrameLayout.LayoutParams markLay = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        markLay.gravity = Gravity.START | Gravity.TOP;
        markLay.leftMargin = ResHelper.dpToPxI(2.0f);
        addView(cornerMarkView,markLay);
    }

    /**
     * True only when the article is non-null, its marks list is non-empty, the first mark is
     * non-null and that mark's icon URL is non-empty; render relies on this before reading
     * marks.get(0). Example: one mark with an empty icon URL gives false, so no corner label is
     * shown.
     */
    private boolean hasMarkIcon(ArticleItem article) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "85386")) {
            return (Boolean) ipChange.ipc$dispatch("85386", new Object[]{this,article});
        }
        return !(article == null || CollectionUtil.isEmpty(article.marks) || article.marks.get(0) == null || StringUtil.isEmptyWithNull(article.marks.get(0).getIconUrl()));
    }

    private void initBottomBar(Context context) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "85387")) {
            ipChange.ipc$dispatch("85387", new Object[]{this,context});
            return;
        }
        bottomBar = new CommonItem46BottomBar(context, observer);
        container.addView(bottomBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * The container is the item width plus the stroke dimension on each side, so an item width of
     * 300 px with a 1 px stroke gives 302 px; the same stroke value is passed to the background
     * drawable with two colours and the corner radius.
     */
    private void initContainer(Context context, @NonNull CommonSlideStyleConfig styleConfig) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "85388")) {
            ipChange.ipc$dispatch("85388", new Object[]{this,context,styleConfig});
            return;
        }
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        int padding = ResHelper.getDimenInt(R.dimen.st_feeds_we_media_vertical_item_stroke_width);
        GradientDrawable drawable = DrawableUtils.getGradientDrawable(
                ResHelper.getColor(R.color.common_default_gray10_color),
                ResHelper.getColor(R.color.common_default_white_color),
                padding,
                ResHelper.getDimenInt(R.dimen.st_feeds_we_media_vertical_item_radius));
        container.setBackgroundDrawable(drawable);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                styleConfig.getItemWidth() + padding * 2, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(container, params);
    }

    /**
     * Only the top corners of the cover are rounded (bottom radii 0) because the bottom bar
     * follows directly below it. The stroke width is used as the left, top and right margin so the
     * image sits inside the container's stroke, with a separate small gap underneath.
     */
    private void initCover(Context context, @NonNull CommonSlideStyleConfig styleConfig) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "85389")) {
            ipChange.ipc$dispatch("85389", new Object[]{this,context,styleConfig});
            return;
        }
        coverImage = new RatioImageView(context);
        int coverRadius = ResHelper.getDimenInt(R.dimen.st_img_text_slide_widget_shadow_radius);
        coverImage.setRadius(coverRadius,coverRadius,0,0);
        coverImage.setBaseLint(1);
        coverImage.setRatio(styleConfig.getItemCoverRatio());
        // The border is only switched off here; when the config allows a border nothing is set, so
        // the view keeps its default border.
        if (!styleConfig.isShowCoverBorderEnable()){
            coverImage.showBorder(false);
            coverImage.setBorderWidth(0f);
        }
        LinearLayout.LayoutParams imgLay = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int padding = ResHelper.getDimenInt(R.dimen.st_feeds_we_media_vertical_item_stroke_width);
        imgLay.rightMargin = padding;
        imgLay.topMargin = padding;
        imgLay.leftMargin = padding;
        imgLay.bottomMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_2);
        container.addView(coverImage, imgLay);

        // The cover mark, live status overlay and top mark helpers are all given coverImage as
        // their host.
        attachCoverMark(coverImage);
        attachLiveStatus(context, coverImage);
        initTopMarkHelper(context);
    }
    private void initTopMarkHelper(Context context) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "85390")) {
            ipChange.ipc$dispatch("85390", new Object[]{this,context});
            return;
        }
        topMarkHelper = new OpMarkDescViewHelper();
        topMarkHelper.attachTop(coverImage,3);
    }
    /**
     * The container parameter shadows the field; callers pass coverImage, not the vertical
     * container.
     */
    private void attachLiveStatus(Context context, FrameLayout container) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "85391")) {
            ipChange.ipc$dispatch("85391", new Object[]{this,context,container});
            return;
        }
        liveStatusHelper = LiveStatus46ViewHelper.attach(context, container, 3);
    }
    private void attachCoverMark(FrameLayout container) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "85392")) {
            ipChange.ipc$dispatch("85392", new Object[]{this,container});
            return;
        }
        coverMarkHelper = new OpMarkDescViewHelper();
        coverMarkHelper.attach(container,false);
    }

    /**
     * The shadow has blur radius shadowRadius, no horizontal offset, a vertical offset of dy, and
     * a black colour with an alpha taken from a resource. The bottom shadow padding reserves space
     * beneath the card so the shadow is not clipped.
     */
    private void applyShadowStyle() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "85393")) {
            ipChange.ipc$dispatch("85393", new Object[]{this});
            return;
        }
        int shadowRadius = ResHelper.getDimenInt(R.dimen.st_feeds_we_media_vertical_item_shadow_radius);
        int dy = ResHelper.getDimenInt(R.dimen.st_feeds_we_media_vertical_item_shadow_dy);
        setShadowInfo(shadowRadius, 0.0f, dy,
                ResHelper.getColor(R.integer.alpha_3, R.color.common_default_black_color));
        setCornerRadius(ResHelper.getDimenInt(R.dimen.st_feeds_we_media_vertical_item_radius));
        setShadowPadding(0, 0, 0, ResHelper.getDimenInt(R.dimen.st_img_text_slide_widget_shadow_bottom_padding));
    }

    /**
     * Loads the first thumbnail's URL, or an empty string when the list is empty or its first
     * entry is null. The article must be non-null, which render checks before calling this.
     */
    private void loadCoverImage() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "85394")) {
            ipChange.ipc$dispatch("85394", new Object[]{this});
            return;
        }
        String imgUrl = CollectionUtil.isEmpty(article.thumbnails) || article.thumbnails.get(0) == null ? "" : article.thumbnails.get(0).url;
        coverImage.loadImage(imgUrl);
    }

    /**
     * Nothing is drawn here; render must follow to apply the new data. unbind should run before
     * this on a reused widget, because unbind looks up the room to unregister through the
     * currently stored article.
     */
    public void bind(ArticleItem article, @NonNull CommonSlideStyleConfig styleConfig, long channelId) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "85384")) {
            ipChange.ipc$dispatch("85384", new Object[]{this, article, styleConfig,
                    Long.valueOf(channelId)});
            return;
        }
        this.article = article;
        this.styleConfig = styleConfig;
        this.channelId = channelId;
        this.liveStatus = -1;
    }

    public ArticleItem getData() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "85385")) {
            return (ArticleItem) ipChange.ipc$dispatch("85385", new Object[]{this});
        }
        return article;
    }

    /**
     * The room id check drops callbacks when no article or room id is bound, or when the id
     * differs from the bound article's room.
     */
    @Override public void onStatusChanged(@NonNull LiveRoomStatusBean statusBean) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "85395")) {
            ipChange.ipc$dispatch("85395", new Object[]{this, statusBean});
            return;
        }
        LiveRoom room = article == null ? null : article.liveRoom;
        if (room == null || StringUtil.isEmpty(room.getRoomId()) || !StringUtil.equals(room.getRoomId(), statusBean.roomId)) {
            return;
        }
        // The new start time and status are written into the article's own LiveRoom, so a later
        // render or bottom bar bind sees them.
        room.setLiveStatusInfo(statusBean.startTime, statusBean.liveStatus);
        // If no ChannelType is found for channelId, the status is not saved, but the view update
        // below still runs.
        ChannelType channelType = ChannelTypeFinder.find(channelId, null);
        if (channelType != null) {
            Services.get(IFeedsDataService.class).saveLiveRoomStatus(channelType, article.id, new com.calteno.open.feeds.model.api.bean.db.LiveRoomStatus(statusBean.liveStatus, statusBean.startTime));
        }
        // The adapter reduces the raw status and start time to one display status. UI work happens
        // only when this value differs from the last one shown, so repeated identical callbacks
        // cost only the save. The bottom bar is rebound with a new Article wrapper built from the
        // updated item.
        int change = LiveRoomStatusAdapter.adapt(statusBean.liveStatus, statusBean.startTime) ;
        if(change != liveStatus){
            liveStatus = change;
            liveStatusHelper.onStatusChanged(liveStatus);
            bottomBar.bind(new Article(article));
        }
    }
    @Override
    public void onLiveRoomOffline(LiveRoomStatusBean bean) {
        LiveRoomOfflineBridge.onLiveRoomOffline(this, bean);
    }

    /**
     * Returns silently when bind has not supplied both an article and a style config. One Article
     * wrapper is built and shared by the bottom bar, the mark helpers and the live status helper.
     */
    public void render() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "85396")) {
            ipChange.ipc$dispatch("85396", new Object[]{this});
            return;
        }
        if (article == null || styleConfig == null) {
            return;
        }
        Article baseArticle = new Article(article);
        updateContainerStyle(styleConfig);
        updateCoverImgStyle(styleConfig);
        bottomBar.bind(baseArticle);
        loadCoverImage();
        coverMarkHelper.bind(baseArticle);
        topMarkHelper.bindTop(baseArticle);
        LiveRoom room = article.liveRoom;
        // A listener is registered only for item_type 110 with a non-empty room id, while unbind
        // unregisters any bound article that has a room id, whatever its item type.
        if (article.item_type == 110 && room != null && !StringUtil.isEmpty(room.getRoomId())) {
            LiveRoomStatusService.instance().registerStatusChangedListener(room.getRoomId(), this);
        }
        // Style 58 hides the live status and shows the first mark as the corner label. If that
        // mark has no icon, the corner view is left as it was.
        if (article.style_type == 58) {
            //不显示直播状态，用 OpMarkDescView 显示标签
            liveStatusHelper.unbind();
            if (hasMarkIcon(article)) {
                if (cornerMarkView == null) {
                    addCornerMark();
                }
                cornerMarkView.setVisibility(VISIBLE);
                cornerMarkView.updateLeftIconSize(18,23);
                cornerMarkView.bind(article.marks.get(0));
            }
        }else {
            //显示直播状态，隐藏标签
            liveStatusHelper.bind(baseArticle);
            // Any other style hides the corner label and releases its binding, but only if a style
            // 58 render has already created it.
            if (cornerMarkView != null) {
                cornerMarkView.setVisibility(GONE);
                cornerMarkView.unbind();
            }
        }

    }

    /**
     * Undoes render's bindings on every helper and removes this widget as a listener for the
     * stored article's room. The corner view is unbound but not hidden here; render hides it for
     * non-58 styles.
     */
    public void unbind() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "85397")) {
            ipChange.ipc$dispatch("85397", new Object[]{this});
            return;
        }
        bottomBar.unbind();
        liveStatusHelper.unbind();
        coverMarkHelper.unbind();
        topMarkHelper.unbind();
        if (article != null) {
            LiveRoom room = article.liveRoom;
            if (room != null && !StringUtil.isEmpty(room.getRoomId())) {
                LiveRoomStatusService.instance().unRegisterStatusChangedListener(article.liveRoom.getRoomId(), this);
            }
        }
        if (cornerMarkView != null) {
            cornerMarkView.unbind();
        }
    }

    /**
     * The width is recomputed exactly as in initContainer. The top margin is 2 dp when the config
     * has a rank tag and 0 otherwise, so a reused card loses the margin when its new config lacks
     * one.
     */
    public void updateContainerStyle(@NonNull CommonSlideStyleConfig styleConfig) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "85398")) {
            ipChange.ipc$dispatch("85398", new Object[]{this,styleConfig});
            return;
        }
        int padding = ResHelper.getDimenInt(R.dimen.st_feeds_we_media_vertical_item_stroke_width);
        int containerWidth = styleConfig.getItemWidth() + padding * 2;
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) container.getLayoutParams();
        layoutParams.width = containerWidth;
        layoutParams.topMargin = styleConfig.hasRankTag() ? ResHelper.dpToPxI(2.f) : 0;
        container.setLayoutParams(layoutParams);
        container.requestLayout();
    }

    /**
     * Only the ratio is always refreshed. The border is turned off when the config disables it but
     * never turned back on here, so once a config disables it, it stays off for this view.
     */
    public void updateCoverImgStyle(@NonNull CommonSlideStyleConfig styleConfig) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "85399")) {
            ipChange.ipc$dispatch("85399", new Object[]{this,styleConfig});
            return;
        }
        coverImage.setRatio(styleConfig.getItemCoverRatio());
        if (!styleConfig.isShowCoverBorderEnable()){
            coverImage.showBorder(false);
            coverImage.setBorderWidth(0f);
        }

    }

}
