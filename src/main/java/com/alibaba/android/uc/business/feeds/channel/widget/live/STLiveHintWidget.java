/*
 * Black frame with a centred white 14dp message, used as the VR hint. The message text is read
 * once from VRAguaConfigHelper when the view is built, so a later config change only shows in a
 * newly created view.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.live;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.video.util.VRAguaConfigHelper;

/**
 * 视频 VR 提示 View
 */
public class STLiveHintWidget extends FrameLayout {

    private TextView textView;

    public STLiveHintWidget(@NonNull Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        this.setBackgroundColor(Color.BLACK);
        textView = new TextView(getContext());
        // The size is converted from dp to pixels and set in PX units, so it ignores the user's
        // font-scale setting.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.dpToPxI(14));
        textView.setTextColor(ResHelper.getColor(R.color.common_default_white_color));
        textView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        textView.setText(VRAguaConfigHelper.getUnSupportTipsAgua());
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        // The 16 margins on the left and right keep long messages from touching the edges.
        lp.setMargins(ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_16), 0, ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_16), 0);
        addView(textView, lp);
    }

}
