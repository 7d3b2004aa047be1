/*
 * Shows quick comments as a horizontally scrolling strip of bordered text chips. setData passes
 * the list and listener to the nested Adapter, which binds each QuickComment into a VH. A click on
 * a chip passes that QuickComment to the listener. The adapter holds the only list and listener
 * the bar has.
 */
package com.alibaba.android.uc.framework.ui.widget.comment;

import android.content.Context;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.uc.base.view.recyclerview.UnFocusableRecyclerView;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.dataitem.QuickComment;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;

import java.util.List;

public class QuickCommentBar extends UnFocusableRecyclerView {
    private static transient IpChange $ipChange;
    /**
     * Created once in the constructor, and read by the item decoration to find the last position.
     */
    private Adapter adapter;

    public QuickCommentBar(@NonNull Context context) {
        super(context);
        // 18 dp on the left and right and 10 dp on top and bottom. With clipping to padding off,
        // chips still draw inside the side padding while the strip scrolls.
        int d = ResHelper.dpToPxI(18.0f);
        int d2 = ResHelper.dpToPxI(10.0f);
        setPadding(d, d2, d, d2);
        setClipToPadding(false);
        // 2 is OVER_SCROLL_NEVER, so no edge glow shows at either end.
        setOverScrollMode(2);
        setNestedScrollingEnabled(false);
        // With no item animator, notifyDataSetChanged redraws the chips at once, with no fades.
        setItemAnimator(null);
        // Orientation 0 lays the chips out left to right in a single row.
        setLayoutManager(new LinearLayoutManager(context, 0, false));
        addItemDecoration(new RecyclerView.ItemDecoration() {
            private static transient IpChange $ipChange;

            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // The decoration runs at layout time, after the constructor has assigned adapter,
                // so the field is set when it is read. With 5 chips, positions 0 to 3 get 8 dp on
                // the right and position 4 gets none.
                if (AndroidInstantRuntime.support($ipChange, "93734")) {
                    $ipChange.ipc$dispatch("93734", new Object[]{this, outRect, view, parent, state});
                    return;
                }
                // Spacing after every item except the last one
                outRect.right = parent.getChildAdapterPosition(view) != QuickCommentBar.this.adapter.getItemCount() - 1 ? ResHelper.dpToPxI(8.0f) : 0;
            }
        });
        this.adapter = new Adapter();
        setAdapter(this.adapter);
    }

    /**
     * Replaces the shown items and the click listener together. The list is stored as passed, not
     * copied.
     */
    public void setData(List<QuickComment> list, OnQuickCommentSelectListener listener) {
        if (AndroidInstantRuntime.support($ipChange, "93741")) {
            $ipChange.ipc$dispatch("93741", new Object[]{this, list, listener});
            return;
        }
        this.adapter.setData(list, listener);
    }

    public static class Adapter extends RecyclerView.Adapter<VH> {
        private static transient IpChange $ipChange;
        private List<QuickComment> items;
        private OnQuickCommentSelectListener listener;

        /**
         * Private, so only the enclosing bar creates its adapter.
         */
        private Adapter() {
        }

        @Override
        public int getItemCount() {
            if (AndroidInstantRuntime.support($ipChange, "93735")) {
                return ((Integer) $ipChange.ipc$dispatch("93735", new Object[]{this})).intValue();
            }
            List<QuickComment> list = this.items;
            return list != null ? list.size() : 0;
        }

        public void setData(List<QuickComment> items2, OnQuickCommentSelectListener listener2) {
            if (AndroidInstantRuntime.support($ipChange, "93738")) {
                $ipChange.ipc$dispatch("93738", new Object[]{this, items2, listener2});
                return;
            }
            // Because the reference is kept, later changes to the caller's list show only after
            // the adapter is notified again.
            this.items = items2;
            this.listener = listener2;
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(@NonNull VH holder, int position) {
            if (AndroidInstantRuntime.support($ipChange, "93736")) {
                $ipChange.ipc$dispatch("93736", new Object[]{this, holder, Integer.valueOf(position)});
                return;
            }
            // items is non-null here, because the count is 0 while it is null, so no position is
            // bound.
            holder.bind(this.items.get(position), this.listener);
        }

        @Override
        @NonNull
        public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (AndroidInstantRuntime.support($ipChange, "93737")) {
                return (VH) $ipChange.ipc$dispatch("93737", new Object[]{this, parent, Integer.valueOf(viewType)});
            }
            // The chip is a bare TextView that VH styles, so there is a single view type.
            return new VH(new TextView(parent.getContext()));
        }
    }

    public static class VH extends RecyclerView.ViewHolder {
        private static transient IpChange $ipChange;
        private TextView textView;

        public VH(@NonNull TextView itemView) {
            super(itemView);
            this.textView = itemView;
            // The size is 14 dp converted to pixels and set in px, so the system font scale does
            // not enlarge it.
            this.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) ResHelper.dpToPxI(14.0f));
            this.textView.setTextColor(ResHelper.getColor(R.color.common_default_gray75_color));
            this.textView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
            // The width wraps the text, and the height is fixed at 28 dp.
            this.textView.setGravity(Gravity.CENTER);
            this.textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ResHelper.dpToPxI(28.0f)));
            // 8 dp of side padding and none vertically. The centered gravity keeps the text in the
            // middle of the 28 dp height.
            int d = ResHelper.dpToPxI(8.0f);
            this.textView.setPadding(d, 0, d, 0);
            this.textView.setBackground(ResHelper.getDrawable(R.drawable.quick_comment_item_border));
        }

        /**
         * Runs on each bind, so a recycled VH gets new text and a fresh click listener that holds
         * this item and listener.
         */
        void bind(QuickComment quickComment, OnQuickCommentSelectListener listener) {
            if (AndroidInstantRuntime.support($ipChange, "93740")) {
                $ipChange.ipc$dispatch("93740", new Object[]{this, quickComment, listener});
                return;
            }
            this.textView.setText(quickComment.getContent());
            this.textView.setOnClickListener(new ThrottleClickListener() {
                private static transient IpChange $ipChange;

                @Override // com.calteno.open.foundation.utils.ui.ThrottleClickListener
                public void onSafeClick(View view) {
                    if (AndroidInstantRuntime.support($ipChange, "93739")) {
                        $ipChange.ipc$dispatch("93739", new Object[]{this, view});
                        return;
                    }
                    // With a null listener the click does nothing instead of throwing.
                    OnQuickCommentSelectListener onQuickCommentSelectListener = listener;
                    if (onQuickCommentSelectListener != null) {
                        onQuickCommentSelectListener.onSelect(quickComment);
                    }
                }
            });
        }
    }
}
