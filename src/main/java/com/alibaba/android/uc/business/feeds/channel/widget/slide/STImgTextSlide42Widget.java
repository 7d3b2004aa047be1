/*
 * Shows a card's sub items as a horizontally scrolling image-text carousel inside a side-slip
 * container, and reports card events to the supplied observer. The constructor builds the view
 * tree once; bind() casts the card data to Article, enables side dragging and a trailing
 * placeholder only when the article has a URL, and hands the sub items to ContentAdapter. The
 * inner holders and adapter read the outer article, layoutManager and card, so bind must run
 * before the adapter updates. ContentAdapter restores a scroll position recorded per article id,
 * and unbind() records the current position before clearing the list.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.slide;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.uc.base.view.recyclerview.UnFocusableRecyclerView;
import com.alibaba.android.uc.business.feeds.channel.widget.base.AbstractSTCard;
import com.alibaba.android.uc.business.feeds.channel.widget.base.STSideSlipContainer;
import com.alibaba.android.uc.business.feeds.constant.EventParamsKey;
import com.alibaba.android.uc.business.feeds.stat.cardshow.STCardShowManager;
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
 * 图文轮播卡片，使用RecyclerView横向展示子项
 */
public class STImgTextSlide42Widget extends FrameLayout {
    /**
     * Passed as the View parameter of sub-item click events.
     */
    private AbstractSTCard card;
    private IObserver observer;
    /**
     * Set by bind; the listeners and the adapter read it, so they rely on a card having been
     * bound.
     */
    private Article article;

    private STSideSlipContainer slideContainer;
    private ContentAdapter adapter;
    private LinearLayoutManager layoutManager;

    /**
     * Builds all views here; bind and unbind may then run repeatedly on the same instance.
     */
    public STImgTextSlide42Widget(Context context, AbstractSTCard card, IObserver observer) {
        super(context);
        this.card = card;
        this.observer = observer;
        initViews(context);
    }

    private void initViews(Context context) {
        // 卡片容器，用来实现卡片侧滑的动画效果
        slideContainer = new STSideSlipContainer(context);

        // The new params start with topMargin 0, so the two subtractions shift the container up by
        // radius plus dy; e.g. radius 6px and dy 2px give topMargin -8.
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);

        // 向上偏移阴影半径和阴影纵向偏移的距离
        lp.topMargin -= ResHelper.getDimenInt(R.dimen.st_feeds_we_media_vertical_item_shadow_radius);
        lp.topMargin -= ResHelper.getDimenInt(R.dimen.st_feeds_we_media_vertical_item_shadow_dy);
        addView(slideContainer, lp);

        adapter = new ContentAdapter(context, observer);
        UnFocusableRecyclerView recyclerView = new UnFocusableRecyclerView(context);
        // Sends an event each time a real sub item is attached, so an item scrolled away and back
        // in sends again.
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                // The placeholder is a plain View and fails this check, so it sends no event and
                // is never rendered or unbound.
                if (view instanceof STImgTextSlideSubItemWidget) {
                    STImgTextSlideSubItemWidget subItemWidget = (STImgTextSlideSubItemWidget) view;
                    // 发送子item的卡片事件
                    sendArticleEvent(article.create(subItemWidget.getData()));

                    subItemWidget.render();
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                if (view instanceof STImgTextSlideSubItemWidget) {
                    STImgTextSlideSubItemWidget subItemWidget = (STImgTextSlideSubItemWidget) view;
                    subItemWidget.unbind();
                }
            }
        });
        // Horizontal and not reversed, so child 0 of the layout manager is the leftmost laid-out
        // item.
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // Only left padding is set; saveScrollOffset subtracts the same dimension to make offsets
        // relative to this edge.
        recyclerView.setPadding(ResHelper.getDimenInt(R.dimen.st_img_text_slide_card_content_padding_left), 0, 0, 0);
        // 左侧padding区域内也绘制子项，滚动时不被裁切
        recyclerView.setClipToPadding(false);

        recyclerView.setAdapter(adapter);

        slideContainer.addContentView(recyclerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout.LayoutParams dragStatusViewLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.MATCH_PARENT);
        // 拖拽指示视图上下留出边距，避免贴边
        dragStatusViewLP.topMargin = ResHelper.getDimenInt(R.dimen.st_img_text_slide_card_content_margin_top);
        dragStatusViewLP.bottomMargin = ResHelper.getDimenInt(R.dimen.st_img_text_slide_card_content_margin_bottom);
        slideContainer.addDragStatusView(new STSideSlipContainer.SimpleDragIndicatorView(context), dragStatusViewLP);

        // When a drag is released, the card URL and data are posted as event 47, and the params
        // are recycled once handleEvent returns.
        slideContainer.setOnDragReleasedListener(new STSideSlipContainer.OnDragReleasedListener() {
            @Override
            public void onDragReleased() {
                EventParams extParam = EventParams.obtain()
                    .put(EventParamsKey.Url, article.getUrl())
                    .put(EventParamsKey.CardData, article);
                observer.handleEvent(47, extParam, null);
                extParam.recycle();
            }
        });
    }

    /**
     * Throws ClassCastException for data that is not an Article; article must be assigned before
     * updateItems, which looks up the saved offset by its id.
     */
    public void bind(AbstractCardData cardData) {
        this.article = (Article) cardData;

        // 卡片没有链接时禁用侧拉
        boolean disableSlide = StringUtil.isEmpty(article.getUrl());
        slideContainer.setDragEnabled(!disableSlide);

        // 有链接时在列表末尾显示占位项
        boolean wanXiangStyle = !disableSlide;
        // The placeholder is shown exactly when dragging is enabled, i.e. when the URL is
        // non-empty.
        adapter.updateItems(article.getBean().sub_items, wanXiangStyle);

        // 注册不带子项的样式类型
        STCardShowManager.getInstance().registerStyleTypeWithoutSubItem(cardData.getStyle_type());
    }

    public void unbind() {
        adapter.unbind();
    }

    // 记录第一个可见子项的位置和偏移，便于再次绑定时恢复滚动位置
    private void saveScrollOffset() {
        if(this.article == null || this.layoutManager==null) return;
        View firstItem = layoutManager.getChildAt(0);

        // With no laid-out children nothing is recorded, and any earlier record for this article
        // stays.
        if(firstItem == null) return;

        int spaceToWestBorder = ResHelper.getDimenInt(R.dimen.st_img_text_slide_card_content_padding_left);
        int itemGap = ResHelper.getDimenInt(R.dimen.st_img_text_slide_card_sub_item_margin);

        int position = layoutManager.getPosition(firstItem);

        int distance = firstItem.getLeft() - spaceToWestBorder + itemGap;

        SlideOffsetRecordHelper.getInstance().recordOffset(article.getId(),position, distance);

    }

    /**
     * 发送卡片数据事件
     */
    private void sendArticleEvent(Article article) {
        // Returns without sending when there is no article.
        if (article == null) {
            return;
        }
        EventParams eventParams = EventParams.obtain()
            .put(EventParamsKey.CardData, article);
        // The params are recycled right after being sent as event 12.
        eventParams.send(12, observer).recycle();
    }

    /**
     * Holds a real sub item; each bind2 replaces the click listener, so a recycled view reports
     * the item it currently shows.
     */
    public class ContentItemHolder extends AbstractContentItemHolder {
        private STImgTextSlideSubItemWidget subItemWidget;

        ContentItemHolder(STImgTextSlideSubItemWidget subItemWidget) {
            super(subItemWidget);
            this.subItemWidget = subItemWidget;
        }

        @Override
        void bind2(final ArticleItem item) {
            subItemWidget.bind(item);
            subItemWidget.setOnClickListener(new ThrottleClickListener() {
                @Override
                public void onSafeClick(View view) {
                    // A click reports event 22 with the sub item wrapped as card data, the
                    // enclosing card as the view, and the article as the parent.
                    EventParams eventParams = EventParams.obtain();
                    eventParams.put(EventParamsKey.CardData, article.create(item));
                    eventParams.put(EventParamsKey.View, card);
                    eventParams.put(EventParamsKey.Parent, article);
                    observer.handleEvent(22, eventParams, null);
                    eventParams.recycle();
                }
            });
        }
    }

    /**
     * The placeholder keeps the base no-op bind2, since it has no data.
     */
    private class FakeItemHolder extends AbstractContentItemHolder {
        FakeItemHolder(View fakeView) {
            super(fakeView);
        }
    }

    /**
     * The no-op default lets onBindViewHolder call bind2 on every holder type.
     */
    public abstract class AbstractContentItemHolder extends RecyclerView.ViewHolder {
        AbstractContentItemHolder(View itemView) {
            super(itemView);
        }

        void bind2(ArticleItem item) {
        }
    }

    /**
     * Keeps its own copy of the items; the count and view types depend on showFakeItem.
     */
    public class ContentAdapter extends RecyclerView.Adapter<AbstractContentItemHolder> {
        private Context context;
        private List<ArticleItem> items;

        // 是否在末尾显示占位项
        private boolean showFakeItem;
        private IObserver observer;

        ContentAdapter(Context context, IObserver observer) {
            this.context = context;
            this.observer = observer;
            items = new ArrayList<>();
        }

        /**
         * The list is copied, so later changes to the caller's list are not seen; a null list
         * throws in addAll. A recorded position past the end resets to the start, e.g. a recorded
         * position 5 with 3 items scrolls to (0, 0).
         */
        void updateItems(List<ArticleItem> items, boolean fakeItem) {
            this.showFakeItem = fakeItem;

            this.items.clear();
            this.items.addAll(items);

            notifyDataSetChanged();
            // 恢复滚动位置
            SlideOffsetRecordHelper.OffsetTuple offset = SlideOffsetRecordHelper.getInstance().queryOffset(article.getId());
            // items.size() excludes the placeholder, so a recorded position on the placeholder
            // also resets to the start.
            if(offset.mItemPosition < items.size()) {
                layoutManager.scrollToPositionWithOffset(offset.mItemPosition, offset.mItemOffset);
            } else  {
                layoutManager.scrollToPositionWithOffset(0, 0);
            }
        }

        @Override
        public int getItemCount() {
            // E.g. 4 items with a URL give 5, with the placeholder at position 4.
            return items.size() + (showFakeItem ? 1 : 0);
        }

        @Override
        public int getItemViewType(int position) {
            // Type 2 is the placeholder, type 1 is the last real item when no placeholder follows
            // it, and type 0 is every other item. E.g. 3 items without a URL make position 2 type
            // 1.
            if (showFakeItem) {
                // 底部的占位框
                return position == items.size() ? 2 : 0;
            } else {
                return position == items.size() - 1 ? 1 : 0;
            }
        }

        /**
         * The offset is read from the laid-out children, so it is saved before the list is
         * cleared.
         */
        void unbind() {
            saveScrollOffset();
            items.clear();
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(AbstractContentItemHolder holder, int position) {
            // Skips the placeholder position, which equals items.size().
            if (position < items.size()) {
                holder.bind2(items.get(position));
            }
        }

        @Override
        public AbstractContentItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The placeholder is a plain View with a fixed default size; its width is adjusted at
            // draw time.
            if (viewType == 2) {
                View fakeView = new View(context);
                fakeView.setBackgroundDrawable(ResHelper.getDrawable(R.drawable.st_slide_card_fake_item_bg));

                int fakeWidth = ResHelper.getDimenInt(R.dimen.st_img_text_slide_card_fake_item_width);
                int fakeHeight = ResHelper.getDimenInt(R.dimen.st_img_text_slide_card_fake_item_height);
                final RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(fakeWidth, fakeHeight);
                lp.topMargin = ResHelper.getDimenInt(R.dimen.st_img_text_slide_card_content_margin_top);
                lp.bottomMargin = ResHelper.getDimenInt(R.dimen.st_img_text_slide_card_content_margin_bottom);
                lp.leftMargin = ResHelper.getDimenInt(R.dimen.st_img_text_slide_card_fake_item_margin_left);
                fakeView.setLayoutParams(lp);

                // Stretches the placeholder to the RecyclerView's right edge. E.g. width 1080,
                // left 900 and default width 120: 1020 < 1080, so width becomes 180. Otherwise it
                // goes back to the default width.
                if (fakeView.getViewTreeObserver().isAlive()) {
                    final ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            // parent为空，表示本view脱离了RecyclerView，没必要再调整宽度了
                            if (fakeView.getParent() == null) {
                                // Cancels this draw pass while detached; the listener stays
                                // registered and runs again later.
                                return false;
                            }
                            if (fakeView.getViewTreeObserver().isAlive()) {
                                // Removes itself after one adjustment so setLayoutParams does not
                                // loop on every frame; the attach listener registers it again.
                                fakeView.getViewTreeObserver().removeOnPreDrawListener(this);
                            }

                            // 占位项未到达父容器右边缘时，拉伸到右边缘
                            int rvWidth = ((ViewGroup) fakeView.getParent()).getWidth();
                            if (fakeView.getLeft() + fakeWidth < rvWidth) {
                                int actualWidth = rvWidth - fakeView.getLeft();
                                lp.width = actualWidth;
                            } else {
                                lp.width = ResHelper.getDimenInt(R.dimen.st_img_text_slide_card_fake_item_width);
                            }
                            fakeView.setLayoutParams(lp);

                            // Lets the draw go ahead; the new width takes effect through the
                            // layout requested by setLayoutParams.
                            return true;
                        }
                    };
                    fakeView.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
                    // 重新挂载时再次注册，以便按新的位置调整宽度
                    fakeView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                        @Override
                        public void onViewAttachedToWindow(View v) {
                            ViewTreeObserver vto = v.getViewTreeObserver();
                            if (vto.isAlive()) {
                                // Removing first keeps a single registration if the listener is
                                // still present from an earlier attach.
                                vto.removeOnPreDrawListener(preDrawListener);
                                vto.addOnPreDrawListener(preDrawListener);
                            }
                        }

                        @Override
                        public void onViewDetachedFromWindow(View v) {
                        }
                    });
                }

                return new FakeItemHolder(fakeView);
            } else {
                // Real items get -gap on both sides; only type 1 (last item, no placeholder) gets
                // 2*gap on the right. E.g. gap 8 gives left -8, right -8, or right 16 for the last
                // item.
                STImgTextSlideSubItemWidget subItem = new STImgTextSlideSubItemWidget(context, observer);

                int width = ResHelper.getDimenInt(R.dimen.st_img_text_slide_card_sub_item_width);
                int height = ResHelper.getDimenInt(R.dimen.st_img_text_slide_card_sub_item_height);
                RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(width, height);
                int subItemMargin = ResHelper.getDimenInt(R.dimen.st_img_text_slide_card_sub_item_margin);
                lp.leftMargin = -subItemMargin;
                lp.rightMargin = viewType == 1 ? subItemMargin << 1 : -subItemMargin;
                subItem.setLayoutParams(lp);

                return new ContentItemHolder(subItem);
            }
        }
    }
}
