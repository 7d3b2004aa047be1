/*
 * Draws a circular author avatar. A rounded frame whose radius is half the icon size clips a
 * stroked circular image view imageSize pixels square. The view has a grey circle background that
 * shows while no image is set, and a 16 dp center image view starts hidden. setImageUrl loads a
 * URL at that size, and clear removes the drawable so only the background remains.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.wemedia;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alibaba.android.uc.framework.ui.widget.customview.RoundedFrameLayout;
import com.alibaba.android.uc.framework.ui.widget.customview.StrokeCircleImageView;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.utils.ui.DrawableUtils;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.imageknife.entry.ImageKnife;

@SuppressLint("ViewConstructor")
public class STWeMediaAuthorIconWidget extends RoundedFrameLayout {

    /**
     * Read once from a dimension in the constructor; it sets the radius, the avatar and load size,
     * and the divider margin in the horizontal widget.
     */
    private int imageSize;

    private StrokeCircleImageView avatarView;
    private ImageView centerImageView;

    public STWeMediaAuthorIconWidget(Context context) {
        super(context);

        imageSize = ResHelper.getDimenInt(R.dimen.st_feeds_list_card_103_item_icon_size);
        initViews();
    }

    private void initViews() {
        // Half the size makes the frame a full circle, so a 40 px icon gets a radius of 20.
        setRadius(imageSize / 2f);

        avatarView = new StrokeCircleImageView(getContext());
        avatarView.setStrokeColor(ResHelper.getColor(R.integer.alpha_10, R.color.common_default_black_color));
        avatarView.setStrokeWidth(ResHelper.getDimenInt(R.dimen.st_feeds_we_media_author_icon_stroke_width));
        avatarView.setBackground(DrawableUtils.getCircleDrawable(ResHelper.getColor(R.color.common_default_gray03_color), imageSize));
        addView(avatarView, imageSize, imageSize);

        centerImageView = new ImageView(getContext());
        int iconSize = ResHelper.dpToPxI(16f);
        // Starts hidden; it can only be shown through getCenterImageView.
        centerImageView.setVisibility(GONE);
        FrameLayout.LayoutParams iconLayoutParams = new FrameLayout.LayoutParams(iconSize, iconSize);
        iconLayoutParams.gravity = Gravity.CENTER;
        addView(centerImageView, iconLayoutParams);
    }

    public void clear() {
        avatarView.setImageDrawable(null);
    }

    public ImageView getCenterImageView() {
        return centerImageView;
    }

    public int getImageSize() {
        return imageSize;
    }

    public void setImageStroke(int stroke) {
        if (avatarView != null) {
            avatarView.setStrokeWidth(stroke);
        }
    }

    public void setImageUrl(String url) {
        ImageKnife.with(getContext())
                .url(url)
                .setSize(imageSize, imageSize)
                .into(avatarView);
    }

}
