/*
 * Builds a feed card for personalized radio: a header image, a content frame where a rotating list
 * of audio items sits over a "no content" tip, and a bottom channel selector. bind takes an
 * Article, caches each channel's sub-items by bizId, binds the header mark and the channel list,
 * creates the request model and registers for fold-screen size changes. When the selector reports
 * a channel change, the card shows cached or default items and asks ChannelWheelRequestModel for
 * fresh ones. The results come back through onRequestSuccess or onRequestFail, and a success is
 * shown only if it still matches the selected channel. unbind clears the per-binding state and
 * unregisters the receiver.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.audio.personalized;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.base.log.STFeedsTraceUtils;
import com.alibaba.android.uc.business.feeds.channel.util.STFeedsChannelUiHelper;
import com.alibaba.android.uc.business.feeds.channel.widget.audio.personalized.model.ChannelWheelRequestModel;
import com.alibaba.android.uc.business.feeds.channel.widget.audio.personalized.model.IRequestResultListener;
import com.alibaba.android.uc.business.feeds.channel.widget.audio.personalized.widget.ChannelWheelWidget;
import com.alibaba.android.uc.business.feeds.channel.widget.audio.personalized.widget.IChanelWheelChangeListener;
import com.alibaba.android.uc.business.feeds.channel.widget.audio.personalized.widget.ImageHeaderWidget;
import com.alibaba.android.uc.business.feeds.channel.widget.audio.personalized.widget.SubItemWheelWidget;
import com.alibaba.android.uc.business.feeds.channel.widget.generalcard.CommonSTCard;
import com.alibaba.android.uc.business.feeds.model.util.STCardTypeDef;
import com.alibaba.android.uc.business.feeds.stat.cardshow.STCardShowManager;
import com.alibaba.android.uc.framework.ui.widget.TabPager;
import com.alibaba.android.uc.utils.AguaUtils;
import com.alibaba.android.uc.utils.ViewUtils;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.commonui.base.ui.text.utils.FontSizeUtil;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.AbstractItem;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.fold.FoldScreenUtil;
import com.calteno.open.foundation.utils.fold.UpdateViewSizeListener;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 个性化广播总card
 *
 */
public class PersonalizedRadio62Card extends CommonSTCard implements TabPager.ScrollableChildView,
    IChanelWheelChangeListener,
    IRequestResultListener {

    /**
     * 顶部图片区域
     */
    ImageHeaderWidget mImageHeaderWidget;
    /**
     * 没有内容时候的文案展示
     */
    TextView mNonContentTipView;
    /**
     * 中间的轮播组件
     */
    SubItemWheelWidget mAudioCenterIntroductionWidget;
    /**
     * 底部的频道选择组件
     */
    ChannelWheelWidget mBottomChannelWidget;
    /**
     * 频道内容的request请求
     */
    ChannelWheelRequestModel mChannelWheelRequestModel;

    /**
     * Vertical column holding the header, the content frame and the channel selector; its
     * on-screen bounds also decide touch priority.
     */
    private LinearLayout rootLayout;
    /**
     * Maps a channel's bizId to the items for the center wheel. It is filled by bind and by
     * successful requests, and emptied by save and by unbind through clearCache.
     */
    private Map<String, List<ArticleItem>> subItemsCache = new HashMap<>();
    /**
     * Set by saveStyleAndId and passed, with articleId, to the request model's constructor in
     * bind.
     */
    private String styleType;
    private String articleId;
    /**
     * Created lazily so every bind registers the same listener instance.
     */
    private UpdateViewSizeListener viewSizeListener;
    /**
     * Receiver returned by FoldScreenUtil.registerReceiver in bind; unbind needs it to unregister.
     */
    private BroadcastReceiver foldScreenReceiver;
    /**
     * Stays -1 until a bound item has an extension. clearCache does not reset it, so a later bind
     * whose item has no extension keeps the earlier interval.
     */
    private int autoScrollInterval = -1;

    public PersonalizedRadio62Card(Context context, IObserver observer) {
        super(context, observer);
        // The card as a whole takes no clicks; interaction goes through its child widgets.
        setCardClickable(false);
        this.mObserver = observer;
        // The view tree is built once, here, and reused across binds.
        initViews();
    }

    /**
     * 显示音频书籍介绍组件
     */
    private void bindAudioCenterIntroduction(List<ArticleItem> dataList, ArticleItem articleItem) {
        // articleItem is the selected channel item, and its id becomes the reco id given to the
        // wheel. Callers pass it non-null: onChannelChange checks it, and onRequestSuccess only
        // gets here after isDataValid.
        if (mAudioCenterIntroductionWidget == null) {
            return;
        }
        AbstractCardData cardData = getData();
        if (cardData == null) {
            return;
        }
        String cardId = cardData.getId();
        int cardType = cardData.getItem_type();
        String cardRecoId = articleItem.id;
        String channelId = String.valueOf(cardData.getChannelId());
        mAudioCenterIntroductionWidget
            .bind(dataList, cardId, cardType, cardRecoId, channelId, autoScrollInterval);
    }

    /**
     * 显示底部频道
     */
    private void bindBottomChannel(ArticleItem articleItem) {
        // A null or empty sub_items list leaves the selector showing whatever it was bound with
        // before. The items are copied into a new list, so the selector does not hold the
        // article's own list.
        if (mBottomChannelWidget != null && articleItem != null &&
            !CollectionUtil.isEmpty(articleItem.sub_items)) {
            mBottomChannelWidget.bindData(new ArrayList<>(articleItem.sub_items));
        }
    }

    private void bindOpMark(ArticleItem articleItem) {
        if (mImageHeaderWidget != null) {
            // articleItem must be non-null; bind only calls this after checking the bean.
            mImageHeaderWidget.bindOpMark(articleItem.op_mark_v2);
        }
    }

    /**
     * 创建底部频道组件
     */
    private ChannelWheelWidget createBottomChannelWidget() {
        ChannelWheelWidget channelWheelWidget = new ChannelWheelWidget(getContext());
        final FrameLayout.LayoutParams layoutParams =
            new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        channelWheelWidget.setPadding(0, ResHelper.getDimenInt(R.dimen.dp12), 0, 0);
        // Channel changes from the selector arrive at onChannelChange on this card.
        channelWheelWidget.setCommonChanelChangeListener(this);
        channelWheelWidget.setLayoutParams(layoutParams);
        return channelWheelWidget;
    }

    /**
     * Grows the wheel height with the font scale, capped at dimen_160. For example, if the default
     * is 300 px and the scale is 1.3, min(390, cap) is taken and truncated to an int; a scale of
     * 1.0 or below keeps the default.
     */
    private int getContainerHeight() {
        final int defaultWheelHeight =
            ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_96);
        int containerHeight = defaultWheelHeight;
        final float fontScale = FontSizeUtil.getFontScale(getContext());
        if (fontScale > 1.0F) {
            //字体比例大于1的时候，适当的调大
            containerHeight = (int) Math.min(defaultWheelHeight * fontScale,
                ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_160));
        }
        // The extra dp12 matches the top padding set on contentLayout in initViews, so the wheel
        // keeps its full computed height inside the frame.
        return containerHeight + ResHelper.getDimenInt(R.dimen.dp12);
    }

    private UpdateViewSizeListener getUpdateViewSizeListener() {
        if (viewSizeListener == null) {
            viewSizeListener = new UpdateViewSizeListener() {
                @Override
                public void updateViewSize(@NonNull Context context, @NonNull View rootView,
                                           @NonNull ViewGroup.LayoutParams layoutParams) {
                    // Waits 100 ms after a fold-screen size change, then refreshes both wheels;
                    // each is null-checked because the listener may fire at any time after
                    // registration.
                    rootView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            //尺寸变化后延迟刷新
                            if (mBottomChannelWidget != null) {
                                mBottomChannelWidget.refresh();
                            }
                            if (mAudioCenterIntroductionWidget != null) {
                                mAudioCenterIntroductionWidget.refresh();
                            }
                        }
                    }, 100);

                }
            };
        }
        return viewSizeListener;
    }

    /**
     * 创建顶部图片组件
     */
    private ImageHeaderWidget createImageHeaderWidget() {
        ImageHeaderWidget imageHeaderWidget = new ImageHeaderWidget(getContext());
        // Fixed header height, independent of font scale.
        final FrameLayout.LayoutParams layoutParams =
            new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_37));
        imageHeaderWidget
            .setLayoutParams(layoutParams);
        return imageHeaderWidget;
    }

    /**
     * 创建文本
     */
    private TextView createNonContentTipView() {
        TextView nonContentTipView = new TextView(getContext());
        nonContentTipView.setText(ResHelper.getText(R.string.st_feeds_audio_detail_no_content));
        nonContentTipView.setTextColor(ResHelper.getColor(R.color.common_default_gray50_color));
        // The size is in dip, so it does not follow the system font scale, unlike the container
        // height.
        nonContentTipView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0F);
        nonContentTipView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        return nonContentTipView;
    }

    /**
     * 创建音频轮询
     */
    private SubItemWheelWidget createAudioCenterIntroductionWidget() {
        // Fills the same frame as the tip and is added after it, so it draws on top;
        // showContentWidget and showNonContentTip switch which one is visible.
        SubItemWheelWidget introductionWidget = new SubItemWheelWidget(getContext(), this);
        FrameLayout.LayoutParams params =
            new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        introductionWidget.setLayoutParams(params);
        return introductionWidget;
    }

    /**
     * 验证 数据是否是有效，不需要处理没必要也每必要处理的数据
     * 主要是处理快速点击，数据返回比较慢的情况，在快速切频道的时候，直接不处理
     */
    private boolean isDataValid(ArticleItem articleItem) {
        // Without a selector or an item there is nothing to compare against, so the result is
        // dropped.
        if (mBottomChannelWidget == null || articleItem == null) {
            return false;
        } else {
            // When the check is switched off, every non-null result is accepted, including stale
            // ones.
            if (!AguaUtils.enableCheckCardData()) {
                return true;
            }
            AbstractItem currentSelectItem = mBottomChannelWidget.getCurrentSelectItem();
            if (currentSelectItem == null) {
                //异常情况，数据异常...
                return false;
            }
            STFeedsTraceUtils.info("PersonalizedRadio62Card",
                TOCTrackerMsgBean.builder()
                    .setMsg("checkDataValid= articleItem==" + articleItem.id +
                        "  currentSelectItem==" + currentSelectItem.id +
                        "  articleItemRecoId==" + articleItem.recoid +
                        "  currentSelectItemRecoId" + currentSelectItem.recoid).build());
            // A response counts only if both id and recoid match the current selection. For
            // example, if the user moves from channel A to B before A's request returns, A's items
            // fail this test and are not cached or shown.
            return TextUtils.equals(articleItem.id, currentSelectItem.id) &&
                TextUtils.equals(articleItem.recoid, currentSelectItem.recoid);
        }

    }

    /**
     * Resets the cache, styleType and articleId, but leaves autoScrollInterval and the request
     * model alone.
     */
    private void clearCache() {
        if (subItemsCache != null) {
            subItemsCache.clear();
        }
        styleType = null;
        articleId = null;
    }

    private void showNonContentTip() {
        // The animations run only when the visibility actually changes, so repeated calls do not
        // replay them.
        if (mAudioCenterIntroductionWidget != null &&
            mAudioCenterIntroductionWidget.getVisibility() == VISIBLE) {
            ViewUtils.setViewGoneWithAlphaAnimation(mAudioCenterIntroductionWidget);
        }
        if (mNonContentTipView != null && mNonContentTipView.getVisibility() == GONE) {
            ViewUtils.setViewVisibleWithAlphaAnimation(mNonContentTipView);
        }
        // Stops auto-scrolling while the wheel is hidden. showContentWidget does not restart it;
        // its callers rebind the wheel right after.
        if (mAudioCenterIntroductionWidget != null) {
            mAudioCenterIntroductionWidget.stopTimer();
        }
    }

    //显示内容的视图
    private void showContentWidget() {
        if (mAudioCenterIntroductionWidget != null &&
            mAudioCenterIntroductionWidget.getVisibility() == GONE) {
            ViewUtils.setViewVisibleWithAlphaAnimation(mAudioCenterIntroductionWidget);
        }
        if (mNonContentTipView != null && mNonContentTipView.getVisibility() == VISIBLE) {
            ViewUtils.setViewGoneWithAlphaAnimation(mNonContentTipView);
        }
    }

    private void cacheSubItems(ArticleItem articleItem) {
        if (subItemsCache == null) {
            subItemsCache = new HashMap<>();
        }
        // Only channels with non-empty sub_items get an entry. The others stay absent, so
        // onChannelChange treats them as uncached and shows nothing until a request returns. A
        // repeated bizId keeps the last list.
        final List<ArticleItem> items = articleItem.sub_items;
        if (items == null) {
            return;
        }
        for (ArticleItem item : items) {
            if (item != null && !CollectionUtil.isEmpty(item.sub_items)) {
                subItemsCache.put(item.bizId, item.sub_items);
            }
        }
    }

    /**
     * 初始化目标视图
     */
    private void initViews() {

        // The order is header, content frame, channel selector, which is also the top-to-bottom
        // order in rootLayout.
        setBackground(
            ResHelper.getDrawable(R.drawable.personalized_radio_header_gradient_bg));
        rootLayout = new LinearLayout(getContext());
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        final FrameLayout.LayoutParams rootLayoutParams =
            new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        rootLayout.setLayoutParams(rootLayoutParams);
        addChildView(rootLayout);
        //顶部图片
        mImageHeaderWidget = createImageHeaderWidget();
        rootLayout.addView(mImageHeaderWidget);
        FrameLayout contentLayout = new FrameLayout(getContext());
        // The height is computed once at construction; a later font-scale change does not resize
        // the frame.
        int containerHeight = getContainerHeight();
        FrameLayout.LayoutParams wheelParam =
            new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, containerHeight);
        contentLayout.setPadding(0, ResHelper.getDimenInt(R.dimen.dp12), 0, 0);
        contentLayout.setLayoutParams(wheelParam);

        mNonContentTipView = createNonContentTipView();
        FrameLayout.LayoutParams tipParams =
            new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        tipParams.gravity = Gravity.CENTER;
        contentLayout.addView(mNonContentTipView, tipParams);
        mAudioCenterIntroductionWidget = createAudioCenterIntroductionWidget();
        contentLayout.addView(mAudioCenterIntroductionWidget);
        rootLayout.addView(contentLayout);
        mBottomChannelWidget = createBottomChannelWidget();
        rootLayout.addView(mBottomChannelWidget);
    }

    private void saveStyleAndId(ArticleItem articleItem) {
        // The numeric style type is kept as a string for the request model.
        styleType = String.valueOf(articleItem.style_type);
        articleId = articleItem.id;
    }

    @Override
    public void bind(int cardPosition, AbstractCardData cardData) {
        // super.bind runs for every card data; only Article with a non-null bean goes further.
        super.bind(cardPosition, cardData);
        if (!(cardData instanceof Article)) {
            return;
        }
        final Article article = (Article) cardData;
        if (cardData == null || article.getBean() == null) {
            return;
        }
        STCardShowManager.getInstance()
            .registerStyleTypeNoExpose(cardData.getStyle_type());

        ArticleItem articleItem = article.getBean();
        // An item without an extension keeps whatever interval was set before.
        if (articleItem.extension != null){
            autoScrollInterval = articleItem.extension.autoScrollTimeInterval;
        }
        // The cache is filled before the selector is bound, so channel changes after this point
        // can read it.
        cacheSubItems(articleItem);
        saveStyleAndId(articleItem);
        bindOpMark(articleItem);
        bindBottomChannel(articleItem);
        // A new request model is created on every bind, using the style and id just saved.
        mChannelWheelRequestModel =
            new ChannelWheelRequestModel(styleType, articleId, this);

        foldScreenReceiver =
            FoldScreenUtil.registerReceiver(getContext(), this, getUpdateViewSizeListener());
    }

    @Override
    public boolean checkValid(AbstractCardData cardData) {
        // Accepts only Article data whose card type matches PERSONALIZED_RADIO_62_CARD.
        return (cardData instanceof Article) && getCardType() == cardData.getCardType();
    }

    @Override
    public boolean determineTouchEventPriority(MotionEvent motionEvent) {
        // Claims the touch only when the raw screen point lies inside rootLayout's on-screen rect;
        // with no rect it returns false.
        final Rect rectOnScreen = STFeedsChannelUiHelper.getRectOnScreen(rootLayout);
        if (rectOnScreen != null) {
            return rectOnScreen.contains((int) motionEvent.getRawX(), (int) motionEvent.getRawY());
        }
        return false;
    }

    @Override
    public int getCardType() {
        return STCardTypeDef.PERSONALIZED_RADIO_62_CARD;
    }

    @Override
    public void onChannelChange(ArticleItem subItem) {
        // A change is ignored unless there is a wheel, a selected item with a bizId, and a cache
        // map.
        if (mAudioCenterIntroductionWidget == null || subItem == null ||
            subItem.bizId == null || subItemsCache == null) {
            return;
        }
        // Three cases follow. Cached and non-empty: show it with no request. Cached but empty:
        // show the tip and request again. Not cached: show the item's own sub_items if any, and
        // always request.
        if (subItemsCache.containsKey(subItem.bizId)) {
            List<ArticleItem> cacheDataList = subItemsCache.get(subItem.bizId);
            if (CollectionUtil.isEmpty(cacheDataList)) {
                //不需要采取默认的文案展现，采取请求接口。
                showNonContentTip();
                if (mChannelWheelRequestModel != null) {
                    mChannelWheelRequestModel.requestChannelArticles(subItem);
                }
            } else {
                showContentWidget();
                bindAudioCenterIntroduction(cacheDataList, subItem);
            }
        } else {
            //没有缓存，先展示默认数据
            List<ArticleItem> defaultDatas = subItem.sub_items;
            // If the default list is empty, the previous channel's content stays visible until the
            // request answers.
            if (!CollectionUtil.isEmpty(defaultDatas)) {
                showContentWidget();
                bindAudioCenterIntroduction(defaultDatas, subItem);
            }
            if (mChannelWheelRequestModel != null) {
                mChannelWheelRequestModel.requestChannelArticles(subItem);
            }
        }
    }

    @Override
    public void onRequestFail() {
        // Failures are not checked against the current selection, so a late failure for an old
        // channel still shows the tip.
        showNonContentTip();
    }

    @Override
    public void onRequestSuccess(ArticleItem subItem, List<ArticleItem> items) {
        //校验下 数据是否已经已经过期了， 不需要展示
        if (!isDataValid(subItem)) {
            return;
        }
        //请求成功了，缓存下数据
        subItemsCache.put(subItem.bizId, items);
        if (!CollectionUtil.isEmpty(items)) {
            showContentWidget();
            bindAudioCenterIntroduction(items, subItem);
        } else {
            showNonContentTip();
        }
    }

    @Override
    public void save(AbstractCardData cardData) {
        // Clearing the cache here means later channel changes fetch their items again instead of
        // reusing stored lists.
        super.save(cardData);
        if (subItemsCache != null) {
            subItemsCache.clear();
        }
    }

    @Override
    public void unbind() {
        if (mAudioCenterIntroductionWidget != null) {
            mAudioCenterIntroductionWidget.unbind();
            // Drops any click listener on the wheel so it does not outlive this binding.
            mAudioCenterIntroductionWidget.setOnClickListener(null);
        }
        clearCache();
        // Uses the receiver stored by the last bind.
        FoldScreenUtil.unregisterReceiver(getContext(), foldScreenReceiver);
    }

    @Override
    public int getTabIndex() {
        // The card always reports tab index 0.
        return 0;
    }

    @Override
    public void onCreate(Context context) {

    }

    @Override
    public void onTabIndexUpdated(int oldIndex, int curIndex) {

    }

    @Override
    public void setTopMarginVisible(boolean visible) {

    }

}
