/*
 * Shows a plain introduction message in the comment list, using a view tree built in code instead
 * of a layout file. The item view must come from newInstance, because the constructor finds the
 * text view only by the id that newInstance assigns. bind then just sets the message text.
 */
package com.alibaba.android.uc.business.liveroom.tabcontent.comment.adapter;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.comment.protocal.CommentEntity;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ViewUtils;

public class STPortraitCommentIntroductionViewHolder extends STCommentWallRecycleViewHolder {

    /**
     * Generated once when the class loads and shared by every instance, so the id set in
     * newInstance and the lookup in the constructor always match.
     */
    private static final int textViewId = ViewUtils.generateViewId();
    private final TextView textView;

    STPortraitCommentIntroductionViewHolder(View itemView) {
        super(itemView);
        textView = itemView.findViewById(textViewId);
    }

    /**
     * Builds a full-width, wrap-height FrameLayout holding one wrap-content TextView. The TextView
     * has 8dp horizontal and 6dp vertical padding, 14dp text given in pixels, and 2dp extra line
     * spacing with multiplier 1. Its deep orange text sits on a background drawable.
     */
    public static View newInstance(@NonNull ViewGroup parent) {
        FrameLayout rootView = new FrameLayout(parent.getContext());
        rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView textView = new TextView(parent.getContext());
        textView.setId(textViewId);
        textView.setPadding(ResHelper.dpToPxI(8),ResHelper.dpToPxI(6),ResHelper.dpToPxI(8),ResHelper.dpToPxI(6));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                ResHelper.dpToPxF(14));
        textView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        textView.setLineSpacing(ResHelper.dpToPxF(2), 1);
        textView.setTextColor(ResHelper.getColor(R.color.common_default_deep_orange_color));
        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        textView.setBackgroundDrawable(ResHelper.getDrawable(R.drawable.live_transfer_black_3_bg));
        rootView.addView(textView);
        return rootView;
    }

    @Override
    public void bind(CommentEntity entity) {
        // textView is null when the item view did not come from newInstance; in that case, or with
        // a null entity, the row is left unchanged.
        if (entity != null && textView != null) {
            textView.setText(entity.msg);
            convertView.setClickable(true);
        }
    }
}
