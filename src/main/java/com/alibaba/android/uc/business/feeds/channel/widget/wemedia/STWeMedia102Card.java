/*
 * Renders a feed card with a horizontally scrolling row of media authors, led by a fixed add
 * entry, with an optional more-info panel drawn over the list's right edge. onCreate builds the
 * list and the panel once. bind then resets the adapter to just the add entry, stores the
 * more-info link, and hands the card data to WeMediaCardDataHelper, whose callback later fills the
 * adapter with a copy of the subscribed authors. AuthorListAdapter turns position 0 into a
 * WeMediaAddItemView and every later position into a WeMediaAuthorItemView, and the list's attach
 * listener re-applies or clears each item view's cached content as it enters or leaves the window.
 * save pushes the outgoing data's authors into the service cache when a different bean is stored,
 * and detaching from the window unbinds the helper.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.wemedia;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.ShapeDrawable;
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.uc.base.log.STFeedsTraceUtils;
import com.alibaba.android.uc.base.navi.STPageNavigation;
import com.alibaba.android.uc.base.view.recyclerview.UnFocusableRecyclerView;
import com.alibaba.android.uc.business.feeds.channel.util.STFeedsChannelUiHelper;
import com.alibaba.android.uc.business.feeds.channel.util.STFeedsUtils;
import com.alibaba.android.uc.business.feeds.channel.widget.STCardStyleHelper;
import com.alibaba.android.uc.business.feeds.channel.widget.base.CardDivider;
import com.alibaba.android.uc.business.feeds.channel.widget.base.SubscribeStarView;
import com.alibaba.android.uc.business.feeds.channel.widget.generalcard.CommonSTCard;
import com.alibaba.android.uc.business.feeds.model.util.STCardTypeDef;
import com.alibaba.android.uc.business.tracker.FeedsTracker;
import com.alibaba.android.uc.framework.ui.widget.TabPager;
import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.uc.service.dataservice.wemedia.util.STWeMediaDataUtils;
import com.alibaba.android.uc.service.web.util.WeMediaActionHelper;
import com.alibaba.android.ucfeeds.R;
import com.alibaba.doraemon.impl.image.imageknife.ImageKnifeResLoader;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.bean.dataitem.WeMediaAuthor;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.ui.DrawableUtils;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;
import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.seer.adapter.event.ClickEvent;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 媒体水平滚动列表卡片，card type: 102
 */
@SuppressLint("ViewConstructor")
public class STWeMedia102Card extends CommonSTCard implements TabPager.ScrollableChildView {
    /**
     * Dispatch hook used by the methods below: whenever AndroidInstantRuntime.support accepts it
     * for a method's key, that method forwards its arguments to ipc$dispatch, returns that result,
     * and skips its own body.
     */
    private static transient IpChange $ipChange;

    /**
     * Delivers author updates after bind; the binding it holds is undone in onDetachedFromWindow.
     */
    private WeMediaCardDataHelper dataHelper;

    private RecyclerView recyclerView;
    /**
     * Both are created in initRecyclerView, so onCreate must run before bind touches them.
     */
    private AuthorListAdapter authorAdapter;

    /**
     * Right-edge overlay holding the more-info panel, its shadow and the arrow; hidden when the
     * card has no more-info link.
     */
    private RelativeLayout container;
    private View moreInfoView;
    /**
     * Set on each bind and read later by both the panel's click listener and the adapter's
     * last-item padding, so both follow the most recently bound article.
     */
    private String moreInfoUrl;

    /**
     * Fade to the left of the more-info panel, shown by the scroll listener only while the list
     * can still scroll further right.
     */
    private View shadowView;

    public STWeMedia102Card(Context context, IObserver observer) {
        super(context, observer);
        this.dataHelper = new WeMediaCardDataHelper();
    }

    @Override
    public boolean checkValid(AbstractCardData bean) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "86135")) {
            return (Boolean) change.ipc$dispatch("86135", new Object[]{this, bean});
        }
        // Only Article beans pass; bind throws for anything else.
        return bean instanceof Article;
    }

    @Override
    public boolean determineTouchEventPriority(MotionEvent ev) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "86136")) {
            return (Boolean) change.ipc$dispatch("86136", new Object[]{this, ev});
        }
        // True only when the touch's raw screen point lies inside the list's current on-screen
        // rectangle; a touch above or below the list yields false.
        return STFeedsChannelUiHelper.getRectOnScreen(recyclerView).contains((int) ev.getRawX(), (int) ev.getRawY());
    }

    @Override
    public int getCardType() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "86137")) {
            return (Integer) change.ipc$dispatch("86137", new Object[]{this});
        }
        return STCardTypeDef.NEWS_WEMEDIA_102_CARD;
    }

    @Override
    public void onCreate(Context context) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "86141")) {
            change.ipc$dispatch("86141", new Object[]{this, context});
            return;
        }
        setBottomDividerStyle(CardDivider.Style.LINE);
        // The list is added before the more-info container because later children draw over
        // earlier ones, and the panel has to cover the list's right edge.
        initRecyclerView();
        initMoreInfoView();
    }

    @Override
    public void bind(int position, AbstractCardData bean) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "86134")) {
            change.ipc$dispatch("86134", new Object[]{this, position, bean});
            return;
        }
        if (!checkValid(bean)) {
            // Fails before the Article cast below can see a mismatched bean; the message carries
            // both the data's and the card's type.
            throw new RuntimeException("Invalid card data. DataType:" + bean.getCardType() + " CardType:" + getCardType());
        }
        Article cardData = (Article) bean;
        // An empty result hides the more-info overlay below and changes the last item's right
        // padding in the adapter.
        moreInfoUrl = STWeMediaDataUtils.getTargetLinkUrl(cardData, 0, 2);
        authorAdapter.setArticle(cardData.getBean());
        // Resets the list to only the add entry, so a reused card stops showing the previous
        // article's authors until the helper's callback supplies new ones.
        authorAdapter.setAuthors(null);
        authorAdapter.notifyDataSetChanged();
        // Each callback replaces the whole author list, with setAuthors prepending the add entry
        // again, and redraws it.
        dataHelper.bind(cardData, new WeMediaCardDataHelper.OnSubChangedListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onSubChanged(List<WeMediaAuthor> subAuthors) {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "86113")) {
                    change.ipc$dispatch("86113", new Object[]{this, subAuthors});
                    return;
                }
                // Copying keeps later edits to the helper's own list from changing the adapter's
                // contents behind notifyDataSetChanged.
                authorAdapter.setAuthors(new ArrayList<>(subAuthors)); // 复制一份列表
                authorAdapter.notifyDataSetChanged();
            }
        });

        // 设置更多的显示与点击
        if (StringUtil.isEmpty(moreInfoUrl)) {
            // Without a link the whole overlay, including shadow and arrow, disappears and the
            // list runs to the card's edge.
            container.setVisibility(View.GONE);
        } else {
            container.setVisibility(View.VISIBLE);
            moreInfoView.setOnClickListener(new ThrottleClickListener() {
                private static transient IpChange $ipChange;

                @Override
                public void onSafeClick(View v) {
                    IpChange change = $ipChange;
                    if (AndroidInstantRuntime.support(change, "86114")) {
                        change.ipc$dispatch("86114", new Object[]{this, v});
                        return;
                    }
                    // Reads the field at click time, so the link from the latest bind is used.
                    STPageNavigation.navigate(moreInfoUrl, v.getContext());
                }
            });
        }
    }

    @Override
    public void save(AbstractCardData bean) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "86144")) {
            change.ipc$dispatch("86144", new Object[]{this, bean});
            return;
        }
        // Syncs only when a different instance replaces existing data; the first save, with no
        // data yet, and re-saving the same bean go straight to super.save.
        if (getData() != null && getData() != bean) {
            Article cardData = (Article) bean;
            ArticleItem data = cardData.getBean();
            // The logged count is 0 when wmAuthors is null; with 3 authors the message ends in
            // "article wmAuthors:3".
            STFeedsTraceUtils.info("WeMediaCardDataHelper",
                    TOCTrackerMsgBean.builder().setMsg("102卡同步缓存 " + "article wmAuthors:" + (data.wmAuthors == null ? 0 : data.wmAuthors.size())).build());
            WeMediaCardDataHelper.syncWeMediasToServiceCache(data.wmAuthors, true, WeMediaCardDataHelper.getWeMediaTypes(cardData));
        }
        // Runs after the comparison, which relies on getData() still returning what was there
        // before this call.
        super.save(bean);
    }

    private void initRecyclerView() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "86139")) {
            change.ipc$dispatch("86139", new Object[]{this});
            return;
        }
        // Fixed height from the 102-card item dimension; the more-info container uses the same
        // height so the two line up.
        FrameLayout.LayoutParams recyclerViewParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, ResHelper.getDimenInt(R.dimen.st_feeds_list_card_102_item_height));

        LinearLayoutManager statsLayoutManager = new LinearLayoutManager(getContext());
        statsLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView = new UnFocusableRecyclerView(getContext());
        // Item views restore their cached content on attach and clear their icon and name on
        // detach, while the RecyclerView keeps the views themselves.
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onChildViewAttachedToWindow(View view) {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "86110")) {
                    change.ipc$dispatch("86110", new Object[]{this, view});
                    return;
                }
                // For the add entry this dispatches to WeMediaAddItemView.bind, which redraws the
                // plus icon rather than author data.
                if (view instanceof WeMediaAuthorItemView) {
                    ((WeMediaAuthorItemView) view).bind();
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "86111")) {
                    change.ipc$dispatch("86111", new Object[]{this, view});
                    return;
                }
                if (view instanceof WeMediaAuthorItemView) {
                    ((WeMediaAuthorItemView) view).unbind();
                }
            }
        });
        recyclerView.setHorizontalScrollBarEnabled(false);
        recyclerView.setLayoutManager(statsLayoutManager);
        // Top padding only; horizontal spacing comes from the per-item padding the adapter sets.
        recyclerView.setPadding(0, ResHelper.getDimenInt(R.dimen.infoflow_item_padding), 0, 0);
        authorAdapter = new AuthorListAdapter();
        recyclerView.setAdapter(authorAdapter);
        // Keeps the shadow in step with the scroll position: visible while content remains to the
        // right, hidden once the list reaches its right end.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "86112")) {
                    change.ipc$dispatch("86112", new Object[]{this, recyclerView, Integer.valueOf(dx), Integer.valueOf(dy)});
                    return;
                }
                super.onScrolled(recyclerView, dx, dy);

                // 右边右侧栏阴影
                if (STWeMedia102Card.this.recyclerView.canScrollHorizontally(1)) {
                    // shadowView is created in initMoreInfoView, after this listener is
                    // registered, hence the null checks.
                    if (shadowView != null) {
                        shadowView.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (shadowView != null) {
                        shadowView.setVisibility(View.GONE);
                    }
                }

                // 左边右侧栏阴影
                if (STWeMedia102Card.this.recyclerView.canScrollHorizontally(-1)) {
                    if (STWeMedia102Card.this.recyclerView.canScrollHorizontally(1) && shadowView != null) {
                        shadowView.setVisibility(View.VISIBLE);
                    }
                }

            }
        });
        addView(recyclerView, recyclerViewParams);
    }

    private void initMoreInfoView() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "86140")) {
            change.ipc$dispatch("86140", new Object[]{this});
            return;
        }
        // Its children are all aligned to its right side; its height matches the list.
        container = new RelativeLayout(getContext());
        FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, ResHelper.getDimenInt(R.dimen.st_feeds_list_card_102_item_height));
        addView(container, containerParams);

        moreInfoView = new View(getContext());

        // Opaque panel that hides list items passing beneath it.
        moreInfoView.setBackgroundColor(ResHelper.getColor(R.color.common_default_white_color));
        moreInfoView.setId(R.id.st_we_media_more_info);
        RelativeLayout.LayoutParams moreInfoViewParams = new RelativeLayout.LayoutParams(
                ResHelper.getDimenInt(R.dimen.st_feeds_list_card_102_item_more_info_width),
                ResHelper.getDimenInt(R.dimen.st_feeds_list_card_102_item_height));
        moreInfoViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        container.addView(moreInfoView, moreInfoViewParams);

        shadowView = new View(getContext());
        shadowView.setBackgroundResource(R.drawable.st_wemedia_list_more_info_shadow);
        RelativeLayout.LayoutParams shadowViewParams = new RelativeLayout.LayoutParams(
                ResHelper.dpToPxI(24f),
                ResHelper.getDimenInt(R.dimen.st_feeds_list_card_102_item_height));
        // Anchored by the id set on the panel, which places the 24dp shadow directly to its left.
        shadowViewParams.addRule(RelativeLayout.LEFT_OF, R.id.st_we_media_more_info);
        container.addView(shadowView, shadowViewParams);

        ImageView arrowView = new ImageView(getContext());
        ImageKnifeResLoader.fillBitmapRes(R.drawable.st_feeds_arrow_right, arrowView);
        // SRC_IN keeps the arrow's shape and replaces its color with gray at alpha_25.
        arrowView.setColorFilter(ResHelper.getColor(R.integer.alpha_25, R.color.common_default_gray_color), PorterDuff.Mode.SRC_IN);
        int arrowSize = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_16);
        RelativeLayout.LayoutParams arrowViewParams = new RelativeLayout.LayoutParams(arrowSize, arrowSize);
        arrowViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        arrowViewParams.rightMargin = ResHelper.dpToPxI(16f);
        arrowViewParams.topMargin = ResHelper.dpToPxI(32f);

        container.addView(arrowView, arrowViewParams);
    }

    @Override
    protected void onDetachedFromWindow() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "86142")) {
            change.ipc$dispatch("86142", new Object[]{this});
            return;
        }
        super.onDetachedFromWindow();
        // Undoes the helper binding made in bind once the card leaves the window.
        dataHelper.unbind();
    }

    /**
     * Plain holder; all state lives in the item view it wraps.
     */
    private class AuthorViewHolder extends RecyclerView.ViewHolder {
        AuthorViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holds the add entry at position 0 followed by the authors from setAuthors; positions map
     * directly to indexes in authors.
     */
    public class AuthorListAdapter extends RecyclerView.Adapter<AuthorViewHolder> {
        private static transient IpChange $ipChange;

        /**
         * Null until the first setAuthors, giving a count of 0; after that it always holds at
         * least the add entry.
         */
        private List<WeMediaAuthor> authors;
        private int addItemPadding = ResHelper.getDimenInt(R.dimen.infoflow_item_video_card_label_padding);
        /**
         * Right padding for the last author when the more-info panel shows: card side padding plus
         * panel width, e.g. 12 + 60 = 72 px for those values, so the last avatar can scroll fully
         * clear of the panel.
         */
        private int lastItemRightPadding = STCardStyleHelper.getGeneralCardLeftRightPadding() + ResHelper.getDimenInt(R.dimen.st_feeds_list_card_102_item_more_info_width);
        /**
         * Left gap before each author item.
         */
        private int itemPadding = ResHelper.dpToPxI(12f);
        private ArticleItem article;

        @Override
        public long getItemId(int position) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "86116")) {
                return (Long) change.ipc$dispatch("86116", new Object[]{this, Integer.valueOf(position)});
            }
            // Ids are plain positions, so they shift whenever the list is reset.
            return position;
        }

        @Override
        public AuthorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "86119")) {
                return (AuthorViewHolder) change.ipc$dispatch("86119", new Object[]{this, parent, Integer.valueOf(viewType)});
            }
            AuthorViewHolder view;
            // Type 1 marks an author; any other type, which getItemViewType gives only for
            // position 0, gets the add item.
            if (viewType == 1) {
                view = new AuthorViewHolder(new WeMediaAuthorItemView(getContext(), mObserver));
            } else {
                view = new AuthorViewHolder(new WeMediaAddItemView(getContext(), mObserver));
            }

            return view;
        }

        @Override
        public void onBindViewHolder(AuthorViewHolder holder, int position) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "86118")) {
                change.ipc$dispatch("86118", new Object[]{this, holder, Integer.valueOf(position)});
                return;
            }
            // Both view types extend WeMediaAuthorItemView, so this cast holds for each holder
            // this adapter creates.
            WeMediaAuthorItemView view = (WeMediaAuthorItemView) holder.itemView;

            // Clears the recycled view first, so a view that returns early below shows no stale
            // icon or name.
            view.unbind();

            // Covers binding before setAuthors or past the end of the current list; the view then
            // stays cleared.
            if (CollectionUtil.isEmpty(authors) || position >= authors.size()) {
                return;
            }

            // Position 0 is the add entry, whose placeholder author carries no data, so it binds
            // from the article instead.
            if (getItemViewType(position) == 0) {
                ((WeMediaAddItemView) view).bindPlusIcon(article);
                view.setPadding(addItemPadding, 0, 0, 0);
            } else {
                // With the add entry plus 4 authors the size is 5 and position 4 gets the wider
                // right padding; with no more-info link it gets only the card's side padding.
                if (position == authors.size() - 1) {
                    view.setPadding(itemPadding, 0, StringUtil.isEmpty(moreInfoUrl) ?
                            STCardStyleHelper.getGeneralCardLeftRightPadding() : lastItemRightPadding, 0);
                } else {
                    view.setPadding(itemPadding, 0, 0, 0);
                }
                // Caches the author's fields and applies them; the attach listener may apply them
                // again through bind().
                view.bind(authors.get(position));
            }
        }

        @Override
        public int getItemViewType(int position) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "86117")) {
                return (Integer) change.ipc$dispatch("86117", new Object[]{this, Integer.valueOf(position)});
            }
            if (position == 0) {
                return 0;
            } else {
                return 1;
            }
        }

        @Override
        public int getItemCount() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "86115")) {
                return (Integer) change.ipc$dispatch("86115", new Object[]{this});
            }
            return authors != null ? authors.size() : 0;
        }

        /**
         * Rebuilds the list from scratch on every call, so entries never pile up across binds.
         */
        void setAuthors(List<WeMediaAuthor> authors) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "86121")) {
                change.ipc$dispatch("86121", new Object[]{this, authors});
                return;
            }
            // 第一项固定为添加入口
            this.authors = new ArrayList<>();
            // Placeholder with a marker id; onBindViewHolder never passes it to bind, it only
            // occupies position 0.
            WeMediaAuthor weMediaTag = new WeMediaAuthor();
            weMediaTag.wmId = "NATIVE_SPECIAL_ICON";
            this.authors.add(weMediaTag);

            // Passes the incoming list through getSubListBySize with the page size; whatever comes
            // back follows the add entry.
            List<WeMediaAuthor> subList = STWeMediaDataUtils.getSubListBySize(authors, WeMediaActionHelper.getPageSize());
            if (!CollectionUtil.isEmpty(subList)) {
                // Only a non-empty result scrolls back to the start so a new author set is shown
                // from its beginning; an empty or null result leaves just the add entry.
                recyclerView.scrollToPosition(0);
                this.authors.addAll(subList);
            }
        }

        void setArticle(ArticleItem article) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "86120")) {
                change.ipc$dispatch("86120", new Object[]{this, article});
                return;
            }
            // Stored for the add entry; bindPlusIcon passes it to the all-media page on click.
            this.article = article;
        }
    }

    /**
     * Item view for one author: an icon over a single-line name in a vertical LinearLayout, plus a
     * star overlay added directly to the frame. The last bound icon URL, name and star flag are
     * cached so bind() can re-apply them after unbind() cleared the views.
     */
    public class WeMediaAuthorItemView extends FrameLayout {
        private static transient IpChange $ipChange;

        protected IObserver mObserver;

        protected LinearLayout mLayout;
        protected STWeMediaAuthorIconWidget mIconView;
        protected TextView mNameTextView;
        protected SubscribeStarView mStarView;

        private String iconUrl, authorName;
        private boolean starred;

        public WeMediaAuthorItemView(Context context, IObserver observer) {
            super(context);
            mObserver = observer;

            mLayout = new LinearLayout(getContext());
            addView(mLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            mLayout.setOrientation(LinearLayout.VERTICAL);

            // These init methods can be overridden and run from this constructor, so a subclass
            // override executes before the subclass's own constructor body.
            initIconView();
            initNameView();
            initStarView();
        }

        protected void initIconView() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "86130")) {
                change.ipc$dispatch("86130", new Object[]{this});
                return;
            }
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            mIconView = new STWeMediaAuthorIconWidget(getContext());
            mLayout.addView(mIconView, layoutParams);
        }

        protected void initNameView() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "86131")) {
                change.ipc$dispatch("86131", new Object[]{this});
                return;
            }
            // Fixed item width, so a long name ellipsizes on one line instead of widening the
            // item.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ResHelper.getDimenInt(R.dimen.st_feeds_list_card_102_item_width), LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            layoutParams.topMargin = ResHelper.getDimenInt(R.dimen.st_feeds_list_card_102_item_top_margin);
            mLayout.addView(getNameTextView(), layoutParams);
        }

        protected void initStarView() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "86132")) {
                change.ipc$dispatch("86132", new Object[]{this});
                return;
            }
            mStarView = new SubscribeStarView(getContext());
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            // The star sits in the frame, not the linear layout, so this margin makes it overlap
            // the stacked icon and name instead of taking a row of its own.
            layoutParams.topMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_37);
            layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            addView(mStarView, layoutParams);
        }

        /**
         * Each call builds a new TextView and overwrites mNameTextView, so bind() and unbind() act
         * on the view from the latest call.
         */
        protected TextView getNameTextView() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "86129")) {
                return (TextView) change.ipc$dispatch("86129", new Object[]{this});
            }
            mNameTextView = new TextView(getContext());
            STFeedsUtils.fixFeedCardTextBlink(mNameTextView);
            mNameTextView.setEnableChangeFontSize(true);
            // COMPLEX_UNIT_PX because the dimension is already resolved to pixels.
            mNameTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimenInt(R.dimen.st_feeds_common_text_size_10));
            mNameTextView.setSingleLine();
            mNameTextView.setEllipsize(TextUtils.TruncateAt.END);
            mNameTextView.setTextColor(ResHelper.getColor(R.color.common_default_gray_color));
            mNameTextView.setGravity(Gravity.CENTER);
            return mNameTextView;
        }

        public void bind(WeMediaAuthor author) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "86127")) {
                change.ipc$dispatch("86127", new Object[]{this, author});
                return;
            }
            // author and its authorIcon must be non-null, as both are dereferenced here.
            iconUrl = author.authorIcon.authorIconUrl;
            authorName = author.name;
            // The star shows only when the author both allows it and is starred; isStar true with
            // allowStar false stays hidden.
            starred = author.allowStar && author.isStar;
            bind();
            // A fresh listener per bind captures this author, so a recycled view opens the author
            // it was last bound to.
            setOnClickListener(new ThrottleClickListener() {
                private static transient IpChange $ipChange;

                @Override
                public void onSafeClick(View v) {
                    IpChange change = $ipChange;
                    if (AndroidInstantRuntime.support(change, "86126")) {
                        change.ipc$dispatch("86126", new Object[]{this, v});
                        return;
                    }
                    // Tracks the click against the card's current data before opening the author's
                    // page.
                    FeedsTracker.trackMediaCardClickEvent(mAbstractCardData, author);
                    WeMediaActionHelper.openWeMediaAuthorWindow(v.getContext(), author);
                }
            });
        }

        /**
         * Applies only the cached fields and gives the same result each time it runs, which the
         * attach listener relies on.
         */
        public void bind() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "86128")) {
                change.ipc$dispatch("86128", new Object[]{this});
                return;
            }
            mIconView.setImageUrl(iconUrl);
            mNameTextView.setText(authorName);
            if (starred) {
                mStarView.setVisibility(View.VISIBLE);
            } else {
                mStarView.setVisibility(View.GONE);
            }
        }

        /**
         * Clears icon and name but leaves the star visibility and cached fields, so bind() can
         * restore them.
         */
        public void unbind() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "86133")) {
                change.ipc$dispatch("86133", new Object[]{this});
                return;
            }
            mIconView.clear();
            mNameTextView.setText("");
        }
    }

    /**
     * The fixed add entry: same layout as an author item, but showing a tinted plus icon and a
     * fixed label.
     */
    public class WeMediaAddItemView extends WeMediaAuthorItemView {
        private static transient IpChange $ipChange;

        public WeMediaAddItemView(Context context, IObserver observer) {
            super(context, observer);
        }

        @Override
        public void bind() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "86123")) {
                change.ipc$dispatch("86123", new Object[]{this});
                return;
            }

            // Ignores the cached author fields; a circle of the icon's size forms the gray
            // backdrop behind the plus icon.
            ShapeDrawable shapeDrawable = DrawableUtils.getCircleDrawable(ResHelper.getColor(R.color.common_default_gray10_color), mIconView.getImageSize(), mIconView.getImageSize(), true);
            mIconView.setBackground(shapeDrawable);

            ImageKnifeResLoader.fillBitmapRes(R.drawable.st_feeds_add_icon, mIconView.getCenterImageView());
            // Stroke width 0 leaves no ring around the plus icon.
            mIconView.setImageStroke(0);
            mIconView.getCenterImageView().setVisibility(View.VISIBLE);
            mIconView.getCenterImageView().setColorFilter(ResHelper.getColor(R.integer.alpha_50, R.color.common_default_gray_color), PorterDuff.Mode.SRC_IN);
            // The label comes from resources, and the star is hidden for this entry.
            mNameTextView.setText(ResHelper.getString(R.string.st_feeds_wemedia_source_page_add));
            mStarView.setVisibility(View.GONE);
        }

        @Override
        protected void initNameView() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "86125")) {
                change.ipc$dispatch("86125", new Object[]{this});
                return;
            }
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ResHelper.getDimenInt(R.dimen.st_feeds_list_card_102_item_width), LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            layoutParams.topMargin = ResHelper.getDimenInt(R.dimen.st_feeds_list_card_102_item_top_margin);
            mLayout.addView(getNameTextView(), layoutParams);
        }

        /**
         * Called from onBindViewHolder for position 0; the listener captures articleItem, so a
         * click uses the article from the bind that set it.
         */
        public void bindPlusIcon(final ArticleItem articleItem) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "86124")) {
                change.ipc$dispatch("86124", new Object[]{this, articleItem});
                return;
            }

            bind();
            setOnClickListener(new ThrottleClickListener() {
                private static transient IpChange $ipChange;

                @Override
                public void onSafeClick(View v) {
                    IpChange change = $ipChange;
                    if (AndroidInstantRuntime.support(change, "86122")) {
                        change.ipc$dispatch("86122", new Object[]{this, v});
                        return;
                    }
                    // Opens the page listing all media, then reports a click on module card_102,
                    // element whole, both at position 0, with args built from the card's current
                    // data.
                    STWeMediaDataUtils.openAllWeMediaPage(articleItem, mObserver);
                    Seer.getTracker().click((ClickEvent) new ClickEvent()
                            .setModule("card_102")
                            .setModulePosition("0")
                            .setElement("whole")
                            .setElementPosition("0")
                            .setBizArgs(FeedsTracker.composeContentArgs(STWeMedia102Card.this.getData(), true)));
                }
            });
        }
    }

    @Override
    public int getTabIndex() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "86138")) {
            return (Integer) change.ipc$dispatch("86138", new Object[]{this});
        }
        // This card reports tab index 0.
        return 0;
    }

    @Override
    public void onTabIndexUpdated(int currentIndex, int tabIndex) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "86143")) {
            change.ipc$dispatch("86143", new Object[]{this, Integer.valueOf(currentIndex), Integer.valueOf(tabIndex)});
        }
    }
}
