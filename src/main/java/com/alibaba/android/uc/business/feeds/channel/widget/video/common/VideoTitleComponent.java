/*
 * Overlays a video card with its play duration and title at the bottom, over a bottom-to-top
 * gradient mask. The component is itself a FrameLayout. attach adds it to the parent at full size.
 * init builds the mask and a bottom-anchored vertical column holding the duration above a two-line
 * title. bind and unbind fill and empty those two texts. init must run before bind or unbind,
 * because both of them use views that init creates.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.video.common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.alibaba.android.uc.business.feeds.channel.widget.base.ImageTextMaskView;
import com.alibaba.android.uc.business.feeds.channel.widget.base.TitleTextView;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.bean.dataitem.Video;
import com.calteno.open.foundation.utils.time.TimeUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;

import java.util.List;

public class VideoTitleComponent extends FrameLayout implements ISTVideoWidgetComponent<Article> {
    private TitleTextView titleView;
    private PlayTimeWidget playTimeWidget;

    public VideoTitleComponent(Context context) {
        super(context);
    }

    @Override
    public void attach(ViewGroup parent) {
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.TOP;
        parent.addView(this, layoutParams);
    }

    @Override
    public void init() {
        // The mask is added before the text column, so it is drawn beneath it and darkens the
        // bottom 100 dp behind the white text.
        ImageTextMaskView maskView =
                ImageTextMaskView.build().setOrientation(GradientDrawable.Orientation.BOTTOM_TOP).create(getContext());
        LayoutParams layoutParams =
                new LayoutParams(LayoutParams.MATCH_PARENT, ResHelper.dpToPxI(100));
        layoutParams.gravity = Gravity.BOTTOM;
        addView(maskView, layoutParams);

        // The column hugs the frame's bottom with side margins and a 10 dp gap, so a longer title
        // makes it grow upward.
        LayoutParams contentLPs = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        contentLPs.rightMargin = contentLPs.leftMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_12);
        contentLPs.bottomMargin = ResHelper.dpToPxI(10);
        contentLPs.gravity = Gravity.BOTTOM;
        LinearLayout layout = new LinearLayout(getContext());
        layout.setGravity(Gravity.BOTTOM);
        layout.setOrientation(LinearLayout.VERTICAL);
        addView(layout, contentLPs);

        Drawable drawable = ResHelper.getDrawable(R.drawable.st_card_play_time);
        drawable.setBounds(0, 0, ResHelper.dpToPxI(4), ResHelper.dpToPxI(6));
        playTimeWidget = new PlayTimeWidget(getContext());
        LinearLayout.LayoutParams playTimeWidgetLPs = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        playTimeWidgetLPs.gravity = Gravity.LEFT;
        // Because it is added first, the duration sits above the title, aligned left.
        layout.addView(playTimeWidget, playTimeWidgetLPs);

        titleView = new TitleTextView(getContext());
        titleView.setTextColor(ResHelper.getColor(R.color.common_default_white_color));
        titleView.setMaxLines(2);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        LinearLayout.LayoutParams titleViewLPs = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        layout.addView(titleView, titleViewLPs);
    }

    @Override
    public void unbind() {
        // Empty strings clear both texts, so a reused overlay shows no earlier title or duration
        // before the next bind.
        titleView.setText("");
        playTimeWidget.setText("");
    }

    @Override
    public void bind(Article article) {
        // Expects a non-null article with a non-null bean. Only the first video's length is shown;
        // a null or empty list formats a length of 0.
        titleView.setText(article.getTitle());

        List<Video> videos = article.getBean().videos;

        long timeLength = (videos != null && videos.size() > 0) ? videos.get(0).length : 0L;
        playTimeWidget.setText(TimeUtil.formatDurationTime(timeLength));
    }
}
