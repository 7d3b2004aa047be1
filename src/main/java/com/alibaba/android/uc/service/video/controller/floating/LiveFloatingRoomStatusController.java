/*
 * Shows an overlay on the floating live player that reports the room's status, with a close button
 * at top left and a jump-back button at top right. The constructor builds the views and listens to
 * the floating-model state. Each switch into the floating-screen model registers a status listener
 * with FloatingLiveStatusService for the room id taken from the media source extras. Status
 * updates go through that listener into handleLiveState, which sets the tip text, the cover image
 * and the overlay's visibility. mCurrentLiveState is shared with the player state-data listener,
 * which redraws the last recorded status when the floating data allows it and otherwise hides the
 * overlay.
 */
package com.alibaba.android.uc.service.video.controller.floating;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.uc.business.comment.util.ViewIdUtils;
import com.alibaba.android.uc.business.liveroom.lwp.model.LiveRoomStatus;
import com.alibaba.android.uc.business.liveroom.lwp.model.LiveRoomStatusAdapter;
import com.alibaba.android.uc.business.liveroom.lwp.model.LiveRoomStatusBean;
import com.alibaba.android.uc.business.liveroom.service.FloatingLiveStatusService;
import com.alibaba.android.uc.business.liveroom.service.OnStatusChangedListener;
import com.alibaba.android.uc.utils.JumpToImmersiveLiveUtil;
import com.bumptech.glide.Glide;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.mediacore.interfaces.IState;
import com.calteno.open.mediacore.interfaces.StateChangedListener;
import com.calteno.open.mediacore.state.MulDimensionStateData;
import com.calteno.open.mediacore.state.PlayerStateData;
import com.calteno.open.video.R;
import com.calteno.open.video.controller.state.PlayerExtendStateData;
import com.calteno.open.video.interfaces.AbstractViewController;
import com.calteno.open.video.interfaces.IVideoEnv;

import java.util.List;

import unnamed.LiveRoomOfflineBridge;

public class LiveFloatingRoomStatusController extends AbstractViewController<LiveFloatingRoomStatusController.LiveFloatingStatusData> {
     private static final String TAG = LiveFloatingRoomStatusController.class.getSimpleName();
     protected FrameLayout mFrameLayout;
     /**
      * Last status produced by LiveRoomStatusAdapter; it stays -1 until the first update, and
      * while it is -1 the state-data listener keeps the overlay hidden.
      */
     public @LiveRoomStatus
     int mCurrentLiveState = -1;

     /**
      * Latched true once a terminal status is handled, after which handleLiveState only redraws the
      * stored status.
      */
     private boolean mEnded = false;

     protected @NonNull
     LiveFloatingStateTipView mLiveStateView;

     public LiveFloatingRoomStatusController(Context context, @Nullable IObserver themeObserver, IVideoEnv env) {
          super(context, themeObserver, env);
          mContext = context;
          initView();
          registerStateListener();
     }

     /**
      * Applies one status to the overlay: -1 and 0 show the not-started tip over the cover, 1 and
      * 3 hide the overlay and cover, 2 and 4 show a tip without the cover, and other values change
      * nothing. Example: once 2 has been handled and stored, a call with 4 returns at the latch
      * check, while a call with 2 redraws the same tip.
      */
     private void handleLiveState(@LiveRoomStatus int liveState) {
          if (mEnded && liveState != mCurrentLiveState) {
               return;
          }
          switch (liveState) {
               case -1:
               case 0:
                    setContentTip("直播未开始");
                    loadCoverImage();
                    break;
               case 2:
                    setContentTip("直播已结束");
                    hideCoverImage();
                    break;
               case 1:
               case 3:
                    setLiveState();
                    break;
               case 4:
                    setContentTip("直播已取消");
                    hideCoverImage();
                    break;
               default:
                    break;
          }

          // 状态值 2 及以上为终态，之后不再处理
          if (liveState >= 2) {
               mEnded = true;
          }
     }

     private void initListener(PlayerStateData<LiveFloatingStatusData> stateData) {
          stateData.setDataChangedListener(new MulDimensionStateData.MulDimensionDataChangedListener<LiveFloatingStatusData>() {
               @Override
               public void notifyStateChanged(int viewId, LiveFloatingStatusData data) {
                    if (data == null) {
                         return;
                    }

                    // Only this controller's view id is acted on; data is the
                    // LiveFloatingStatusData bound for the current model in initPlayerStateData.
                    if (viewId == ViewIdUtils.LIVE_FLOATING_ROOM_STATUS_VIEW) {
                         // A status recorded while in the common model was only stored, so this is
                         // where it first becomes visible once the floating data allows showing.
                         if (data.mCanShow && mCurrentLiveState != -1) {
                              handleLiveState(mCurrentLiveState);
                         } else {
                              mFrameLayout.setVisibility(View.GONE);
                         }
                    }
               }
          });
     }

     private void initView() {

          // The overlay starts hidden and clickable, so touches on it are consumed instead of
          // reaching the player beneath; handleLiveState decides when it appears.
          mFrameLayout = new FrameLayout(mContext);
          mFrameLayout.setId(ViewIdUtils.LIVE_FLOATING_ROOM_STATUS_VIEW);
          mFrameLayout.setVisibility(View.GONE);
          mFrameLayout.setClickable(true);
          //默认文案
          mLiveStateView = new LiveFloatingStateTipView(mContext);

          // Children stack in add order: the cover first, the tip view above it, then both
          // buttons, so the buttons stay tappable over the full-size tip.
          coverImageView = new ImageView(mContext);
          coverImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
          coverImageView.setBackgroundColor(ResHelper.getColor(R.color.constant_black));
          coverImageView.setVisibility(View.GONE);

          mFrameLayout.addView(coverImageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

          mFrameLayout.addView(mLiveStateView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

          initCloseButton(mContext);

          initJumpButton(mContext);
     }

     /**
      * Falls back to the common model when there is no environment or state manager, so the status
      * listener then only records updates and hides the overlay.
      */
     private IState getFloatingModelState() {
          if (mPlayerEnv != null && mPlayerEnv.getStateManager() != null) {
               IState state = mPlayerEnv.getStateManager().getState(PlayerExtendStateData.FloatingModelStatus.class);
               return state;
          }
          return PlayerExtendStateData.FloatingModelStatus.CommonModel;
     }

     private ImageView coverImageView;

     private void hideCoverImage() {
          if (coverImageView == null) {
               return;
          }
          coverImageView.setVisibility(View.GONE);
     }


     /**
      * A 30-dimen touch target with an 18-dimen centred icon; a tap returns the player to the
      * common model, notifies the player callback and opens the immersive live page with the jump
      * string and biz args built from the media source extras.
      */
     private void initJumpButton(Context context) {
          FrameLayout jumpLayout = new FrameLayout(context);
          FrameLayout.LayoutParams closeLayoutParams = new FrameLayout.LayoutParams(
                  ResHelper.getDimenInt(R.dimen.videoplayer_common_dimen_30),
                  ResHelper.getDimenInt(R.dimen.videoplayer_common_dimen_30)
          );
          closeLayoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
          mFrameLayout.addView(jumpLayout, closeLayoutParams);
          ImageView imageView = new ImageView(context);
          imageView.setImageDrawable(ResHelper.getDrawable(R.drawable.st_videoplayer_end_floating));
          FrameLayout.LayoutParams imgLayoutParams = new FrameLayout.LayoutParams(ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_18), ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_18));
          imgLayoutParams.gravity = Gravity.CENTER;
          jumpLayout.addView(imageView, imgLayoutParams);
          jumpLayout.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {

                    if (mPlayerEnv != null && mPlayerEnv.getStateManager() != null) {
                         mPlayerEnv.getStateManager().switchState(PlayerExtendStateData.FloatingModelStatus.class, PlayerExtendStateData.FloatingModelStatus.CommonModel);
                    }
                    if (mPlayerEnv != null && mPlayerEnv.getPlayerCallBack() != null) {
                         mPlayerEnv.getPlayerCallBack().notifyFloatBackLiveClick();
                    }

                    if (mPlayerEnv != null) {
                         JumpToImmersiveLiveUtil.jumpToImmersiveLive(
                                 FloatingPlayerTipsView.getExtraStr(mPlayerEnv.getMediaSource_2(), "video_detail_jump_model_string"), v.getContext(), FloatingPlayerTipsView.getExtraStr(mPlayerEnv.getMediaSource_2(), "video_detail_jump_model_string"), FloatingPlayerTipsView.composeBizArgs(
                                         mPlayerEnv.getMediaSource_2()
                                 ));
                    }

               }
          });


     }


     /**
      * Same layout as the jump button but at top left; a tap switches back to the common model and
      * reports the close through the player callback, with no navigation.
      */
     private void initCloseButton(Context context) {
          FrameLayout closeLayout = new FrameLayout(context);
          FrameLayout.LayoutParams closeLayoutParams = new FrameLayout.LayoutParams(
                  ResHelper.getDimenInt(R.dimen.videoplayer_common_dimen_30),
                  ResHelper.getDimenInt(R.dimen.videoplayer_common_dimen_30)
          );
          closeLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
          mFrameLayout.addView(closeLayout, closeLayoutParams);
          ImageView imageView = new ImageView(context);
          imageView.setImageDrawable(ResHelper.getDrawable(com.alibaba.android.ucfeeds.R.drawable.live_floating_cancel));
          FrameLayout.LayoutParams imgLayoutParams = new FrameLayout.LayoutParams(ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_18), ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_18));
          imgLayoutParams.gravity = Gravity.CENTER;
          closeLayout.addView(imageView, imgLayoutParams);
          closeLayout.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {

                    if (mPlayerEnv != null && mPlayerEnv.getStateManager() != null) {
                         mPlayerEnv.getStateManager().switchState(PlayerExtendStateData.FloatingModelStatus.class, PlayerExtendStateData.FloatingModelStatus.CommonModel);
                    }
                    if (mPlayerEnv != null && mPlayerEnv.getPlayerCallBack() != null) {
                         mPlayerEnv.getPlayerCallBack().notifyFloatCloseClick();
                    }
               }
          });
     }

     /**
      * Only the -1 and 0 statuses show the cover; the URL comes from the "live_video_cover" extra,
      * and Glide is bound to the application, so the load follows the application lifecycle rather
      * than a screen's.
      */
     private void loadCoverImage() {
          if (coverImageView == null || mPlayerEnv == null || mPlayerEnv.getMediaSource_2() == null) {
               return;
          }

          String coverUrl = (String) mPlayerEnv.getMediaSource_2().getExtra().get("live_video_cover");
          // Made visible before the load starts, so the background colour set in initView shows
          // until the image arrives.
          coverImageView.setVisibility(View.VISIBLE);
          Glide.with(Foundation.getApplication())
                  .asDrawable()
                  .load(coverUrl)
                  .into(coverImageView);
     }

     //将自己对这个state的关注进行注册
     private void registerStateListener() {
          // Only entry into the floating-screen model triggers registration; moving to any other
          // model does not unregister the status listener.
          mPlayerEnv.getStateManager().registerListener(PlayerExtendStateData.FloatingModelStatus.class, new StateChangedListener() {
               @Override
               public void notifyStateChanged(Class<? extends IState> tClass, IState lastState, IState currentState) {
                    if (currentState == PlayerExtendStateData.FloatingModelStatus.FloatingScreenModel) {
                         registerStatusListener();
                    }

               }
          });
     }


     private OnStatusChangedListener statusListener;

     /**
      * The listener object is created once and reused, but registerStatusChangedListener is called
      * again on every entry into floating mode, with the room id from the "video_live_room_id"
      * extra.
      */
     private void registerStatusListener() {
          if (statusListener == null) {
               statusListener = new OnStatusChangedListener() {
                    @Override
                    public void onStatusChanged(@NonNull LiveRoomStatusBean toStatus) {

                         // Combines the raw status and start time into one @LiveRoomStatus value.
                         int status = LiveRoomStatusAdapter.adapt(toStatus.liveStatus, toStatus.startTime);
                         //非悬浮模式下只记录状态并隐藏
                         if (getFloatingModelState() == PlayerExtendStateData.FloatingModelStatus.CommonModel) {
                              mCurrentLiveState = status;
                              mFrameLayout.setVisibility(View.GONE);
                              return;
                         }
                         //从未开始变成直播的，不处理
                         if (mCurrentLiveState == 0
                                 && status == 1) {
                              mCurrentLiveState = status;
                              return;
                         }
                         // Repeats are dropped; a new value is drawn before it is stored, so the
                         // latch in handleLiveState compares against the previous status.
                         if (mCurrentLiveState == status) return;
                         handleLiveState(status);
                         mCurrentLiveState = status;
                    }

                    @Override
                    public void onLiveRoomOffline(@NonNull LiveRoomStatusBean bean) {
                         // Offline events are handed to LiveRoomOfflineBridge together with this
                         // listener.
                         LiveRoomOfflineBridge.onLiveRoomOffline(this, bean);
                    }
               };
          }
          FloatingLiveStatusService.instance().registerStatusChangedListener((String) mPlayerEnv.getMediaSource_2().getExtra().get("video_live_room_id"), statusListener);
     }

     @Override
     public View getView() {
          return mFrameLayout;
     }

     @Override
     public boolean handleEvent(int eventType, EventParams inParam, EventParams outParam) {
          return false;
     }

     @Override
     protected void initConcernedState(List<Class<? extends IState>> list) {
          list.add(PlayerExtendStateData.FloatingModelStatus.class);
     }

     @Override
     protected void initPlayerStateData(PlayerStateData<LiveFloatingStatusData> playerStateData) {
          // Binds mCanShow false to the common model and true to the floating-screen model, then
          // installs the listener that reacts to these values.
          playerStateData.attachView(ViewIdUtils.LIVE_FLOATING_ROOM_STATUS_VIEW)
                  .condition(PlayerExtendStateData.FloatingModelStatus.CommonModel.value()).bindStateInfo(new LiveFloatingStatusData(false))
                  .condition(PlayerExtendStateData.FloatingModelStatus.FloatingScreenModel.value()).bindStateInfo(new LiveFloatingStatusData(true));
          initListener(playerStateData);
     }

     @Override
     public boolean processCommand(int commandType, EventParams inParam, EventParams outParam) {
          return false;
     }


     /**
      * Makes the whole overlay visible and sets the tip's background and text; handleLiveState
      * calls it for the -1, 0, 2 and 4 statuses.
      */
     public void setContentTip(String contentTipStr) {

          getView().setVisibility(View.VISIBLE);
          mLiveStateView.setBackgroundColor(ResHelper.getColor(R.color.constant_black40));
          mLiveStateView.setContent(contentTipStr);

     }

     /**
      * Used for statuses 1 and 3: the overlay and cover are both hidden, so nothing of the overlay
      * covers the player.
      */
     public void setLiveState() {
          getView().setVisibility(View.GONE);
          hideCoverImage();

     }

     /**
      * Per-model data for the state mapping; mCanShow tells the data listener whether the overlay
      * may be redrawn.
      */
     public static class LiveFloatingStatusData {
          public boolean mCanShow;

          public LiveFloatingStatusData(boolean canShow) {
               mCanShow = canShow;
          }
     }
}
