/*
 * Shows a feed card made of an optional bold title above a horizontal list of video items, taken
 * from the bound Article's sub_items. bind checks the data, stores it, shows or hides the title
 * and passes sub_items to the inner adapter, whose holders wrap STVideoSlidingWidget. When an item
 * widget attaches to the window, the card sends event 12 for that item and asks
 * VideoPreloadManager to preload it. On detach it unbinds the widget and cancels that preload.
 * Item clicks send event 22 with the chosen sub-item, the parent data, this card and its index in
 * the parent.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.slide.video;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.uc.base.view.recyclerview.UnFocusableRecyclerView;
import com.alibaba.android.uc.business.feeds.channel.util.STFeedsChannelUiHelper;
import com.alibaba.android.uc.business.feeds.channel.widget.base.BoldTitleTextView;
import com.alibaba.android.uc.business.feeds.channel.widget.base.CardDivider;
import com.alibaba.android.uc.business.feeds.channel.widget.generalcard.CommonSTCard;
import com.alibaba.android.uc.business.feeds.constant.EventParamsKey;
import com.alibaba.android.uc.business.feeds.model.util.STCardTypeDef;
import com.alibaba.android.uc.business.feeds.stat.cardshow.STCardShowManager;
import com.alibaba.android.uc.framework.ui.widget.TabPager;
import com.alibaba.android.uc.service.video.preload.VideoPreloadManager;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;

import java.util.ArrayList;
import java.util.List;

public class STVideoSliding10004Card extends CommonSTCard implements TabPager.ScrollableChildView {
    private static final String TAG = STVideoSliding10004Card.class.getSimpleName();
    /**
     * The same observer is passed to the adapter and to each item widget, so item-level events
     * reach the same handler as card-level ones.
     */
    private IObserver observer;
    private BoldTitleTextView titleView;
    private RecyclerView recyclerView;
    private Context context;
    private VideoListAdapter adapter;

    /**
     * initViews runs last in the constructor, so the title and list exist before any bind or
     * setTopMarginVisible call.
     */
    public STVideoSliding10004Card(Context context, IObserver observer) {
        super(context, observer);
        setBottomDividerStyle(CardDivider.Style.LINE);
        this.observer = observer;
        this.context = context;
        initViews(context);
    }


    /**
     * Stamps the bound card's style_type onto the item before sending event 12. It reads cardData,
     * so it needs bind to have run first.
     */
    private void sendCardClick(Article article) {
        if (article == null) {
            return;
        }
        article.getBean().style_type = cardData.getStyle_type();
        EventParams.obtain()
                .put(EventParamsKey.CardData, article)
                .send(12, observer)
                .recycle();
    }

    /**
     * The title is added before the list, so it always sits above it in the card's layout.
     */
    private void initViews(Context context) {
        titleView = new BoldTitleTextView(context);
        LinearLayout.LayoutParams titleViewLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // One dimension sets the title's top, bottom and right margins, and also the list's top
        // margin in setTopMarginVisible.
        int margin = ResHelper.getDimenInt(R.dimen.st_img_text_slide_card_title_margin_right);
        titleViewLp.bottomMargin = margin;
        titleViewLp.topMargin = margin;
        titleViewLp.rightMargin = margin;
        addChildView(titleView, titleViewLp);

        recyclerView = new UnFocusableRecyclerView(getContext());
        // Ties per-item events and preloading to window attachment, so requests follow which items
        // scroll onto and off the screen.
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                if (view instanceof STVideoSlidingWidget) {
                    STVideoSlidingWidget widget = (STVideoSlidingWidget)view;
                    // Each sub-item's data is wrapped as an Article through the card's
                    // mAbstractCardData, once for the event and once for the preload request.
                    sendCardClick(((Article) mAbstractCardData).create(widget.getData()));
                    VideoPreloadManager.notifyCardSubItemPreload(((Article) mAbstractCardData).create(widget.getData()));
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                if (view instanceof STVideoSlidingWidget) {
                    STVideoSlidingWidget widget = (STVideoSlidingWidget)view;
                    // The widget is unbound as it leaves the window, and the preload started for
                    // the same item on attach is cancelled.
                    widget.unbind();
                    VideoPreloadManager.notifyCardSubItemCancel(((Article) mAbstractCardData).create(widget.getData()));
                }
            }
        });
        addChildView(recyclerView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new VideoListAdapter(context, observer);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemViewCacheSize(-1);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            // A negative right offset pulls each following item left. If dimen_6 resolved to 6 px,
            // each next item would start 6 px inside the previous one.
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // Negative offset lets neighbouring items overlap
                outRect.right = -ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_6);
            }
        });
    }

    /**
     * Holds the data from the last bind. It stays null until the first bind, and sendCardClick and
     * the item click handler both read it.
     */
    private AbstractCardData cardData;

    @Override
    public void bind(int position, AbstractCardData data) {
        // Data that fails checkValid throws instead of being drawn with the wrong layout.
        if (!checkValid(data)) {
            throw new RuntimeException("Invalid card data. DataType:" + data.getCardType() + " CardType:" + getCardType());
        }

        cardData = data;
        Article article = (Article) data;
        // A null or empty title hides the title view. setTopMarginVisible then gives the list a
        // top margin in its place.
        if (!TextUtils.isEmpty(article.getBean().title)) {
            titleView.setVisibility(VISIBLE);
            titleView.setTitleText(article.getBean().title);
        } else {
            titleView.setVisibility(GONE);
        }

        ArticleItem articleItem = article.getBean();
        // The adapter copies sub_items into its own list, so a null list shows as an empty row.
        adapter.bind(articleItem.sub_items);

        STCardShowManager.getInstance().registerStyleTypeWithoutSubItem(cardData.getStyle_type());
    }

    @Override
    public boolean checkValid(AbstractCardData cardData) {
        // Valid only if the data is an Article, its card type equals this card's type, and its
        // bean is non-null.
        return (cardData instanceof Article && getCardType() == cardData.getCardType() && cardData.getBean()
                != null);
    }

    @Override
    public boolean determineTouchEventPriority(MotionEvent ev) {
        // Raw screen coordinates are tested against the list's on-screen rect. A touch inside the
        // video row returns true, and one on the title returns false.
        return STFeedsChannelUiHelper.getRectOnScreen(recyclerView).contains((int) ev.getRawX(), (int) ev.getRawY());
    }

    @Override
    public int getCardType() {
        return STCardTypeDef.VIDEO_SLIDING_10004_TYPE_CARD;
    }

    @Override
    public void onCreate(Context context) {
        // The card as a whole is not clickable; clicks are handled per item by the adapter.
        setCardClickable(false);
    }

    /**
     * Reads the title visibility set in bind, so the result depends on calling it after bind.
     */
    @Override
    public void setTopMarginVisible(boolean visible) {
        // The list only gets a top margin when the title is hidden
        boolean topEnable = visible && titleView.getVisibility() == GONE;
        ((LinearLayout.LayoutParams) recyclerView.getLayoutParams()).topMargin = topEnable
                ? ResHelper.getDimenInt(R.dimen.st_img_text_slide_card_title_margin_right) : 0;
    }

    @Override
    public void unbind() {
        adapter.unbind();
    }

    /**
     * Holder that keeps a typed reference to its STVideoSlidingWidget so update and the adapter's
     * click listener can reach it directly.
     */
    public static class VideoItemViewHolder extends RecyclerView.ViewHolder{
        protected STVideoSlidingWidget mWidget;

        public VideoItemViewHolder(@NonNull STVideoSlidingWidget itemView) {
            super(itemView);
            mWidget = itemView;
        }

        /**
         * The first item gets left padding (dimen_8), the last gets right padding (dimen_14), and
         * the rest get none. With count 1, position 0 takes the first branch, so a lone item only
         * gets left padding.
         */
        public void update(final ArticleItem data, int position, int count) {

            if (0 == position) {
                mWidget.setPadding(ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_8),0,0,0);
            } else if (position == (count - 1)) {
                mWidget.setPadding(0,0, ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_14),0);
            } else {
                mWidget.setPadding(0,0,0,0);
            }
            mWidget.bind(data);
        }
    }

    /**
     * A non-static inner class, so its click handler can read the card's cardData and
     * mAbstractCardData and send the card view itself.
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
         * Replaces the whole list and refreshes every row, so duplicate items in the input are
         * shown twice.
         */
        public void bind(List<ArticleItem> data) {
            items.clear();
            if (data != null) {
                items.addAll(data);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Returns the input unchanged unless it is an Article whose sub_items has an entry at
         * position. With 3 sub_items, position 3 returns the parent data itself.
         */
        public AbstractCardData getSelectedCardData(AbstractCardData data, int position) {
            AbstractCardData destData = data;
            if (data instanceof Article) {
                Article article = (Article) data;
                List<ArticleItem> list = article.getBean().sub_items;
                if (list != null && list.size() > position) {
                    destData = article.create(list.get(position));
                }
            }
            return destData;
        }
        public void unbind() {
            items.clear();
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(VideoItemViewHolder holder, int position) {
            holder.update(items.get(position), position, getItemCount());
            holder.mWidget.setOnClickListener(new ThrottleClickListener() {
                @Override
                public void onSafeClick(View v) {
                    // position is the value captured when this row was bound.
                    AbstractCardData selectedCardData = getSelectedCardData(cardData, position);
                    int index = 0;
                    // index is the card's place among its parent's children, and stays 0 when the
                    // parent is not a ViewGroup.
                    if (getParent() instanceof ViewGroup) {
                        index = ((ViewGroup) getParent()).indexOfChild(STVideoSliding10004Card.this);
                    }
                    EventParams eventParams = EventParams.obtain();
                    eventParams.put(EventParamsKey.CardData, selectedCardData);
                    eventParams.put(EventParamsKey.Parent, mAbstractCardData);
                    eventParams.put(EventParamsKey.View, STVideoSliding10004Card.this);
                    eventParams.put(EventParamsKey.Position, index);
                    // The event is dispatched directly to the observer, and the params are
                    // recycled as soon as handleEvent returns.
                    observer.handleEvent(22, eventParams, null);
                    eventParams.recycle();
                }
            });
        }

        @NonNull
        @Override
        public VideoItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // viewType is ignored; every row gets a new widget wired to the same observer.
            STVideoSlidingWidget widget = new STVideoSlidingWidget(context, observer);
            VideoItemViewHolder holder = new VideoItemViewHolder(widget);
            return holder;
        }
    }

    @Override
    public int getTabIndex() {
        return 0;
    }

    @Override
    public void onTabIndexUpdated(int currentIndex, int lastIndex) {
    }
}
