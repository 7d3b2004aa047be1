/*
 * Builds a horizontal header row with a left decorative image, an OpMarkDescView in the middle and
 * a right decorative image, all created once from the constructor. The two side containers get
 * layout weight 1 and the description weight 10, so the middle takes most of any spare width.
 * After construction, bindOpMark pushes an OpMark into the description view. Failures while
 * building or binding are passed to AssertUtil.fail instead of being thrown to the caller.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.audio.personalized.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.android.uc.business.feeds.channel.widget.base.opmark.OpMarkDescView;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.feeds.model.api.bean.dataitem.OpMark;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;

public class ImageHeaderWidget extends LinearLayout {

    private OpMarkDescView descView;
    private FrameLayout leftContainer;
    private FrameLayout rightContainer;

    public ImageHeaderWidget(Context context) {
        super(context);

        initViews();
    }

    //left -> true, right -> false
    private FrameLayout createSideContainer(boolean isLeft, int resDrawId) {
        FrameLayout frameLayout = new FrameLayout(getContext());
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.weight = 1.0f;
        frameLayout.setLayoutParams(params);
        ImageView image = new ImageView(getContext());
        FrameLayout.LayoutParams imageParams =
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (isLeft) {
            imageParams.gravity = Gravity.LEFT;
        } else {
            imageParams.gravity = Gravity.RIGHT;
        }
        image.setImageResource(resDrawId);
        image.setLayoutParams(imageParams);

        frameLayout.addView(image);

        return frameLayout;
    }

    private OpMarkDescView createDescView() {
        OpMarkDescView descViews = new OpMarkDescView(getContext(), 1);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        // Weight splits spare width 10:1:1 with the two side containers, so with 120px to spare
        // the middle gets 100px and each side 10px.
        params.weight = 10.0f;
        descViews.setLayoutParams(params);
        descViews.setSingleLine(true);
        int hLeftIconSize = 83;
        int vLeftIconSize = 18;
        descViews.updateLeftIconSize(hLeftIconSize, vLeftIconSize);
        return descViews;
    }

    private void initViews() {
        try {
            setOrientation(LinearLayout.HORIZONTAL);
            setGravity(Gravity.CENTER_VERTICAL);
            // Only the top is padded; the other three sides stay at zero.
            int paddingTop = ResHelper.getDimenInt(R.dimen.common_dimen_12);
            setPadding(0, paddingTop, 0, 0);
            // The order of the addView calls fixes the left-to-right order: left image,
            // description, right image.
            leftContainer = createSideContainer(true, R.drawable.st_personalized_radio_header_left);
            addView(leftContainer);

            descView = createDescView();
            addView(descView);

            rightContainer = createSideContainer(false, R.drawable.st_personalized_radio_header_right);
            addView(rightContainer);
        } catch (Throwable tr) {
            AssertUtil.fail(tr);
        }
    }

    public void bindOpMark(OpMark opMark) {
        try {
            // descView is null only if initViews failed before creating it; a null opMark leaves
            // whatever was bound before unchanged.
            if (descView != null && opMark != null) {
                descView.bind(opMark);
            }
        } catch (Throwable tr) {
            AssertUtil.fail(tr);
        }
    }
}
