/*
 * Shows a horizontally scrolling row of author avatars for one tab, optionally led by an "add"
 * entry built from the tab's link info. The outer RecyclerView's bind stores the article, hands
 * the TabInfo to ListAdapter, and scrolls back to the first item. ListAdapter turns the TabInfo
 * into a flat list of WeMediaAuthor entries, with the header entry, when present, at index 0. It
 * chooses ItemAddWidget or ItemContentWidget per position, and its click listeners pick navigation
 * and tracking by the tab type. ItemViewHolder gives every item the same fixed width and side
 * margins, whichever widget it wraps.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.circle.square;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.uc.base.navi.STPageNavigation;
import com.alibaba.android.uc.base.view.recyclerview.UnFocusableRecyclerView;
import com.alibaba.android.uc.business.circle.portal.SchoolCircleTracker;
import com.alibaba.android.uc.business.feeds.channel.util.STFeedsUtils;
import com.alibaba.android.uc.business.feeds.channel.widget.base.SubscribeStarView;
import com.alibaba.android.uc.framework.ui.widget.customview.StrokeCircleImageView;
import com.alibaba.android.uc.service.dataservice.wemedia.util.STWeMediaDataUtils;
import com.alibaba.android.uc.service.web.util.WeMediaActionHelper;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.LinkInfo;
import com.calteno.open.feeds.model.api.bean.dataitem.WeMediaAuthor;
import com.calteno.open.feeds.model.api.bean.dataitem.tab.TabInfo;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.ui.DrawableUtils;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;
import com.calteno.open.imageknife.entry.ImageKnife;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:  编辑学校模式 105 版本卡片 我关注的和你加入的聚合 Widget
 */
public class CircleConcerned105Widget extends UnFocusableRecyclerView {
    private IObserver observer;
    private Article article;
    private ListAdapter adapter;

    public CircleConcerned105Widget(@NonNull Context context, IObserver observer) {
        super(context);
        this.observer = observer;

        init(context);
    }

    private void init(Context context) {
        // Padding is not clipped, so items scrolled into the padding area stay drawn instead of
        // being cut at the padding edge.
        setClipToPadding(false);

        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(RecyclerView.HORIZONTAL);
        setLayoutManager(manager);
        setItemViewCacheSize(-1);

        // Only children that are ItemContentWidget instances get wrapped with
        // STFeedsUtils.wrapViewExposure when attached; the leading add item is never wrapped.
        addOnChildAttachStateChangeListener(new OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                if (view instanceof ItemContentWidget) {
                    STFeedsUtils.wrapViewExposure(view, new STFeedsUtils.IViewExposureWrapper() {
                        @Override
                        public void onRealShown(View itemView) {
                            ItemContentWidget attachedItemView = (ItemContentWidget) itemView;
                        }
                    });
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });

        adapter = new ListAdapter();
        setAdapter(adapter);
    }

    /**
     * The same widget can be rebound to a different tab, so the scroll position is reset after the
     * adapter reloads; otherwise the row would keep the previous tab's horizontal offset.
     */
    void bind(Article article, TabInfo tabInfo) {
        this.article = article;
        adapter.bind(tabInfo);

        scrollToPosition(0);
    }

    /**
     * Keeps one list where an optional header entry and the real authors share the same
     * WeMediaAuthor type. hasHeader records whether index 0 is that header, and getItemViewType
     * relies on it.
     */
    public static class ListAdapter extends RecyclerView.Adapter<ItemViewHolder> {
        private boolean hasHeader;
        private List<WeMediaAuthor> authors;
        private TabInfo tabInfo;
        private final int viewTypeAdd = 0;
        private final int viewTypeContent = 1;

        public ListAdapter() {
            this.authors = new ArrayList<>();
        }

        /**
         * Rebuilds the list from scratch on each call, so entries from an earlier tab never
         * remain. Example: a style-1 link plus 5 authors on a tab of type 2 with page size 3 gives
         * 4 items: the header at 0 and the first 3 authors at 1 to 3.
         */
        public void bind(TabInfo tabInfo) {
            authors.clear();
            this.tabInfo = tabInfo;

            // A link of style 1 is wrapped in a synthetic WeMediaAuthor whose name is the link
            // title and whose homeUrl is the link URL; the add item's label and click navigation
            // read these two fields.
            LinkInfo linkInfo = tabInfo.getLinkInfoByStyle(1);
            if (null != linkInfo) {
                //头部有入口链接
                hasHeader = true;
                WeMediaAuthor author = new WeMediaAuthor();
                author.name = linkInfo.getTitle();
                author.homeUrl = linkInfo.getLinkUrl();
                authors.add(author);
            } else {
                //头部没有入口链接
                hasHeader = false;
            }

            // Type 2 tabs are cut to WeMediaActionHelper.getPageSize() entries, and an empty
            // sub-list adds nothing. Every other tab type appends all of wmAuthors.
            if (tabInfo.tabType == 2) {
                List<WeMediaAuthor> weMediaAuthorList = STWeMediaDataUtils.getSubListBySize(tabInfo.wmAuthors, WeMediaActionHelper.getPageSize());
                if (!CollectionUtil.isEmpty(weMediaAuthorList)) {
                    authors.addAll(weMediaAuthorList);
                }
            } else {
                authors.addAll(tabInfo.wmAuthors);
            }

            // A full refresh is used because both the item count and the position-0 view type can
            // change between calls.
            notifyDataSetChanged();
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // View type 0 yields the add widget and any other value yields a content widget,
            // matching the two values getItemViewType returns.
            return new ItemViewHolder(viewType == viewTypeAdd ? new ItemAddWidget(parent.getContext()) : new ItemContentWidget(parent.getContext()));
        }

        @Override
        public void onBindViewHolder(ItemViewHolder holder, int position) {
            // The author and tabInfo used below are captured by the click listener. A new listener
            // is set on every bind, so a recycled view always acts on its current position's data.
            WeMediaAuthor author = authors.get(position);

            holder.bindItem(author, tabInfo.tabType);
            holder.itemView.setOnClickListener(new ThrottleClickListener() {
                @Override
                public void onSafeClick(View v) {
                    // The branch is chosen by the kind of view clicked rather than by position, so
                    // it stays consistent with the view type chosen for that position.
                    if (v instanceof ItemAddWidget) {
                        // For the header entry, homeUrl holds the link URL copied in bind. Tab
                        // type 1 counts as an add click and any other type counts as a subscribe
                        // click.
                        STPageNavigation.navigate(author.homeUrl, v.getContext());
                        if (tabInfo.tabType == 1) {
                            //我的添加
                            SchoolCircleTracker.trackAddClick();
                        } else {
                            //我的关注
                            SchoolCircleTracker.trackSubClick();
                        }

                    } else {
                        WeMediaActionHelper.openWeMediaAuthorWindow(v.getContext(), author);
                        // The module name passed to tracking follows the same rule: "my_add_mdl"
                        // for tab type 1 and "my_subscribe_mdl" for everything else.
                        SchoolCircleTracker.trackClick(tabInfo.tabType == 1 ? "my_add_mdl" : "my_subscribe_mdl", "circle_into_home_btn", author);

                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // The list is created in the constructor and only cleared afterwards, so the guard
            // returns its size in every case the shown code produces.
            return null != authors ? authors.size() : 0;
        }

        @Override
        public int getItemViewType(int position) {
            // Without a header, every position is content. With one, only position 0 is the add
            // item, because bind inserts the header before any author.
            if (!hasHeader) {
                return viewTypeContent;
            } else {
                return position == 0 ? viewTypeAdd : viewTypeContent;
            }
        }
    }

    /**
     * Both item widgets get identical layout params here: a fixed width from dimen_60,
     * wrap-content height, and dimen_6 margins on each side. Items are therefore evenly spaced
     * regardless of label length.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public ItemViewHolder(View itemView) {
            super(itemView);

            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_60), ViewGroup.LayoutParams.WRAP_CONTENT);
            params.leftMargin = params.rightMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_6);
            itemView.setLayoutParams(params);
        }

        /**
         * Dispatches on the wrapped widget's runtime class. Only the content widget receives the
         * tab type, since star visibility depends on it.
         */
        void bindItem(WeMediaAuthor author, int tabType) {
            if (itemView instanceof ItemAddWidget) {
                ((ItemAddWidget) itemView).bind(author);

            } else if (itemView instanceof ItemContentWidget) {
                ((ItemContentWidget) itemView).bind(author, tabType);
            }
        }
    }

    /**
     * Header cell: a circular gray add icon above a one-line label showing the header entry's
     * name.
     */
    public static class ItemAddWidget extends LinearLayout {
        private ImageView icon;
        private TextView label;

        /**
         * The same size is used for the icon's layout params and its circle background, so the
         * drawn circle fills the icon view exactly.
         */
        private int iconSize = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_44);

        public ItemAddWidget(Context context) {
            super(context);
            setOrientation(VERTICAL);
            setGravity(Gravity.CENTER_HORIZONTAL);

            addIconView();
            addLabelView();
        }

        private void addIconView() {
            addView(createIconView(), new LayoutParams(iconSize, iconSize));
        }

        private void addLabelView() {
            label = createLabelView();
            int labelPaddingH = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_3);
            label.setPadding(labelPaddingH, 0, labelPaddingH, 0);
            LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.topMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_8);
            addView(label, params);
        }

        private ImageView createIconView() {
            icon = new ImageView(getContext());
            // The 14dp padding on every side shrinks the tinted plus glyph inside the circle
            // background, which still spans the full icon size.
            int padding = ResHelper.dpToPxI(14f);
            icon.setPadding(padding, padding, padding, padding);
            icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
            icon.setImageDrawable(DrawableUtils.deepTintDrawable(R.drawable.st_feeds_add_icon, ResHelper.getColor(R.color.common_default_gray50_color)));
            icon.setBackground(DrawableUtils.getCircleDrawable(ResHelper.getColor(R.color.common_default_gray10_color), iconSize));
            return icon;
        }

        private TextView createLabelView() {
            TextView textView = new TextView(getContext());
            textView.setMaxLines(1);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_10));
            textView.setTextColor(ResHelper.getColor(R.color.common_default_gray_color));
            return textView;
        }

        void bind(WeMediaAuthor author) {
            // The label shows the link title that ListAdapter.bind copied into the synthetic
            // author.
            label.setText(author.name);
        }
    }

    /**
     * Content cell: a circular avatar with two optional overlays at its bottom edge, above a
     * single-line name. The last bound author is kept for getData.
     */
    public static class ItemContentWidget extends LinearLayout {
        private WeMediaAuthor author;
        protected SubscribeStarView mStarView;
        private StrokeCircleImageView avatar;
        private TextView name, statusView;
        private int avatarSize = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_44);

        public ItemContentWidget(Context context) {
            super(context);
            setOrientation(VERTICAL);
            setGravity(Gravity.CENTER_HORIZONTAL);

            addAvatarView();
            addNameView();
        }

        private void addAvatarView() {
            addView(createAvatarLayout(), new LayoutParams(avatarSize, avatarSize));
        }

        private void addNameView() {
            name = createNameView();
            LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.topMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_8);
            addView(name, params);
        }

        /**
         * The avatar, the in-review label and the star view share one FrameLayout. The label and
         * the star are both anchored bottom-center, and the star is added last, so it is drawn on
         * top when both are visible.
         */
        private View createAvatarLayout() {
            FrameLayout avatarLayout = new FrameLayout(getContext());

            avatar = new StrokeCircleImageView(getContext());
            avatar.setStrokeColor(ResHelper.getColor(R.integer.alpha_10, R.color.common_default_gray75_color));
            avatar.setStrokeWidth(ResHelper.getDimenInt(R.dimen.st_feeds_we_media_author_icon_stroke_width));
            avatar.setBackground(DrawableUtils.getCircleDrawable(ResHelper.getColor(R.color.common_default_gray03_color), avatarSize));
            // The avatar is made non-clickable, so taps reach the item view, where ListAdapter
            // attaches the click listener.
            avatar.setClickable(false);
            avatarLayout.addView(avatar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

            //申请审核标签
            statusView = new TextView(getContext());
            statusView.setMaxLines(1);
            statusView.setGravity(Gravity.CENTER);
            statusView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_8));
            statusView.setTextColor(ResHelper.getColor(R.color.common_default_white_color));
            int padding = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_4);
            int paddingV = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_2);
            statusView.setPadding(padding, paddingV, padding, paddingV);
            statusView.setBackgroundResource(R.drawable.auth_ing_round_rect_orange_bg);
            // The label text is fixed at creation. bind only toggles the label's visibility.
            statusView.setText(ResHelper.getString(R.string.st_school_join_state_inreview_tips));
            FrameLayout.LayoutParams statusParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            statusParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            avatarLayout.addView(statusView, statusParams);

            //订阅视图
            this.mStarView = new SubscribeStarView(this.getContext());
            FrameLayout.LayoutParams starViewParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            starViewParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            avatarLayout.addView(mStarView, starViewParams);


            return avatarLayout;
        }

        private TextView createNameView() {
            TextView textView = new TextView(getContext());
            textView.setMaxLines(1);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_10));
            textView.setTextColor(ResHelper.getColor(R.color.common_default_gray_color));
            return textView;
        }

        void bind(WeMediaAuthor author, int tabType) {
            this.author = author;

            name.setText(author.name);

            // The star shows only on type 2 tabs, and only when the author both allows starring
            // and is starred. Every other combination hides it with GONE.
            if (tabType == 2 && author.allowStar && author.isStar) {
                this.mStarView.setVisibility(VISIBLE);
            } else {
                this.mStarView.setVisibility(GONE);
            }

            // A missing authorIcon results in an empty URL string being passed to the image loader
            // instead of dereferencing null.
            String url = null == author.authorIcon ? "" : author.authorIcon.authorIconUrl;
            ImageKnife.with(getContext())
                    .url(url)
                    .setSize(avatarSize, avatarSize)
                    .transform(1)
                    .into(avatar);

            //申请审核提示
            statusView.setVisibility(author.joinStatus == 0 ? VISIBLE : INVISIBLE);
        }

        public WeMediaAuthor getData() {
            return author;
        }
    }
}
