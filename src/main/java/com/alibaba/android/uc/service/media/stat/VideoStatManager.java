/*
 * Sends player state and display-form changes to a landing stat recorder that is picked once in
 * the constructor: ListenVideoStat for listen videos, VideoStat for all others. Each report method
 * forwards to the recorder only when both the recorder and the current video source are non-null.
 * The source can be swapped through setVideoSource, but the recorder is kept. The temporary ignore
 * flag stops the initial stat on the Initialized state until it is reset.
 */
package com.alibaba.android.uc.service.media.stat;

import com.alibaba.android.uc.service.media.playlist.CycleMode;
import com.alibaba.android.uc.service.media.playlist.MediaPlayListManager;
import com.alibaba.android.uc.service.web.extrabiz.videolanding.stat.IVideoLandingStat;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.mediacore.interfaces.IVideoView;
import com.calteno.open.mediacore.state.PlayerStateData;
import com.calteno.open.video.bean.VideoSource;
import com.calteno.open.video.controller.state.PlayerExtendStateData;
import com.calteno.open.video.interfaces.IVideoEnv;

/**
 * 播放埋点管理
 */
public
class VideoStatManager {
	private IVideoLandingStat landingStat;
	private VideoSource videoSource;
	/**
	 * 为true时，Initialized状态下不做埋点初始化
	 */
	protected boolean mTempIgnoreStatFlag;
	
	public VideoStatManager(VideoSource videoSource, IVideoView videoView, IVideoEnv videoEnv){
		// A null source returns before any recorder is created, so landingStat stays null and
		// every report stays a no-op, even after setVideoSource later supplies a source.
		if(videoSource == null) return;
		if(videoSource.isListenVideo()){
			landingStat = new ListenVideoStat();
		}else {
			landingStat = new VideoStat(videoView, videoEnv);
		}
		/**
		 * videoSource是可被替换的，见setVideoSource
		 */
		this.videoSource = videoSource;
	}



	/**
	 * 在extra中附加文章参数
	 * @param article
	 */
	public void addStatExtraParams(Article article){
		if(videoSource==null) return ;
		// Puts the article into the current source's extra map under a fixed key, replacing any
		// article stored there earlier.
		videoSource.getExtra().put("C60B0675CD123206F03C85D9CAC0F7D6",article);
	}



	public void initVideoStat(){
		if(this.videoSource!=null&&this.landingStat!=null){
			landingStat.onInitial(videoSource);
		}
	}



	public void reportError(int code){
		if(landingStat!=null&&this.videoSource!=null) {
			// An error closes the stat session with onError followed by onDestroy, the same way
			// reportStop ends with onDestroy.
			landingStat.onError(videoSource, code);
			landingStat.onDestroy(videoSource);
		}
	}

	public void reportFormChange(PlayerStateData.BizExpandStatus oldValue, PlayerStateData.BizExpandStatus newValue){
		if(videoSource!=null && landingStat!=null) {
			// For example, CommonPlayBackground to FloatModel reports only the
			// background/foreground change, while CommonPlayBackground to FloatPlayBackground
			// falls through to onPlayerFormChange.
			if(oldValue == PlayerStateData.BizExpandStatus.CommonPlayBackground
					|| oldValue == PlayerStateData.BizExpandStatus.FloatPlayBackground){

				//type1:切后台播放->前台播放
				if(newValue == PlayerStateData.BizExpandStatus.CommonModel
						|| newValue == PlayerStateData.BizExpandStatus.FloatModel){
					landingStat.onVideoBackgroundForegroundChange(videoSource);
					return;
				}
			}else if((oldValue == PlayerStateData.BizExpandStatus.CommonModel
					|| oldValue == PlayerStateData.BizExpandStatus.FloatModel)
					&& (newValue == PlayerStateData.BizExpandStatus.CommonPlayBackground
					|| newValue == PlayerStateData.BizExpandStatus.FloatPlayBackground)){

				//type2:前台播放->切后台播放
				landingStat.onVideoBackgroundForegroundChange(videoSource);
				return;
			}

			//其他类型
			landingStat.onPlayerFormChange(videoSource, oldValue, newValue);
		}
	}
	public void reportFormChange(PlayerExtendStateData.DisplayStatus oldValue, PlayerExtendStateData.DisplayStatus newValue){
		if(videoSource!=null) {
			if(landingStat != null) {
				landingStat.onPlayerFormChange(videoSource, oldValue, newValue);
			}
		}
	}

	public void reportLoading(boolean loading){
		if(landingStat!=null&&this.videoSource!=null) {
			// The second argument is always false here, so only the loading state varies.
			landingStat.onLoading(videoSource,false,loading);
		}
	}

	public void reportPlayStat(PlayerStateData.PlayStatus oldValue, PlayerStateData.PlayStatus newValue){
		if(videoSource!=null&&this.landingStat!=null) {
			// Any transition out of Unknown is dropped, including one to Initialized, so the first
			// state after Unknown produces no stat.
			if(oldValue==PlayerStateData.PlayStatus.Unknown){
				return;
			}
			switch (newValue) {
				case Initialized:
					// While the flag is set, reaching Initialized does not start a new stat
					// session.
					if(!mTempIgnoreStatFlag){
						initVideoStat();
					}
					break;

				case Prepare:
					this.landingStat.onPrepare(videoSource);
					break;
				case Playing:
					this.landingStat.onStart(videoSource,false);
					break;

				case Paused:
					this.landingStat.onPause(this.videoSource);
					break;

				case Completed:
					this.landingStat.onComplete(this.videoSource);
					// The global playlist mode is read at completion time, and in SingleCycle a
					// completion is also counted as a replay.
					if( MediaPlayListManager.getInstance().getCycleMode() == CycleMode.SingleCycle) {
						this.landingStat.onReplay(videoSource);
					}
					break;

				case Stopped:
					reportStop();
					break;

				default:
					break;
			}
		}
	}

	public void reportReplay(){
		if(videoSource!=null&&this.landingStat!=null) {
			landingStat.onReplay(videoSource);
		}
	}

	public void reportReusePlay(){
		if(videoSource!=null&&this.landingStat!=null) {
			landingStat.onReusePlayer(videoSource);
		}
	}

	public void reportSpeedChange(float newSpeed){
		if(landingStat!=null&&this.videoSource!=null) {
			landingStat.onSpeedChange(videoSource,newSpeed);
		}
	}

	public void reportStop(){
		if(this.videoSource!=null&&this.landingStat!=null) {
			// Stop passes false and 0 and then destroys the session, so later reports go to an
			// already-destroyed session until initVideoStat runs again.
			landingStat.onStop(videoSource,false,0);
			landingStat.onDestroy(videoSource);
		}
	}

	public void resetTempIgnoreStatFlag(){
		mTempIgnoreStatFlag = false;
	}

	public void setTempIgnoreStatFlag(){
		mTempIgnoreStatFlag = true;
	}

	/**
	 * The recorder is not recreated here, so the listen or normal type chosen in the constructor
	 * is kept; a null source makes all reports no-ops until a source is set again.
	 */
	public void setVideoSource(VideoSource videoSource) {
		this.videoSource = videoSource;
	}
}
