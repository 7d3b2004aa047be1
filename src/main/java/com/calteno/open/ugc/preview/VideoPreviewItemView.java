/*
 * Single-video page: it asks UgcEntry's video view factory for a player, adds it full size and
 * plays the item's path. When there is no factory, or the factory returns null, it falls back to
 * an image page showing the thumbnail.
 */
package com.calteno.open.ugc.preview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.calteno.open.ugc.IUgcEntry;
import com.calteno.open.ugc.UgcEntry;

/**
 * 预览时单元条目的展示控件
 */
public class VideoPreviewItemView extends FrameLayout {

    public VideoPreviewItemView(@NonNull Context context) {
        super(context);
    }

    public void bindData(UgcPreviewItem item) {
        IUgcEntry.IVideoViewFactory factory = ((UgcEntry)UgcEntry.getInstance()).getVideoViewFactory();
        IUgcEntry.IVideoView videoView = factory == null ? null : factory.createVideoView(getContext());
        if (videoView == null) {
            // 异常降级
            PreviewItemView pivImg = new PreviewItemView(getContext());
            addView(pivImg, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            pivImg.bindData(item.thumbnail);
        } else {
            // The video view is added as a View, so factory results must be View instances; each
            // bindData call adds another child, and the adapter calls it once per new page.
            addView((View)videoView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            videoView.play(item.path);
        }
    }

}
