/*
 * A feed card that shows up to two sub-articles of one Article side by side in a horizontal
 * LinearLayout. onCreate builds the container, a pool of reusable cell widgets, a throttled click
 * listener and a fold-screen receiver that resizes the cells. bind checks the data and clears the
 * container and the current widget list. It then marks every pooled widget as free, takes or
 * builds one widget per sub-article, binds each, and adds them with a gap between. A click sends
 * event 22 to the observer with the clicked item, the card data, this card and its index in its
 * parent. unbind unbinds every widget in the pool, including free ones.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.abreast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alibaba.android.uc.business.feeds.channel.widget.base.AbstractSTCard;
import com.alibaba.android.uc.business.feeds.channel.widget.base.CardDivider;
import com.alibaba.android.uc.business.feeds.constant.EventParamsKey;
import com.alibaba.android.uc.business.feeds.model.util.STCardTypeDef;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.bean.dataitem.Thumbnail;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.fold.FoldScreenUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;

import java.util.ArrayList;
import java.util.List;

public class STVideoAbreastCard extends AbstractSTCard {
    private static transient IpChange $ipChange;
    /**
     * A single listener shared by every widget; it finds the clicked item through the widget's
     * tag.
     */
    private ThrottleClickListener clickListener;
    private LinearLayout container;
    /**
     * The widgets shown in the current bind pass, in display order; the fold-screen receiver
     * resizes exactly these.
     */
    private List<STAbreastCardWidget> widgets;
    private int widgetSpacing;
    private ViewHolder<Integer, STAbreastCardWidget> widgetHolder;

    public STVideoAbreastCard(Context context, IObserver observer) {
        super(context, observer);
    }

    /**
     * Pool of reusable views keyed by type; a flag marks each view already taken in the current bind pass.
     */
    public class ViewHolder<I, T> {
        private static transient IpChange $ipChange;
        /**
         * keys and views are parallel lists, and usedFlags is indexed by the same positions. The
         * pool holds at most capacity entries.
         */
        private int capacity;
        private List<I> keys = new ArrayList();
        private boolean[] usedFlags;
        private List<T> views = new ArrayList();

        public ViewHolder(int cap) {
            this.usedFlags = new boolean[cap];
            this.capacity = cap;
        }

        public void addView(I id, T view) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "81757")) {
                ipChange.ipc$dispatch("81757", new Object[]{this, id, view});
            } else if (this.keys.size() < this.capacity) {
                this.keys.add(id);
                this.views.add(view);
                this.usedFlags[this.keys.size() - 1] = true;
            }
        }

        /**
         * Returns the index of the first free entry whose key equals id, or -1 when all matching
         * entries are taken or none exist.
         */
        public int contain(I id) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "81759")) {
                return ((Integer) ipChange.ipc$dispatch("81759", new Object[]{this, id})).intValue();
            }
            for (int i = 0; i < this.keys.size(); i++) {
                if (!this.usedFlags[i] && this.keys.get(i).equals(id)) {
                    return i;
                }
            }
            return -1;
        }

        public T getView(I id) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "81761")) {
                return (T) ipChange.ipc$dispatch("81761", new Object[]{this, id});
            }
            int index = contain(id);
            if (index < 0) {
                return null;
            }
            // Marking the entry used makes repeated lookups with the same key in one pass return
            // different views. For example, with two pooled widgets under key 1, the first call
            // gets index 0, the second gets index 1 and a third gets null.
            this.usedFlags[index] = true;
            return this.views.get(index);
        }

        /**
         * Frees every slot, including slots not yet filled; bind calls this before taking widgets
         * so each pass starts from a free pool.
         */
        public void initialize() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "81763")) {
                ipChange.ipc$dispatch("81763", new Object[]{this});
                return;
            }
            int i = 0;
            while (true) {
                boolean[] zArr = this.usedFlags;
                if (i < zArr.length) {
                    zArr[i] = false;
                    i++;
                } else {
                    return;
                }
            }
        }

        /**
         * Drops the key and view stored at index from both parallel lists.
         */
        public void remove(int index) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "81764")) {
                ipChange.ipc$dispatch("81764", new Object[]{this, Integer.valueOf(index)});
                return;
            }
            this.views.remove(index);
            this.keys.remove(index);
        }
    }

    /**
     * position is not read. With a thumbnail, the image is requested at the default cell width and
     * 0.5625 times that width, e.g. 510 by 286. Without one, an empty URL and zero size are set.
     */
    private void bindWidget(STAbreastCardWidget widget, ArticleItem data, int position) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "81772")) {
            ipChange.ipc$dispatch("81772", new Object[]{this, widget, data, Integer.valueOf(position)});
        } else if (Article.getThumbnail(data) != null) {
            Thumbnail thumbnail = Article.getThumbnail(data);
            if (thumbnail == null) {
                thumbnail = new Thumbnail();
            }
            String url = thumbnail.getUrl();
            int defaultWidth = STAbsAbreastWidget.getDefaultWidth(getContext());
            widget.setImageUrl(url, defaultWidth, (int) (((float) defaultWidth) * 0.5625f), 0.5625f);
        } else {
            widget.setImageUrl("", 0, 0, 0.5625f);
        }
        // The tag holds the item wrapped as an Article by the card data, and onSafeClick sends
        // that tag as the clicked item.
        widget.setTag(((Article) this.mAbstractCardData).create(data));
        widget.setOnClickListener(this.clickListener);
        widget.bind(((Article) this.mAbstractCardData).create(data));
    }

    @Override // com.alibaba.android.uc.business.feeds.channel.widget.base.AbstractSTCard
    public void bind(int dataPosition, AbstractCardData data) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "81768")) {
            ipChange.ipc$dispatch("81768", new Object[]{this, Integer.valueOf(dataPosition), data});
        } else if (!checkValid(data)) {
            // Thrown when data is not an Article or its card type differs from this card's.
            throw new RuntimeException("Invalid card data or stock widget is null. DataType:" + data.getCardType() + " CardType:" + getCardType());
        } else {
            ArticleItem articleItem = ((Article) data).getBean();
            List<ArticleItem> items = articleItem.sub_items;
            // The container, the shown-widget list and the pool flags are all reset before
            // rebinding, so widgets from the previous data become free for reuse.
            this.container.removeAllViews();
            this.widgets.clear();
            this.widgetHolder.initialize();
            if (items != null && items.size() > 0) {
                int count = 0;
                for (ArticleItem item : items) {
                    // At most two sub-articles are shown; the loop breaks once two have been
                    // accepted.
                    if (count < 2) {
                        // isInstance is false for null elements, so null entries are skipped
                        // without counting toward the two.
                        if (ArticleItem.class.isInstance(item)) {
                            count++;
                            // Overwrites the sub-item's own style with the card's style before it
                            // is bound.
                            item.style_type = data.getStyle_type();
                            // Every widget shares key 1, so pool lookups are told apart only by
                            // the used flags.
                            Integer key = 1;
                            STAbreastCardWidget widget = this.widgetHolder.getView(key);
                            if (widget == null) {
                                widget = STAbreastCardWidget.buildHalfWidget(getContext(), key.intValue(), this);
                                this.widgetHolder.addView(key, widget);
                            }
                            bindWidget(widget, item, key.intValue());
                            this.widgets.add(widget);
                        }
                    } else {
                        break;
                    }
                }
            }
            int width = STAbsAbreastWidget.getDefaultWidth(getContext());
            int count2 = 0;
            for (STAbreastCardWidget widget2 : this.widgets) {
                count2++;
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Every widget except the last gets the gap as its right margin. With two widgets,
                // the first gets widgetSpacing and the second gets 0; a lone widget gets 0. Two
                // default-width cells plus this gap plus the container padding on both sides add
                // up to the window width, give or take rounding.
                if (count2 < this.widgets.size()) {
                    params.rightMargin = this.widgetSpacing;
                } else {
                    params.rightMargin = 0;
                }
                this.container.addView(widget2, params);
            }
            int padding = ResHelper.getDimenInt(R.dimen.infoflow_item_video_card_padding);
            // With no aggregated id (null or empty), the card keeps full padding; otherwise the
            // top padding is dropped.
            if (TextUtils.isEmpty(((Article) data).getAggregatedId())) {
                this.container.setPadding(padding, padding, padding, padding);
            } else {
                this.container.setPadding(padding, 0, padding, padding);
            }
        }
    }

    @Override // com.alibaba.android.uc.business.feeds.channel.widget.base.AbstractSTCard
    public boolean checkValid(AbstractCardData data) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "81770")) {
            return ((Boolean) ipChange.ipc$dispatch("81770", new Object[]{this, data})).booleanValue();
        }
        return (data instanceof Article) && data.getCardType() == getCardType();
    }

    @Override // com.alibaba.android.uc.business.feeds.channel.widget.base.AbstractSTCard
    public int getCardType() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "81774")) {
            return ((Integer) ipChange.ipc$dispatch("81774", new Object[]{this})).intValue();
        }
        return STCardTypeDef.VIDEO_ABREAST_10003_CARD;
    }

    @Override // com.alibaba.android.uc.business.feeds.channel.widget.base.AbstractSTCard
    public AbstractCardData getData() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "81776")) {
            return (AbstractCardData) ipChange.ipc$dispatch("81776", new Object[]{this});
        }
        return this.mAbstractCardData;
    }

    @Override // com.alibaba.android.uc.business.feeds.channel.widget.base.AbstractSTCard
    public void onCreate(Context context) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "81777")) {
            ipChange.ipc$dispatch("81777", new Object[]{this, context});
            return;
        }
        this.container = new LinearLayout(context);
        // 0 is horizontal orientation. The container spans the card's width (-1) and wraps its
        // height (-2).
        this.container.setOrientation(0);
        int padding = ResHelper.getDimenInt(R.dimen.infoflow_item_video_card_padding);
        this.container.setPadding(padding, padding, padding, padding);
        addView(this.container, -1, -2);
        this.widgets = new ArrayList();
        this.widgetSpacing = ResHelper.getDimenInt(R.dimen.infoflow_item_video_abreast_card_padding);
        // The pool holds up to 20 widgets; bind takes at most two per pass.
        this.widgetHolder = new ViewHolder<>(20);
        setBottomDividerStyle(CardDivider.Style.LINE);
        this.clickListener = new ThrottleClickListener() {
            private static transient IpChange $ipChange;

            @Override // com.calteno.open.foundation.utils.ui.ThrottleClickListener
            public void onSafeClick(View widget) {
                int position;
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "81751")) {
                    ipChange.ipc$dispatch("81751", new Object[]{this, widget});
                    return;
                }
                // The index among the parent's children, or 0 when the card has no ViewGroup
                // parent.
                if (STVideoAbreastCard.this.getParent() instanceof ViewGroup) {
                    position = ((ViewGroup) STVideoAbreastCard.this.getParent()).indexOfChild(STVideoAbreastCard.this);
                } else {
                    position = 0;
                }
                EventParams params = EventParams.obtain();
                params.put(EventParamsKey.CardData, widget.getTag());
                params.put(EventParamsKey.Parent, STVideoAbreastCard.this.mAbstractCardData);
                params.put(EventParamsKey.View, STVideoAbreastCard.this);
                params.put(EventParamsKey.Position, Integer.valueOf(position));
                // The params are recycled right after handleEvent returns, so they are handed out
                // only for the length of that call.
                STVideoAbreastCard.this.mObserver.handleEvent(22, params, null);
                params.recycle();
            }
        };
        // When the receiver fires, the cell width is recomputed from the current window. Each
        // shown widget gets the new layout width and a matching 0.5625 image size. Widgets without
        // layout params are skipped, since they have not been added to a container.
        FoldScreenUtil.registerReceiver(getContext(), new BroadcastReceiver() {
            private static transient IpChange $ipChange;

            @Override
            public void onReceive(Context context, Intent intent) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "81755")) {
                    ipChange.ipc$dispatch("81755", new Object[]{this, context, intent});
                    return;
                }
                int defaultWidth = STAbsAbreastWidget.getDefaultWidth(STVideoAbreastCard.this.getContext());
                if (!CollectionUtil.isEmpty(STVideoAbreastCard.this.widgets)) {
                    for (STAbreastCardWidget widget : STVideoAbreastCard.this.widgets) {
                        if (!(widget == null || widget.getLayoutParams() == null)) {
                            ViewGroup.LayoutParams params = widget.getLayoutParams();
                            params.width = defaultWidth;
                            widget.setImageSize(defaultWidth, (int) (((float) defaultWidth) * 0.5625f));
                            widget.requestLayout();
                            widget.invalidate();
                        }
                    }
                }
            }
        });
    }

    @Override // com.alibaba.android.uc.business.feeds.channel.widget.base.AbstractSTCard
    public void unbind() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "81778")) {
            ipChange.ipc$dispatch("81778", new Object[]{this});
            return;
        }
        // This walks the whole pool rather than the shown list, so widgets left free in the last
        // pass are unbound too.
        for (STAbreastCardWidget view : this.widgetHolder.views) {
            if (view != null) {
                view.unbind();
            }
        }
    }
}
