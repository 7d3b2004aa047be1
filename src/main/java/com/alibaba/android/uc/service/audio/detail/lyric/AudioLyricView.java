/*
 * Frame view that stacks a content container, a centered empty-state text and a centered loading
 * text, and switches between them at the presenter's request. The presenter created in
 * bindPresenter fetches lyrics when updateAudioItem is called, then calls showLyricContent or
 * showEmptyView. Each lyric rebuilds the content view inside the container through
 * AudioLyricContentViewFactory. The click listener is stored so every rebuilt content view gets
 * it.
 */
package com.alibaba.android.uc.service.audio.detail.lyric;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.base.mvp.BaseFrameView;
import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.uc.service.dataservice.audio.lyric.bean.AudioLyricItem;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.audio.model.PlayItem;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ViewUtils;

public class AudioLyricView extends BaseFrameView<IAudioLyricView, AudioLyricPresenter> implements IAudioLyricView {

    /**
     * Holds only the current lyric content view, sized to fill the frame.
     */
    protected FrameLayout mContentContainer;
    private IAudioLyricContentView contentView;
    private View emptyView;
    private View loadingView;
    private View.OnClickListener contentClickListener;

    public AudioLyricView(@NonNull Context context) {
        super(context);
    }

    @Override
    public AudioLyricPresenter bindPresenter() {
        return new AudioLyricPresenter(this);
    }


    /**
     * Children are added container first, then the empty text, then the loading text, so the tips
     * draw above the content; the view ends in the loading state.
     */
    @Override
    public final void initViews() {
        Context context = getContext();
        mContentContainer = new FrameLayout(context);
        addView(mContentContainer, new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        TextView emptyText = new TextView(context);
        emptyText.setText(ResHelper.getString(R.string.st_feeds_audio_detail_no_content));
        emptyText.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        emptyText.setTextColor(ResHelper.getColor(R.integer.alpha_75, R.color.common_default_white_color));
        emptyText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimenInt(R.dimen.st_audio_detail_lyric_tips_text_size));
        LayoutParams emptyLp = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        emptyLp.gravity = Gravity.CENTER;
        this.emptyView = emptyText;
        addView(emptyText, emptyLp);

        TextView loadingText = new TextView(context);
        loadingText.setTextColor(ResHelper.getColor(R.integer.alpha_75, R.color.common_default_white_color));
        loadingText.setText(ResHelper.getString(R.string.st_feeds_audio_detail_lyrics_loading));
        loadingText.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        loadingText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimenInt(R.dimen.st_audio_detail_lyric_tips_text_size));
        LayoutParams loadingLp = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        loadingLp.gravity = Gravity.CENTER;
        this.loadingView = loadingText;
        addView(loadingText, loadingLp);

        showLoading();
    }

    /**
     * Each show/hide override first runs the base behaviour, then toggles the matching child view
     * created in initViews.
     */
    @Override
    public void hideContent() {
        super.hideContent();
        mContentContainer.setVisibility(GONE);
    }

    @Override
    public void hideEmptyView() {
        super.hideEmptyView();
        emptyView.setVisibility(GONE);
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
        loadingView.setVisibility(GONE);
    }

    @Override
    public void setContentClickListener(OnClickListener clickListener) {
        // The listener goes on the whole frame and on the current content view, and is stored so
        // replaceContentView can apply it to later content views.
        this.contentClickListener = clickListener;
        setOnClickListener(this.contentClickListener);
        if (contentView != null) {
            contentView.setContentClickListener(clickListener);
        }
    }

    @Override
    public void showContent() {
        super.showContent();
        mContentContainer.setVisibility(VISIBLE);
    }

    @Override
    public void showEmptyView() {
        super.showEmptyView();
        emptyView.setVisibility(VISIBLE);
    }

    @Override
    public void showLoading() {
        super.showLoading();
        loadingView.setVisibility(VISIBLE);
    }

    @Override
    public void showLyricContent(AudioLyricItem lyricItem) {
        // The content view is rebuilt for every lyric item before being filled, then the container
        // is made visible.
        replaceContentView(lyricItem);

        if (contentView != null) {
            contentView.showLyricContent(lyricItem);
        }

        showContent();
    }

    private void replaceContentView(AudioLyricItem lyricItem) {

        // The old content view is detached from its parent before a new one is created, so the
        // container holds one content view at a time.
        if (contentView != null) {
            ViewUtils.removeViewFromParent(contentView.getContentView());
            contentView = null;
        }
        contentView = AudioLyricContentViewFactory.createLyricContentView(getContext(), lyricItem);
        mContentContainer.addView(contentView.getContentView(), new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Reapplies the stored listener, which is null if setContentClickListener has not been
        // called.
        contentView.setContentClickListener(contentClickListener);
    }

    @Override
    public void updateAudioItem(PlayItem playItem) {
        // The presenter ignores items equal to the one already loaded.
        presenter.updateLyric(playItem);
    }
}
