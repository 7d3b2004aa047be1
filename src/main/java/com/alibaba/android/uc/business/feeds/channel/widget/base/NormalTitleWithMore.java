/*
 * A horizontal, centered row with a single-line title followed by a small arrow icon, on a gray
 * background from resources. The constructor adds the title first and the icon second, so the icon
 * sits to the right of the title. Before each measure the title's maximum width is set to the
 * offered width minus the icon's width, so a long title ends in an ellipsis instead of pushing the
 * icon out. Callers reach both children through the getters to set text, images or listeners.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.base;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;

public class NormalTitleWithMore extends LinearLayout {

    private TextView titleTv;
    private ImageView moreIconIv;

    public NormalTitleWithMore(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(ResHelper.getColor(R.color.common_default_gray10_3_color));
        initTitle(context);
        initMoreIcon(context);
    }

    private void initMoreIcon(Context context) {

        moreIconIv = new ImageView(context);
        moreIconIv.setImageResource(R.drawable.high_label_arrow_next);
        // FIT_XY stretches the arrow to fill what the padding leaves of the fixed width and height
        // set below.
        moreIconIv.setScaleType(ImageView.ScaleType.FIT_XY);

        int paddingLeft = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_2);
        int paddingRight = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_4);

        moreIconIv.setPadding(paddingLeft, 0, paddingRight, 0);
        {
            // Width and height are the pixel values of the dimen_18 and dimen_12 resources; the
            // padding above falls inside this width, and onMeasure reads this width.
            LayoutParams layoutParams = new LayoutParams(ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_18)
                    , ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_12));
            addView(moreIconIv, layoutParams);
        }
    }

    private void initTitle(Context context) {

        titleTv = new TextView(context);
        titleTv.setSingleLine();
        titleTv.setMaxLines(1);
        titleTv.setEnableChangeFontSize(true);
        titleTv.setEllipsize(TextUtils.TruncateAt.END);
        titleTv.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        // The size is the pixel value of the dimen_14 resource, passed in px units so it is not
        // scaled again.
        titleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_14));

        titleTv.setPadding(ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_6), 0, 0, 0);
        {
            LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            addView(titleTv, layoutParams);
        }
    }

    @NonNull
    public ImageView getMoreIconIv() {
        return moreIconIv;
    }

    @NonNull
    public TextView getTitleTv() {
        return titleTv;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // leave room for the more icon
        if (moreIconIv.getLayoutParams() != null) {
            // Example: an offered width of 300 px and an icon width of 54 px limit the title to
            // 246 px, with its left padding counted inside that.
            titleTv.setMaxWidth(MeasureSpec.getSize(widthMeasureSpec) - moreIconIv.getLayoutParams().width);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
