/*
 * Lays out an Article's sub items as a horizontal grid of topic labels inside a RecyclerView, each
 * label with an avatar, a title and an optional description. bind works out the number of grid
 * rows from the article's display column setting, installs a fresh GridLayoutManager and hands the
 * items to the inner Adapter, which binds ItemVh holders. Each holder view is tagged with its
 * position, so the child-attach listener can find its item and send a show event to the observer.
 * Label clicks are tracked and then forwarded to the same observer. The article field is shared by
 * bind, the attach listener and the holders' click handlers.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.topic;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.uc.base.view.recyclerview.UnFocusableRecyclerView;
import com.alibaba.android.uc.business.feeds.channel.util.STFeedsUtils;
import com.alibaba.android.uc.business.feeds.channel.widget.base.netimage.RoundBorderImageView;
import com.alibaba.android.uc.business.feeds.constant.EventParamsKey;
import com.alibaba.android.uc.business.topic.utils.TopicUtils;
import com.alibaba.android.uc.business.tracker.FeedsTracker;
import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.carddata.DisplayInfo;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.log.Logger;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;
import com.calteno.open.imageknife.entry.ImageKnife;
import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.seer.adapter.event.ClickEvent;
import com.calteno.open.seer.port.config.LogCategory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TopicLabelsWidget extends FrameLayout {

    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    private Adapter adapter;
    private IObserver observer;
    private Article article;

    public TopicLabelsWidget(@NonNull Context context, @NonNull IObserver observer) {
        super(context);

        this.observer = observer;

        recyclerView = new UnFocusableRecyclerView(context);
        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT
        );
        layoutParams.bottomMargin = ResHelper.dpToPxI(10);
        addView(recyclerView, layoutParams);
        // Nested scrolling is turned off so the grid does not take part in the parent's nested
        // scroll.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setItemViewCacheSize(-1);

        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                // Nothing is logged before the first bind, because article is still null. The tag
                // read here is the position set in onBindViewHolder. A label is logged again on
                // every re-attach, for example when it is scrolled back into view.
                if (article != null) {
                    int position = (int) view.getTag(R.id.st_view_tag_key);
                    ArticleItem articleItem = adapter.getItem(position);
                    if (articleItem != null) {
                        // Each label is logged as its own Article, built from the parent with
                        // article.create and paired with its first jump URL if it has one.
                        logCardShow(article.create(articleItem), getJumpUrl(articleItem));
                    }
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });

        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, RecyclerView parent, @NonNull RecyclerView.State state) {
                // Every label gets 18dp of horizontal space on both sides, and its vertical
                // offsets stay 0.
                outRect.left = outRect.right = ResHelper.dpToPxI(18);
            }
        });

        adapter = new Adapter();
        recyclerView.setAdapter(adapter);
    }

    private void logCardShow(Article article, String jumpUrl) {
        Logger.d("TopicLabelsWidget", "cardShowLogServer article = " + article.getTitle());
        // The extra map is copied before the tracking keys are added, so the map that getLocalExt
        // returned is not written to. When there is no map, a new empty one is used.
        Map localExt = article.getLocalExt();
        if (localExt == null) {
            localExt = new HashMap<>();
        } else {
            localExt = new HashMap<>(localExt);
        }
        article.setLocalExt(localExt);
        localExt.put("module", "content_top_mdl");
        localExt.put("element", "navigation_highlight_btn");
        // ref_tags_id and refer_url are added only when a jump URL exists, while module and
        // element are always set.
        if (StringUtil.isNotEmpty(jumpUrl)) {
            localExt.put("ref_tags_id", article.getId());
            localExt.put("refer_url", jumpUrl);
        }

        // Sends event 12 to the observer with the per-label Article, then recycles the params once
        // send returns.
        EventParams.obtain()
                .put(EventParamsKey.CardData, article)
                .send(12, observer)
                .recycle();
    }

    private int getColumnCount(Article article) {
        // The count defaults to 3 unless display_info gives a positive display_column. For
        // example, a display_column of 0 or a missing display_info both give 3, which keeps the
        // divisor in bind above zero.
        int columnCount = 3;
        ArticleItem articleItem = article.getBean();
        DisplayInfo displayInfo = articleItem.display_info;
        if (displayInfo != null && displayInfo.display_column > 0) {
            columnCount = displayInfo.display_column;
        }
        return columnCount;
    }

    private String getJumpUrl(ArticleItem articleItem) {
        String jumpUrl = null;
        // Only the first jump info is used; an empty list or a null first entry gives null.
        if (!CollectionUtil.isEmpty(articleItem.jumpInfos) && articleItem.jumpInfos.get(0) != null) {
            jumpUrl = articleItem.jumpInfos.get(0).getUrl();
        }
        return jumpUrl;
    }

    public void bind(Article article) {
        this.article = article;
        int columnCount = getColumnCount(article);
        // The line count is a ceiling division. With 7 items and 3 columns, 7 % 3 = 1, so the
        // count is 7 / 3 + 1 = 3; 6 items give exactly 2.
        int size = article.getBean().sub_items.size();
        int lineCount;
        if (size % columnCount == 0) {
            lineCount = size / columnCount;
        } else {
            lineCount = size / columnCount + 1;
        }
        // With HORIZONTAL orientation the span count is the number of rows. The lineCount rows are
        // filled top to bottom, column after column, and the grid grows sideways. A new layout
        // manager is made on each bind so the row count matches the current article.
        layoutManager = new GridLayoutManager(getContext(), lineCount, GridLayoutManager.HORIZONTAL, false);
        layoutManager.setItemPrefetchEnabled(false);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter receives lineCount, not the display column count, as its columnCount, so its
        // bottom-line rule works per grid column.
        adapter.setItems(article.getBean().sub_items, lineCount);
    }

    public class Adapter extends RecyclerView.Adapter<ItemVh> {

        /**
         * True when at least one item has a non-empty description. It is worked out again on each
         * setItems call and applied to every item.
         */
        private boolean hasDescription;
        private int columnCount;
        private List<ArticleItem> items = new ArrayList<>();

        private Adapter() {
        }

        private void setItems(List<ArticleItem> items, int columnCount) {
            // The list is kept as given rather than copied, and notifyDataSetChanged rebinds every
            // holder.
            this.items = items;
            this.columnCount = columnCount;
            this.hasDescription = false;
            for (ArticleItem item : items) {
                if (StringUtil.isNotEmpty(item.desc)) {
                    this.hasDescription = true;
                    break;
                }
            }
            notifyDataSetChanged();
        }

        public ArticleItem getItem(int index) {
            // Out-of-range indices return null so the attach listener can skip positions that no
            // longer exist.
            return (index >= 0 && index < items.size()) ? items.get(index) : null;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(@NonNull ItemVh holder, int position) {
            // The position tag is what the attach listener reads to find the item.
            holder.itemView.setTag(R.id.st_view_tag_key, position);
            // Positions fill each column top to bottom, so (position + 1) % columnCount == 0 marks
            // the bottom cell of a column. With 3 rows, positions 0 and 1 show a bottom line and
            // position 2 does not; a single-row grid shows none.
            holder.bindItem(
                    items.get(position),
                    (columnCount > 1 && (position + 1) % columnCount != 0),
                    hasDescription
            );
        }

        @NonNull
        @Override
        public ItemVh onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_topic_label_layout, parent, false);
            return new ItemVh(itemView);
        }


    }

    public class ItemVh extends RecyclerView.ViewHolder {

        private RoundBorderImageView avatar;
        private TextView titleView;
        private TextView descView;
        private View bottomLine;
        private View expandPlaceholder;

        public ItemVh(@NonNull View itemView) {
            super(itemView);

            avatar = itemView.findViewById(R.id.topic_avatar);
            titleView = itemView.findViewById(R.id.topic_title);
            STFeedsUtils.fixFeedCardTextBlink(titleView);
            descView = itemView.findViewById(R.id.topic_desc);
            STFeedsUtils.fixFeedCardTextBlink(descView);
            bottomLine = itemView.findViewById(R.id.topic_bottom_line);
            expandPlaceholder = itemView.findViewById(R.id.topic_expand_placeholder);
        }

        private void trackClick(Article article, String jumpUrl) {
            ClickEvent event = new ClickEvent();
            event.setModule("content_top_mdl");
            event.setElement("navigation_highlight_btn");

            // Sends a real-time click event with the same module and element names as the show
            // log, adding the per-item article id and jump URL to the content args.
            Map<String, String> bizArgs = FeedsTracker.composeContentArgs(article, false);
            bizArgs.put("ref_tags_id", article.getId());
            bizArgs.put("refer_url", jumpUrl);
            event.setBizArgs(bizArgs);

            event.setLogCategory(LogCategory.RealTime);
            Seer.getTracker().track(event);

        }


        void bindItem(final ArticleItem item, boolean showBottomLine, boolean showExpandPlaceholder) {
            loadThumbnail(item);

            // Visibility follows the list-wide hasDescription flag, not this item's own desc.
            expandPlaceholder.setVisibility(showExpandPlaceholder ? View.VISIBLE : View.GONE);
            // Topic items get their title rebuilt through TopicUtils.buildTopicTitle, while other
            // items show the raw title.
            if (TopicUtils.isTopic(item)) {
                titleView.setText(TopicUtils.buildTopicTitle(item.title));
            } else {
                titleView.setText(item.title);
            }

            if (StringUtil.isEmpty(item.desc)) {
                descView.setVisibility(View.GONE);
            } else {
                descView.setText(item.desc);
                descView.setVisibility(View.VISIBLE);
            }

            itemView.setOnClickListener(new ThrottleClickListener() {
                @Override
                public void onSafeClick(View v) {
                    // A per-item Article is built from the parent and the click is tracked right
                    // here. That is why NEED_CLICK_TRACK is passed as false below.
                    String jumpUrl = getJumpUrl(item);
                    Article article1 = article.create(item);
                    trackClick(article1, jumpUrl);
                    // The URL sent is the first jump URL, or the item's own url when that is
                    // empty. The parent article and the adapter position are passed as well, and
                    // the params are recycled after handleEvent.
                    EventParams params = EventParams.obtain()
                            .put(EventParamsKey.Url, StringUtil.isEmpty(jumpUrl) ? item.url : jumpUrl)
                            .put(EventParamsKey.CardData, article1)
                            .put(EventParamsKey.Parent, article)
                            .put(EventParamsKey.NEED_CLICK_TRACK, Boolean.FALSE)
                            .put(EventParamsKey.Position, Integer.valueOf(getAdapterPosition()));
                    observer.handleEvent(47, params, null);
                    params.recycle();
                }
            });

            // INVISIBLE rather than GONE keeps the line's space in the layout when it is hidden.
            bottomLine.setVisibility(showBottomLine ? View.VISIBLE : View.INVISIBLE);
        }

        void loadThumbnail(ArticleItem item) {
            // Only the first thumbnail is loaded, with the gray color as placeholder. With no
            // thumbnails the gray color is set directly, so a recycled holder does not keep an old
            // image.
            if (!CollectionUtil.isEmpty(item.thumbnails)) {
                ImageKnife.with(avatar.getContext())
                        .placeholder(R.color.common_default_gray03_color)
                        .url(item.thumbnails.get(0).url)
                        .into(avatar);
            } else {
                avatar.setImageResource(R.color.common_default_gray03_color);
            }

        }

    }
}
