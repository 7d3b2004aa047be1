/*
 * Shows a feed card with an optional bold title above a horizontally scrolling list of video
 * items. bind checks the Article data, sets or hides the title, and hands the article's sub_items
 * to VideoListAdapter, which wraps each item in an STVideoSlidingWidget held by a
 * VideoItemViewHolder. A child-attach listener sends event 12 for each widget as it enters the
 * window and unbinds it as it leaves. Item clicks send event 22 with the chosen item, the parent
 * data, this card and its index in the parent. The card also reports touches that land inside the
 * list through determineTouchEventPriority.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.videosliding;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.uc.base.log.Log;
import com.alibaba.android.uc.base.view.recyclerview.UnFocusableRecyclerView;
import com.alibaba.android.uc.business.feeds.channel.widget.base.BoldTitleTextView;
import com.alibaba.android.uc.business.feeds.channel.widget.base.CardDivider;
import com.alibaba.android.uc.business.feeds.channel.widget.generalcard.CommonSTCard;
import com.alibaba.android.uc.business.feeds.constant.EventParamsKey;
import com.alibaba.android.uc.business.feeds.model.util.STCardTypeDef;
import com.alibaba.android.uc.business.feeds.stat.cardshow.STCardShowManager;
import com.alibaba.android.uc.framework.ui.widget.TabPager;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class STVideoSliding10004Card extends CommonSTCard implements TabPager.ScrollableChildView {
    private static final String TAG = "STVideoSliding10004Card";
    /**
     * Reused by calcViewScreenLocation on every call, so the rect it returns is overwritten by the
     * next call.
     */
    private RectF locationRect = new RectF();

    private RecyclerView recyclerView;
    private VideoListAdapter adapter;
    /**
     * Set by bind; the click handler reads sub_items from it to build the clicked item's data.
     */
    private AbstractCardData cardData;
    private IObserver mObserver;
    private Context context;
    private BoldTitleTextView titleView;

    public STVideoSliding10004Card(@NonNull Context context, IObserver observer) {
        super(context, observer);
        Log.d(TAG, "STVideoSliding10004Card");
        this.setBottomDividerStyle(CardDivider.Style.LINE);
        mObserver = observer;
        this.context = context;
        initViews(context);
    }

    /**
     * Puts one item's Article into pooled EventParams, sends it as event 12 to the observer, then
     * recycles the params; a null article sends nothing.
     */
    private void sendArticleEvent(Article article) {
        if (article == null) return;
        EventParams params = EventParams.obtain();
        params.put(EventParamsKey.CardData, article);
        params.send(12, mObserver);
        params.recycle();
    }

    /**
     * Adds the title first and the list second, then gives the list its layout manager, adapter
     * and item spacing.
     */
    private void initViews(Context context) {
        titleView = new BoldTitleTextView(context);
        LinearLayout.LayoutParams titleLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The same dimension serves as the title's top, bottom and right margin.
        int dimensionPixelSize = ResHelper.getDimenInt(R.dimen.st_img_text_slide_card_title_margin_right);
        titleLp.topMargin = dimensionPixelSize;
        titleLp.bottomMargin = titleLp.topMargin;
        titleLp.rightMargin = dimensionPixelSize;
        addChildView(titleView, titleLp);

        recyclerView = new UnFocusableRecyclerView(getContext());
        // On attach, the event payload comes from casting the inherited mAbstractCardData to
        // Article and calling create with that widget's data. On detach the widget is unbound, so
        // widgets scrolled off screen release their data.
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View view) {
                Log.d(TAG, "onChildViewAttachedToWindow view = " + view);
                if (view instanceof STVideoSlidingWidget) {
                    STVideoSlidingWidget widget = (STVideoSlidingWidget) view;
                    sendArticleEvent(((Article) mAbstractCardData).create(widget.getData()));
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view) {
                Log.d(TAG, "onChildViewDetachedFromWindow view = " + view);
                if (view instanceof STVideoSlidingWidget) {
                    STVideoSlidingWidget widget = (STVideoSlidingWidget) view;
                    widget.unbind();
                }
            }
        });

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.bottomMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_5);
        addChildView(recyclerView, lp);

        // Horizontal orientation is what makes the items scroll sideways inside the vertical card.
        LinearLayoutManager horizontalLayoutManager
                = new LinearLayoutManager(getContext());
        horizontalLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(horizontalLayoutManager);
        adapter = new VideoListAdapter(this.context, mObserver);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemViewCacheSize(-1);

        // Only the right offset is non-zero, and it is negative, so each following item starts
        // that many pixels earlier and overlaps its left neighbour.
        HashMap<String, Integer> spaceMaps = new HashMap<>(4);
        spaceMaps.put("top_decoration", 0);
        spaceMaps.put("bottom_decoration", 0);
        spaceMaps.put("left_decoration", 0);
        spaceMaps.put("right_decoration", -ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_6));

        recyclerView.addItemDecoration(new RecyclerViewSpacesItemDecoration(spaceMaps));
    }

    @Override
    public boolean checkValid(AbstractCardData abstractCardData) {
        // True only when the data is an Article, its card type equals this card's type and its
        // bean is non-null.
        return !(!(abstractCardData instanceof Article)
                || getCardType() != abstractCardData.getCardType()
                || (abstractCardData.getBean() == null));
    }

    @Override
    public boolean determineTouchEventPriority(MotionEvent ev) {
        // Raw coordinates are screen-absolute, so they are tested against the list's on-screen
        // rectangle; true means the touch fell inside the list.
        return calcViewScreenLocation(recyclerView).contains(ev.getRawX(), ev.getRawY());
    }

    @Override
    public int getCardType() {
        return STCardTypeDef.VIDEO_SLIDING_10004_TYPE_CARD;
    }

    @Override
    public void onCreate(Context context) {
        Log.d(TAG, "onCreate");
        // The card as a whole takes no clicks; each item gets its own listener in the adapter.
        setCardClickable(false);
    }

    @Override
    public void bind(int position, AbstractCardData abstractCardData) {
        Log.d(TAG, "bind position = " + position + " data = " + abstractCardData);
        // Data that fails checkValid makes bind throw rather than show a partly filled card.
        if (!checkValid(abstractCardData)) {
            throw new RuntimeException("Invalid card data. DataType:" + abstractCardData.getCardType() + " CardType:" + getCardType());
        }
        cardData = abstractCardData;
        Article article = (Article) abstractCardData;

        // An empty or null title hides the title view, which setTopMarginVisible later checks.
        if (!TextUtils.isEmpty(article.getBean().title)) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setTitleText(article.getBean().title);
        } else {
            titleView.setVisibility(View.GONE);
        }

        ArticleItem firstItem = article.getBean();
        // A null sub_items list becomes an empty one, so the adapter simply shows no items.
        adapter.bind(firstItem.sub_items != null ? firstItem.sub_items : new ArrayList<ArticleItem>());
        STCardShowManager.getInstance().registerStyleTypeWithoutSubItem(abstractCardData.getStyle_type());
    }

    @Override
    public void setTopMarginVisible(boolean visible) {
        // A gap above the list is added only when a top margin is wanted and the title is hidden,
        // since a visible title already has its own bottom margin. Example: visible true with the
        // title GONE gives the st_img_text_slide_card_title_margin_right size; every other
        // combination gives 0.
        int topMargin = 0;
        if (visible && titleView.getVisibility() == GONE) {
            topMargin = 1;
        }
        ((LinearLayout.LayoutParams) recyclerView.getLayoutParams()).topMargin = topMargin != 0 ? ResHelper.getDimenInt(R.dimen.st_img_text_slide_card_title_margin_right) : 0;
    }

    @Override
    public void unbind() {
        Log.d(TAG, "unbind");
        // Clearing the adapter empties the list, so no stale items show before the next bind.
        adapter.unbind();
    }

    /**
     * Keeps its own copy of the item list and turns each item into a widget; it reads the
     * enclosing card's cardData when building click events.
     */
    public class VideoListAdapter extends RecyclerView.Adapter<VideoItemViewHolder> {
        private List<ArticleItem> items;
        private Context context;
        private IObserver observer;

        public VideoListAdapter(Context context, IObserver observer) {
            this.context = context;
            this.observer = observer;
            items = new ArrayList<>();
        }

        /**
         * Copies the references into its own list, so later changes to the caller's list don't
         * reach the adapter until the next bind.
         */
        public void bind(List<ArticleItem> items) {
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Builds the data for one clicked item from the card's own sub_items, not from the
         * adapter's copy. Example: with 3 sub_items, index 1 returns article.create of the second
         * item, while index 3, or data that is not an Article, returns cardData unchanged.
         */
        public AbstractCardData getSelectedCardData(AbstractCardData cardData, int selectedIndex) {
            AbstractCardData result = cardData;
            if (cardData instanceof Article) {
                Article article = (Article) cardData;
                List<ArticleItem> allItems = article.getBean().sub_items;
                if (allItems != null && allItems.size() > selectedIndex) {
                    result = article.create(allItems.get(selectedIndex));
                }
            }

            return result;
        }

        public void unbind() {
            items.clear();
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(@NonNull VideoItemViewHolder holder, final int position) {
            Log.d(TAG, "onBindViewHolder holder = " + holder + " position = " + position);
            holder.update(items.get(position), position, getItemCount());
            // A new listener is set on every bind and captures this position, so a recycled holder
            // acts on the item it currently shows.
            holder.mWidget.setOnClickListener(new ThrottleClickListener() {
                @Override
                public void onSafeClick(View v) {
                    Log.d(TAG, "onBindViewHolder");
                    AbstractCardData selectedCardData = getSelectedCardData(cardData, position);
                    // Stays 0 when the card's parent is not a ViewGroup.
                    int cardViewPosition = 0;
                    if (getParent() instanceof ViewGroup) {
                        ViewGroup viewGroup = (ViewGroup) getParent();
                        cardViewPosition = viewGroup.indexOfChild(STVideoSliding10004Card.this);
                    }
                    EventParams params = EventParams.obtain();
                    params.put(EventParamsKey.CardData, selectedCardData);
                    params.put(EventParamsKey.Parent, mAbstractCardData);
                    params.put(EventParamsKey.View, STVideoSliding10004Card.this);
                    params.put(EventParamsKey.Position, cardViewPosition);
                    // Unlike sendArticleEvent, this goes through observer.handleEvent directly,
                    // and the params are recycled only after it returns.
                    observer.handleEvent(22, params, null);
                    params.recycle();
                }
            });
        }

        @NonNull
        @Override
        public VideoItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            Log.d(TAG, "onCreateViewHolder parent = " + parent + " viewType = " + viewType);
            STVideoSlidingWidget widget = new STVideoSlidingWidget(context, observer);
            return new VideoItemViewHolder(widget);
        }
    }

    public static class VideoItemViewHolder extends RecyclerView.ViewHolder {
        protected STVideoSlidingWidget mWidget;

        public VideoItemViewHolder(STVideoSlidingWidget widget) {
            super(widget);
            mWidget = widget;
        }

        /**
         * Only the outer ends get padding: the first item on its left and the last on its right.
         * Example: with count 5, position 0 gets left padding, position 4 gets right padding and
         * positions 1 to 3 get none; with count 1 the first branch wins, so the single item gets
         * only left padding.
         */
        public void update(ArticleItem item, int position, int count) {
            if (position == 0) {
                mWidget.setPadding(ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_8), 0, 0, 0);
            } else if (position == count - 1) {
                mWidget.setPadding(0, 0, ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_14), 0);
            } else {
                mWidget.setPadding(0, 0, 0, 0);
            }
            mWidget.bind(item);
        }
    }

    @Override
    public int getTabIndex() {
        return 0;
    }

    @Override
    public void onTabIndexUpdated(int newIndex, int oldIndex) {
    }

    /**
     * Turns the view's screen position and size into a rect in screen coordinates, matching the
     * raw touch coordinates used in determineTouchEventPriority.
     */
    protected RectF calcViewScreenLocation(View viewPager) {
        int[] location = new int[2];
        viewPager.getLocationOnScreen(location);
        locationRect.set(location[0], location[1], location[0] + viewPager.getWidth(),
                location[1] + viewPager.getHeight());

        return locationRect;
    }

    /**
     * Applies fixed per-side offsets, looked up by the four key constants, to every item.
     */
    public class RecyclerViewSpacesItemDecoration extends RecyclerView.ItemDecoration {
        public static final String TOP_DECORATION = "top_decoration";
        public static final String LEFT_DECORATION = "left_decoration";
        public static final String RIGHT_DECORATION = "right_decoration";
        public static final String BOTTOM_DECORATION = "bottom_decoration";
        private HashMap<String, Integer> spacings;

        public RecyclerViewSpacesItemDecoration(HashMap<String, Integer> spacings) {
            this.spacings = spacings;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // A side is set only when its key is present; a missing key leaves that side of
            // outRect as it came in.
            if (spacings.get(TOP_DECORATION) != null) {
                outRect.top = spacings.get(TOP_DECORATION);
            }
            if (spacings.get(LEFT_DECORATION) != null) {
                outRect.left = spacings.get(LEFT_DECORATION);
            }
            if (spacings.get(RIGHT_DECORATION) != null) {
                outRect.right = spacings.get(RIGHT_DECORATION);
            }
            if (spacings.get(BOTTOM_DECORATION) != null) {
                outRect.bottom = spacings.get(BOTTOM_DECORATION);
            }
        }
    }
}
