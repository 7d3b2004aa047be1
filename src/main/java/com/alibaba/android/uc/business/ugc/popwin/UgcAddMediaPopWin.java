/*
 * Shows a bottom-anchored popup with options to shoot a video, pick from the album, or cancel. The
 * static show method builds the popup and places it over the activity's decor view. Building it
 * inflates the layout, hides the video row and its divider when video is disabled, and routes
 * clicks on every direct TextView child through a throttled wrapper into onClick. onClick
 * dismisses the popup, then maps the clicked id to one listener callback, treating any id other
 * than the two options as cancel.
 */
package com.alibaba.android.uc.business.ugc.popwin;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;

/**
 * Description: 添加媒体的 pop-in 窗口
 */
public class UgcAddMediaPopWin extends AbsUgcPopWin implements View.OnClickListener {

    public interface OnItemClickListener {
        void onShootVideoClick();

        void onSelectFromAlbumClick();

        void onCancelClick();
    }

    private OnItemClickListener listener;

    /**
     * Each option TextView gets this wrapper, which forwards clicks from onSafeClick to onClick.
     */
    private ThrottleClickListener clickListener = new ThrottleClickListener() {
        @Override
        public void onSafeClick(View v) {
            UgcAddMediaPopWin.this.onClick(v);
        }
    };

    /**
     * Private, so instances come only from show; the popup is as wide as its parent and as tall as
     * its content.
     */
    private UgcAddMediaPopWin(@NonNull Activity activity, boolean enableShootVideo, @NonNull OnItemClickListener listener) {
        super(activity, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.listener = listener;
        initView(activity, enableShootVideo);
    }

    private void hideVideoOptions(View contentView) {
        contentView.findViewById(R.id.shoot_video).setVisibility(View.GONE);
        contentView.findViewById(R.id.shoot_video_divider).setVisibility(View.GONE);
    }

    private View createContentView(Context context, boolean enableShootVideo) {
        // Inflated with a null parent, so the popup's size comes from the constructor rather than
        // from a parent container.
        ViewGroup contentView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.popwin_ugc_add_media, null);
        if (!enableShootVideo) {
            hideVideoOptions(contentView);
        }
        // Only direct children are scanned, so a TextView nested inside another group gets neither
        // the click listener nor the typeface.
        for (int i = 0; i < contentView.getChildCount(); i++) {
            View childView = contentView.getChildAt(i);
            if (childView instanceof TextView) {
                TextView childTv = (TextView) childView;
                childTv.setOnClickListener(clickListener);
                childTv.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
            }
        }
        return contentView;
    }

    private void initView(Context context, boolean enableShootVideo) {
        setBackgroundDrawable(ResHelper.getDrawable(R.drawable.st_top_round_corner_bg));

        setContentView(createContentView(context, enableShootVideo));
    }

    public static void show(@NonNull Activity activity, boolean enableShootVideo, @NonNull OnItemClickListener listener) {
        UgcAddMediaPopWin popWin = new UgcAddMediaPopWin(activity, enableShootVideo, listener);
        popWin.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    @Override
    public final void onClick(View v) {
        // The popup is dismissed before any callback runs, so it closes whichever option was
        // tapped.
        dismiss();
        int id = v.getId();
        if (id == R.id.shoot_video) {
            listener.onShootVideoClick();
        } else if (id == R.id.select_from_album) {
            listener.onSelectFromAlbumClick();
        } else {
            listener.onCancelClick();
        }
    }
}
