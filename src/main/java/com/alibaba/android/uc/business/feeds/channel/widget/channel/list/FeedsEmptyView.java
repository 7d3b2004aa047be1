/*
 * A vertical RecyclerView that shows a fixed column of ten empty placeholder cards and takes no
 * touch input.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.channel.list;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.uc.business.feeds.channel.widget.cardfactory.STCardFactory;
import com.alibaba.android.uc.business.feeds.model.util.STCardTypeDef;

/**
 * 文件描述：显示空卡片占位的列表，不处理触摸事件
 */
public class FeedsEmptyView extends RecyclerView {

    public FeedsEmptyView(@NonNull Context context) {
        super(context);
        // A vertical linear layout stacks the placeholders as one column.
        setLayoutManager(new LinearLayoutManager(context));
        setAdapter(new Adapter());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // no-op
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning false without calling super means no event reaches the children or scrolling.
        // Because the down event is not consumed, the rest of the gesture goes to views behind or
        // above this one.
        return false;
    }

    private static final class EmptyViewHolder extends RecyclerView.ViewHolder {

        public EmptyViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * The private constructor lets only the enclosing view create an adapter.
     */
    public static final class Adapter extends RecyclerView.Adapter<EmptyViewHolder> {

        private Adapter() {
        }

        @Override
        public int getItemCount() {
            // The count is always ten, whatever the view's height.
            return 10;
        }

        @NonNull
        @Override
        public EmptyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // viewType is ignored. Every holder wraps an EMPTY_CARD_TYPE card created with a null
            // observer.
            return new EmptyViewHolder(
                    STCardFactory.create(STCardTypeDef.EMPTY_CARD_TYPE, parent.getContext(), null)
            );
        }

        /**
         * Placeholders carry no data, so there is nothing to bind.
         */
        @Override
        public void onBindViewHolder(@NonNull EmptyViewHolder holder, int position) {
            // no-op
        }
    }

}
