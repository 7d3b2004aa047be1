/*
 * A cover-editing toolbar that holds a frame seek bar and a rounded thumbnail slot with an album
 * button and a delete badge. User actions go to a single OnOperationListener, and each callback is
 * skipped while no listener is set. Showing a photo, through updatePhotoThumbnail or a tap on the
 * thumbnail, hides the seek-bar cursor. Deleting the photo or moving the seek bar shows the cursor
 * again. The host supplies the seek helper and pushes cursor images and positions in through the
 * update methods.
 */
package com.alibaba.android.uc.business.ugc.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.uc.framework.ui.widget.customview.RoundedFrameLayout;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.DrawableUtils;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;
import com.calteno.open.imageknife.entry.ImageKnife;

public class VideoCoverEditToolbar extends LinearLayout {
    private VideoCoverSeekBar seekBar;
    private ImageView thumbnailView;
    private View deleteButton;
    private OnOperationListener listener;

    public VideoCoverEditToolbar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(ResHelper.getColor(R.color.skin_ugc_preview_title_background));
        LayoutInflater.from(context).inflate(R.layout.video_cover_edit_toolbar, this);
        // A 3dp radius shared by the thumbnail container's corners and the delete badge
        // background.
        int radius = ResHelper.dpToPxI(3.0F);

        RoundedFrameLayout thumbnailContainer = findViewById(R.id.photo_select_container);
        thumbnailContainer.setRadius(radius);

        View photoSelectButton = thumbnailContainer.findViewById(R.id.photo_select_btn);
        photoSelectButton.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onSafeClick(View v) {
                // The album opens only while the seek bar is not being dragged.
                if (!seekBar.isSeeking() && listener != null) {
                    listener.onOpenPhotoAlbumClick();
                }
            }
        });

        deleteButton = thumbnailContainer.findViewById(R.id.photo_thumbnail_delete);
        deleteButton.setBackground(DrawableUtils.getRoundRectShapeDrawable(
                0, radius, 0, radius,
                ResHelper.getColor(R.color.common_default_black50_color)));
        deleteButton.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onSafeClick(View v) {
                // Restores the frame cursor and clears the bitmap, then hides both the thumbnail
                // and this badge before the listener is told.
                seekBar.showCursor();
                thumbnailView.setImageBitmap(null);
                thumbnailView.setVisibility(GONE);
                v.setVisibility(GONE);
                if (listener != null) {
                    listener.onPhotoThumbnailDeleteClick();
                }
            }
        });

        thumbnailView = thumbnailContainer.findViewById(R.id.photo_thumbnail);
        thumbnailView.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onSafeClick(View v) {
                // Tapping the photo hides the frame cursor before the listener is notified.
                seekBar.hideCursor();
                if (listener != null) {
                    listener.onPhotoThumbnailClick();
                }
            }
        });

        seekBar = findViewById(R.id.cover_seek_bar);
        seekBar.setOnProgressChangeListener(new VideoCoverSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(float currentPosition, int threadId) {
                // Any progress change brings the cursor back. The position and threadId are passed
                // through to the listener unchanged.
                seekBar.showCursor();
                if (listener != null) {
                    listener.onFrameProgressChanged(currentPosition, threadId);
                }
            }
        });

        setTextTypeface(findViewById(R.id.cover_select_txt));
        setTextTypeface(findViewById(R.id.seek_bar_tips));
    }

    private void setTextTypeface(TextView textView) {
        textView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
    }

    public void setOnOperationListener(OnOperationListener listener) {
        this.listener = listener;
    }

    public void setSeekHelper(@NonNull VideoCoverSeekBarHelper seekHelper) {
        seekBar.setSeekHelper(seekHelper);
    }

    public void updateCursorImage(@NonNull Bitmap bitmap) {
        seekBar.updateCursorImage(bitmap);
    }

    public void updateCursorPosition(float positionPercent) {
        seekBar.updateCursorPosition(positionPercent);
    }

    public void updatePhotoThumbnail(String imageUrl) {
        // A null or empty URL is ignored, so the current thumbnail and cursor state stay as they
        // are.
        if (!StringUtil.isEmpty(imageUrl)) {
            seekBar.hideCursor();
            thumbnailView.setVisibility(VISIBLE);
            ImageKnife.with(getContext()).url(imageUrl).into(thumbnailView);
            deleteButton.setVisibility(VISIBLE);
        }
    }

    public interface OnOperationListener {
        void onPhotoThumbnailClick();
        void onPhotoThumbnailDeleteClick();
        void onOpenPhotoAlbumClick();
        void onFrameProgressChanged(float currentPosition, int threadId);
    }
}
