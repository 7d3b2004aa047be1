/*
 * Scroll container that inflates a caption list and a disclaimer tip beneath it. The outer
 * NestedScrollView does all the scrolling; the inner RecyclerView has nested scrolling turned off.
 * setState shows the tip only on COMPLETE and scrolls back to the top on EDITING.
 * VerticalSpacingDecoration puts 8dp gaps between rows, with none above the first.
 */
package com.alibaba.android.uc.business.ugc.ai.caption;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.uc.business.ugc.ai.AiAguaUtils;
import com.alibaba.android.uc.business.ugc.ai.widget.status.AiLoadingStatus;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;

/**
 * caption 生成列表
 */
public class AiGenerateCaptionResultView extends NestedScrollView {

    private RecyclerView innerList;
    private TextView tipView;

    public AiGenerateCaptionResultView(@NonNull Context context) {
        this(context, null);
    }

    public AiGenerateCaptionResultView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AiGenerateCaptionResultView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(R.layout.view_ai_caption_result, this, true);
        innerList = findViewById(R.id.ai_caption_result_inner_list);
        tipView = findViewById(R.id.ai_caption_result_tip);

        // Stretches the content to fill the viewport even when there are only a few captions.
        setFillViewport(true);
        setVerticalScrollBarEnabled(false);
        setOverScrollMode(View.OVER_SCROLL_NEVER);

        innerList.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        // No item animator, so a selection change swaps the row colors at once without an
        // animation.
        innerList.setItemAnimator(null);
        innerList.addItemDecoration(new VerticalSpacingDecoration(ResHelper.dpToPxI(8f)));

        // Lets scroll gestures pass to the outer scroll view instead of being handled by the list.
        innerList.setNestedScrollingEnabled(false);
        innerList.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        // Keeps the list from taking focus, which could make the outer scroll view jump to it.
        innerList.setFocusable(false);
        innerList.setFocusableInTouchMode(false);

        tipView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        tipView.setText(AiAguaUtils.getGenerateTextDisclaimer());
    }

    /**
     * 设置adapter
     *
     * @param adapter adapter
     */
    public void setAdapter(@Nullable RecyclerView.Adapter<?> adapter) {
        this.innerList.setAdapter(adapter);
    }

    /**
     * 控制AI状态
     *
     * @param state 状态
     */
    public void setState(@NonNull AiLoadingStatus state) {
        // The disclaimer appears only after generation completes and is hidden in every other
        // state.
        tipView.setVisibility(state == AiLoadingStatus.COMPLETE ? VISIBLE : GONE);
        switch (state) {
            case EDITING:
                // Returning to editing resets the scroll to the top, so the next results start
                // from the first row.
                scrollTo(0, 0);
                break;
            default:
                break;
        }
    }

    public static final class VerticalSpacingDecoration extends RecyclerView.ItemDecoration {

        private final int spacing;

        VerticalSpacingDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            final int childAdapterPosition = parent.getChildAdapterPosition(view);
            // A view that is being removed has no adapter position, so outRect is left untouched.
            if (childAdapterPosition == RecyclerView.NO_POSITION) {
                return;
            }

            // Example: with three rows, rows 1 and 2 each get 8dp above them, which gives two gaps
            // and no leading space.
            outRect.top = childAdapterPosition == 0 ? 0 : spacing;
        }
    }
}
