/*
 * Supplies the listener that the floating audio view calls for its buttons and routes each action
 * to the media control service. Every call looks the service up again through Services. Play and
 * pause share one toggle that chooses its action from the player's current state, not from the
 * button pressed. "Next" checks connectivity first, while "close" and release() tear down the
 * service only when a video provider is present.
 */
package com.alibaba.android.uc.service.floating.media.converter;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.business.audio.tracker.AudioFireTrace;
import com.alibaba.android.uc.business.bailing.util.ImmersiveAguaSwitcher;
import com.alibaba.android.uc.business.bailing.util.ImmersiveJumpHelper;
import com.alibaba.android.uc.business.bailing.widget.panel.RecommendPlayListDialogHelper;
import com.alibaba.android.uc.service.audio.tracker.AudioTracker;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.floating.audio.AudioFloatingView;
import com.alibaba.android.uc.service.media.service.IMediaControlService;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.foundation.utils.net.NetworkUtil;
import com.calteno.open.foundation.utils.toast.ToastManager;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

public class MediaFloatingController  {
  private static final String TAG = "MediaFloatingController";

  /**
   * One listener instance per controller, created with the field and handed out unchanged by
   * getFloatingListener().
   */
  @NonNull
  private AudioFloatingView.OnAudioFloatingListener<Article> floatingListener =
      new AudioFloatingView.OnAudioFloatingListener<Article>() {
        @Override
        public void onPause(Article data) {
          trackAction("pause");
          //暂停
          AudioTracker.reportAudioFireEyeLogs("AudioFloatingController mFloatingListener onPause");
          // onPlay does the same, so a stale button state cannot cause a double pause or a double
          // start. The service state decides.
          togglePlayback();
        }

        @Override
        public void onPlay(Article data) {
          trackAction("play");
          //播放
          AudioTracker.reportAudioFireEyeLogs("AudioFloatingController mFloatingListener onPlay");
          togglePlayback();
        }

        @Override
        public void onNext(Article data) {
          trackAction("next");
          //播放下一个
          AudioTracker.reportAudioFireEyeLogs("AudioFloatingController mFloatingListener onNext");
          // Without a network the skip is abandoned and a toast is shown instead. A non-empty
          // configured tip wins, otherwise the st_no_network string is used.
          if (!NetworkUtil.isNetworkConnected()) {
            String tips = TextUtils.isEmpty(ImmersiveAguaSwitcher.getImmersiveConfig().networkErrorTips)
                ? ResHelper.getString(R.string.st_no_network)
                : ImmersiveAguaSwitcher.getImmersiveConfig().networkErrorTips;
            ToastManager.getInstance().showToast(tips, 0);
            return;
          }
          Services.get(IMediaControlService.class).playNext(true, false);
        }

        @Override
        public void onStop(Article data) {
          trackAction("close");
          //关闭缩小窗口
          if (Services.get(IMediaControlService.class).getCurrentVideoProvider() != null) {
            Services.get(IMediaControlService.class).release();
          }
          AudioTracker.reportAudioFireEyeLogs("AudioFloatingController mFloatingListener onStop");
        }

        @Override
        public void onToDetail(Article data) {
          // A null article only logs a trace and opens nothing. Any non-null article opens the
          // same listen-video window without passing the article along.
          if (isArticleMissing(data)) {
            AudioFireTrace.info(TAG, TOCTrackerMsgBean.builder()
                .setBizType("audio_play")
                .setInvokeInfo("onToDetail()")
                .setMsg("数据为null，不能进入详情页")
                .build());
            return;
          }
          ImmersiveJumpHelper.openListenVideoWindow();
        }

        @Override
        public void onToLangSelect(Article data) {
          //点击字幕
        }

        @Override
        public void onToList(Article data) {
          AudioFireTrace.info(TAG, TOCTrackerMsgBean.builder()
              .setBizType("audio_play")
              .setInvokeInfo("onToList()")
              .setMsg("准备显示播放列表")
              .build());

          boolean res = RecommendPlayListDialogHelper.showPlayListDialog(
              RecommendPlayListDialogHelper.buildPlayListDialog(data, false));
          // When the dialog could not be shown, the popup form of the playlist is used for the
          // same article.
          if (!res) {
            RecommendPlayListDialogHelper.showPlayListPopup(data, false);
          }
        }
      };

  public MediaFloatingController() {
    String s = "AudioFloatingController hashcode = ";
    s += hashCode();
  }

  /**
   * The states are tested in a fixed order and the first match wins: playing pauses, paused
   * resumes with start(false), completed replays, and any other state, such as nothing loaded yet,
   * calls play(true).
   */
  private void togglePlayback() {
    if (Services.get(IMediaControlService.class).isPlaying()) {
      Services.get(IMediaControlService.class).pause();
    } else if (Services.get(IMediaControlService.class).isPaused()) {
      Services.get(IMediaControlService.class).start(false);
    } else if (Services.get(IMediaControlService.class).isPlayCompleted()) {
      Services.get(IMediaControlService.class).replay();
    } else {
      Services.get(IMediaControlService.class).play(true);
    }
  }

  @NonNull
  public AudioFloatingView.OnAudioFloatingListener<Article> getFloatingListener() {
    return floatingListener;
  }

  /**
   * Lets the owner free the player outside the close button, with the same provider check as
   * onStop.
   */
  public void release() {
    if (Services.get(IMediaControlService.class).getCurrentVideoProvider() != null) {
      Services.get(IMediaControlService.class).release();
    }
  }

  private boolean isArticleMissing(Article data) {
    return data == null;
  }

  private void trackAction(String action) {
    // Tracking is currently disabled.
  }

  public void setPlayer() {
    // Nothing to set up here.
  }
}
