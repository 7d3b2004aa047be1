/*
 * Builds the listen-mode panel for paid video albums. initView installs the paid video layout, and
 * getPlayerManager lazily creates a paid player manager whose interrupter lets the current custom
 * view block play. generateCustomView creates the paid control view, mirrors its favorite and like
 * syncs into videoLayout and sends redirection data to videoLayout. When videoLayout is the paid
 * type, it also hands the control view the unlock view, hint view and video container, and hooks
 * the bottom bar's locked-seek callback.
 */
package com.alibaba.android.uc.business.bailing.widget.listen;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.business.bailing.util.ImmersiveBasePlayerManager;
import com.alibaba.android.uc.business.bailing.util.ImmersiveListenVideoPaidPlayerManager;
import com.alibaba.android.uc.business.bailing.util.ImmersiveListenVideoPlayerManager;
import com.alibaba.android.uc.business.bailing.widget.ImmersiveBaseVideoControlView;
import com.alibaba.android.uc.business.bailing.widget.ImmersiveListenVideoPaidControlView;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.video.interfaces.IVideoProvider;

/**
 * <b>Description</b>:
 * 视频专辑付费内容 沉浸式主面板 -听模式- 布局
 */
@SuppressLint("ViewConstructor")
public class ImmersiveListenVideoPaidWidget extends ImmersiveListenVideoWidget {
    /**
     * When support reports a replacement for a method's key, the method or callback forwards its
     * arguments to $ipChange and skips its own body.
     */
    private static transient IpChange $ipChange;

    public ImmersiveListenVideoPaidWidget(@NonNull Context context, boolean isEpisodeWindow) {
        super(context, isEpisodeWindow);
    }

    /**
     * Swaps in the paid layout. generateCustomView wires the paid views only when
     * videoLayout is this paid type.
     */
    @Override
    protected void initView() {
        if (AndroidInstantRuntime.support($ipChange, "76659")) {
            $ipChange.ipc$dispatch("76659", new Object[]{this});
            return;
        }
        // Set here without calling super.initView, so videoLayout is the paid type that
        // generateCustomView checks for.
        videoLayout = new ImmersiveListenVideoPaidLayout(getContext(), mFromEpisodeWindow);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(videoLayout, lp);
    }

    @Override
    protected ImmersiveListenVideoPlayerManager getPlayerManager() {
        if (AndroidInstantRuntime.support($ipChange, "76655")) {
            return (ImmersiveListenVideoPlayerManager) $ipChange.ipc$dispatch("76655", new Object[]{this});
        }
        // Created once and stored in the inherited playerManager field. The interrupter is
        // attached only on the first call, and later calls return the same manager.
        if (playerManager == null) {
            playerManager = new ImmersiveListenVideoPaidPlayerManager();
            playerManager.setPlayInterrupter(new ImmersiveBasePlayerManager.PlayInterrupter() {
                private static transient IpChange $ipChange;

                @Override
                public boolean interrupt(boolean isPlay, int progress) {
                    if (AndroidInstantRuntime.support($ipChange, "76638")) {
                        return (boolean) $ipChange.ipc$dispatch("76638", new Object[]{this, isPlay, progress});
                    }
                    // mCustomView is read at each play attempt rather than captured, so a control
                    // view generated later is the one used. With no paid control view, play is
                    // never blocked.
                    if (mCustomView instanceof ImmersiveListenVideoPaidControlView) {
                        return ((ImmersiveListenVideoPaidControlView) mCustomView).interruptPlay(isPlay, progress);
                    }
                    return false;
                }
            });
        }
        return playerManager;
    }

    @Override
    public ImmersiveBaseVideoControlView generateCustomView(Context context, IVideoProvider videoProvider, IObserver eventObserver) {
        if (AndroidInstantRuntime.support($ipChange, "76650")) {
            return (ImmersiveBaseVideoControlView) $ipChange.ipc$dispatch("76650", new Object[]{this, context, videoProvider, eventObserver});
        }
        // 实现自定义的控制view
        final ImmersiveListenVideoPaidControlView controlView = new ImmersiveListenVideoPaidControlView(context, eventObserver, videoProvider) {
            private static transient IpChange $ipChange;

            /**
             * 视频状态变更时，通知视频布局
             */
            @Override
            public void notifySyncArticleFavoriteStatus(String articleId, boolean isFav) {
                if (AndroidInstantRuntime.support($ipChange, "76624")) {
                    $ipChange.ipc$dispatch("76624", new Object[]{this, articleId, isFav});
                    return;
                }
                // super runs first, then the same article id and favorite flag are mirrored into
                // videoLayout so both panels match.
                super.notifySyncArticleFavoriteStatus(articleId, isFav);
                //同步另一套内容面板状态
                ImmersiveListenVideoPaidWidget.this.videoLayout.notifySyncArticleFavoriteStatus(articleId, isFav);
            }

            /**
             * 视频状态变更时，通知视频布局
             */
            @Override
            public void notifySyncArticleLikeStatus(String articleId, int likeStatus, int like, boolean isSyncByCore) {
                if (AndroidInstantRuntime.support($ipChange, "76626")) {
                    $ipChange.ipc$dispatch("76626", new Object[]{this, articleId, likeStatus, like, isSyncByCore});
                    return;
                }
                // Same order as the favorite sync, with likeStatus, like and isSyncByCore passed
                // to videoLayout unchanged.
                super.notifySyncArticleLikeStatus(articleId, likeStatus, like, isSyncByCore);
                //同步另一套内容面板状态
                ImmersiveListenVideoPaidWidget.this.videoLayout.notifySyncArticleLikeStatus(articleId, likeStatus, like, isSyncByCore);
            }


            /**
             * 通知同步稿件信息
             */
            @Override
            public void setRedirectionDataInfo(Article article) {
                if (AndroidInstantRuntime.support($ipChange, "76631")) {
                    $ipChange.ipc$dispatch("76631", new Object[]{this, article});
                    return;
                }
                // super is not called: the article goes only to videoLayout and is dropped when
                // videoLayout is null.
                if (ImmersiveListenVideoPaidWidget.this.videoLayout != null) {
                    ImmersiveListenVideoPaidWidget.this.videoLayout.setRedirectionDataInfo(article);
                }
            }
        };

        // For any other layout type the control view is returned without the paid views or the
        // seek callback.
        if (videoLayout instanceof ImmersiveListenVideoPaidLayout) {
            ImmersiveListenVideoPaidLayout immersiveVideoPaidLayout = (ImmersiveListenVideoPaidLayout) videoLayout;

            //播放控制区
            controlView.setUnlockWatchView(immersiveVideoPaidLayout.getUnlockWatchView());
            controlView.setGotoPaidListView(immersiveVideoPaidLayout.getGotoPaidListView());
            // Each of these may be null, for instance after a null content frame; they are passed
            // on as they are.
            controlView.setVideoLayoutContainer(immersiveVideoPaidLayout.getVideoLayoutContainer());

            // 非试看内容seek-unplayable拖拽到不可以范围的回调
            if (immersiveVideoPaidLayout.getBottomLayoutView() != null) {
                // The bottom bar shares the same unlock view instance with the control view.
                immersiveVideoPaidLayout.getBottomLayoutView().setUnlockWatchView(immersiveVideoPaidLayout.getUnlockWatchView());
                immersiveVideoPaidLayout.getBottomLayoutView().setOnSeekToUnplayableAction(new Runnable() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void run() {
                        if (AndroidInstantRuntime.support($ipChange, "76633")) {
                            $ipChange.ipc$dispatch("76633", new Object[]{this});
                            return;
                        }
                        // Acts on the captured final controlView, the same instance returned
                        // below.
                        controlView.hideVideoContainerForLockedSeek();
                    }
                });
            }
        }
        return controlView;
    }
}
