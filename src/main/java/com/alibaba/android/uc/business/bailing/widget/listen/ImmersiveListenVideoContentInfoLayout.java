/*
 * Supplies the video area for the listening cover page: a rounded FrameLayout with a fixed id is
 * added to the parent's video content layout and returned as the video layout.
 */
package com.alibaba.android.uc.business.bailing.widget.listen;

import android.content.Context;
import android.widget.FrameLayout;

import com.alibaba.android.uc.framework.ui.widget.customview.RoundedFrameLayout;
import com.alibaba.android.ucfeeds.R;

/**
 * 听服务封面页视频(上)
 */
public class ImmersiveListenVideoContentInfoLayout extends ImmersiveListenAbsContentInfoLayout {

    private FrameLayout immersiveVideoLayout;

    public ImmersiveListenVideoContentInfoLayout(Context context, boolean FromEpisodeWindow) {
        super(context, FromEpisodeWindow);
    }

    @Override
    protected void createVideoContentLayout(FrameLayout videoContentLayout) {
        // A null container adds nothing and leaves the video layout null.
        if (videoContentLayout == null) {
            return;
        }
        immersiveVideoLayout = new RoundedFrameLayout(getContext());
        immersiveVideoLayout.setId(R.id.st_immersive_video_layout);
        videoContentLayout.addView(immersiveVideoLayout);
    }

    /**
     * Stays null until createVideoContentLayout has run with a non-null container.
     */
    @Override
    protected FrameLayout getVideoLayout() {
        return immersiveVideoLayout;
    }

}
