/*
 * Extends the base player view setup with a lyric view and lets the user switch between the cover
 * container and the lyrics. initViews builds a full-size lyric view whose content click returns to
 * the cover. setParentView makes a click on the container's current root view open the lyrics.
 * Each switch moves the lyric view in or out of the parent view, toggles the container's
 * visibility and tells mLyricVisibleCallback whether to hide the play and like views. initViews
 * must run before refreshView or either click path, because both use mLyricView.
 */
package com.alibaba.android.uc.business.audio.widget.player;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.alibaba.android.uc.service.audio.detail.lyric.AudioLyricView;
import com.alibaba.android.uc.service.audio.detail.view.factory.BasePlayerViewApplier;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.audio.model.PlayItem;
import com.calteno.open.foundation.utils.ui.ViewUtils;

/**
 * 音乐文件的MusicPlayerView装配。
 */
@Keep
public class MusicPlayerViewApplier extends BasePlayerViewApplier {
    /**
     * Created in initViews. It sits in the parent view only while the lyrics are shown.
     */
    private AudioLyricView mLyricView;

    private static transient IpChange $ipChange;

    public MusicPlayerViewApplier(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void initViews(Context context) {
        if (AndroidInstantRuntime.support($ipChange, "52203")) {
            $ipChange.ipc$dispatch("52203", new Object[]{this, context});
            return;
        }

        super.initViews(context);

        mLyricView = new AudioLyricView(context);
        // MATCH_PARENT on both axes, so the lyric view fills the parent when it is added there.
        mLyricView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mLyricView.setContentClickListener(new View.OnClickListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onClick(View v) {
                if (AndroidInstantRuntime.support($ipChange, "52186")) {
                    $ipChange.ipc$dispatch("52186", new Object[]{this, v});
                    return;
                }

                showCoverLayout();
            }
        });
    }

    /**
     * 点击封面区域进入歌词视图。
     */
    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void setParentView(ViewGroup parentView) {
        if (AndroidInstantRuntime.support($ipChange, "52211")) {
            $ipChange.ipc$dispatch("52211", new Object[]{this, parentView});
            return;
        }

        super.setParentView(parentView);
        // The lyric click listener is attached only when the container has a current root view;
        // otherwise this path offers no way into the lyrics.
        ViewGroup container = getContainer().getCurRootView();
        if (container != null) {
            container.setOnClickListener(v -> showLyricView());
        }
    }

    @Override
    public void refreshView(PlayItem playItem, int clickPosition) {
        if (AndroidInstantRuntime.support($ipChange, "52208")) {
            $ipChange.ipc$dispatch("52208", new Object[]{this, playItem, clickPosition});
            return;
        }

        super.refreshView(playItem, clickPosition);

        // The lyric view is updated even while detached, so its content is current when it is next
        // shown.
        mLyricView.updateAudioItem(playItem);
    }

    private void showCoverLayout() {
        if (AndroidInstantRuntime.support($ipChange, "52214")) {
            $ipChange.ipc$dispatch("52214", new Object[]{this});
            return;
        }

        // The lyric view is taken out before the cover is shown again. Passing false asks the
        // callback to show the play and like views.
        ViewUtils.removeViewFromParent(mLyricView);
        getContainer().setVisibility(View.VISIBLE);
        if (mLyricVisibleCallback != null) {
            mLyricVisibleCallback.onNeedHidePlayAndLikeView(false);
        }
    }

    /**
     * 隐藏封面容器，在父视图中展示歌词视图。
     */
    private void showLyricView() {
        if (AndroidInstantRuntime.support($ipChange, "52216")) {
            $ipChange.ipc$dispatch("52216", new Object[]{this});
            return;
        }

        getContainer().setVisibility(View.GONE);
        // The lyric view is removed from any earlier parent first, because Android throws
        // IllegalStateException when addView receives a view that already has a parent.
        ViewUtils.removeViewFromParent(mLyricView);
        getParentView().addView(mLyricView);
        // mPlayItem comes from the base class, so the lyrics reflect the current item when they
        // are opened.
        mLyricView.updateAudioItem(mPlayItem);
        if (mLyricVisibleCallback != null) {
            mLyricVisibleCallback.onNeedHidePlayAndLikeView(true);
        }
    }


}
