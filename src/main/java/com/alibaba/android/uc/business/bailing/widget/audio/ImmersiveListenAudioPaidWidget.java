/*
 * Builds the listen-mode panel for paid audio albums. initView installs the paid audio layout, and
 * getPlayerManager lazily creates a paid player manager whose interrupter lets the current custom
 * view block play. generateCustomView creates the paid control view, mirrors its favorite and like
 * syncs into audioLayout and sends redirection data to audioLayout. When audioLayout is the paid
 * type, it also hands the control view the unlock view, hint view, video container, pager and
 * lyric switch group, and hooks the bottom bar's locked-seek callback.
 */
package com.alibaba.android.uc.business.bailing.widget.audio;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.business.bailing.util.ImmersiveBasePlayerManager;
import com.alibaba.android.uc.business.bailing.util.ImmersiveListenAudioPaidPlayerManager;
import com.alibaba.android.uc.business.bailing.util.ImmersiveListenAudioPlayerManager;
import com.alibaba.android.uc.business.bailing.widget.ImmersiveBaseVideoControlView;
import com.alibaba.android.uc.business.bailing.widget.ImmersiveListenVideoPaidControlView;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.video.interfaces.IVideoProvider;

/**
 * <b>Description</b>:
 * 音频付费内容 沉浸式主面板 -听模式- 布局
 */
@SuppressLint("ViewConstructor")
public class ImmersiveListenAudioPaidWidget extends ImmersiveListenAudioWidget {
    /**
     * When support reports a replacement for a method's key, the method or callback forwards its
     * arguments to $ipChange and skips its own body.
     */
    private static transient IpChange $ipChange;

    public ImmersiveListenAudioPaidWidget(@NonNull Context context, boolean isEpisodeWindow) {
        super(context, isEpisodeWindow);
    }

    /**
     * Swaps in the paid layout. generateCustomView wires the paid views only when
     * audioLayout is this paid type.
     */
    @Override
    protected void initView() {
        if (AndroidInstantRuntime.support($ipChange, "75697")) {
            $ipChange.ipc$dispatch("75697", new Object[]{this});
            return;
        }
        // Set here without calling super.initView, which is what lets generateCustomView find the
        // paid layout type.
        audioLayout = new ImmersiveListenAudioPaidLayout(getContext(), mFromEpisodeWindow);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(audioLayout, lp);
    }

    @Override
    protected ImmersiveListenAudioPlayerManager getPlayerManager() {
        if (AndroidInstantRuntime.support($ipChange, "75694")) {
            return (ImmersiveListenAudioPlayerManager) $ipChange.ipc$dispatch("75694", new Object[]{this});
        }
        // Created once and cached in playerManager2, so the interrupter is attached only on the
        // first call and every later call returns the same manager.
        if (playerManager2 == null) {
            playerManager2 = new ImmersiveListenAudioPaidPlayerManager();
            playerManager2.setPlayInterrupter(new ImmersiveBasePlayerManager.PlayInterrupter() {
                private static transient IpChange $ipChange;

                @Override
                public boolean interrupt(boolean isPlay, int progress) {
                    if (AndroidInstantRuntime.support($ipChange, "75670")) {
                        return (boolean) $ipChange.ipc$dispatch("75670", new Object[]{this, isPlay, progress});
                    }
                    // mCustomView is read at each play attempt, so the control view made later by
                    // generateCustomView is the one consulted. The audio control view passes this
                    // check because it extends ImmersiveListenVideoPaidControlView. With no such
                    // view, play is never blocked.
                    if (mCustomView instanceof ImmersiveListenVideoPaidControlView) {
                        return ((ImmersiveListenVideoPaidControlView) mCustomView).interruptPlay(isPlay, progress);
                    }
                    return false;
                }
            });
        }
        return playerManager2;
    }

    @Override
    public ImmersiveBaseVideoControlView generateCustomView(Context context, IVideoProvider videoProvider, IObserver eventObserver) {
        if (AndroidInstantRuntime.support($ipChange, "75690")) {
            return (ImmersiveBaseVideoControlView) $ipChange.ipc$dispatch("75690", new Object[]{this, context, videoProvider, eventObserver});
        }
        // 实现自定义的控制view
        final ImmersiveListenAudioPaidControlView controlView = new ImmersiveListenAudioPaidControlView(context, eventObserver, videoProvider) {
            private static transient IpChange $ipChange;

            /**
             * 视频状态变更时，通知视频布局
             */
            @Override
            public void notifySyncArticleFavoriteStatus(String articleId, boolean isFav) {
                if (AndroidInstantRuntime.support($ipChange, "75643")) {
                    $ipChange.ipc$dispatch("75643", new Object[]{this, articleId, isFav});
                    return;
                }
                // The control view updates itself through super first, then mirrors the same
                // article id and favorite flag into audioLayout so both panels match.
                super.notifySyncArticleFavoriteStatus(articleId, isFav);
                //同步另一套内容面板状态
                ImmersiveListenAudioPaidWidget.this.audioLayout.notifySyncArticleFavoriteStatus(articleId, isFav);
            }

            /**
             * 视频状态变更时，通知视频布局
             */
            @Override
            public void notifySyncArticleLikeStatus(String articleId, int likeStatus, int like, boolean isSyncByCore) {
                if (AndroidInstantRuntime.support($ipChange, "75648")) {
                    $ipChange.ipc$dispatch("75648", new Object[]{this, articleId, likeStatus, like, isSyncByCore});
                    return;
                }
                // Same order as the favorite sync: super runs first, then the like status, count
                // and core-sync flag go unchanged to audioLayout.
                super.notifySyncArticleLikeStatus(articleId, likeStatus, like, isSyncByCore);
                //同步另一套内容面板状态
                ImmersiveListenAudioPaidWidget.this.audioLayout.notifySyncArticleLikeStatus(articleId, likeStatus, like, isSyncByCore);
            }


            /**
             * 通知同步稿件信息
             */
            @Override
            public void setRedirectionDataInfo(Article article) {
                if (AndroidInstantRuntime.support($ipChange, "75658")) {
                    $ipChange.ipc$dispatch("75658", new Object[]{this, article});
                    return;
                }
                // super is not called: the article goes only to audioLayout and is dropped when
                // audioLayout is null.
                if (ImmersiveListenAudioPaidWidget.this.audioLayout != null) {
                    ImmersiveListenAudioPaidWidget.this.audioLayout.setRedirectionDataInfo(article);
                }
            }
        };

        // For any other layout type the control view is returned with none of the paid views or
        // the seek callback set.
        if (audioLayout instanceof ImmersiveListenAudioPaidLayout) {
            //补充付费内容视图
            ImmersiveListenAudioPaidLayout paidImmersiveListenAudioLayout = (ImmersiveListenAudioPaidLayout) audioLayout;

            //状态管理
            controlView.setUnlockWatchView(paidImmersiveListenAudioLayout.getUnlockWatchView());
            controlView.setGotoPaidListView(paidImmersiveListenAudioLayout.getGotoPaidListView());
            // Any of these may be null, for instance when the layout got a null frame or its
            // content info layout is missing; they are passed on as they are.
            controlView.setVideoLayoutContainer(paidImmersiveListenAudioLayout.getVideoLayoutContainer());
            // Unlike the video widget, the audio widget also hands over the pager and the lyric
            // switch group from the parent layout.
            controlView.setSlidingViewPager(paidImmersiveListenAudioLayout.getViewPager());
            controlView.setSwitchLyricGroup(paidImmersiveListenAudioLayout.getSwitchLyricGroup());
            // 非试看内容seek-unplayable拖拽到不可以范围的回调
            if (paidImmersiveListenAudioLayout.getBottomLayoutView() != null) {
                // The bottom bar receives the same unlock view instance as the control view, so
                // both work on one shared view.
                paidImmersiveListenAudioLayout.getBottomLayoutView().setUnlockWatchView(paidImmersiveListenAudioLayout.getUnlockWatchView());
                paidImmersiveListenAudioLayout.getBottomLayoutView().setOnSeekToUnplayableAction(new Runnable() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void run() {
                        if (AndroidInstantRuntime.support($ipChange, "75664")) {
                            $ipChange.ipc$dispatch("75664", new Object[]{this});
                            return;
                        }
                        // controlView is the final local captured here, so a seek into the locked
                        // range acts on the control view returned below.
                        controlView.hideVideoContainerForLockedSeek();
                    }
                });
            }
        }
        return controlView;
    }
}
