/*
 * Static helpers that turn a video view, its media source, business-type strings and scene strings
 * into the values used for playback statistics. getBusiness reads the VR flag from the view's
 * VideoSource and combines it with the isLiveBusiness, isBailingLiveBusiness, isVideoBusiness and
 * isBailingBusiness checks to pick a business label. The scene helpers map scene names or
 * LiveBizType values to play-scene numbers and player-direction strings, and getDefaultVideo picks
 * the video to play from an article. No state is kept between calls; every method first checks the
 * shared IpChange hook and returns the dispatched result when AndroidInstantRuntime supports that
 * method's key.
 */
package com.alibaba.android.uc.service.video.mediaplayer.player.videoview.stat;

import android.text.TextUtils;

import com.alibaba.android.uc.base.stastistic.seer.EventArgs;
import com.alibaba.android.uc.business.liveroom.config.LiveRoomConfigMgr;
import com.alibaba.android.uc.service.dataservice.tvb.bean.STTVBChannelData;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.bean.dataitem.LiveScene;
import com.calteno.open.feeds.model.api.bean.dataitem.Video;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.mediacore.bean.MediaSource;
import com.calteno.open.mediacore.interfaces.IPlayerEnv;
import com.calteno.open.mediacore.interfaces.IVideoView;
import com.calteno.open.video.bean.VideoSource;

import java.util.List;

public class VideoStatUtil {
	/**
	 * Shared by all methods here; while null or unsupported, each method runs its own body.
	 */
	private static transient IpChange $ipChange;

	/**
	 * 根据biz标识及当前视频源是否为VR，获取打点用的业务名.
	 *
	 * @param biz       {@link VideoSource.BizType}
	 * @param videoView 用于判断当前视频源是否为VR
	 * @return live、vr_live、lark_live、lark_vr_live、video、vr_video、lark、lark_vr_video，其余情况返回原biz
	 */
	public static String getBusiness(String biz, IVideoView videoView) {
		IpChange ipChange$ = $ipChange;
		if (AndroidInstantRuntime.support(ipChange$, "97852")) {
			return (String) ipChange$.ipc$dispatch("97852", new Object[] {biz, videoView});
		}
		// Stays false unless the view is an IPlayerEnv whose media source is a VideoSource, so a
		// null view or another source type is treated as non-VR.
		boolean isVr = false;

		if (videoView instanceof IPlayerEnv) {
			MediaSource mediaSource = ((IPlayerEnv) videoView).getMediaSource();
			if (mediaSource instanceof VideoSource) {
				VideoSource videoSource = (VideoSource) mediaSource;
				isVr = videoSource.isVr();
			}
		}

		// Live checks run before video checks. For example, biz equal to BIZ_TYPE_LIVE's name with
		// a VR source gives "vr_live", and biz equal to BIZ_TYPE_BAILING's name with a non-VR
		// source gives "lark".
		if (isLiveBusiness(biz)) {
			return isVr ? "vr_live" : "live";
		} else if (isBailingLiveBusiness(biz)) {
			return isVr ? "lark_vr_live" : "lark_live";
		}

		if (isVideoBusiness(biz)) {
			return isVr ? "vr_video" : "video";
		} else if (isBailingBusiness(biz)) {
			return isVr ? "lark_vr_video" : "lark";
		}

		// Anything matched by none of the four checks, including null or empty biz (each check
		// returns false for those), is returned unchanged.
		return biz;
	}

	/**
	 * 从文章Item中获取默认播放视频
	 */
	public static Video getDefaultVideo(Article itemBase) {
		IpChange ipChange$ = $ipChange;
		if (AndroidInstantRuntime.support(ipChange$, "97853")) {
			return (Video) ipChange$.ipc$dispatch("97853", new Object[] {itemBase});
		}
		if (itemBase == null) {
			return null;
		}

		ArticleItem article = itemBase.getBean();
		if (article == null) {
			return null;
		}

		Video video = null;

		//直播状态为3时取第一个直播场景的回放视频，否则取文章的第一个视频
		if (article.liveRoom != null && article.liveRoom.getLiveStatus() == 3) {
			List<LiveScene> liveSceneList       = article.liveRoom.getLiveScenes();
			// Only the first live scene is used; an empty or null scene list leaves video null.
			LiveScene       defaultLiveScene    = CollectionUtil.isEmpty(liveSceneList)  ? null : liveSceneList.get(0);
			// Each link in the chain is checked, so a missing record or an empty recordVideos list
			// returns null rather than throwing.
			if((defaultLiveScene != null) && (defaultLiveScene.getLiveRecord() != null) && !CollectionUtil.isEmpty(defaultLiveScene.getLiveRecord().recordVideos)) {
				video = defaultLiveScene.getLiveRecord().recordVideos.get(0);
			}
		} else {
			// Outside live status 3, including when there is no liveRoom at all, the article's own
			// video list decides; an empty list gives null.
			List<Video> videoList = article.videos;
			if (!CollectionUtil.isEmpty(videoList)) {
				video = videoList.get(0);
			}
		}

		return video;
	}


	/**
	 * 获取直播场景
	 */
	public static String getLiveBusinessScene(IVideoView videoView) {
		IpChange ipChange$ = $ipChange;
		if (AndroidInstantRuntime.support(ipChange$, "97854")) {
			return (String) ipChange$.ipc$dispatch("97854", new Object[] {videoView});
		}
		// Views that are not IPlayerEnv, non-VideoSource sources and a null LiveBizType all give
		// "".
		if (videoView instanceof IPlayerEnv) {
			MediaSource mediaSource = ((IPlayerEnv) videoView).getMediaSource();
			if (!(mediaSource instanceof VideoSource)) {
				return "";
			}
			VideoSource videoSource = (VideoSource) mediaSource;
			VideoSource.LiveBizType bizType = videoSource.getLiveBizType();
			if (bizType == null) {
				return "";
			}

			// For example, LIVE_LANDSCAPE_LIVE_ROOM gives "1", and any other non-null value not
			// listed falls to "4". These codes differ from getLivePlayScene's numbers for the same
			// types.
			switch (bizType) {
				case LIVE_PORTRAIT_LIVE_ROOM:
					return "3";
				case LIVE_LANDSCAPE_LIVE_ROOM:
					return "1";
				case LIVE_BIZ_TV:
					return "2";
				default:
					return "4";
			}
		}

		return "";
	}

	/**
	 * 获取直播播放场景类型(用于视频模块打点)
	 */
	public static int getLivePlayScene(VideoSource.LiveBizType bizType) {
		IpChange ipChange$ = $ipChange;
		if (AndroidInstantRuntime.support(ipChange$, "97855")) {
			return (Integer) ipChange$.ipc$dispatch("97855", new Object[] {bizType});
		}
		int livePlayScene = 0;
		// bizType must not be null, because a switch on a null enum throws NullPointerException;
		// LIVE_LANDSCAPE_LIVE_ROOM and unlisted types leave 0.
		switch (bizType) {
			case LIVE_PORTRAIT_LIVE_ROOM:
				//开启沉浸式直播窗口时使用独立的播放场景
				if (LiveRoomConfigMgr.enableImmersiveLiveWindow()) {
					livePlayScene = 5;
				} else {
					livePlayScene = 3;
				}

				break;
			case LIVE_BIZ_TV:
				livePlayScene = EventArgs.PlayScene.TV.getValue();
				break;
		}
		return livePlayScene;
	}

	/**
	 * 获取直播播放器方向
	 */
	public static String getLivePlayerDirection(VideoSource.LiveBizType bizType) {
		IpChange ipChange$ = $ipChange;
		if (AndroidInstantRuntime.support(ipChange$, "97856")) {
			return (String) ipChange$.ipc$dispatch("97856", new Object[] {bizType});
		}
		String direction = "";
		// bizType must be non-null for the same reason as in getLivePlayScene; LIVE_BIZ_TV and
		// other types give "".
		switch (bizType) {
			case LIVE_PORTRAIT_LIVE_ROOM:
				direction = EventArgs.PlayerDirection.PORTRAIT.getValue();
				break;
			case LIVE_LANDSCAPE_LIVE_ROOM:
				direction = EventArgs.PlayerDirection.LANDSCAPE.getValue();
				break;
		}

		return direction;
	}

	/**
	 * 获取视频播放场景类型(用于视频模块打点)
	 */
	public static int getVideoPlayScene(String scene) {
		IpChange ipChange$ = $ipChange;
		if (AndroidInstantRuntime.support(ipChange$, "97857")) {
			return (Integer) ipChange$.ipc$dispatch("97857", new Object[] {scene});
		}
		// Needed because a switch on a null String throws NullPointerException; null and unknown
		// scenes both give 0.
		if (scene == null) {
			return 0;
		}

		int videoPlayScene = 0;
		// The portrait live room and immersive page both give 3, and the immersive live page gives
		// 5, matching getLivePlayScene's values. "video_scene_landscape_live_room" is not listed
		// and gives 0.
		switch (scene) {
			case "video_scene_landing_page":
				videoPlayScene = 1;
				break;
			case "video_scene_portrait_live_room":
			case "video_scene_immersive_page":
				videoPlayScene = 3;
				break;
			case "video_immersive_live_page": //沉浸式直播窗口使用独立的播放场景
				videoPlayScene = 5;
				break;
			case "video_scene_embed":
				videoPlayScene = 4;
				break;
		}

		return videoPlayScene;
	}

	/**
	 * 获取视频播放方向
	 */
	public static String getVideoPlayerDirection (String scene) {
		IpChange ipChange$ = $ipChange;
		if (AndroidInstantRuntime.support(ipChange$, "97858")) {
			return (String) ipChange$.ipc$dispatch("97858", new Object[] {scene});
		}
		// TextUtils.isEmpty covers both null and "", so the switch below never sees null.
		if (TextUtils.isEmpty(scene)) {
			return "";
		}

		String direction = "";
		switch (scene) {
			case "video_scene_landscape_live_room":
				direction = EventArgs.PlayerDirection.LANDSCAPE.getValue();
				break;
			case "video_scene_portrait_live_room":
				direction =  EventArgs.PlayerDirection.PORTRAIT.getValue();
				break;
		}

		return direction;
	}

	/**
	 * 是否为百灵视频
	 */
	public static boolean isBailingBusiness(String biz) {
		IpChange ipChange$ = $ipChange;
		if (AndroidInstantRuntime.support(ipChange$, "97859")) {
			return (Boolean) ipChange$.ipc$dispatch("97859", new Object[] {biz});
		}
		if (TextUtils.isEmpty(biz)) {
			return false;
		}
		// Exact, case-sensitive match against the enum constant's name field; a biz with different
		// case returns false.
		return VideoSource.BizType.BIZ_TYPE_BAILING.name.equals(biz);
	}

	/**
	 * 是否为百灵直播视频
	 */
	public static boolean isBailingLiveBusiness(String biz) {
		IpChange ipChange$ = $ipChange;
		if (AndroidInstantRuntime.support(ipChange$, "97860")) {
			return (Boolean) ipChange$.ipc$dispatch("97860", new Object[] {biz});
		}
		if (TextUtils.isEmpty(biz)) {
			return false;
		}
		return VideoSource.BizType.BIZ_TYPE_BAILING_LIVE.name.equals(biz);
	}

	public static boolean isListenVideoScene(String scene) {
		IpChange ipChange$ = $ipChange;
		if (AndroidInstantRuntime.support(ipChange$, "97861")) {
			return (Boolean) ipChange$.ipc$dispatch("97861", new Object[] {scene});
		}
		if (TextUtils.isEmpty(scene)) {
			return false;
		}
		// Only the single listed scene returns true; anything else falls through to false.
		switch (scene) {
			case "video_scene_listen_video":
				return true;
		}
		return false;
	}

	/**
	 * 是否为直播视频
	 */
	public static boolean isLiveBusiness(String biz) {
		IpChange ipChange$ = $ipChange;
		if (AndroidInstantRuntime.support(ipChange$, "97862")) {
			return (Boolean) ipChange$.ipc$dispatch("97862", new Object[] {biz});
		}
		if (TextUtils.isEmpty(biz)) {
			return false;
		}
		// Either of the two live names counts; a playback name such as BIZ_TYPE_LIVE_BACK is
		// handled by isVideoBusiness instead.
		return  VideoSource.BizType.BIZ_TYPE_LIVE.name.equals(biz) ||
				VideoSource.BizType.BIZ_TYPE_PORTRAIT_LIVE.name.equals(biz);
	}

	public static boolean isLiveRoomScene(String scene) {
		IpChange ipChange$ = $ipChange;
		if (AndroidInstantRuntime.support(ipChange$, "97863")) {
			return (Boolean) ipChange$.ipc$dispatch("97863", new Object[] {scene});
		}
		if (TextUtils.isEmpty(scene)) {
			return false;
		}
		// Matches the two live-room scenes, which are the same two that getVideoPlayerDirection
		// maps to a direction.
		switch (scene) {
			case "video_scene_portrait_live_room":
			case "video_scene_landscape_live_room":
				return true;
		}
		return false;
	}

	/**
	 * 是否为竖屏直播间
	 */
	public static boolean isPortraitLiveRoom(STTVBChannelData liveRoomData) {
		IpChange ipChange$ = $ipChange;
		if (AndroidInstantRuntime.support(ipChange$, "97864")) {
			return (Boolean) ipChange$.ipc$dispatch("97864", new Object[] {liveRoomData});
		}
		// True only when playerDirection equals the PORTRAIT direction value; a null object or a
		// blank direction gives false.
		return liveRoomData != null
				&& !TextUtils.isEmpty(liveRoomData.playerDirection) &&
				EventArgs.PlayerDirection.PORTRAIT.getValue().equals(liveRoomData.playerDirection);
	}

	/**
	 * 是否为点播类视频（含直播回放和UGC小视频）
	 */
	public static boolean isVideoBusiness(String biz) {
		IpChange ipChange$ = $ipChange;
		if (AndroidInstantRuntime.support(ipChange$, "97865")) {
			return (Boolean) ipChange$.ipc$dispatch("97865", new Object[] {biz});
		}
		if (TextUtils.isEmpty(biz)) {
			return false;
		}
		// Four on-demand type names count here, so getBusiness reports all of them as "video" or
		// "vr_video".
		return  VideoSource.BizType.BIZ_TYPE_VIDEO.name.equals(biz) ||
				VideoSource.BizType.BIZ_TYPE_LIVE_BACK.name.equals(biz) ||
				VideoSource.BizType.BIZ_TYPE_UGC_SHORT_VIDEO.name.equals(biz) ||
				VideoSource.BizType.BIZ_TYPE_PORTRAIT_LIVE_BACK.name.equals(biz);
	}
}
