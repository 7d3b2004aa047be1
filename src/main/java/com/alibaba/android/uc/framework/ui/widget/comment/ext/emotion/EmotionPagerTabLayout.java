/*
 * Shows a horizontal strip of emotion icon tabs that follows a ViewPager once it is registered as
 * that pager's page-change listener. setData passes the resource list and click callback to the
 * nested Adapter, which binds one VH per resource. onPageSelected moves the adapter's
 * selectedPosition and scrolls the strip to that tab. The selected tab gets a rounded gray
 * background and takes no clicks; every other tab reports its index and resource to the
 * TabClickListener through a throttled click.
 */
package com.alibaba.android.uc.framework.ui.widget.comment.ext.emotion;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.uc.base.view.recyclerview.UnFocusableRecyclerView;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.feeds.model.innermodel.effect.EmotionResource;
import com.calteno.open.foundation.utils.ui.DrawableUtils;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;

import java.util.List;

public class EmotionPagerTabLayout extends UnFocusableRecyclerView implements ViewPager.OnPageChangeListener {

    private Adapter adapter;

    /**
     * The 12dp side padding with clipToPadding off lets the first and last tabs scroll through the
     * padding instead of being cut at it. With no item animator, the notifyItemChanged calls from
     * updateSelection rebind tabs without a change animation.
     */
    public EmotionPagerTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        int contentPadding = ResHelper.dpToPxI(12);
        setPadding(contentPadding, 0, contentPadding, 0);
        setClipToPadding(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        setNestedScrollingEnabled(false);
        setItemAnimator(null);
        setLayoutManager(new LinearLayoutManager(context, HORIZONTAL, false));
        addItemDecoration(new ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull State state) {
                // Adds a 4dp gap to the right of every tab except the last. The decoration reads
                // the adapter field, which is assigned a few lines later; this works because
                // offsets are only requested during layout, after the constructor has finished.
                boolean isLast = parent.getChildAdapterPosition(view) == (adapter.getItemCount() - 1);
                outRect.right = isLast ? 0 : ResHelper.dpToPxI(4);
            }
        });

        adapter = new Adapter();
        setAdapter(adapter);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageSelected(int position) {
        // Only page selection drives the strip; the two scroll callbacks above do nothing.
        // scrollToPosition jumps without animation to bring the new page's tab into view.
        adapter.updateSelection(position);
        scrollToPosition(position);
    }

    public void setData(List<EmotionResource> items, TabClickListener listener) {
        adapter.setData(items, listener);
    }


    interface TabClickListener {
        void onTabClick(int index, EmotionResource data);
    }

    public static class Adapter extends RecyclerView.Adapter<VH> {
        /**
         * Starts at 0, so the first tab is highlighted before any page is selected; setData does
         * not reset it.
         */
        private int selectedPosition = 0;
        private TabClickListener listener;
        private List<EmotionResource> items;

        private Adapter() {
        }

        void updateSelection(int position) {
            // Rebinds both the old and the new selected tab so that only one carries the
            // highlight. For example, moving from 1 to 3 rebinds items 1 and 3.
            int oldPosition = selectedPosition;
            this.selectedPosition = position;
            if (oldPosition >= 0) {
                notifyItemChanged(oldPosition);
            }
            notifyItemChanged(selectedPosition);
        }

        @Override
        public int getItemCount() {
            return items != null ? items.size() : 0;
        }

        public void setData(List<EmotionResource> items, TabClickListener listener) {
            this.items = items;
            this.listener = listener;
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(@NonNull VH holder, int position) {
            // The wrapper reads the adapter's listener field at click time, so it uses the
            // listener from the latest setData and ignores clicks while that listener is null.
            holder.bind(position == selectedPosition, position, items.get(position), new TabClickListener() {
                @Override
                public void onTabClick(int index, EmotionResource data) {
                    if (listener != null) {
                        listener.onTabClick(index, data);
                    }
                }
            });
        }

        @NonNull
        @Override
        public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new VH(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_comment_input_emotion_tab_item, parent, false));
        }
    }

    public static class VH extends RecyclerView.ViewHolder {

        private ImageView image;


        public VH(@NonNull View itemView) {
            super(itemView);
            int imageSize = ResHelper.dpToPxI(48);
            // Replaces the inflated layout params with a fixed 48dp square for each tab.
            itemView.setLayoutParams(new ViewGroup.LayoutParams(imageSize, imageSize));
            image = itemView.findViewById(R.id.tab_image);
        }

        void bind(boolean selected, int position, EmotionResource item, final TabClickListener listener) {
            // The selected tab gets no click listener, so tapping it does nothing. The captured
            // position and item stay current because updateSelection rebinds both affected tabs.
            image.setBackground(!selected ? null : DrawableUtils.getRoundRectShapeDrawable(ResHelper.dpToPxI(4), ResHelper.getColor(R.color.common_default_gray10_color)));
            image.setOnClickListener(selected ? null : new ThrottleClickListener() {
                @Override
                public void onSafeClick(View v) {
                    if (listener != null) {
                        listener.onTabClick(position, item);
                    }
                }
            });
            EmotionImgLoader.loadResourceIcon(item, image);
        }
    }
}
