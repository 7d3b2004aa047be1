/*
 * Shows a horizontal, scrollable row of author avatars with names, a star badge for starred
 * authors and a highlight on the selected one. bindData copies the authors into AuthorListAdapter,
 * sets the shared selectedIndex and scrolls to it. Each WeMediaAuthorItemView reads that outer
 * field when it binds, so changing it and refreshing the adapter moves the highlight. Tapping an
 * item makes it the selection, refreshes every row and reports the author and index to the
 * registered OnHeaderActionListener. A child-attach listener on the RecyclerView rebinds item
 * views when they attach and clears them when they detach.
 */
package com.alibaba.android.uc.business.subscribe.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.uc.base.view.recyclerview.UnFocusableRecyclerView;
import com.alibaba.android.uc.business.feeds.channel.util.STFeedsUtils;
import com.alibaba.android.uc.business.feeds.channel.widget.base.SubscribeStarView;
import com.alibaba.android.uc.business.feeds.channel.widget.wemedia.STWeMediaAuthorIconWidget;
import com.alibaba.android.uc.business.feeds.channel.widget.wemedia.WeMediaCardDataHelper;
import com.alibaba.android.uc.business.subscribe.bean.WeMediaItemClickEventData;
import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.dataitem.WeMediaAuthor;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;
import com.calteno.open.theme.extra.widget.ThemeFrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Video订阅头部作者列表View
 */
public class SubscribeVideoHeaderView extends ThemeFrameLayout {
    /**
     * 订阅视频头部用户点击事件回调
     */
    public interface OnHeaderActionListener {
        /**
         * Receives the tapped author and its index; it is called after the selection has already
         * moved to that index and the adapter has been refreshed.
         */
        void onHeaderItemClick(WeMediaItemClickEventData weMediaItemClickEventData);
    }

    /**
     * 订阅视频头部作者ItemView
     */
    public class WeMediaAuthorItemView extends FrameLayout {
        private static transient /* synthetic */ IpChange $ipChange;
        protected IObserver mObserver;
        private ImageView highlightView;
        protected LinearLayout mLayout;
        protected STWeMediaAuthorIconWidget mIconView;
        protected TextView mNameTextView;
        protected SubscribeStarView mStarView;
        private int position;
        /**
         * True only when the author both allows a star and is starred.
         */
        private boolean isStar;
        private String avatarUrl;
        private String authorName;

        /**
         * One author cell: a vertical column holding the avatar and the name, with a highlight
         * image and a star view added afterwards to this FrameLayout so they draw on top of the
         * column. initNameView must run before any bind or unbind, because both use mNameTextView.
         */
        public WeMediaAuthorItemView(Context context) {
            super(context);
            mLayout = new LinearLayout(getContext());
            LayoutParams layoutParams =
                new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            addView(mLayout, layoutParams);
            mLayout.setOrientation(LinearLayout.VERTICAL);
            initIconView();
            initNameView();
            initHighlightView();
            initStarView();
        }

        private void initHighlightView() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "90149")) {
                ipChange.ipc$dispatch("90149", new Object[]{this});
                return;
            }
            // A square of the 52 dimen, pinned to the top centre, the same anchor the star view
            // uses, so it sits over the top of the column where the avatar is placed.
            LayoutParams layoutParams = new LayoutParams(ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_52),
                ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_52));
            highlightView = new ImageView(getContext());
            layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            highlightView.setVisibility(VISIBLE);
            highlightView.setScaleType(ImageView.ScaleType.FIT_XY);
            highlightView.setBackground(ResHelper.getDrawable((R.drawable.subscribe_head_bg)));
            addView(highlightView, layoutParams);
        }

        /**
         * Copies the values into fields so that bind() can reapply them later without the author
         * object, for example when the cell re-attaches. The icon URL is read through
         * weMediaAuthor.authorIcon, so the author and its icon object must both be non-null; a pos
         * of -1 disables highlighting for this cell.
         */
        public void bind(WeMediaAuthor weMediaAuthor, int pos) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "90144")) {
                ipChange.ipc$dispatch("90144", new Object[]{this, weMediaAuthor, pos});
                return;
            }

            avatarUrl = weMediaAuthor.authorIcon.authorIconUrl;
            authorName = weMediaAuthor.name;

            isStar = weMediaAuthor.allowStar && weMediaAuthor.isStar;
            position = pos;
            bind();
        }

        /**
         * Builds a new TextView on each call, stores it in mNameTextView and also returns it; the
         * colour changes in bind() and the clearing in unbind() act on this stored instance.
         */
        protected TextView getNameTextView() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "90146")) {
                return (TextView)ipChange.ipc$dispatch("90146", new Object[]{this});
            }

            mNameTextView = new TextView(getContext());
            STFeedsUtils.fixFeedCardTextBlink(mNameTextView);
            mNameTextView.setEnableChangeFontSize(true);
            mNameTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                ResHelper.getDimenInt(R.dimen.st_feeds_common_text_size_10));
            mNameTextView.setSingleLine();
            // A single line with an END ellipsis keeps long names inside the fixed width that
            // initNameView gives this view.
            mNameTextView.setEllipsize(TextUtils.TruncateAt.END);
            mNameTextView.setTextColor(ResHelper.getColor(R.color.common_default_gray75_color));
            mNameTextView.setGravity(Gravity.CENTER);
            return mNameTextView;
        }

        protected void initIconView() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "90147")) {
                ipChange.ipc$dispatch("90147", new Object[]{this});
                return;
            }
            LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            layoutParams.topMargin = ResHelper.getDimenInt(R.dimen.dp4);
            mIconView = new STWeMediaAuthorIconWidget(getContext());
            mLayout.addView(mIconView, layoutParams);
        }

        protected void initNameView() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "90148")) {
                ipChange.ipc$dispatch("90148", new Object[]{this});
                return;
            }
            // The fixed item-width dimen is what bounds the name, so the ellipsis set in
            // getNameTextView can take effect.
            LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(ResHelper.getDimenInt(R.dimen.st_feeds_list_card_102_item_width),
                    LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            layoutParams.topMargin = ResHelper.getDimenInt(R.dimen.st_feeds_list_card_102_item_top_margin);
            mLayout.addView(getNameTextView(), layoutParams);
        }

        protected void initStarView() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "90150")) {
                ipChange.ipc$dispatch("90150", new Object[]{this});
                return;
            }
            mStarView = new SubscribeStarView(getContext());
            LayoutParams layoutParams =
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            // The 41-dimen top offset places the star inside the lower part of the 52-dimen
            // highlight area.
            layoutParams.topMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_41);
            layoutParams.gravity  = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            addView(mStarView, layoutParams);
        }

        /**
         * Clears only the avatar widget and the name; the stored fields stay, so a later bind()
         * restores the same author.
         */
        public void unbind() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "90151")) {
                ipChange.ipc$dispatch("90151", new Object[]{this});
                return;
            }
            mIconView.clear();
            mNameTextView.setText("");
        }

        /**
         * Reapplies the stored author and sets both the star visibility and the highlight on every
         * call, because recycled cells still show the previous author's state. The cell is
         * highlighted only when its position equals the header's selectedIndex. For example, after
         * bindData(list, 2), the cell at position 2 shows the highlight with a red name, and every
         * other cell hides it with a gray name.
         */
        public void bind() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "90145")) {
                ipChange.ipc$dispatch("90145", new Object[]{this});
                return;
            }
            mIconView.setImageUrl(avatarUrl);
            mNameTextView.setText(authorName);
            if (isStar) {
                mStarView.setVisibility(VISIBLE);
            } else {
                mStarView.setVisibility(GONE);
            }
            // 如果是选中的状态
            if (position != -1 && selectedIndex == position) {
                highlightView.setVisibility(VISIBLE);
                mNameTextView.setTextColor(ResHelper.getColor(R.color.common_default_red_color));
            } else {
                mNameTextView.setTextColor(ResHelper.getColor(R.color.common_default_gray75_color));
                highlightView.setVisibility(GONE);
            }
        }
    }

    /**
     * Feeds WeMediaAuthorItemView cells from its own copy of the author list; every cell has the
     * same view type and is built in code.
     */
    public class AuthorListAdapter extends RecyclerView.Adapter<AuthorViewHolder> {
        private static transient /* synthetic */ IpChange $ipChange;
        private List<WeMediaAuthor> authors;
        private int labelPadding = ResHelper.getDimenInt(R.dimen.infoflow_item_video_card_label_padding);
        /**
         * Right inset given only to the last cell, so the row ends with a gap after the final
         * avatar.
         */
        private int endPadding = ResHelper.getDimenInt(R.dimen.dp12);
        /**
         * Left inset of 12 dp applied to every cell.
         */
        private int startPadding = ResHelper.dpToPxI(12.0F);

        /**
         * Always replaces the list with a fresh ArrayList, so null or empty input leaves zero
         * items rather than a null list. Callers must notify the adapter themselves.
         */
        void setAuthors(List<WeMediaAuthor> authors) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "90143")) {
                ipChange.ipc$dispatch("90143", new Object[]{this, authors});
                return;
            }
            this.authors = new ArrayList<>();
            if (!CollectionUtil.isEmpty(authors)) {
                this.authors.addAll(authors);
            }
        }

        @Override
        public AuthorViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "90141")) {
                return (AuthorViewHolder)ipChange.ipc$dispatch("90141", new Object[]{this, viewGroup, Integer.valueOf(position)});
            }
            return new AuthorViewHolder(new WeMediaAuthorItemView(getContext()));
        }

        /**
         * Uses the adapter position as the id, so an id names a slot rather than a particular
         * author.
         */
        @Override
        public long getItemId(int position) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "90139")) {
                return ((Long)ipChange.ipc$dispatch("90139", new Object[]{this, Integer.valueOf(position)})).longValue();
            }
            return position;
        }

        @Override
        public int getItemCount() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "90138")) {
                return ((Integer)ipChange.ipc$dispatch("90138", new Object[]{this})).intValue();
            }
            // A list that was never set counts as zero items.
            return authors != null ? authors.size() : 0;
        }

        @Override
        public void onBindViewHolder(AuthorViewHolder holder, int position) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "90140")) {
                ipChange.ipc$dispatch("90140", new Object[]{this, holder, Integer.valueOf(position)});
                return;
            }
            // The cast holds because onCreateViewHolder always wraps a WeMediaAuthorItemView.
            WeMediaAuthorItemView authorItemView = (WeMediaAuthorItemView)holder.itemView;
            // Clearing first means a position outside the list leaves the cell empty instead of
            // showing its previous author.
            authorItemView.unbind();
            if (!CollectionUtil.isEmpty(authors) && position < authors.size()) {
                // For a list of three, positions 0 and 1 get only the left inset, and position 2
                // gets both the left and the right inset.
                if (position == authors.size() -1) { // 最后一个偏移
                    authorItemView.setPadding(startPadding,0, endPadding, 0);
                } else {
                    authorItemView.setPadding(startPadding,0, 0, 0);
                }
                authorItemView.bind(authors.get(position), position);
                // A new listener is set on every bind and replaces the one from the cell's
                // previous position, so the captured position always matches the author shown.
                authorItemView.setOnClickListener(new ThrottleClickListener() {
                    private static transient /* synthetic */ IpChange $ipChange;

                    @Override
                    public void onSafeClick(View v) {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "90137")) {
                            ipChange.ipc$dispatch("90137", new Object[]{this, v});
                            return;
                        }
                        // The selection is updated before notifyDataSetChanged, so every rebound
                        // cell compares against the new index: the old cell loses its highlight
                        // and the tapped one gains it.
                        selectedIndex = position;
                        notifyDataSetChanged();
                        if (null != headerListener) {
                            WeMediaItemClickEventData data = new WeMediaItemClickEventData();
                            // Reads from the adapter's own copy of the list at the captured
                            // position.
                            data.weMediaAuthor = authors.get(position);
                            data.currentIndex = position;
                            headerListener.onHeaderItemClick(data);
                        }
                    }
                });
            }
        }
    }

    /**
     * A plain holder; the item view carries all the per-author state.
     */
    private class AuthorViewHolder extends RecyclerView.ViewHolder {

        AuthorViewHolder(View view) {
            super(view);
        }
    }

    private OnHeaderActionListener headerListener;
    /**
     * Checked as in the nested classes: when support accepts a method's id, ipc$dispatch takes the
     * call and the body is skipped.
     */
    private static transient /* synthetic */ IpChange $ipChange;
    private RecyclerView recyclerView;
    private AuthorListAdapter adapter;
    /**
     * Index of the highlighted author, shared by the adapter and every item view. It is -1 until
     * bindData or a tap sets it, and neither of them stores a value below 0.
     */
    private int selectedIndex = -1;
    /**
     * Created with the view and released in onDetachedFromWindow; nothing else here uses it.
     */
    private WeMediaCardDataHelper dataHelper;

    public SubscribeVideoHeaderView(@NonNull Context context) {
        super(context);
        this.initRecyclerView();
    }

    public SubscribeVideoHeaderView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initRecyclerView();
    }

    public SubscribeVideoHeaderView(@NonNull Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.initRecyclerView();
    }

    /**
     * Every constructor ends here, so the adapter and the RecyclerView exist before bindData or
     * setOnHeaderListener can be called.
     */
    private void initRecyclerView() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90153")) {
            ipChange.ipc$dispatch("90153", new Object[]{this});
            return;
        }
        dataHelper = new WeMediaCardDataHelper();
        initAdapter();
    }

    private void initAdapter() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90154")) {
            ipChange.ipc$dispatch("90154", new Object[]{this});
            return;
        }
        // The list fills the width and takes its height from the item-height dimen.
        LayoutParams layoutParams =
            new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ResHelper.getDimenInt(R.dimen.st_feeds_list_card_102_item_height));
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView = new UnFocusableRecyclerView(getContext());
        // Detached cells have their avatar widget cleared and their name emptied; on attach,
        // bind() restores them from the fields stored by the last bind(author, pos).
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            private static transient /* synthetic */ IpChange $ipChange;

            @Override
            public void onChildViewAttachedToWindow(View view) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "90135")) {
                    ipChange.ipc$dispatch("90135", new Object[]{this, view});
                } else if (view instanceof WeMediaAuthorItemView) {
                    ((WeMediaAuthorItemView) view).bind();
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "90136")) {
                    ipChange.ipc$dispatch("90136", new Object[]{this, view});
                } else if (view instanceof WeMediaAuthorItemView) {
                    ((WeMediaAuthorItemView) view).unbind();
                }
            }
        });
        recyclerView.setHorizontalScrollBarEnabled(false);
        recyclerView.setLayoutManager(layoutManager);
        // A 12 dp top padding spaces the row from the header's top edge.
        recyclerView.setPadding(0, ResHelper.getDimenInt(R.dimen.dp12), 0, 0);
        adapter = new AuthorListAdapter();
        recyclerView.setAdapter(adapter);
        addView(recyclerView, layoutParams);
    }

    /**
     * 绑定视频订阅的数据
     * @param authors 作者列表
     * @param currentIndex 当前选中索引，小于0时按0处理
     */
    public void bindData(List<WeMediaAuthor> authors, int currentIndex) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90152")) {
            ipChange.ipc$dispatch("90152", new Object[]{this, authors, Integer.valueOf(currentIndex)});
            return;
        }
        // A negative index becomes 0, so bindData(list, -3) highlights position 0 and scrolls
        // there. The list is copied here and again inside setAuthors, so later changes to the
        // caller's list do not reach the adapter.
        selectedIndex = currentIndex < 0 ? 0 : currentIndex;
        adapter.setAuthors(new ArrayList<>(authors));
        // The full refresh rebinds every cell, so the highlight follows the new selectedIndex.
        adapter.notifyDataSetChanged();
        recyclerView.scrollToPosition(selectedIndex);
    }

    @Override
    protected void onDetachedFromWindow() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90155")) {
            ipChange.ipc$dispatch("90155", new Object[]{this});
            return;
        }
        super.onDetachedFromWindow();
        // Releases the helper created in initRecyclerView once the header leaves the window.
        this.dataHelper.unbind();
    }

    /**
     * Replaces any earlier listener; with null, taps still move the selection but nothing is
     * reported.
     */
    public void setOnHeaderListener(OnHeaderActionListener l) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90156")) {
            ipChange.ipc$dispatch("90156", new Object[]{this, l});
        } else {
            this.headerListener = l;
        }
    }
}
