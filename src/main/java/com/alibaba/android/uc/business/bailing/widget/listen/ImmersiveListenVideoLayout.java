/*
 * Builds the video variant of the immersive listen layout: it fills the content area with a video
 * content-info view and, in debug builds only, puts a centered text in the title bar showing the
 * article's default listen-video stream. Binding an article first runs the base binding, then
 * hands the article to the content-info view, then refreshes the debug text. The debug text exists
 * only if the title-bar view was created while debug mode was on; otherwise the debug step does
 * nothing.
 */
package com.alibaba.android.uc.business.bailing.widget.listen;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.business.bailing.util.VideoUtil;
import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.VideoStorage;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.ui.ResHelper;

public class ImmersiveListenVideoLayout extends ImmersiveListenAbsLayout {

    /**
     * debug info text
     */
    private TextView debugInfoText;

    public ImmersiveListenVideoLayout(@NonNull Context context, boolean fromEpisodeWindow) {
        super(context, fromEpisodeWindow);
    }

    /**
     * Shows the default listen-video definition's title, type and resolution; it does nothing when
     * the view was never created, the article is null or no storage is found.
     */
    private void showDebugInfo(Article article) {

        if (Foundation.isDebug()) {
            if (debugInfoText != null && article != null) {
                VideoStorage storage = VideoUtil.getListenVideoDefaultDefinition(VideoUtil.getVideoByArticle(article.getBean()));
                if (storage != null) {
                    String text = storage.getTitle() + ","
                            + "type: " + storage.getType() + ","
                            + "resolution: " + storage.getResolution();

                    debugInfoText.setText(text);
                }
            }
        }
    }

    @Override
    public void bindArticle(Article article) {
        super.bindArticle(article);

        // Null until createContentView has run, so binding before the content is built skips this
        // step.
        if (mVideoContentInfoLayout != null) {
            mVideoContentInfoLayout.bindArticle(article);
        }
        showDebugInfo(article);
    }


    @Override
    protected void createContentView(FrameLayout frameLayout) {
        if (frameLayout == null) {
            return;
        }
        // Reuses an existing info view rather than building a second one when the content is
        // created again.
        if (mVideoContentInfoLayout == null) {
            mVideoContentInfoLayout = getContentInfoView();
        }
        frameLayout.addView(mVideoContentInfoLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void createTitleBarContentView(FrameLayout frameLayout) {

        // Outside debug builds no view is added, so debugInfoText stays null and showDebugInfo
        // never writes.
        if (Foundation.isDebug()) {
            debugInfoText = new TextView(getContext());
            // The dimension is used as raw pixels.
            debugInfoText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_15));
            debugInfoText.setTextColor(ResHelper.getColor(R.color.common_default_white_color));

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            frameLayout.addView(debugInfoText, layoutParams);
        }
    }

    @Override
    protected ImmersiveListenAbsContentInfoLayout getContentInfoView() {
        // Passes on the episode-window flag so the info view can tell how the screen was opened.
        return new ImmersiveListenVideoContentInfoLayout(getContext(), mFromEpisodeWindow);
    }
}
