/*
 * A full-size, vertically centred loading panel on a white background: an image with a
 * loading-message line below it. Both constructors build the children in code through initViews,
 * so the attributes passed to the second constructor do not change the child views.
 */
package com.calteno.open.video.multiscreen;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.video.R;
import com.calteno.open.video.widget.TextView;

public class MultiScreenLoadingContainer extends LinearLayout {
    private static transient IpChange $ipChange;

    public MultiScreenLoadingContainer(Context context) {
        super(context);
        initViews(context);
    }

    public MultiScreenLoadingContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "44247")) {
            change.ipc$dispatch("44247", new Object[]{this, context});
            return;
        }
        // These are FrameLayout params set on the container itself, so it fills a FrameLayout
        // parent in both directions.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        setGravity(Gravity.CENTER);
        setOrientation(VERTICAL);
        setLayoutParams(layoutParams);
        setBackgroundColor(ResHelper.getColor(R.color.common_default_white_color));

        ImageView imageView = new ImageView(context);
        // The image box size and its 12-dimen bottom margin come from dimension resources, and the
        // margin sets the gap between the image and the text.
        LayoutParams imgLayoutParams = new LayoutParams(ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_170), ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_120));
        imgLayoutParams.bottomMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_12);
        imageView.setImageResource(R.drawable.st_multi_screen_guide_loading);
        imageView.setLayoutParams(imgLayoutParams);
        TextView text = new TextView(context);
        text.setTextColor(ResHelper.getColor(R.color.common_default_gray50_color));
        // The resource size is an integer pixel value, so the pixel unit keeps it from being
        // scaled again as sp or dp would be.
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_14));
        text.setText(ResHelper.getString(R.string.st_multi_screen_guide_is_loading));
        text.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        text.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // The order of addView sets the vertical order: the image goes above the text.
        addView(imageView);
        addView(text);
    }
}
