/*
 * Shows an article's sub-items as a horizontal list inside a side-slip container, with an optional
 * filler item at the end of the row. bind() stores the Article and uses getSideSlipUrl() to decide
 * both whether dragging is enabled and whether the adapter adds the filler. It then hands the
 * sub-items to ContentAdapter, and unbind() clears them. When an item view attaches to the window,
 * it is reported to the observer, its video is preloaded and it is rendered; when it detaches, it
 * is unbound and the preload is cancelled. mArticle is read by all these callbacks, so bind must
 * run before any item attaches.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.slide.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.uc.base.view.recyclerview.UnFocusableRecyclerView;
import com.alibaba.android.uc.business.feeds.channel.widget.base.AbstractSTCard;
import com.alibaba.android.uc.business.feeds.channel.widget.base.STSideSlip46Container;
import com.alibaba.android.uc.business.feeds.constant.EventParamsKey;
import com.alibaba.android.uc.business.feeds.stat.cardshow.STCardShowManager;
import com.alibaba.android.uc.service.video.preload.VideoPreloadManager;
import com.alibaba.android.uc.utils.ArticleUtil;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.bean.dataitem.JumpInfo;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.fold.FoldScreenUtil;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;

import java.util.ArrayList;
import java.util.List;

public class CommonSlide46Widget extends FrameLayout {
    /**
     * Sent as the View parameter of item click events.
     */
    private AbstractSTCard card;
    /**
     * Receives events 12, 47 and 22, and is also handed to the adapter and to every item widget it
     * creates.
     */
    private IObserver observer;

    private STSideSlip46Container container;
    private ContentAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Last filler view that attached; it stays null until one does, which is why drag status
     * changes are ignored until then.
     */
    private CommonSlide46FakeItemWidget fakeItemWidget;
    /**
     * Its icon is shown or hidden opposite to the filler's icon once the filler width is fitted.
     */
    private STSideSlip46Container.SimpleDragIndicatorView dragIndicatorView;

    /**
     * Set only by bind; the callbacks below use it without a null check.
     */
    protected Article mArticle;

    public CommonSlide46Widget(Context context, AbstractSTCard card, IObserver observer) {
        super(context);
        this.card = card;
        this.observer = observer;

        initViews(context);
    }

    /**
     * Builds a pooled parameter set, sends it as event 12 and recycles it. A null card is skipped.
     */
    private void sendCardData(Article cardData) {
        if (cardData == null) {
            return;
        }
        // Overwrites the sub-item's style type with the parent's, so receivers see the parent
        // card's style.
        cardData.getBean().style_type = mArticle.getStyle_type();
        EventParams params = EventParams.obtain();
        params.put(EventParamsKey.CardData, cardData);
        params.send(12, observer);
        params.recycle();
    }

    private void initViews(Context context) {
        container = new STSideSlip46Container(context);
        // Both margins are reduced by dimension values. For example, a shadow radius of 4 and a dy
        // of 2 would give a topMargin of -6.
        LayoutParams containerParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        containerParams.topMargin -= ResHelper.getDimenInt(R.dimen.st_feeds_we_media_vertical_item_shadow_radius);
        containerParams.topMargin -= ResHelper.getDimenInt(R.dimen.st_feeds_we_media_vertical_item_shadow_dy);
        containerParams.bottomMargin -= ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_2);
        addView(container, containerParams);

        adapter = new ContentAdapter(context, observer);

        // A fold-screen broadcast rebinds every item, so widgets pick up the new screen state.
        FoldScreenUtil.registerReceiver(getContext(), new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        });

        UnFocusableRecyclerView recyclerView = new UnFocusableRecyclerView(context);
        // Reporting and preload happen on attach rather than in onBindViewHolder, so they repeat
        // each time a view scrolls back into the window.
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                if (view instanceof CommonSlide46ItemWidget) {
                    CommonSlide46ItemWidget itemWidget = (CommonSlide46ItemWidget) view;
                    // create() builds a card from the sub-item, once for the observer and once for
                    // the preloader.
                    CommonSlide46Widget.this.sendCardData(mArticle.create(itemWidget.getData()));
                    VideoPreloadManager.notifyCardSubItemPreload(mArticle.create(itemWidget.getData()));
                    itemWidget.render();
                } else if (view instanceof CommonSlide46FakeItemWidget) {
                    CommonSlide46FakeItemWidget fakeItemWidget = (CommonSlide46FakeItemWidget) view;
                    // Fits the filler's width before its next draw and keeps a reference so that
                    // drag status changes can reach it.
                    CommonSlide46Widget.this.setFakeItemViewWidth(fakeItemWidget);

                    CommonSlide46Widget.this.fakeItemWidget = fakeItemWidget;
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                // Only real items are unbound; the filler reference is kept.
                if (view instanceof CommonSlide46ItemWidget) {
                    CommonSlide46ItemWidget itemWidget = (CommonSlide46ItemWidget) view;
                    itemWidget.unbind();
                    VideoPreloadManager.notifyCardSubItemCancel(mArticle.create(itemWidget.getData()));
                }
            }
        });

        layoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setPadding(ResHelper.getDimenInt(R.dimen.st_img_text_slide_card_content_padding_left), 0, 0, 0);
        // With clipping off, items scroll across the left padding instead of being cut at it.
        recyclerView.setClipToPadding(false);
        recyclerView.setAdapter(adapter);

        LinearLayout.LayoutParams recyclerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        container.addContentView(recyclerView, recyclerParams);

        LinearLayout.LayoutParams dragViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        dragViewParams.topMargin = ResHelper.getDimenInt(R.dimen.st_img_text_slide_card_content_margin_top);
        dragViewParams.bottomMargin = ResHelper.getDimenInt(R.dimen.st_img_text_slide_card_content_margin_bottom);
        dragIndicatorView = new STSideSlip46Container.SimpleDragIndicatorView(context);
        container.addDragStatusView(dragIndicatorView, dragViewParams);
        container.setOnDragReleasedListener(new STSideSlip46Container.OnDragReleasedListener() {
            @Override
            public void onDragReleased() {
                // On release, sends event 47 carrying the side-slip URL and a copy of the article
                // without its sub-items.
                EventParams params = EventParams.obtain();
                params.put(EventParamsKey.Url, getSideSlipUrl());
                params.put(EventParamsKey.CardData, ArticleUtil.cloneAndDropSubItems(mArticle));
                observer.handleEvent(47, params, null);
                params.recycle();
            }

            @Override
            public void onDragStatusChanged(int oldStatus, int newStatus) {
                // Before any filler has attached there is nothing to update.
                if (fakeItemWidget == null) {
                    return;
                }
                // 动态下发，控制是否需要修复侧滑状态吸附问题
                if (AguaEntry.getInstance().getDictValue("card_config",
                        "need_fix_side_slip_status_view_more", Boolean.TRUE)) {
                    fakeItemWidget.onDragStatusChanged(oldStatus, newStatus);
                }
            }
        });
    }

    /**
     * Registers a one-time pre-draw listener that stretches or resets the filler so that it ends
     * at the row's right edge. If the filler has no parent yet, it returns false, which skips that
     * draw and keeps the listener for a later pass.
     */
    private void setFakeItemViewWidth(final CommonSlide46FakeItemWidget fakeItemWidget) {
        // 避免剩余的宽度大于正常的宽度了
        if (fakeItemWidget.getViewTreeObserver().isAlive()) {
            fakeItemWidget.getViewTreeObserver().addOnPreDrawListener(
                    new ViewTreeObserver.OnPreDrawListener() {

                        @Override
                        public boolean onPreDraw() {
                            if (fakeItemWidget.getParent() == null) {
                                return false;
                            }

                            if (fakeItemWidget.getViewTreeObserver().isAlive()) {
                                fakeItemWidget.getViewTreeObserver().removeOnPreDrawListener(this);
                            }
                            // Example with a parent width of 1080: a filler at left 900 and right
                            // 1000 becomes 1080 - 900 = 180 wide. One whose right edge is past
                            // 1080 falls back to the default width. One ending exactly at 1080 is
                            // left unchanged and its icons are not touched.
                            int width = ((ViewGroup) fakeItemWidget.getParent()).getWidth();
                            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) fakeItemWidget.getLayoutParams();
                            if (fakeItemWidget.getRight() == width) {
                                return true;
                            } else if (fakeItemWidget.getRight() < width) {
                                layoutParams.width = width - fakeItemWidget.getLeft();
                            } else {
                                layoutParams.width = ResHelper.getDimenInt(R.dimen.st_img_text_slide_card_fake_item_width);
                            }
                            fakeItemWidget.setLayoutParams(layoutParams);

                            // 如果需要修复侧滑状态吸附问题，那么更新FakeItem和原始SlideStatus的图标可见性
                            if (AguaEntry.getInstance().getDictValue("card_config",
                                    "need_fix_side_slip_status_view_more", Boolean.TRUE)) {
                                // Exactly one icon is visible: the filler's when its width reaches
                                // the minimum status width, otherwise the drag indicator's.
                                fakeItemWidget.setIconViewVisibility(layoutParams.width >=
                                        ResHelper.getDimenInt(R.dimen.st_side_slip_status_min_width) ? View.VISIBLE : View.GONE);
                                dragIndicatorView.setIconViewVisibility(layoutParams.width >=
                                        ResHelper.getDimenInt(R.dimen.st_side_slip_status_min_width) ? View.GONE : View.VISIBLE);
                            }
                            return true;
                        }
                    });
        }
    }

    /**
     * cardData must be an Article, or the cast throws. A non-empty side-slip URL both enables
     * dragging and adds the filler footer.
     */
    public void bind(AbstractCardData cardData, @NonNull CommonSlideStyleConfig styleConfig) {
        mArticle = (Article) cardData;

        boolean needSideSlip = !StringUtil.isEmpty(getSideSlipUrl());
        container.setDragEnabled(needSideSlip);
        // sub_items must be non-null, because ArrayList.addAll rejects null.
        adapter.setItems(mArticle.getBean().sub_items, needSideSlip, styleConfig);

        // Registers the parent style type with the card-show manager.
        STCardShowManager.getInstance().registerStyleTypeWithoutSubItem(cardData.getStyle_type());
    }

    /**
     * Returns the URL of the first jump info that is non-null with a non-empty URL, otherwise the
     * article's own URL. It returns "" before bind.
     */
    public String getSideSlipUrl() {
        if (mArticle == null) {
            return "";
        }

        if (mArticle.getBean().jumpInfos != null && !mArticle.getBean().jumpInfos.isEmpty()) {
            for (int i = 0; i < mArticle.getBean().jumpInfos.size(); i++) {
                JumpInfo info = mArticle.getBean().jumpInfos.get(i);
                if (info != null && !StringUtil.isEmptyWithNull(info.getUrl())) {
                    return info.getUrl();
                }
            }
        }

        return mArticle.getUrl();
    }

    /**
     * Clears the adapter's items; mArticle is kept.
     */
    public void unbind() {
        adapter.unbind();
    }

    /**
     * Holds a copy of the sub-items, plus an extra footer position when hasMoreFooter is set.
     */
    public class ContentAdapter extends RecyclerView.Adapter<AbstractContentItemHolder> {
        private List<ArticleItem> items;
        private boolean hasMoreFooter;
        private Context context;
        private IObserver observer;
        private CommonSlideStyleConfig styleConfig;

        ContentAdapter(Context context, IObserver observer) {
            this.context = context;
            this.observer = observer;
            items = new ArrayList<>();
        }

        /**
         * Scrolls back to the first item so that a rebound card does not keep the previous card's
         * scroll offset.
         */
        void setItems(List<ArticleItem> items, boolean hasMoreFooter, @NonNull CommonSlideStyleConfig styleConfig) {
            this.hasMoreFooter = hasMoreFooter;
            this.styleConfig = styleConfig;
            this.items.clear();
            this.items.addAll(items);

            notifyDataSetChanged();
            layoutManager.scrollToPositionWithOffset(0, 0);
        }

        @Override
        public int getItemCount() {
            // For example, 3 items with a footer give a count of 4.
            return items.size() + (hasMoreFooter ? 1 : 0);

        }

        @Override
        public int getItemViewType(int position) {
            // Types: 2 is the footer at index items.size(), 1 is the last real item when there is
            // no footer, and 0 is every other item. With 3 items and a footer, the types are
            // 0,0,0,2; with no footer, they are 0,0,1.
            if (hasMoreFooter) {
                return position == items.size() ? 2 : 0;
            } else {
                return position == (items.size() - 1) ? 1 : 0;
            }
        }

        void unbind() {
            items.clear();

            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(AbstractContentItemHolder holder, int position) {
            // The footer position has no item, so it is not bound.
            if (position < items.size()) {
                holder.bindItem(items.get(position), styleConfig);
            }
        }

        @Override
        public AbstractContentItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The filler starts at its default width and is later refitted by setFakeItemViewWidth
            // when it attaches.
            if (viewType == 2) {
                CommonSlide46FakeItemWidget fakeItemWidget = new CommonSlide46FakeItemWidget(context);
                fakeItemWidget.setBackgroundDrawable(ResHelper.getDrawable(R.drawable.st_slide_card_fake_item_bg));

                int width = ResHelper.getDimenInt(R.dimen.st_img_text_slide_card_fake_item_width);
                int height = ResHelper.getDimenInt(R.dimen.st_img_text_slide_card_fake_item_height);

                RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(width, RecyclerView.LayoutParams.MATCH_PARENT);
                layoutParams.topMargin = ResHelper.getDimenInt(R.dimen.st_img_text_slide_card_content_margin_top);
                layoutParams.bottomMargin = ResHelper.getDimenInt(R.dimen.st_img_text_slide_card_content_margin_bottom);
                layoutParams.leftMargin = ResHelper.getDimenInt(R.dimen.st_img_text_slide_card_fake_item_margin_left);

                layoutParams.width = ResHelper.getDimenInt(R.dimen.st_img_text_slide_card_fake_item_width);
                fakeItemWidget.setLayoutParams(layoutParams);
                return new FakeItemHolder(fakeItemWidget);
            } else {
                // The widget takes the styleConfig that is current at creation time; a recycled
                // holder keeps it, while bindItem passes the current one.
                CommonSlide46ItemWidget itemWidget = new CommonSlide46ItemWidget(context, observer, styleConfig);
                RecyclerView.LayoutParams itemParams = new RecyclerView.LayoutParams(
                        RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
                // The negative left margin overlaps neighbouring items. Every item except a type-1
                // last item repeats it on the right, and that last item instead gets positive
                // dimen_8 spacing at the end of the row.
                itemParams.leftMargin = -ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_6);
                itemParams.rightMargin = viewType == 1 ? ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_8)
                        : itemParams.leftMargin;
                itemWidget.setLayoutParams(itemParams);

                return new ContentItemHolder(itemWidget);
            }
        }
    }

    public abstract class AbstractContentItemHolder extends RecyclerView.ViewHolder {

        AbstractContentItemHolder(View itemView) {
            super(itemView);
        }

        /**
         * Does nothing by default, so the filler holder ignores binding.
         */
        void bindItem(ArticleItem articleItem, @NonNull CommonSlideStyleConfig styleConfig) {
        }
    }

    private class FakeItemHolder extends AbstractContentItemHolder {
        FakeItemHolder(View itemView) {
            super(itemView);
        }
    }

    public class ContentItemHolder extends AbstractContentItemHolder {
        private CommonSlide46ItemWidget itemWidget;

        ContentItemHolder(CommonSlide46ItemWidget itemWidget) {
            super(itemWidget);
            this.itemWidget = itemWidget;
        }

        @Override
        void bindItem(final ArticleItem articleItem, @NonNull CommonSlideStyleConfig styleConfig) {
            // Binds the sub-item together with the parent article's channel id.
            itemWidget.bind(articleItem, styleConfig, mArticle.getChannelId());
            // A new listener is set on every bind so that clicks carry the item currently shown,
            // not the one from an earlier bind of a recycled view.
            itemWidget.setOnClickListener(new ThrottleClickListener() {
                @Override
                public void onSafeClick(View v) {
                    // Sends event 22 with the sub-item card, the card view and the parent article,
                    // and asks that the card status not be changed.
                    EventParams params = EventParams.obtain();
                    params.put(EventParamsKey.CardData, mArticle.create(articleItem));
                    params.put(EventParamsKey.View, card);
                    params.put(EventParamsKey.Parent, mArticle);
                    params.put(EventParamsKey.NeedChangeCardStatus, Boolean.FALSE);
                    observer.handleEvent(22, params, null);
                    params.recycle();
                }
            });
        }
    }
}
