/*
 * Shows a bottom dialog that asks the user to accept or reject a connect-wheat request while
 * previewing their own camera. Showing the dialog starts a 30-second countdown that rewrites the
 * title each tick and, if it runs out, reports a rejection through the same listener the reject
 * button uses. The view puts the session's local preview SurfaceView into a card and wires
 * camera-switch and beauty toggles to the current LiveStreamSession, refreshing their labels
 * afterwards. Dismissing cancels the countdown, stops the engine preview and detaches the preview
 * from the card.
 */
package com.alibaba.android.livestream.ui.bottom;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.alibaba.android.livestream.R;
import com.alibaba.android.livestream.engine.LiveStreamEngine;
import com.alibaba.android.livestream.engine.LiveStreamSession;
import com.alibaba.android.livestream.utils.CustomizeCountDownTimer;
import com.alibaba.android.livestream.utils.LogUtils;
import com.alibaba.android.livestream.utils.SessionUtils;
import com.alibaba.android.livestream.utils.TransformUtil;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;

/**
 * 接麦通知框，处理拒绝和加入，并可切换摄像头和美颜
 */
public class PreConnectWheatDialog extends BaseBottomDialog {
  private Button rejectButton;
  private Button joinButton;

  private IconFontTextView switchCameraIcon;
  private TextView switchCameraText;

  private IconFontTextView beautifyIcon;
  private TextView beautifyText;

  private CardView applyWheatContainer;

  private View contentView;

  /**
   * Receives reject and join callbacks from the buttons and the countdown; while it is null, those
   * actions do nothing.
   */
  private PreConnectWheatListener listener;

  /**
   * Non-null only while a countdown is running; startCountDown, onFinish and cancelTimerCounter
   * all rely on null meaning that no timer is active.
   */
  private CustomizeCountDownTimer countDownTimer;

  /**
   * When there is no session, the views are left as they are; otherwise the label offers the
   * opposite of the current beauty state, with the matching icon colour.
   */
  private void updateBeautyView(TextView textView, IconFontTextView iconFontTextView) {
    LiveStreamSession session = LiveStreamEngine.getInstance().getLiveStreamSession();
    if (null == session) {
      return;
    }
    if (session.getBeautyEffect()) {
      textView.setText(TransformUtil.getChar(R.string.st_livestream_close_beauty_title));
      iconFontTextView.setTextColor(getResources().getColor(R.color.live_wheat_beatify_open));
    }
    else {
      textView.setText(TransformUtil.getChar(R.string.st_livestream_open_beauty_title));
      iconFontTextView.setTextColor(getResources().getColor(R.color.live_wheat_beatify_close));
    }
  }

  /**
   * Only camera types 1 and 0 change the label, choosing the back or front title string; any other
   * value keeps the previous text.
   */
  private void updateCameraView(TextView textView, IconFontTextView iconFontTextView) {
    LiveStreamSession session = LiveStreamEngine.getInstance().getLiveStreamSession();
    if (null == session) {
      return;
    }
    int cameraType = session.getCameraType();
    if (cameraType == 1) {
      textView.setText(TransformUtil.getChar(R.string.st_livestream_back_camera_title));
    }
    else if (cameraType == 0) {
      textView.setText(TransformUtil.getChar(R.string.st_livestream_front_camera_title));
    }
  }

  /**
   * Because of the null check, calling this again while a countdown runs does not restart it, so
   * showing the dialog twice keeps the first deadline.
   */
  private void startCountDown() {
    if (countDownTimer == null) {
      long millisInFuture = 30 * 1000L;//30秒
      long countDownInterval = 1000L;//1秒
      countDownTimer = new CustomizeCountDownTimer(millisInFuture, countDownInterval) {
        @Override
        public void onTick(long l) {
          // Integer division drops the fraction, so a tick of 29500 ms shows 29.
          long seconds = l / 1000;
          if (contentView != null) {
            TextView statusView = contentView.findViewById(R.id.tv_connect_wheat_window_title);
            statusView.setText(String.format(TransformUtil.getChar(R.string.st_livestream_evenwheat_inviting_wait_agreement), seconds));
          }
        }

        @Override
        public void onFinish() {
          // Running out of time is handled exactly like pressing reject.
          if (listener != null) {
            listener.rejectToWheat();
          }
          // Clearing the field lets a later startCountDown create a new timer.
          countDownTimer = null;
        }
      };
      countDownTimer.start();
    }
  }

  /**
   * Cancelling and clearing the field stops any pending onFinish, so no rejection is reported
   * after the dialog closes.
   */
  public void cancelTimerCounter() {
    if (countDownTimer != null) {
      countDownTimer.cancel();
      countDownTimer = null;
    }
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    LogUtils.logE("live_stream", " PreConnectWheatDialog onCreateView ");
    contentView = inflater.inflate(R.layout.bottom_window_pre_connect_wheat, null);
    switchCameraText = (TextView) contentView.findViewById(R.id.tv_switch_camera);
    switchCameraIcon = (IconFontTextView) contentView.findViewById(R.id.pre_connect_wheat_switch_camera);

    beautifyText = (TextView) contentView.findViewById(R.id.tv_beautify_live);
    beautifyIcon = (IconFontTextView) contentView.findViewById(R.id.pre_connect_wheat_beautify_live);
    applyWheatContainer = (CardView) contentView.findViewById(R.id.pre_apply_wheat_container);

    rejectButton = (Button) contentView.findViewById(R.id.pre_connect_wheat_reject);
    joinButton = (Button) contentView.findViewById(R.id.pre_connect_wheat_ok);

    switchCameraIcon.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        LiveStreamSession session = LiveStreamEngine.getInstance().getLiveStreamSession();
        if (null != session) {
          session.switchCamera();
        }
        // The label is refreshed even when there is no session; updateCameraView then leaves it
        // unchanged.
        updateCameraView(switchCameraText, switchCameraIcon);
      }
    });

    beautifyIcon.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        LiveStreamSession session = LiveStreamEngine.getInstance().getLiveStreamSession();
        if (null != session) {
          session.setBeautyEffect();
        }
        updateBeautyView(beautifyText, beautifyIcon);
      }
    });

    rejectButton.setOnClickListener(new ThrottleClickListener() {
      @Override
      public void onSafeClick(View v) {
        if (listener != null) {
          listener.rejectToWheat();
        }
      }
    });
    joinButton.setOnClickListener(new ThrottleClickListener() {
      @Override
      public void onSafeClick(View v) {
        if (listener != null) {
          listener.joinWheat();
        }
      }
    });

    LiveStreamSession session = LiveStreamEngine.getInstance().getLiveStreamSession();
    if (session != null) {
      SurfaceView localPreview = session.getLocalPreview();
      // The preview is attached only when SessionUtils accepts it; otherwise the card keeps its
      // inflated contents.
      if (SessionUtils.isSurfaceViewValid(localPreview)) {
        localPreview.setVisibility(View.VISIBLE);
        // Media-overlay Z order draws this SurfaceView above other SurfaceViews in the window,
        // such as a full-screen video behind the dialog.
        localPreview.setZOrderMediaOverlay(true);
        if (applyWheatContainer != null) {
          // Clearing the card first leaves the preview as its only child.
          applyWheatContainer.removeAllViews();
          applyWheatContainer.addView(localPreview);
        }
      }
    }

    // 更新一下 cameraview 和 beautyview
    updateCameraView(switchCameraText, switchCameraIcon);
    updateBeautyView(beautifyText, beautifyIcon);
    return contentView;
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    super.onDismiss(dialog);
    LogUtils.logE("live_stream", " PreConnectWheatDialog onDismiss ");
    cancelTimerCounter();
    // The preview is stopped before it is detached from the card.
    LiveStreamEngine.getInstance().stopPreview();
    CardView cardView = contentView.findViewById(R.id.pre_apply_wheat_container);
    // Detaching frees the SurfaceView from this card so another container can add it, since a view
    // that still has a parent cannot be added elsewhere.
    cardView.removeAllViews();
  }

  @Override
  public void onStart() {
    super.onStart();
    LogUtils.logE("live_stream", " PreConnectWheatDialog onStart ");
    //设置dialog不可取消
    try {
      // Making the dialog non-cancelable means back presses and outside touches do not close it;
      // only the listener's handling of reject, join or timeout ends the flow.
      getDialog().setCancelable(false);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void setPreConnectWheatListener(PreConnectWheatListener listener) {
    this.listener = listener;
  }

  @Override
  public void show(FragmentManager manager, String tag) {
    FragmentTransaction ft = manager.beginTransaction();
    ft.add(this, tag);
    ft.commitAllowingStateLoss();
    //展示框的时候启动计数器
    startCountDown();
  }

  /**
   * 连麦请求的监听器
   */
  public interface PreConnectWheatListener {
    // 拒绝连麦申请
    void rejectToWheat();

    // 确认连麦申请
    void joinWheat();
  }
}
