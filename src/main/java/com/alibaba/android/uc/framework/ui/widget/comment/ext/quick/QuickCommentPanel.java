/*
 * Shows the quick-comment phrases as a vertical list in the comment input dialog. The panel sets
 * up a RecyclerView with dividers and a linear layout, and owns one Adapter. setData passes the
 * phrase list and a selection callback to the adapter, which rebinds every row. Each VH renders
 * one phrase as a fixed-height, centred, single-line TextView and reports taps through
 * callback.onQuickSelected.
 */
package com.alibaba.android.uc.framework.ui.widget.comment.ext.quick;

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
import com.alibaba.android.uc.framework.ui.widget.comment.ext.IInputDialogStyleHandlerCallback;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.feeds.model.api.bean.dataitem.QuickComment;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;

import java.util.List;

public class QuickCommentPanel extends UnFocusableRecyclerView {

    private Adapter adapter;

    public QuickCommentPanel(@NonNull Context context) {
        super(context);
        setOverScrollMode(OVER_SCROLL_NEVER);
        setNestedScrollingEnabled(false);
        // Without an item animator, the full refresh from notifyDataSetChanged redraws rows
        // without change animations.
        setItemAnimator(null);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(ResHelper.getDrawable(R.drawable.quick_comment_item_divider));
        addItemDecoration(dividerItemDecoration);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        setLayoutManager(linearLayoutManager);

        adapter = new Adapter();
        setAdapter(adapter);
    }

    public void setData(List<QuickComment> quickComments, IInputDialogStyleHandlerCallback callback) {
        adapter.setData(quickComments, callback);
    }

    public static class Adapter extends RecyclerView.Adapter<VH> {

        private List<QuickComment> items;
        private IInputDialogStyleHandlerCallback callback;

        /**
         * Private, so only the enclosing panel creates an adapter.
         */
        private Adapter() {}

        @NonNull
        @Override
        public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new VH(new TextView(parent.getContext()));
        }

        @Override
        public void onBindViewHolder(@NonNull VH holder, int position) {
            // items cannot be null here, because getItemCount reports 0 rows for a null list.
            holder.bind(items.get(position), callback);
        }

        @Override
        public int getItemCount() {
            return null != items ? items.size() : 0;
        }

        public void setData(List<QuickComment> quickComments, IInputDialogStyleHandlerCallback callback) {
            // The list is kept by reference. Later edits to it are shown only after another
            // setData call.
            this.items = quickComments;
            this.callback = callback;
            notifyDataSetChanged();
        }

    }

    public static class VH extends RecyclerView.ViewHolder {

        private TextView textView;

        public VH(@NonNull TextView itemView) {
            super(itemView);
            itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            this.textView = itemView;
            textView.setGravity(Gravity.CENTER);
            // 16 dp is converted to pixels and applied in px units, so the size follows screen
            // density but not the user's font scale.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.dpToPxI(16F));
            textView.setTextColor(ResHelper.getColor(R.color.common_default_gray_color));
            textView.setTypeface(TypeFaceUtil.createFZRYS(itemView.getContext()));
            textView.setSingleLine();
            textView.setMaxLines(1);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            // Replaces the params set above, so each row is exactly 56 dp high rather than
            // wrapping its text.
            textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ResHelper.dpToPxI(56f)));
            int padding = ResHelper.dpToPxI(16f);
            textView.setPadding(padding, 0, padding, 0);
        }

        void bind(final QuickComment quickComment, final IInputDialogStyleHandlerCallback callback) {
            textView.setText(quickComment.getContent());
            // A new listener is attached on every bind, replacing the one from the row's previous
            // item, so a recycled row reports the phrase it now shows.
            textView.setOnClickListener(new ThrottleClickListener() {
                @Override
                public void onSafeClick(View v) {
                    // With a null callback, taps are ignored.
                    if (null != callback) {
                        callback.onQuickSelected(quickComment);
                    }
                }
            });
        }
    }
}
