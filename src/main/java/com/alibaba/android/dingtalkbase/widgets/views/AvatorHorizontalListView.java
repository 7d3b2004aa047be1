/*
 * A horizontal strip of avatars backed by a private adapter that holds a generic item list.
 * Callers add and remove items through the outer view, which refreshes the adapter and scrolls to
 * the newest entry. Each cell's avatar alt text and media id come from a pluggable generator.
 * Tapping a cell, or calling the two-step last-item removal twice, removes that item and reports
 * it to the removal listener. Width is capped by the item count times the item width and by
 * configured maxima, and external click and scroll listeners are ignored in favor of the ones
 * installed in the constructor.
 */
package com.alibaba.android.dingtalkbase.widgets.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.alibaba.android.dingtalkbase.R;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;

import java.util.ArrayList;
import java.util.List;

/**Horizontal listview that can show avators.
 * 
 */
public class AvatorHorizontalListView<T> extends HorizontalListView {

    /**
     * Holds the items in insertion order; each mutator calls notifyDataSetChanged only when the
     * list actually changed or was cleared.
     */
    public class AvatorHLAdapter<T> extends BaseAdapter {

        private List<T> items = new ArrayList<T>();

        private AvatorHLAdapter() {
        }

        public void add(T item) {
            if (item != null && items.add(item)) {
                notifyDataSetChanged();
            }
        }

        public void add(List<T> items) {
            if (items == null || items.isEmpty()) {
                return;
            }
            if (this.items.addAll(items)) {
                notifyDataSetChanged();
            }
        }

        public void clear() {
            items.clear();
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public T getItem(int index) {
            if (index >= 0 && index < items.size()) {
                return items.get(index);
            }
            return null;
        }

        @Override
        public long getItemId(int index) {
            // Every item shares id 0, so ids cannot tell items apart.
            return 0;
        }

        @Override
        public View getView(int index, View v, ViewGroup vg) {
            // A recycled cell is reused; only a null convert view inflates a new layout.
            if (v == null) {
                v = LayoutInflater.from(vg.getContext()).inflate(R.layout.tv_avatar, null);
            }
            if (index >= 0 && index < items.size()) {
                T item = items.get(index);
                if (item != null) {
                    AvatarImageView avatarImageView = (AvatarImageView) v.findViewById(R.id.tv_avatar);
                    if (avatarImageView != null) {
                        avatarImageView.setTFSImageSize(AvatarImageView.DEFAULT_VIEW_SIZE_DP);
                        // Reads the enclosing view's generator; when none is set, the avatar image
                        // is left as it was.
                        if (avatarDataGenerator != null) {
                            avatarImageView.setAvatar(avatarDataGenerator.getAvatarAlt(item),
                                    avatarDataGenerator.getAvatarMediaId(item));
                        }
                    }
                }
            }
            return v;
        }

        public void remove(T item) {
            // List.remove drops only the first element equal to the item.
            if (item != null && items.remove(item)) {
                notifyDataSetChanged();
            }
        }

        public void remove(List<T> items) {
            if (items == null || items.isEmpty()) {
                return;
            }
            if (this.items.removeAll(items)) {
                notifyDataSetChanged();
            }
        }
    }

    public interface AvatarDataGenerator<T> {
        String getAvatarAlt(T user);

        String getAvatarMediaId(T user);
    }

    public interface OnItemRemovedListener<T> {
        void onItemRemoved(T item);
    }

    /**
     * Created once in the constructor and never replaced.
     */
    private AvatorHLAdapter adapter = null;
    
    private AvatarDataGenerator avatarDataGenerator;

    /**
     * Pixel caps read from styled attributes; 0 means no cap is applied in onMeasure.
     */
    private int maxWidth = 0;
    
    private int maxHeight = 0;
    
    /**
     * Width of one cell in pixels, used for the scroll target and width cap; 0 turns both
     * calculations off.
     */
    private int itemWidth = 0;
    
    private OnItemRemovedListener onItemRemovedListener = null;

    public AvatorHorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.AvatorHorizontalListView);
        maxWidth = array.getDimensionPixelSize(R.styleable.AvatorHorizontalListView_m_width, 0);
        maxHeight = array.getDimensionPixelSize(R.styleable.AvatorHorizontalListView_m_height, 0);
        
        array.recycle();
        
        adapter = new AvatorHLAdapter();
        // Registered via super because this class overrides the public setters as no-ops.
        super.setAdapter(adapter);
        
        super.setOnScrollStateChangedListener(new OnScrollStateChangedListener() {
            @Override
            public void onScrollStateChanged(ScrollState state) {
                // Any touch scroll undoes a pending dim, cancelling the two-step removal.
                if (ScrollState.SCROLL_STATE_TOUCH_SCROLL == state) {
                    restoreRightmostChild();
                }
            }
        });
        
        super.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view,
                    final int position, long id) {
                // Out-of-range positions are ignored; with no removal listener set, taps do
                // nothing.
                if (position < 0 || position >= adapter.getCount()) {
                    return;
                }
                if (onItemRemovedListener != null) {
                    // The removal runs in a posted Runnable, after the click callback returns,
                    // rather than inside the click dispatch.
                    MainLooperHandler.instance().post(new Runnable() {
                        @Override
                        @SuppressWarnings("unchecked")
                        public void run() {
                            T item = get(position);
                            if (item != null) {
                                remove(item);
                                onItemRemovedListener.onItemRemoved(item);
                            }
                        }
                    });
                }
            }
        });
    }

    private void scrollToEnd() {
        // With 5 items of 40 px the target is x = 200; with itemWidth 0 it scrolls back to 0.
        scrollTo(adapter.getCount() * itemWidth, 0);
    }
    
    private void dimRightmostChild() {
        scrollToEnd();
        View lastChild = getRightmostChild();
        if (lastChild != null) {
            // Marker 1 under this tag key records that the rightmost cell is armed for removal.
            lastChild.setTag(com.torchmvvm.R.string.app_name, 0X1);
            // A zero-duration animation with fillAfter keeps the cell at half opacity until
            // another animation replaces it.
            AlphaAnimation anim = new AlphaAnimation(1.0f, 0.5f);
            anim.setDuration(0L);
            anim.setFillAfter(true);
            lastChild.startAnimation(anim);
        }
    }
    
    private void restoreRightmostChild() {
        View lastChild = getRightmostChild();
        if (lastChild != null) {
            // The tag is reset even if the cell was never dimmed; the opacity is restored only
            // when an animation is attached.
            lastChild.setTag(com.torchmvvm.R.string.app_name, 0);
            if (lastChild.getAnimation() != null) {
                AlphaAnimation anim = new AlphaAnimation(0.5f, 1.0f);
                anim.setDuration(0L);
                anim.setFillAfter(true);
                lastChild.startAnimation(anim);
            }
        }
    }
    
    public void add(T item) {
        if (item != null) {
            // Each mutator clears any pending dim first, so a later prepare call starts over at
            // the dimming step.
            restoreRightmostChild();
            adapter.add(item);
            scrollToEnd();
        }
    }

    public void add(List<T> items) {
        if (items != null && !items.isEmpty()) {
            restoreRightmostChild();
            adapter.add(items);
            scrollToEnd();
        }
    }
    public void clear() {
        restoreRightmostChild();
        adapter.clear();
    }

    /**
     * Returns null for an out-of-range index, as the adapter does.
     */
    public T get(int index) {
        return (T) adapter.getItem(index);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int maxWidthValue = maxWidth;
        
        if (itemWidth > 0) {
            // Example: itemWidth 40, 3 items, maxWidth 200 gives 120; when maxWidth is 0, min
            // yields 0 here, but that value is used only when maxWidth > 0.
            maxWidthValue = Math.min(itemWidth * adapter.getCount(), maxWidth);
        }
        
        // With an UNSPECIFIED width mode, neither the width cap nor the height cap is applied.
        if (widthMode != MeasureSpec.UNSPECIFIED) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // The cap applies only when the parent offers more than maxWidth; if it offers 300 in
            // the example, the spec becomes 120 with the same mode.
            if (maxWidth > 0 && maxWidth < width) {
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(maxWidthValue, MeasureSpec.getMode(widthMeasureSpec));
            }
            int height = MeasureSpec.getSize(heightMeasureSpec);
            if (maxHeight > 0 && maxHeight < height) {
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.getMode(heightMeasureSpec));
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
    
    /**
     * Two-step removal: the first call dims the rightmost cell, and a second call while it is
     * still dimmed removes the last item.
     */
    public void prepareRemovingLaseOne() {
        View lastChild = getRightmostChild();
        if (lastChild != null) {
            Object tagObj = lastChild.getTag(com.torchmvvm.R.string.app_name);
            // An untagged cell counts as 0, so it is dimmed rather than removed.
            if (0X1 == (tagObj == null ? 0: (Integer)tagObj)) {
                restoreRightmostChild();
                if (adapter.getCount() > 0) {
                    T last = get(adapter.getCount() - 1);
                    if (last != null) {
                        // Goes through the outer remove, which restores the cell and updates the
                        // adapter; the listener fires after removal.
                        remove(last);
                        
                        if (onItemRemovedListener != null) {
                            onItemRemovedListener.onItemRemoved(last);
                        }
                    }
                }
            } else {
                dimRightmostChild();
            }
        }
    }
    
    public void remove(T item) {
        if (item != null) {
            restoreRightmostChild();
            adapter.remove(item);
        }
    }

    public void remove(List<T> items) {
        if (items != null && !items.isEmpty()) {
            restoreRightmostChild();
            adapter.remove(items);
        }
    }

    public void setAvatarDataGenerator(AvatarDataGenerator avatarDataGenerator) {
        this.avatarDataGenerator = avatarDataGenerator;
    }

    public void setItemWidth(int itemWidth) {
        this.itemWidth = itemWidth;
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }
    
    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }
    
    /**
     * Intentionally ignored so callers cannot replace the internal click-to-remove handler.
     */
    @Override
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        // Not allowed.
    }
    
    public void setOnItemRemovedListener(OnItemRemovedListener listener) {
        this.onItemRemovedListener = listener;
    }
    
    /**
     * Ignored for the same reason; the internal listener cancels pending dims.
     */
    @Override
    public void setOnScrollStateChangedListener(OnScrollStateChangedListener listener) {
        // Not allowed.
    }
}
