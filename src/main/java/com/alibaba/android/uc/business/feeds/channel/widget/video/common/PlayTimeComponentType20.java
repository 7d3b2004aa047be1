/*
 * Shows a small play icon beside a duration text near the bottom of a video card. The constructor
 * builds the icon-and-text row once. attach wraps that row in a new full-width strip with a
 * gradient background and adds the strip to the parent's bottom. bind writes the first video's
 * length as formatted by TimeUtil, and unbind blanks the text. The text view is protected so
 * subclasses can put other text in the same slot.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.video.common;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.uc.utils.ImageUtils;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.bean.dataitem.Video;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.time.TimeUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;

import java.util.List;

public class PlayTimeComponentType20 implements ISTVideoWidgetComponent<Article> {

    private Context context;

    private LinearLayout container;

    protected TextView mTimeWidget;

    private ImageView playIcon;

    /**
     * Builds only the row and adds nothing to a view tree until attach, so this can run before the
     * card layout exists.
     */
    public PlayTimeComponentType20(Context context) {
        this.context = context;

        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        container.setGravity(Gravity.CENTER_VERTICAL);

        playIcon = new ImageView(context);
        ImageUtils.loadLocalImage(playIcon, R.drawable.st_feeds_card_news_play);

        // The icon is a fixed 12dp square converted to pixels, so its size does not depend on the
        // text size.
        int playSize = ResHelper.dpToPxI(12);
        container.addView(playIcon, new LinearLayout.LayoutParams(playSize, playSize));

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = ResHelper.getDimenInt(R.dimen.st_feeds_list_card_video_play_widget_text_margin);
        mTimeWidget = new TextView(context);
        mTimeWidget.setGravity(Gravity.CENTER);
        mTimeWidget.setIncludeFontPadding(false);
        mTimeWidget.setSingleLine(true);
        mTimeWidget.setTextColor(ResHelper.getColor(R.color.common_default_white_color));
        mTimeWidget.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_12));
        mTimeWidget.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        container.addView(mTimeWidget, params);
    }

    @Override
    public void attach(ViewGroup parent) {
        // Each call makes a fresh strip around the same container, and a view may have only one
        // parent, so a second attach on one instance makes addView throw.
        FrameLayout frameLayout = new FrameLayout(context);

        // The gradient starts at the bottom with the alpha_50 black color and fades to transparent
        // at the top, darkening the area behind the white text.
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
                new int[]{ResHelper.getColor(R.integer.alpha_50, R.color.common_default_black_color), Color.TRANSPARENT});
        drawable.setCornerRadius(ResHelper.getDimenInt(R.dimen.infoflow_item_image_radius));
        frameLayout.setBackgroundDrawable(drawable);

        FrameLayout.LayoutParams flParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The row sits in the strip's bottom-right corner with equal bottom and right margins.
        flParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        int margin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_8);
        flParams.bottomMargin = margin;
        flParams.rightMargin = margin;

        frameLayout.addView(container, flParams);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ResHelper.getDimenInt(R.dimen.st_live_status_height));
        params.gravity = Gravity.BOTTOM;
        parent.addView(frameLayout, params);
    }

    @Override
    public void unbind() {
        // Blanks the text so a reused card shows no stale duration before the next bind.
        mTimeWidget.setText("");
    }

    @Override
    public void bind(Article article) {
        // Stays 0 when the video list is null or empty; otherwise only the first entry counts,
        // e.g. videos with lengths [95, 40] show 95, formatted.
        long timeLen = 0;
        List<Video> videos = article.getBean().videos;
        if (videos != null) {
            if (videos.size() > 0) {
                Video video = videos.get(0);
                timeLen = video.length;
            }
        }

        mTimeWidget.setText(TimeUtil.formatDurationTime(timeLen));
    }

    @Override
    public void init() {

    }
}
