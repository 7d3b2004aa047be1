/*
 * Shows quick comments as a vertical list of full-width, single-line rows with a divider drawable
 * between them. setData passes the list and listener to the nested Adapter, which binds each
 * QuickComment into a VH. A click on a row passes that QuickComment to the listener. The adapter
 * holds the only list and listener the panel has.
 */
package com.alibaba.android.uc.framework.ui.widget.comment;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DividerItemDecoration;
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

public class QuickCommentPanel extends UnFocusableRecyclerView {
    private static transient IpChange $ipChange;
    /**
     * Set once in the constructor, and every setData goes through it.
     */
    private Adapter adapter;

    public QuickCommentPanel(@NonNull Context context) {
        super(context);
        // 2 is OVER_SCROLL_NEVER, so no edge glow shows at the top or bottom.
        setOverScrollMode(2);
        setNestedScrollingEnabled(false);
        setItemAnimator(null);
        // Orientation 1 is VERTICAL, so the given drawable is drawn as a horizontal line, and its
        // height is added below each row.
        DividerItemDecoration itemDecoration = new DividerItemDecoration(context, 1);
        itemDecoration.setDrawable(ResHelper.getDrawable(R.drawable.quick_comment_item_divider));
        addItemDecoration(itemDecoration);
        // Orientation 1 stacks rows top to bottom, which matches the divider's orientation.
        setLayoutManager(new LinearLayoutManager(context, 1, false));
        this.adapter = new Adapter();
        setAdapter(this.adapter);
    }

    /**
     * Replaces the rows and the listener together. The list is kept by reference.
     */
    public void setData(List<QuickComment> list, OnQuickCommentSelectListener listener) {
        if (AndroidInstantRuntime.support($ipChange, "93748")) {
            $ipChange.ipc$dispatch("93748", new Object[]{this, list, listener});
            return;
        }
        this.adapter.setData(list, listener);
    }

    public static class Adapter extends RecyclerView.Adapter<VH> {
        private static transient IpChange $ipChange;
        private List<QuickComment> items;
        private OnQuickCommentSelectListener listener;

        private Adapter() {
        }

        @Override
        public int getItemCount() {
            if (AndroidInstantRuntime.support($ipChange, "93742")) {
                return ((Integer) $ipChange.ipc$dispatch("93742", new Object[]{this})).intValue();
            }
            // A null list, as left when the panel was built with no comments, counts as 0 rows.
            List<QuickComment> list = this.items;
            if (list != null) {
                return list.size();
            }
            return 0;
        }

        public void setData(List<QuickComment> items2, OnQuickCommentSelectListener listener2) {
            if (AndroidInstantRuntime.support($ipChange, "93745")) {
                $ipChange.ipc$dispatch("93745", new Object[]{this, items2, listener2});
                return;
            }
            // notifyDataSetChanged rebinds every row, and with no item animator the change shows
            // at once.
            this.items = items2;
            this.listener = listener2;
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(@NonNull VH holder, int position) {
            if (AndroidInstantRuntime.support($ipChange, "93743")) {
                $ipChange.ipc$dispatch("93743", new Object[]{this, holder, Integer.valueOf(position)});
                return;
            }
            // Only called for positions below getItemCount, so items is non-null here.
            holder.bind(this.items.get(position), this.listener);
        }

        @Override
        @NonNull
        public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (AndroidInstantRuntime.support($ipChange, "93744")) {
                return (VH) $ipChange.ipc$dispatch("93744", new Object[]{this, parent, Integer.valueOf(viewType)});
            }
            // A plain TextView per row. VH applies all the styling, so there is a single view
            // type.
            return new VH(new TextView(parent.getContext()));
        }
    }

    public static class VH extends RecyclerView.ViewHolder {
        private static transient IpChange $ipChange;
        private TextView textView;

        public VH(@NonNull TextView itemView) {
            super(itemView);
            itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            this.textView = itemView;
            this.textView.setGravity(Gravity.CENTER);
            // 16 dp converted to pixels and set in px, so the system font scale does not change
            // it.
            this.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) ResHelper.dpToPxI(16.0f));
            this.textView.setTextColor(ResHelper.getColor(R.color.common_default_gray_color));
            this.textView.setTypeface(TypeFaceUtil.createFZRYS(itemView.getContext()));
            // One line only, cut with an ellipsis at the end when the comment is wider than the
            // row.
            this.textView.setSingleLine();
            this.textView.setMaxLines(1);
            this.textView.setEllipsize(TextUtils.TruncateAt.END);
            // Full width with a fixed 56 dp height. Because they are set last, these are the
            // parameters the row keeps, so every row has the same height whatever its text.
            this.textView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, ResHelper.dpToPxI(56.0f)));
            // 16 dp side padding and none vertically. The centered gravity puts the text in the
            // middle of the 56 dp row.
            int d = ResHelper.dpToPxI(16.0f);
            this.textView.setPadding(d, 0, d, 0);
        }

        /**
         * Runs on every bind, so a reused VH gets the new text and a new click listener that holds
         * this item and listener.
         */
        void bind(QuickComment quickComment, OnQuickCommentSelectListener listener) {
            if (AndroidInstantRuntime.support($ipChange, "93747")) {
                $ipChange.ipc$dispatch("93747", new Object[]{this, quickComment, listener});
                return;
            }
            this.textView.setText(quickComment.getContent());
            this.textView.setOnClickListener(new ThrottleClickListener() {
                private static transient IpChange $ipChange;

                @Override // com.calteno.open.foundation.utils.ui.ThrottleClickListener
                public void onSafeClick(View view) {
                    if (AndroidInstantRuntime.support($ipChange, "93746")) {
                        $ipChange.ipc$dispatch("93746", new Object[]{this, view});
                        return;
                    }
                    // With a null listener the click does nothing.
                    OnQuickCommentSelectListener onQuickCommentSelectListener = listener;
                    if (onQuickCommentSelectListener != null) {
                        onQuickCommentSelectListener.onSelect(quickComment);
                    }
                }
            });
        }
    }
}
