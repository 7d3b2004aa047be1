/*
 * Supplies the floating player's cover by replacing the parent's cover setup with an ImageView
 * that shows a fixed background drawable under the floating cover id.
 */
package com.alibaba.android.uc.service.video.controller.floating;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.video.controller.view.PlayerCoverView;
import com.calteno.open.video.controller.view.constant.PlayerViewId;
import com.calteno.open.video.interfaces.IVideoEnv;

public class FloatingPlayerCoverView extends PlayerCoverView {

    private static transient IpChange $ipChange;

    public FloatingPlayerCoverView(Context context, IVideoEnv iVideoEnv) {
        super(context, iVideoEnv);
    }

    @Override
    protected void initViews() {
        IpChange ipChange = $ipChange;
        // When the hook claims this method, it does the whole setup and no cover is created here.
        if (AndroidInstantRuntime.support(ipChange, "97383")) {
            ipChange.ipc$dispatch("97383", new Object[]{this});
            return;
        }
        // The cover is stretched to fill the view (FIT_XY) and starts GONE, so it stays hidden
        // until the parent shows it.
        this.mCover = new ImageView(this.mContext);
        this.mCover.setScaleType(ImageView.ScaleType.FIT_XY);
        // The floating cover id is what other code must use to find this view; changing it
        // detaches any lookup by that id.
        this.mCover.setId(PlayerViewId.FLOATING_VIDEO_CONTROL_VIEW_COVER);
        this.mCover.setVisibility(View.GONE);
        this.mCover.setImageDrawable(ResHelper.getDrawable(R.drawable.st_tv_cover_bg));
    }
}
