/*
 * Shows an article's sub items as a horizontal, side-slippable strip of item widgets. bind() fills
 * the adapter from the article's sub_items and enables dragging only when the article has a URL;
 * in that case a placeholder tile is added after the last item. As each item widget attaches, its
 * data goes out as event 12, video preload is notified and the widget renders; on detach it is
 * unbound and its preload cancelled. Releasing a drag sends event 47 and clicking an item sends
 * event 22, all through the shared observer. bind() must run before any child attaches, since the
 * listeners read the article field.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.slide.common;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.uc.base.view.recyclerview.UnFocusableRecyclerView;
import com.alibaba.android.uc.business.feeds.channel.widget.base.AbstractSTCard;
import com.alibaba.android.uc.business.feeds.channel.widget.base.STSideSlipContainer;
import com.alibaba.android.uc.business.feeds.constant.EventParamsKey;
import com.alibaba.android.uc.business.feeds.stat.cardshow.STCardShowManager;
import com.alibaba.android.uc.service.video.preload.VideoPreloadManager;
import com.alibaba.android.uc.utils.ArticleUtil;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 横屏滑动卡片
 */
public class CommonSlideWidget extends FrameLayout {

    /**
     * Set by bind() and read by the attach/detach listener, the drag-release listener and item
     * clicks; it stays null until the first bind(), and unbind() does not clear it.
     */
    private Article article;
    private STSideSlipContainer slideContainer;
    private ContentAdapter contentAdapter;
    private AbstractSTCard card;
    private LinearLayoutManager layoutManager;
    private IObserver observer;

    public CommonSlideWidget(Context context, AbstractSTCard card, IObserver observer) {
        super(context);
        this.card = card;
        this.observer = observer;
        initViews(context);
    }

    /**
     * Copies the parent article's style type onto the sub item's bean before sending event 12, so
     * observers see the sub item with the parent card's style; a null argument sends nothing.
     */
    private void dispatchCardData(Article cardData) {
        if (cardData == null) {
            return;
        }
        cardData.getBean().style_type = article.getStyle_type();
        EventParams params = EventParams.obtain().put(EventParamsKey.CardData, cardData);
        params.send(12, observer).recycle();
    }

    /**
     * Builds the whole hierarchy once: a side-slip container holding the horizontal RecyclerView
     * as content, plus a drag indicator as the drag status view.
     */
    private void initViews(Context context) {
        slideContainer = new STSideSlipContainer(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 向上偏移阴影半径和阴影dy的距离
        params.topMargin -= ResHelper.getDimenInt(R.dimen.st_feeds_we_media_vertical_item_shadow_radius);
        params.topMargin -= ResHelper.getDimenInt(R.dimen.st_feeds_we_media_vertical_item_shadow_dy);
        addView(slideContainer, params);

        contentAdapter = new ContentAdapter(context, observer);
        UnFocusableRecyclerView recyclerView = new UnFocusableRecyclerView(context);
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                // Only real item widgets are handled here; the placeholder tile is a plain View
                // and is skipped.
                if (view instanceof CommonSlideItemWidget) {
                    CommonSlideItemWidget itemWidget = (CommonSlideItemWidget)view;
                    // article.create is called separately for the dispatch and for the preload
                    // notification, each time with the widget's current item.
                    dispatchCardData(article.create(itemWidget.getData()));
                    VideoPreloadManager.notifyCardSubItemPreload(article.create(itemWidget.getData()));
                    itemWidget.render();
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                if (view instanceof CommonSlideItemWidget) {
                    CommonSlideItemWidget itemWidget = (CommonSlideItemWidget)view;
                    // Unbinding runs before the preload cancel, so the widget is released even
                    // though the cancel still reads its data.
                    itemWidget.unbind();
                    VideoPreloadManager.notifyCardSubItemCancel(article.create(itemWidget.getData()));
                }
            }
        });
        layoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // recycler view左侧留出空隙，设置clipToPadding为false使padding区域的内容不被裁剪
        recyclerView.setPadding(ResHelper.getDimenInt(R.dimen.st_img_text_slide_card_content_padding_left), 0, 0, 0);
        recyclerView.setClipToPadding(false);
        recyclerView.setAdapter(contentAdapter);

        slideContainer.addContentView(recyclerView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParams.topMargin = ResHelper.getDimenInt(R.dimen.st_img_text_slide_card_content_margin_top);
        layoutParams.bottomMargin = ResHelper.getDimenInt(R.dimen.st_img_text_slide_card_content_margin_bottom);
        // The indicator uses the same top and bottom margin dimensions as the placeholder tile, so
        // both line up with the item strip.
        slideContainer.addDragStatusView(new STSideSlipContainer.SimpleDragIndicatorView(context), layoutParams);
        slideContainer.setOnDragReleasedListener(new STSideSlipContainer.OnDragReleasedListener() {
            @Override
            public void onDragReleased() {
                // Event 47 carries the article URL and a copy of the article made by
                // cloneAndDropSubItems, not the article itself.
                EventParams params = EventParams.obtain()
                        .put(EventParamsKey.Url, article.getUrl())
                        .put(EventParamsKey.CardData, ArticleUtil.cloneAndDropSubItems(article));
                observer.handleEvent(47, params, null);
                params.recycle();
            }
        });
    }

    /**
     * data is cast to Article, so any other card type throws ClassCastException. An empty URL
     * marks the card as an ad: dragging is turned off and no placeholder tile is added.
     */
    public void bind(AbstractCardData data, @NonNull CommonSlideStyleConfig config) {
        article = (Article)data;
        boolean isAD = StringUtil.isEmpty(article.getUrl());
        slideContainer.setDragEnabled(!isAD);
        contentAdapter.setItems(article.getBean().sub_items, !isAD, config);
        STCardShowManager.getInstance().registerStyleTypeWithoutSubItem(data.getStyle_type());
    }

    /**
     * Only clears the adapter's items; the article field and drag setting stay until the next
     * bind().
     */
    public void unbind() {
        contentAdapter.unbind();
    }

    /**
     * 已经没有更多内容的占位Item
     */
    private class FakeItemHolder extends AbstractContentItemHolder {
        FakeItemHolder(View itemWidget) {
            super(itemWidget);
        }
    }

    public class ContentItemHolder extends AbstractContentItemHolder {

        private CommonSlideItemWidget itemWidget;

        ContentItemHolder(CommonSlideItemWidget itemWidget) {
            super(itemWidget);
            this.itemWidget = itemWidget;
        }

        @Override
        void bind2(ArticleItem item, @NonNull CommonSlideStyleConfig config) {
            itemWidget.bind(item, config);
            itemWidget.setOnClickListener(new ThrottleClickListener() {
                @Override
                public void onSafeClick(View v) {
                    EventParams params = EventParams.obtain();
                    params.put(EventParamsKey.CardData, article.create(item));
                    params.put(EventParamsKey.View, card);
                    params.put(EventParamsKey.Parent, article);
                    params.put(EventParamsKey.NeedChangeCardStatus, Boolean.FALSE);
                    observer.handleEvent(22, params, null);
                    params.recycle();
                }
            });
        }
    }

    public abstract class AbstractContentItemHolder extends RecyclerView.ViewHolder {
        AbstractContentItemHolder(View itemView) {
            super(itemView);
        }

        /**
         * Default does nothing, which is what placeholder holders rely on.
         */
        void bind2(ArticleItem articleItem, @NonNull CommonSlideStyleConfig config) {

        }
    }

    /**
     * content的adapter
     */
    public class ContentAdapter extends RecyclerView.Adapter<AbstractContentItemHolder> {
        private Context context;
        private IObserver observer;
        /**
         * True when the article has a URL; adds one extra position after the real items.
         */
        private boolean showFakeItem;
        private List<ArticleItem> items;
        private CommonSlideStyleConfig styleConfig;

        ContentAdapter(Context context, IObserver observer) {
            this.context = context;
            this.observer = observer;

            items = new ArrayList<>();
        }

        /**
         * Copies newItems into the adapter's own list, then scrolls to position 0 with offset 0 so
         * a reused strip starts at its left edge.
         */
        void setItems(List<ArticleItem> newItems, boolean showFakeItem,  @NonNull CommonSlideStyleConfig styleConfig) {
            this.showFakeItem = showFakeItem;
            this.styleConfig = styleConfig;
            items.clear();
            items.addAll(newItems);
            notifyDataSetChanged();
            layoutManager.scrollToPositionWithOffset(0, 0);
        }

        @Override
        public int getItemCount() {
            // Example: 5 sub items with the placeholder gives 6 positions, without it 5.
            return items.size() + (showFakeItem ? 1 : 0);
        }

        @Override
        public int getItemViewType(int position) {
            if (showFakeItem) {
                return position == items.size() ? 2 : 0;
            } else {
                // 没有fakeItem时，最后一个Item使用type=1，右侧margin加大
                return position == items.size() - 1 ? 1 : 0;
            }
        }

        void unbind() {
            items.clear();
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(@androidx.annotation.NonNull AbstractContentItemHolder holder, int position) {
            // Positions at or past items.size() can only be the placeholder, which has no item to
            // bind.
            if (position < items.size()) {
                holder.bind2(items.get(position), styleConfig);
            }
        }

        @androidx.annotation.NonNull
        @Override
        public AbstractContentItemHolder onCreateViewHolder(@androidx.annotation.NonNull ViewGroup parent, int viewType) {
            // The placeholder is a fixed-width tile with the content's top and bottom margins and
            // its own left margin.
            if (viewType == 2) {
                final View fakeItem = new View(context);
                fakeItem.setBackgroundDrawable(ResHelper.getDrawable(R.drawable.st_slide_card_fake_item_bg));
                int width = ResHelper.getDimenInt(R.dimen.st_img_text_slide_card_fake_item_width);
                int height = ResHelper.getDimenInt(R.dimen.st_img_text_slide_card_fake_item_height);
                final RecyclerView.LayoutParams fakeItemParams = new RecyclerView.LayoutParams(
                        width, RecyclerView.LayoutParams.MATCH_PARENT);
                fakeItemParams.topMargin = ResHelper.getDimenInt(R.dimen.st_img_text_slide_card_content_margin_top);
                fakeItemParams.bottomMargin = ResHelper.getDimenInt(R.dimen.st_img_text_slide_card_content_margin_bottom);
                fakeItemParams.leftMargin = ResHelper.getDimenInt(R.dimen.st_img_text_slide_card_fake_item_margin_left);
                fakeItem.setLayoutParams(fakeItemParams);
                if (fakeItem.getViewTreeObserver().isAlive()) {
                    // Its width is fixed on the first pre-draw pass, once its real position inside
                    // the RecyclerView is known.
                    fakeItem.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            if (fakeItem.getParent() == null) {
                                // Returning false cancels this draw and keeps the listener, so the
                                // check repeats once the tile has a parent.
                                return false;
                            }
                            if (fakeItem.getViewTreeObserver().isAlive()) {
                                fakeItem.getViewTreeObserver().removeOnPreDrawListener(this);
                            }

                            // 未填满父布局时，宽度扩展到父布局右边缘
                            int parentWidth = ((ViewGroup)fakeItem.getParent()).getWidth();
                            // Example: parent width 1080, tile left 700 and right 900 gives a new
                            // width of 1080 - 700 = 380, filling the strip to its right edge; if
                            // the tile already reaches the edge it keeps the dimension width.
                            if (fakeItem.getRight() < parentWidth) {
                                fakeItemParams.width = parentWidth - fakeItem.getLeft();
                            } else {
                                fakeItemParams.width = ResHelper.getDimenInt(R.dimen.st_img_text_slide_card_fake_item_width);
                            }
                            fakeItem.setLayoutParams(fakeItemParams);
                            return true;
                        }
                    });
                }
                return new FakeItemHolder(fakeItem);
            }

            // The widget is built with the style config from the most recent setItems(), and bind2
            // later passes the config again.
            CommonSlideItemWidget itemWidget = new CommonSlideItemWidget(context, observer, styleConfig);
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            int margin = ResHelper.getDimenInt(R.dimen.st_img_text_slide_card_sub_item_margin);
            // Each item gets negative left and right margins equal to the sub item margin, so
            // neighbours overlap by twice that amount. The type 1 item instead gets a positive
            // right margin of twice it: with a margin of 6 px that is 12 px rather than -6 px.
            params.leftMargin = -margin;
            params.rightMargin = (viewType == 1) ? (margin << 1) : (-margin);
            itemWidget.setLayoutParams(params);
            return new ContentItemHolder(itemWidget);
        }
    }
}
