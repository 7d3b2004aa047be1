/*
 * Shows a feed card with a horizontal, scrollable row of author items built from an Article, plus
 * a "more" strip on the right that opens the card's target URL. bind() stores the article, empties
 * the list, then registers with WeMediaCardDataHelper. The helper's callback fills the adapter
 * with subscribed authors, or falls back to the article's own wmAuthors and marks a pending
 * refresh. When command 57 arrives for the card's channel while that mark is set, requestRefresh
 * sends event 1322 and clears it. onCreate must run before bind, because it creates the list,
 * adapter and more-info container that bind uses.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.wemedia;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.uc.base.log.STFeedsTraceUtils;
import com.alibaba.android.uc.base.navi.STPageNavigation;
import com.alibaba.android.uc.base.view.recyclerview.UnFocusableRecyclerView;
import com.alibaba.android.uc.business.bailing.util.VibrateHelper;
import com.alibaba.android.uc.business.feeds.channel.util.STFeedsChannelUiHelper;
import com.alibaba.android.uc.business.feeds.channel.util.STFeedsUtils;
import com.alibaba.android.uc.business.feeds.channel.widget.STCardStyleHelper;
import com.alibaba.android.uc.business.feeds.channel.widget.base.CardDivider;
import com.alibaba.android.uc.business.feeds.channel.widget.base.SubscribeStarView;
import com.alibaba.android.uc.business.feeds.channel.widget.generalcard.CommonSTCard;
import com.alibaba.android.uc.business.feeds.constant.EventParamsKey;
import com.alibaba.android.uc.business.feeds.model.util.STCardTypeDef;
import com.alibaba.android.uc.business.subscribe.utils.SubscribeAguaHelper;
import com.alibaba.android.uc.business.tracker.FeedsTracker;
import com.alibaba.android.uc.framework.ui.widget.TabPager;
import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.uc.service.dataservice.wemedia.util.STWeMediaDataUtils;
import com.alibaba.android.ucfeeds.R;
import com.alibaba.doraemon.impl.image.imageknife.ImageKnifeResLoader;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.bean.dataitem.LinkInfo;
import com.calteno.open.feeds.model.api.bean.dataitem.WeMediaAuthor;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 自媒体作者横向列表卡片(108卡)
 */
@SuppressLint("ViewConstructor")
public class STWeMedia108Card extends CommonSTCard implements TabPager.ScrollableChildView {
    /**
     * 是否有待刷新标记
     */
    private boolean pendingRefresh = false;

    /**
     * 卡片数据刷新的helper
     */
    private WeMediaCardDataHelper cardDataHelper = new WeMediaCardDataHelper();

    /**
     * 横向的RecyclerView
     */
    private RecyclerView recyclerView;

    /**
     * 阴影，列表可向右滚动时显示
     */
    private View shadowView;

    /**
     * 右边的"更多"等内容
     */
    private View moreInfoView;

    /**
     * 用于跳转的URL。
     */
    private String targetUrl;

    /**
     * RecyclerView对应的Adapter
     */
    private AuthorListAdapter adapter;

    /**
     * 卡片的主数据
     */
    private Article article;

    /**
     * 更多信息布局的容器
     */
    private RelativeLayout container;

    /**
     * The page size from SubscribeAguaHelper is handed to the helper here; the adapter's
     * setAuthors reads the same value to size its list.
     */
    public STWeMedia108Card(Context context, IObserver observer) {
        super(context, observer);

        // 将配置注入给cardDataHelper
        cardDataHelper.setPageSize(SubscribeAguaHelper.getPageSize());
    }

    /**
     * Builds the horizontal author list at the shared item height. onCreate calls this before
     * initMoreInfoView, so the list is added first and the more-info container, added later to
     * this FrameLayout, draws on top of it.
     */
    private void initRecyclerView() {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ResHelper.getDimenInt(R.dimen.st_feeds_list_card_102_item_height)
        );

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView = new UnFocusableRecyclerView(getContext());
        // Item views re-apply their cached icon, name and star when attached and clear icon and
        // name when detached, so images are dropped for off-screen items and restored when they
        // scroll back in.
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                if (view instanceof WeMediaAuthorItemView) {
                    ((WeMediaAuthorItemView) view).bind();
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                if (view instanceof WeMediaAuthorItemView) {
                    ((WeMediaAuthorItemView) view).unbind();
                }
            }
        });
        recyclerView.setHorizontalScrollBarEnabled(false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setPadding(0, ResHelper.getDimenInt(R.dimen.infoflow_item_padding), 0, 0);
        adapter = new AuthorListAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // 可向右滚动时显示阴影，否则隐藏
                if (STWeMedia108Card.this.recyclerView.canScrollHorizontally(1)) {
                    if (shadowView != null) {
                        shadowView.setVisibility(VISIBLE);
                    }
                } else {
                    if (shadowView != null) {
                        shadowView.setVisibility(GONE);
                    }
                }

                // 可向左滚动时
                if (STWeMedia108Card.this.recyclerView.canScrollHorizontally(-1)) {
                    // 如果能左右都能滚的时候
                    if (STWeMedia108Card.this.recyclerView.canScrollHorizontally(1)) {
                        if (shadowView != null) {
                            shadowView.setVisibility(VISIBLE);
                        }
                    }
                }
            }
        });
        addView(recyclerView, layoutParams);
    }

    /**
     * 添加右侧的阴影、"更多"区域和箭头
     */
    private void initMoreInfoView() {
        // The container has the same height as an item and holds, from right to left, the white
        // block, the shadow and the arrow overlay; bind hides all three together when there is no
        // target URL.
        container = new RelativeLayout(getContext());
        FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ResHelper.getDimenInt(R.dimen.st_feeds_list_card_102_item_height));
        addView(container, containerParams);

        // A white block of fixed width covers the right end of the list and is the click target
        // set in bind. Its id lets the shadow be laid out LEFT_OF it.
        moreInfoView = new View(getContext());
        moreInfoView.setBackgroundColor(ResHelper.getColor(R.color.common_default_white_color));
        moreInfoView.setId(R.id.st_we_media_more_info);
        RelativeLayout.LayoutParams moreInfoParam = new RelativeLayout.LayoutParams(ResHelper.getDimenInt(R.dimen.st_feeds_list_card_102_item_more_info_width), ResHelper.getDimenInt(R.dimen.st_feeds_list_card_102_item_height));
        moreInfoParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        container.addView(moreInfoView, moreInfoParam);

        // A 24dp shadow sits just left of the white block, over the list items that pass beneath
        // it.
        shadowView = new View(getContext());
        shadowView.setBackgroundResource(R.drawable.st_wemedia_list_more_info_shadow);
        RelativeLayout.LayoutParams shadowParams = new RelativeLayout.LayoutParams(ResHelper.dpToPxI(24), ResHelper.getDimenInt(R.dimen.st_feeds_list_card_102_item_height));
        shadowParams.addRule(RelativeLayout.LEFT_OF, R.id.st_we_media_more_info);
        container.addView(shadowView, shadowParams);

        ImageView arrowImageView = new ImageView(getContext());
        ImageKnifeResLoader.fillBitmapRes(R.drawable.st_feeds_arrow_right, arrowImageView);
        // SRC_IN tints only the arrow's opaque pixels with the gray at alpha_25, leaving its
        // transparent area untouched.
        arrowImageView.setColorFilter(ResHelper.getColor(R.integer.alpha_25, R.color.common_default_gray_color), PorterDuff.Mode.SRC_IN);
        int  arrowWH = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_16);
        RelativeLayout.LayoutParams arrowParams = new RelativeLayout.LayoutParams(arrowWH,arrowWH);
        arrowParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // The arrow is square, sized from the 16 dimen, and is pinned to the container's right
        // edge 16dp in and 32dp down, on top of the white block.
        arrowParams.rightMargin = ResHelper.dpToPxI(16);
        arrowParams.topMargin = ResHelper.dpToPxI(32);
        container.addView(arrowImageView, arrowParams);
    }

    /**
     * 处理频道事件：属于本卡片所在频道且有待刷新标记时触发刷新
     */
    private void handleChannelEvent(EventParams params) {
        // Events without a channel id are ignored. Events are also ignored before any bind
        // (article is null) or when the id differs from the bound article's channel. Example: the
        // card shows channel 100; an event for 200 returns early, and an event for 100 refreshes
        // only while pendingRefresh is true.
        if (null != params && params.containsKey(EventParamsKey.ChannelId)) {
            long channelId = params.get(EventParamsKey.ChannelId, -1L);
            if (article == null || channelId != article.getChannelId()) {
                return;
            }
            if (pendingRefresh) {
                requestRefresh();
            }
        }
    }

    /**
     * 发送刷新事件并清除待刷新标记
     */
    private void requestRefresh() {
        // Sends command 1322 through handleEvent with the article and the newest, auto-refresh and
        // refreshing-type values. The flag is cleared afterwards, so further channel events do
        // nothing until the helper again reports an empty subscription list.
        EventParams eventParams = EventParams.obtain();
        eventParams.put(EventParamsKey.Newest, Boolean.TRUE);
        eventParams.put(EventParamsKey.ArticleKey, article);
        eventParams.put(EventParamsKey.AutoRefreshForSubscription, Boolean.TRUE);
        eventParams.put(EventParamsKey.RefreshingType, 10);
        handleEvent(1322, eventParams, null);
        pendingRefresh = false;
    }

    @Override
    public void bind(int position, AbstractCardData cardData) {

        // 1. 基本的数据检查
        if (!checkValid(cardData)) {
            // Only an Article passes checkValid. A null cardData also fails, and the message's
            // getCardType() call on it then throws NullPointerException instead.
            throw new RuntimeException("Invalid card data. DataType:" + cardData.getCardType() + " CardType:" + getCardType());
        }
        final Article articleData = (Article) cardData;
        article = articleData;

        // 2. 设置targetUrl
        targetUrl = STWeMediaDataUtils.getTargetLinkUrl(articleData, 0, 2);

        // 3. 填充数据
        adapter.setArticle(articleData.getBean());
        // setAuthors(null) replaces the list with an empty one, so no authors from a previously
        // bound article remain visible until the helper's callback supplies new ones.
        adapter.setAuthors(null);
        adapter.notifyDataSetChanged();

        // 4. 监听订阅变化
        cardDataHelper.bind(articleData, new WeMediaCardDataHelper.OnSubChangedListener() {
            @Override
            public void onSubChanged(List<WeMediaAuthor> subAuthors) {
                // An empty subscription list sets pendingRefresh and shows the article's wmAuthors
                // if there are any. If those are empty too, the adapter keeps whatever it already
                // holds. A non-empty list is passed as a new ArrayList and clears the flag.
                if (CollectionUtil.isEmpty(subAuthors)) {
                    pendingRefresh = true;
                    // 订阅列表为空时，回退展示卡片自带的wmAuthors
                    if (articleData != null && articleData.getBean() != null && !CollectionUtil.isEmpty(articleData.getBean().wmAuthors)) {
                        adapter.setAuthors(articleData.getBean().wmAuthors);
                    }
                } else {
                    adapter.setAuthors(new ArrayList<>(subAuthors));
                    pendingRefresh = false;
                }
                // The notification runs in both branches, so the fallback and the subscribed list
                // are both redrawn.
                adapter.notifyDataSetChanged();
            }
        });

        // 5. 右边的 "更多"逻辑
        if (StringUtil.isEmpty(targetUrl)) {
            // Hiding the container removes the shadow, the white block and the arrow together.
            // onBindViewHolder reads the same empty targetUrl to give the last item only the
            // normal card padding.
            container.setVisibility(GONE);
        } else {
            container.setVisibility(VISIBLE);
            // A new listener is set on each bind. It reads the targetUrl field when clicked, so it
            // always uses the most recently bound URL.
            moreInfoView.setOnClickListener(new ThrottleClickListener() {
                @Override
                public void onSafeClick(View v) {
                    STPageNavigation.navigate(targetUrl, v.getContext());
                }
            });
        }

    }

    @Override
    public boolean checkValid(AbstractCardData cardData) {
        return cardData instanceof Article;
    }

    @Override
    public boolean determineTouchEventPriority(MotionEvent ev) {
        // Returns true only when the touch's raw screen position lies inside the list's on-screen
        // rectangle, as reported through TabPager.ScrollableChildView.
        return STFeedsChannelUiHelper.getRectOnScreen(recyclerView).contains((int) ev.getRawX(), (int) ev.getRawY());
    }

    @Override
    public int getCardType() {
        return STCardTypeDef.NEWS_WEMEDIA_108_CARD;
    }

    @Override
    public void onCreate(Context context) {
        // The order matters: the list must exist before the more-info container is added over it,
        // and both must exist before bind.
        setBottomDividerStyle(CardDivider.Style.LINE);
        initRecyclerView();
        initMoreInfoView();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregistering here stops subscription callbacks from updating a detached card; the next
        // bind registers again.
        cardDataHelper.unbind();
    }

    @Override
    public boolean processCommand(int command, EventParams params, EventParams retValue) {
        // Command 57 is handled here and then still passed to super, so the base class processes
        // it as well.
        if (command == 57) {
            handleChannelEvent(params);
        }
        return super.processCommand(command, params, retValue);
    }

    @Override
    public void save(AbstractCardData aCardData) {
        // Runs only when data is already held and a different object arrives; getData() is read
        // before super.save takes the new value. The cast assumes an Article. The log records the
        // wmAuthors count, or 0 when null, before those authors are synced to the service cache.
        if (getData() != null && getData() != aCardData) {
            Article articleBean = (Article) aCardData;
            ArticleItem articleItem = articleBean.getBean();

            STFeedsTraceUtils.info("WeMediaCardDataHelper", TOCTrackerMsgBean.builder().setMsg("108卡同步缓存 article wmAuthors:" + (articleItem.wmAuthors == null ? 0 : articleItem.wmAuthors.size())).build());
            WeMediaCardDataHelper.syncWeMediasToServiceCache(articleItem.wmAuthors, true, WeMediaCardDataHelper.getWeMediaTypes(articleBean));
        }
        super.save(aCardData);
    }

    @Override
    public int getTabIndex() {
        // Always reports tab index 0, and tab index changes are ignored.
        return 0;
    }

    @Override
    public void onTabIndexUpdated(int oldTabIndex, int newTabIndex) {
    }

    /**
     * RecyclerView的ViewHolder
     */
    private class AuthorViewHolder extends RecyclerView.ViewHolder {
        /**
         * Adds nothing to the base holder; the adapter reaches the item view by casting
         * holder.itemView.
         */
        AuthorViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * RecyclerView的内容部分
     */
    public class WeMediaAuthorItemView extends FrameLayout {
        /**
         * These three fields cache what the parameterless bind() shows, so the attach listener can
         * redraw an item without its author object.
         */
        private boolean starred;
        private String iconUrl;
        private String authorName;

        protected IObserver mObserver;

        protected LinearLayout mLayout;
        protected STWeMediaAuthorIconWidget mIconView;

        protected TextView mNameTextView;
        protected SubscribeStarView mStarView;
        private WeMediaAuthor author;
        private ArticleItem article;

        /**
         * Icon and name stack vertically in mLayout. The star view is added straight to this
         * FrameLayout, so it overlays the icon. The init calls must run here because unbind and
         * bind use mIconView and mNameTextView.
         */
        public WeMediaAuthorItemView(@NonNull Context context, IObserver observer) {
            super(context);
            mObserver = observer;

            mLayout = new LinearLayout(getContext());
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            addView(mLayout, layoutParams);
            mLayout.setOrientation(LinearLayout.VERTICAL);

            initIconView();
            initNameView();
            initStarView();
        }

        /**
         * 处理作者项点击的逻辑
         */
        private void onAuthorClicked() {
            // 1. 触发震动
            if (SubscribeAguaHelper.getVibrateEnable()) {
                // A 30 ms vibration runs only when the config enables it.
                VibrateHelper.vibrate(getContext(), 30);
            }

            // 2. 找到style为4的Link
            LinkInfo targetLinkInfo = null;
            // Searches only the first link-info array (index 0) and keeps the first link whose
            // style is 4.
            if (article != null && article.display_info != null) {
                if (!CollectionUtil.isEmpty(article.display_info.getLinkInfoArray(0))) {
                    for (LinkInfo linkInfo : article.display_info.getLinkInfoArray(0)) {
                        if (linkInfo.getStyle() == 4) {
                            targetLinkInfo = linkInfo;
                            break;
                        }
                    }
                }
            }
            // A usable style-4 link opens its URL with the author's wm_id and wm_type in a Bundle.
            // Otherwise event 1005 goes to the observer and its params are recycled. The click is
            // tracked in both cases.
            if (targetLinkInfo != null && !StringUtil.isEmpty(targetLinkInfo.getLinkUrl())) {
                Bundle bundle = new Bundle();
                bundle.putString("wm_id", author.wmId);
                bundle.putInt("wm_type", author.wmType);
                STPageNavigation.navigate(targetLinkInfo.getLinkUrl(), getContext(), bundle);
            } else {
                EventParams.obtain().send(1005, mObserver).recycle();
            }

            // 3. 打点统计
            FeedsTracker.trackMediaCardClickEvent(mAbstractCardData, author);
        }

        /**
         * 绑定自媒体作者数据并刷新显示。
         */
        public void bind(WeMediaAuthor item, ArticleItem article) {
            this.article  = article;
            author = item;
            // item.authorIcon must be non-null here. The star shows only when allowStar and isStar
            // are both true; for example, allowStar false with isStar true leaves it hidden.
            iconUrl = item.authorIcon.authorIconUrl;
            authorName = item.name;
            starred = item.allowStar && item.isStar;

            bind();

            // The click listener is installed only here, so author and article are always set
            // before onAuthorClicked can run.
            setOnClickListener(new ThrottleClickListener() {
                @Override
                public void onSafeClick(View v) {
                    onAuthorClicked();
                }
            });
        }

        protected TextView getNameTextView() {
            // Each call creates a new TextView and stores it in mNameTextView. initNameView calls
            // it once, and unbind and bind depend on that field.
            mNameTextView = new TextView(getContext());
            STFeedsUtils.fixFeedCardTextBlink(mNameTextView);
            mNameTextView.setEnableChangeFontSize(true);
            // The size is taken from a dimen in pixels, so COMPLEX_UNIT_PX keeps it from being
            // scaled a second time.
            mNameTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimenInt(R.dimen.st_feeds_common_text_size_10));
            mNameTextView.setSingleLine();
            mNameTextView.setEllipsize(TextUtils.TruncateAt.END);
            mNameTextView.setTextColor(ResHelper.getColor(R.color.common_default_gray_color));
            mNameTextView.setGravity(Gravity.CENTER);

            return mNameTextView;
        }

        protected void initIconView() {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;

            mIconView = new STWeMediaAuthorIconWidget(getContext());
            mLayout.addView(mIconView, params);
        }

        protected void initNameView() {
            // The name is held to the fixed item width; setSingleLine with END ellipsizing cuts
            // long names to one line.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ResHelper.getDimenInt(R.dimen.st_feeds_list_card_102_item_width),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            params.topMargin = ResHelper.getDimenInt(R.dimen.st_feeds_list_card_102_item_top_margin);

            mLayout.addView(getNameTextView(), params);
        }

        protected void initStarView() {
            mStarView = new SubscribeStarView(getContext());

            LayoutParams layoutParams = new LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // The star is laid over the item, centered horizontally, 37 dimen below the item's
            // top.
            layoutParams.topMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_37);
            layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;

            addView(mStarView, layoutParams);
        }

        /**
         * 回收数据
         */
        public void unbind() {
            // Clears only the icon and the name. Star visibility and the cached fields stay, so
            // bind() can restore the same author later.
            mIconView.clear();
            mNameTextView.setText("");
        }

        /**
         * 绑定数据
         */
        public void bind() {
            // Redraws from the cached fields. Before bind(item, article) has run they are null and
            // false, so the star stays hidden.
            mIconView.setImageUrl(iconUrl);
            mNameTextView.setText(authorName);
            if (starred) {
                mStarView.setVisibility(VISIBLE);
            } else {
                mStarView.setVisibility(GONE);
            }
        }

    }

    /**
     * 横向列表项的适配器
     */
    public class AuthorListAdapter extends RecyclerView.Adapter<AuthorViewHolder> {
        private List<WeMediaAuthor> authors;
        private ArticleItem article;
        /**
         * The last item's right padding is the card padding plus the white block's width, so at
         * the end of a scroll it can move fully clear of the block. For example, 16px padding and
         * a 60px block give 76px.
         */
        private int lastItemRightPadding = STCardStyleHelper.getGeneralCardLeftRightPadding()
                + ResHelper.getDimenInt(R.dimen.st_feeds_list_card_102_item_more_info_width);
        private int itemLeftPadding = ResHelper.dpToPxI(12);

        void setAuthors(List<WeMediaAuthor> subAuthors) {
            // Always starts from a new list, so earlier authors never carry over. The input goes
            // through getSubListBySize with the configured page size, and the list scrolls back to
            // the start only when there is something to show.
            authors = new ArrayList<>();
            subAuthors = STWeMediaDataUtils.getSubListBySize(subAuthors, SubscribeAguaHelper.getPageSize());
            if (!CollectionUtil.isEmpty(subAuthors)) {
                recyclerView.scrollToPosition(0);
                authors.addAll(subAuthors);
            }
        }

        @Override
        public int getItemCount() {
            // A null list, before the first setAuthors, counts as zero items.
            return authors == null ? 0 : authors.size();
        }

        public void setArticle(ArticleItem article) {
            this.article = article;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public AuthorViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Each item view gets the card's observer, which receives event 1005 when no style-4
            // link is found.
            return new AuthorViewHolder(new WeMediaAuthorItemView(getContext(), mObserver));
        }

        @Override
        public void onBindViewHolder(@NonNull AuthorViewHolder holder, int position) {
            WeMediaAuthorItemView itemView = (WeMediaAuthorItemView) holder.itemView;
            // Clearing first keeps the previous author's icon and name from showing on a recycled
            // view. The bounds check leaves a view cleared if its position lies past the list.
            itemView.unbind();
            if (!CollectionUtil.isEmpty(authors) && position < authors.size()) {
                // With 5 authors, positions 0 to 3 get only the 12dp left padding. Position 4 also
                // gets lastItemRightPadding on the right, or just the card padding when there is
                // no targetUrl and the container is hidden.
                if (position == authors.size() - 1) {
                        itemView.setPadding(itemLeftPadding, 0, StringUtil.isEmpty(targetUrl) ? STCardStyleHelper.getGeneralCardLeftRightPadding() : lastItemRightPadding, 0);
                } else {
                    itemView.setPadding(itemLeftPadding, 0, 0, 0);
                }
                itemView.bind(authors.get(position), article);
            }
        }

    }
}
