/*
 * Shows one emotion item as an image with an optional caption, inflated into this frame, and
 * forwards taps to an EmotionClickListener. bindItem fills the view from an item the same way the
 * grid's adapter fills a cell and stores the item that the shared click listener reports. A tap
 * does nothing until both an item and a listener are set.
 */
package com.alibaba.android.dingtalkbase.widgets.views.Emotion;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;
import com.pnf.dex2jar6;

import java.util.Map;

import unnamed.AppResources2;
import unnamed.ImageHelper;
import unnamed.ParamHelper;

public class EmotionView extends FrameLayout {

    public ImageView imageView;
    private TextView titleView;
    private EmotionGridView.EmotionItem item;
    private EmotionGridView.EmotionClickListener listener;
    private ImageMagician imageMagician;
    /**
     * Attached to both the frame and its image, so a tap anywhere reports the item bound most
     * recently; a null item or listener makes taps do nothing.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dex2jar6.b(dex2jar6.a() ? 1 : 0);
            if (item != null && listener != null) {
                listener.onEmotionClick(item);
            }
        }
    };

    public EmotionView(Context context) {
        this(context, null);
    }

    public EmotionView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmotionView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The layout is attached to this frame itself, so the iv_image and tv_name lookups below
        // search the inflated children.
        LayoutInflater.from(getContext()).inflate(AppResources2.layout.emotion_single_grid_item, this, true);
        imageView = (ImageView) findViewById(AppResources2.id.iv_image);
        titleView = (TextView) findViewById(AppResources2.id.tv_name);
        imageMagician = (ImageMagician) Doraemon.getArtifact("IMAGE");

        setOnClickListener(clickListener);
    }

    public void setListener(EmotionGridView.EmotionClickListener listener) {
        this.listener = listener;
    }

    public final void bindItem(EmotionGridView.EmotionItem item) {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        setOnClickListener(clickListener);
        ImageHelper.prepareImageView(imageView);
        imageView.setOnClickListener(clickListener);
        // Stored before the image is loaded, so a tap during loading already reports this item,
        // and binding null makes later taps do nothing.
        this.item = item;
        imageView.setContentDescription(null);
        if (item == null) {
            imageView.setTag(null);
            imageView.setImageDrawable(null);
            titleView.setText(null);
            titleView.setVisibility(View.GONE);
            imageMagician.setImageDrawable(imageView, null, null);
        } else {
            // A positive localResId shows a bundled resource. Otherwise the image is loaded by
            // emotionId with CUSTOM_EMOTION parameters, and this view's own click listener is
            // passed to bindCustomEmotion.
            if (item.localResId > 0) {
                imageMagician.setImageDrawable(imageView, null, null);
                imageView.setImageResource(item.localResId);
            } else {
                imageView.setImageDrawable(null);
                Map<String, String> ext;
                ext = ParamHelper.buildParams("CUSTOM_EMOTION", null, null, null);
                imageMagician.setImageDrawable(imageView, item.emotionId, null, ext, null);
                ImageHelper.bindCustomEmotion(imageView, item.emotionName, ext, null, clickListener);
                ImageHelper.refreshImageView(imageView);
            }
            // The caption text is the item's imageUrl and is hidden with GONE when that is null or
            // empty.
            if (TextUtils.isEmpty(item.imageUrl)) {
                titleView.setText(null);
                titleView.setVisibility(View.GONE);
            } else {
                titleView.setText(item.imageUrl);
                titleView.setVisibility(View.VISIBLE);
            }
            if (item.accessibilityInfo != null) {
                imageView.setContentDescription(item.accessibilityInfo.getTalkBackDescription());
            }
        }
    }
}
