/*
 * Builds a full-width vertical row holding one thin gray line, whose left inset is chosen by the
 * constructor flag.
 */
package com.alibaba.android.uc.business.comment.commentlist.item;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alibaba.android.uc.business.feeds.channel.util.STFeedsUtils;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.utils.ui.ResHelper;

public class ReplyDividerListItem extends LinearLayout {
    public ReplyDividerListItem(Context context, boolean shortLine) {
        super(context);
        setupDivider(shortLine);
    }

    private void setupDivider(boolean shortLine) {
        setOrientation(VERTICAL);
        setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        View line = new View(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_05));

        // A short line uses the card padding on the left, the same as its right margin. Otherwise
        // the separate long-divider dimension sets the left inset. The line's height comes from a
        // dimension resource, and the row wraps to it.
        if (shortLine) {
            params.leftMargin = ResHelper.getDimenInt(R.dimen.st_comment_list_card_padding);
        } else {
            params.leftMargin = ResHelper.getDimenInt(R.dimen.st_comment_divider_left_long);
        }

        params.rightMargin = ResHelper.getDimenInt(R.dimen.st_comment_list_card_padding);
        line.setLayoutParams(params);

        line.setBackgroundColor(ResHelper.getColor(R.color.common_default_gray10_color));
        addView(line);
        STFeedsUtils.ignoreItemViewForceDark(line);
    }
}
