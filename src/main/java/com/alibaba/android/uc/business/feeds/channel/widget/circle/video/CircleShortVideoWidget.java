/*
 * Shows a short video in a feed card as a thumbnail with a centered play icon, with the video
 * widget stacked above both inside a ratio-sized frame. onCreate builds the three layers once, and
 * bind relies on the thumbnailView and mVideoWidget it creates. bind then sizes the frame from the
 * article's first thumbnail, loads that image and installs the click handler. The handler drives
 * the shared ChannelVideoManager directly when this widget already anchors the playing video, and
 * otherwise falls back to the superclass listener.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.circle.video;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.alibaba.android.uc.business.feeds.channel.widget.video.AbstractVideoPlayableWidget;
import com.alibaba.android.uc.business.feeds.channel.widget.video.common.ChannelVideoManager;
import com.alibaba.android.uc.business.feeds.channel.widget.video.common.STVideoWidget;
import com.alibaba.android.uc.framework.ui.widget.customview.RatioFrameLayout;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.Thumbnail;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.imageknife.entry.ImageKnife;
import com.calteno.open.video.bean.VideoSource;

@Deprecated
public class CircleShortVideoWidget extends AbstractVideoPlayableWidget {


    /**
     * Created in onCreate and filled with the first thumbnail's image in bind.
     */
    private ImageView thumbnailView;

    public CircleShortVideoWidget(Context context, IObserver observer) {
        super(context, observer);

        setOrientation(LinearLayout.VERTICAL);
    }


    private View createPlayIcon(Context context) {
        IconFontTextView iconView = new IconFontTextView(context);
        iconView.setText(ResHelper.getString(R.string.icon_Y_play));
        iconView.setTextColor(ResHelper.getColor(R.color.common_default_white_color));
        iconView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_36));

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;

        iconView.setLayoutParams(lp);

        return iconView;
    }


    /**
     * Requires the widget to already have layout params, which it gets once added to a parent;
     * otherwise lp is null and this throws. The widget fills the offered width and the video area
     * keeps the thumbnail's aspect ratio.
     */
    private void applyThumbnailSize(Thumbnail thumbnail) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        setLayoutParams(lp);
        // For a 640x360 thumbnail the ratio is 360 / 640 = 0.5625; a zero or negative width gives
        // ratio 0 instead of dividing by zero.
        mVideoContainer.setRatio(thumbnail.width > 0 ? thumbnail.height * 1.0f / thumbnail.width : 0);
    }

    @Override
    public void bind(Article data) {
        super.bind(data);
        mVideoWidget.setOnClickListener(buildPlayListener(data));

        // Only the first thumbnail is used; with none, the size and image from any earlier bind
        // are left as they were.
        if (!CollectionUtil.isEmpty(data.getThumbnails())) {
            Thumbnail thumbnail = data.getThumbnails().get(0);
            applyThumbnailSize(thumbnail);
            ImageKnife.with(getContext()).url(thumbnail.url).into(thumbnailView);
        }
    }

    @Override
    protected View.OnClickListener buildPlayListener(Article data) {
        // Taken before the anonymous listener is built so the fallback branch reuses the
        // superclass behaviour for this same article.
        final View.OnClickListener defaultListener = super.buildPlayListener(data);
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Controls the shared manager directly only when this widget is the playing anchor
                // and its video view is attached. In that case a finished video replays, one not
                // yet pre-playing is started, and one already pre-playing goes to full screen.
                if (isPlayingVideoAnchor() && mVideoWidget.isVideoViewAttached()) {
                    if (ChannelVideoManager.getInstance().hasCompleted()) {
                        ChannelVideoManager.getInstance().replay();
                    } else if (!ChannelVideoManager.getInstance().isPrePlaying()) {
                        ChannelVideoManager.getInstance().start(false);
                    } else {
                        ChannelVideoManager.getInstance().checkAndEnterFullScreen();
                    }
                } else {
                    defaultListener.onClick(v);
                }
            }
        };
    }

    @Override
    protected VideoSource.BizType getBizType() {
        return VideoSource.BizType.BIZ_TYPE_UGC_SHORT_VIDEO;
    }

    @Override
    protected void onCreate(Context context, RatioFrameLayout ratioFrameLayout) {
        // The ratio frame becomes this widget's only child, added with MATCH_PARENT for both width
        // and height.
        addView(ratioFrameLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        //thumbnail
        thumbnailView = new ImageView(context);
        // Children of a FrameLayout draw in the order added, so the thumbnail sits at the bottom,
        // the play icon above it and the video widget on top.
        ratioFrameLayout.addView(thumbnailView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        //icon
        ratioFrameLayout.addView(createPlayIcon(context));

        //video view
        mVideoWidget = new STVideoWidget(context);
        ratioFrameLayout.addView(mVideoWidget, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
