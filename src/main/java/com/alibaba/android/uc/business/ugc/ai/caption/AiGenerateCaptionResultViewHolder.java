/*
 * Wraps one caption row, whose root view must be a RatioFrameLayout because the cast fails on
 * anything else. Corner radius, hidden border, 16dp text size and typeface are applied once when
 * the holder is created, so the adapter's bind only sets text and colors. Its fields are
 * package-private so the adapter can reach them.
 */
package com.alibaba.android.uc.business.ugc.ai.caption;

import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.uc.framework.ui.widget.customview.RatioFrameLayout;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;

/**
 * holder
 */
public class AiGenerateCaptionResultViewHolder extends RecyclerView.ViewHolder {

    final RatioFrameLayout ratioLayout;
    final TextView captionText;

    public AiGenerateCaptionResultViewHolder(@NonNull View itemView) {
        super(itemView);

        ratioLayout = (RatioFrameLayout) itemView;
        captionText = itemView.findViewById(R.id.ai_caption_text);

        ratioLayout.setRadius(ResHelper.dpToPxI(6f));
        ratioLayout.showBorder(false);

        captionText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
        captionText.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
    }
}
