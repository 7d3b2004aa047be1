/*
 * Describes one playback-experience monitoring record as a MonitorTarget whose module, point and
 * noise flag are fixed, plus a Builder that collects the per-play values. Text values go into a
 * DimensionSet and numeric values into a MeasureSet, each under a fixed snake_case key. Callers
 * chain create(), any number of setters in any order, then build(). build() attaches both sets to
 * a new target. Every public Builder method first checks the static IpChange hook and, when
 * AndroidInstantRuntime reports support for that method's key, returns the dispatcher's result
 * instead of running its own body.
 */
package com.alibaba.android.uc.service.video.mediaplayer.player.videoview.stat;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.seer.annotation.model.MonitorTarget;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;

/**
 * Instances can only come from Builder.build(), because the constructor is private and the nested
 * Builder is the only caller shown.
 */
public class VideoMonitorProxy extends MonitorTarget {
	/**
	 * Module, point and the disabled noise tracking are set here for every instance, so no Builder
	 * call can change them; only the dimension and measure sets differ between records.
	 */
	private VideoMonitorProxy() {
		setModule("Page_Video");
		setPoint("STPlayExperience");
		setNoiseTrack(false);
	}

	public static class Builder {
		/**
		 * This class-wide hook is shared by every Builder method; while it is null or unsupported
		 * for a key, each method runs its normal body.
		 */
		private static transient IpChange $ipChange;

		/**
		 * Collects every string dimension added by the setters. It belongs to this builder until
		 * build() hands the same instance to the target.
		 */
		private DimensionSet dimensions = new DimensionSet();
		/**
		 * Collects every numeric measure added by the setters; double arguments are stored under
		 * their keys in call order.
		 */
		private MeasureSet   measures   = new MeasureSet();

		/**
		 * Package-private, so code outside this package goes through create(), which also honours
		 * the dispatch hook.
		 */
		Builder() {
		}

		/**
		 * Starting point of the chain; without a dispatched result it returns a fresh builder with
		 * empty dimension and measure sets.
		 */
		public static Builder create() {
			IpChange ipChange$ = $ipChange;
			// Static methods pass an empty argument array because there is no receiver; the
			// instance setters below pass this as the first element.
			if (AndroidInstantRuntime.support(ipChange$, "97810")) {
				return (Builder) ipChange$.ipc$dispatch("97810", new Object[] {});
			}
			return new Builder();
		}

		/**
		 * Each call makes a new target but passes this builder's current set objects, so two
		 * build() calls on one builder give two targets that share the same DimensionSet and
		 * MeasureSet instances.
		 */
		public VideoMonitorProxy build() {
			IpChange ipChange$ = $ipChange;
			if (AndroidInstantRuntime.support(ipChange$, "97809")) {
				return (VideoMonitorProxy) ipChange$.ipc$dispatch("97809", new Object[] {this});
			}
			VideoMonitorProxy result = new VideoMonitorProxy();
			// The sets must be attached before returning; a target built from a fresh builder with
			// no setter calls still gets both sets, just empty.
			result.setDimensionSet(dimensions);
			result.setMeasureSet(measures);
			return result;
		}

		/**
		 * Numeric setters like this one write to measures, while String setters write to
		 * dimensions; the key string is what identifies the value in the record, so renaming it
		 * changes the reported field.
		 */
		public Builder setAbnormalCount(double cnt) {
			IpChange ipChange$ = $ipChange;
			if (AndroidInstantRuntime.support(ipChange$, "97811")) {
				// The double argument is autoboxed to Double when placed in the Object array for
				// the dispatcher.
				return (Builder) ipChange$.ipc$dispatch("97811", new Object[] {this, cnt});
			}
			measures.addMeasure("abnormal_count", cnt);
			return this;
		}

		/**
		 * Stored under "abnormal_total_time" beside "abnormal_count"; the two are independent
		 * calls, so one can be set without the other.
		 */
		public Builder setAbnormalTotalTime(double time) {
			IpChange ipChange$ = $ipChange;
			if (AndroidInstantRuntime.support(ipChange$, "97812")) {
				return (Builder) ipChange$.ipc$dispatch("97812", new Object[] {this, time});
			}
			measures.addMeasure("abnormal_total_time", time);
			return this;
		}

		/**
		 * The caller supplies the buffering total directly; no accumulation happens here, and the
		 * value is stored as given.
		 */
		public Builder setBufTotalTime(double time) {
			IpChange ipChange$ = $ipChange;
			if (AndroidInstantRuntime.support(ipChange$, "97813")) {
				return (Builder) ipChange$.ipc$dispatch("97813", new Object[] {this, time});
			}
			measures.addMeasure("buf_total_time", time);
			return this;
		}

		/**
		 * First of the String setters; the argument is stored under "business" without any check,
		 * so a null or empty string is passed straight to addDimension.
		 */
		public Builder setBusiness(String biz) {
			IpChange ipChange$ = $ipChange;
			if (AndroidInstantRuntime.support(ipChange$, "97814")) {
				return (Builder) ipChange$.ipc$dispatch("97814", new Object[] {this, biz});
			}
			// The business value would usually come from something like VideoStatUtil.getBusiness,
			// but this setter stores whatever string it is given.
			dimensions.addDimension("business", biz);
			return this;
		}

		public Builder setBusinessScene(String scene) {
			IpChange ipChange$ = $ipChange;
			if (AndroidInstantRuntime.support(ipChange$, "97815")) {
				return (Builder) ipChange$.ipc$dispatch("97815", new Object[] {this, scene});
			}
			dimensions.addDimension("business_scene", scene);
			return this;
		}

		/**
		 * Recorded under "clarity_type_v2"; there is no non-v2 clarity setter in this builder.
		 */
		public Builder setClarityTypeV2(String type) {
			IpChange ipChange$ = $ipChange;
			if (AndroidInstantRuntime.support(ipChange$, "97816")) {
				return (Builder) ipChange$.ipc$dispatch("97816", new Object[] {this, type});
			}
			dimensions.addDimension("clarity_type_v2", type);
			return this;
		}

		public Builder setCodingStandard(String standard) {
			IpChange ipChange$ = $ipChange;
			if (AndroidInstantRuntime.support(ipChange$, "97817")) {
				return (Builder) ipChange$.ipc$dispatch("97817", new Object[] {this, standard});
			}
			dimensions.addDimension("coding_standard", standard);
			return this;
		}

		public Builder setControlType(String controlType) {
			IpChange ipChange$ = $ipChange;
			if (AndroidInstantRuntime.support(ipChange$, "97818")) {
				return (Builder) ipChange$.ipc$dispatch("97818", new Object[] {this, controlType});
			}
			dimensions.addDimension("control_type", controlType);
			return this;
		}

		/**
		 * Position is recorded as a measure, so it must be given as a double rather than a string.
		 */
		public Builder setCurrentPosition(double position) {
			IpChange ipChange$ = $ipChange;
			if (AndroidInstantRuntime.support(ipChange$, "97819")) {
				return (Builder) ipChange$.ipc$dispatch("97819", new Object[] {this, position});
			}
			measures.addMeasure("current_position", position);
			return this;
		}

		public Builder setDecodeType(String decodeType) {
			IpChange ipChange$ = $ipChange;
			if (AndroidInstantRuntime.support(ipChange$, "97820")) {
				return (Builder) ipChange$.ipc$dispatch("97820", new Object[] {this, decodeType});
			}
			dimensions.addDimension("decode_type", decodeType);
			return this;
		}

		public Builder setErrorCode(String errorCode) {
			IpChange ipChange$ = $ipChange;
			if (AndroidInstantRuntime.support(ipChange$, "97821")) {
				return (Builder) ipChange$.ipc$dispatch("97821", new Object[] {this, errorCode});
			}
			dimensions.addDimension("error_code", errorCode);
			return this;
		}

		/**
		 * One of several first-frame measures; this one uses the key "first_frame_rendering_time",
		 * separate from the player and user first-frame keys further down.
		 */
		public Builder setFirstFrameRenderingTime(double time) {
			IpChange ipChange$ = $ipChange;
			if (AndroidInstantRuntime.support(ipChange$, "97822")) {
				return (Builder) ipChange$.ipc$dispatch("97822", new Object[] {this, time});
			}
			measures.addMeasure("first_frame_rendering_time", time);
			return this;
		}

		public Builder setFirstPlayedStatus(String status) {
			IpChange ipChange$ = $ipChange;
			if (AndroidInstantRuntime.support(ipChange$, "97823")) {
				return (Builder) ipChange$.ipc$dispatch("97823", new Object[] {this, status});
			}
			dimensions.addDimension("first_played_status", status);
			return this;
		}

		/**
		 * The parameter named isDetected is stored under the key "httpdns", so the key does not
		 * match the parameter name.
		 */
		public Builder setHttpdns(String isDetected) {
			IpChange ipChange$ = $ipChange;
			if (AndroidInstantRuntime.support(ipChange$, "97824")) {
				return (Builder) ipChange$.ipc$dispatch("97824", new Object[] {this, isDetected});
			}
			dimensions.addDimension("httpdns", isDetected);
			return this;
		}

		/**
		 * Sets "is_auto_retry"; setIsAutoRetryV2 below writes a separate "is_auto_retry_v2" key,
		 * and calling one does not set the other.
		 */
		public Builder setIsAutoRetry(String isAutoRetry) {
			IpChange ipChange$ = $ipChange;
			if (AndroidInstantRuntime.support(ipChange$, "97825")) {
				return (Builder) ipChange$.ipc$dispatch("97825", new Object[] {this, isAutoRetry});
			}
			dimensions.addDimension("is_auto_retry", isAutoRetry);
			return this;
		}

		public Builder setIsAutoRetryV2(String isAutoRetry) {
			IpChange ipChange$ = $ipChange;
			if (AndroidInstantRuntime.support(ipChange$, "97826")) {
				return (Builder) ipChange$.ipc$dispatch("97826", new Object[] {this, isAutoRetry});
			}
			dimensions.addDimension("is_auto_retry_v2", isAutoRetry);
			return this;
		}

		public Builder setIsDynamicBuffer(String isDynamic) {
			IpChange ipChange$ = $ipChange;
			if (AndroidInstantRuntime.support(ipChange$, "97827")) {
				return (Builder) ipChange$.ipc$dispatch("97827", new Object[] {this, isDynamic});
			}
			dimensions.addDimension("is_dynamic_buffer", isDynamic);
			return this;
		}

		public Builder setIsFromCardData(String isFromCardData) {
			IpChange ipChange$ = $ipChange;
			if (AndroidInstantRuntime.support(ipChange$, "97828")) {
				return (Builder) ipChange$.ipc$dispatch("97828", new Object[] {this, isFromCardData});
			}
			dimensions.addDimension("is_from_card_data", isFromCardData);
			return this;
		}

		public Builder setIsLiveDowngrade(String isDowngrade) {
			IpChange ipChange$ = $ipChange;
			if (AndroidInstantRuntime.support(ipChange$, "97829")) {
				return (Builder) ipChange$.ipc$dispatch("97829", new Object[] {this, isDowngrade});
			}
			dimensions.addDimension("is_live_downgrade", isDowngrade);
			return this;
		}

		public Builder setIsPreload(String isPreload) {
			IpChange ipChange$ = $ipChange;
			if (AndroidInstantRuntime.support(ipChange$, "97830")) {
				return (Builder) ipChange$.ipc$dispatch("97830", new Object[] {this, isPreload});
			}
			dimensions.addDimension("is_preload", isPreload);
			return this;
		}

		public Builder setItemId(String itemId) {
			IpChange ipChange$ = $ipChange;
			if (AndroidInstantRuntime.support(ipChange$, "97831")) {
				return (Builder) ipChange$.ipc$dispatch("97831", new Object[] {this, itemId});
			}
			dimensions.addDimension("item_id", itemId);
			return this;
		}

		public Builder setItemType(String itemType) {
			IpChange ipChange$ = $ipChange;
			if (AndroidInstantRuntime.support(ipChange$, "97832")) {
				return (Builder) ipChange$.ipc$dispatch("97832", new Object[] {this, itemType});
			}
			dimensions.addDimension("item_type", itemType);
			return this;
		}

		public Builder setMediaType(String type) {
			IpChange ipChange$ = $ipChange;
			if (AndroidInstantRuntime.support(ipChange$, "97833")) {
				return (Builder) ipChange$.ipc$dispatch("97833", new Object[] {this, type});
			}
			dimensions.addDimension("media_type", type);
			return this;
		}

		/**
		 * The full media URL is stored as a dimension; setUrlHost and setMediaUrlIp record the
		 * host and IP under their own keys and are not derived from this value.
		 */
		public Builder setMediaUrl(String mediaUrl) {
			IpChange ipChange$ = $ipChange;
			if (AndroidInstantRuntime.support(ipChange$, "97834")) {
				return (Builder) ipChange$.ipc$dispatch("97834", new Object[] {this, mediaUrl});
			}
			dimensions.addDimension("media_url", mediaUrl);
			return this;
		}

		public Builder setMediaUrlIp(String ip) {
			IpChange ipChange$ = $ipChange;
			if (AndroidInstantRuntime.support(ipChange$, "97835")) {
				return (Builder) ipChange$.ipc$dispatch("97835", new Object[] {this, ip});
			}
			dimensions.addDimension("media_url_ip", ip);
			return this;
		}

		/**
		 * Memory use is passed in by the caller as a double and stored unchanged under
		 * "memory_use".
		 */
		public Builder setMemoryUse(double memory) {
			IpChange ipChange$ = $ipChange;
			if (AndroidInstantRuntime.support(ipChange$, "97836")) {
				return (Builder) ipChange$.ipc$dispatch("97836", new Object[] {this, memory});
			}
			measures.addMeasure("memory_use", memory);
			return this;
		}

		public Builder setNetReachable(String netReachable) {
			IpChange ipChange$ = $ipChange;
			if (AndroidInstantRuntime.support(ipChange$, "97837")) {
				return (Builder) ipChange$.ipc$dispatch("97837", new Object[] {this, netReachable});
			}
			dimensions.addDimension("net_reachable", netReachable);
			return this;
		}

		/**
		 * Kept separate from "media_url", so both the origin and the media URL can be reported in
		 * one record.
		 */
		public Builder setOriginUrl(String originUrl) {
			IpChange ipChange$ = $ipChange;
			if (AndroidInstantRuntime.support(ipChange$, "97838")) {
				return (Builder) ipChange$.ipc$dispatch("97838", new Object[] {this, originUrl});
			}
			dimensions.addDimension("origin_url", originUrl);
			return this;
		}

		public Builder setPlayTime(double time) {
			IpChange ipChange$ = $ipChange;
			if (AndroidInstantRuntime.support(ipChange$, "97839")) {
				return (Builder) ipChange$.ipc$dispatch("97839", new Object[] {this, time});
			}
			measures.addMeasure("play_time", time);
			return this;
		}

		/**
		 * Stored under "player_first_frame_time", distinct from "first_frame_rendering_time" and
		 * the user first-frame keys.
		 */
		public Builder setPlayerFirstFrameTime(double time) {
			IpChange ipChange$ = $ipChange;
			if (AndroidInstantRuntime.support(ipChange$, "97840")) {
				return (Builder) ipChange$.ipc$dispatch("97840", new Object[] {this, time});
			}
			measures.addMeasure("player_first_frame_time", time);
			return this;
		}

		public Builder setPlayerType(String playerType) {
			IpChange ipChange$ = $ipChange;
			if (AndroidInstantRuntime.support(ipChange$, "97841")) {
				return (Builder) ipChange$.ipc$dispatch("97841", new Object[] {this, playerType});
			}
			dimensions.addDimension("player_type", playerType);
			return this;
		}

		public Builder setPreloadRangeEnable(String enable) {
			IpChange ipChange$ = $ipChange;
			if (AndroidInstantRuntime.support(ipChange$, "97842")) {
				return (Builder) ipChange$.ipc$dispatch("97842", new Object[] {this, enable});
			}
			dimensions.addDimension("preload_range_enable", enable);
			return this;
		}

		/**
		 * The SDK version string is stored as given under "sdk_ver"; nothing here reads a version
		 * itself.
		 */
		public Builder setSdkVer(String sdkVer) {
			IpChange ipChange$ = $ipChange;
			if (AndroidInstantRuntime.support(ipChange$, "97843")) {
				return (Builder) ipChange$.ipc$dispatch("97843", new Object[] {this, sdkVer});
			}
			dimensions.addDimension("sdk_ver", sdkVer);
			return this;
		}

		public Builder setSeekAccurateEnable(String enable) {
			IpChange ipChange$ = $ipChange;
			if (AndroidInstantRuntime.support(ipChange$, "97844")) {
				return (Builder) ipChange$.ipc$dispatch("97844", new Object[] {this, enable});
			}
			dimensions.addDimension("seek_accurate_enable", enable);
			return this;
		}

		/**
		 * Counts are taken as double, like every measure here, so a whole count such as 2 is
		 * stored as 2.0.
		 */
		public Builder setSeekLoadingCount(double count) {
			IpChange ipChange$ = $ipChange;
			if (AndroidInstantRuntime.support(ipChange$, "97845")) {
				return (Builder) ipChange$.ipc$dispatch("97845", new Object[] {this, count});
			}
			measures.addMeasure("seek_loading_count", count);
			return this;
		}

		public Builder setSeekLoadingTotalTime(double time) {
			IpChange ipChange$ = $ipChange;
			if (AndroidInstantRuntime.support(ipChange$, "97846")) {
				return (Builder) ipChange$.ipc$dispatch("97846", new Object[] {this, time});
			}
			measures.addMeasure("seek_loading_total_time", time);
			return this;
		}

		public Builder setUrlHost(String urlHost) {
			IpChange ipChange$ = $ipChange;
			if (AndroidInstantRuntime.support(ipChange$, "97847")) {
				return (Builder) ipChange$.ipc$dispatch("97847", new Object[] {this, urlHost});
			}
			dimensions.addDimension("url_host", urlHost);
			return this;
		}

		/**
		 * "user_first_frame_time" and "user_first_frame_time_v2" are separate keys filled by
		 * separate calls.
		 */
		public Builder setUserFirstFrameTime(double time) {
			IpChange ipChange$ = $ipChange;
			if (AndroidInstantRuntime.support(ipChange$, "97848")) {
				return (Builder) ipChange$.ipc$dispatch("97848", new Object[] {this, time});
			}
			measures.addMeasure("user_first_frame_time", time);
			return this;
		}

		public Builder setUserFirstFrameTimeV2(double time) {
			IpChange ipChange$ = $ipChange;
			if (AndroidInstantRuntime.support(ipChange$, "97849")) {
				return (Builder) ipChange$.ipc$dispatch("97849", new Object[] {this, time});
			}
			measures.addMeasure("user_first_frame_time_v2", time);
			return this;
		}

		/**
		 * Duration is a measure; play_time and current_position are other measures that can be set
		 * alongside it.
		 */
		public Builder setVideoDuration(double time) {
			IpChange ipChange$ = $ipChange;
			if (AndroidInstantRuntime.support(ipChange$, "97850")) {
				return (Builder) ipChange$.ipc$dispatch("97850", new Object[] {this, time});
			}
			measures.addMeasure("video_duration", time);
			return this;
		}

		/**
		 * Last setter; like the others it returns this, so it can appear anywhere in the chain
		 * before build().
		 */
		public Builder setVideoTitle(String title) {
			IpChange ipChange$ = $ipChange;
			if (AndroidInstantRuntime.support(ipChange$, "97851")) {
				return (Builder) ipChange$.ipc$dispatch("97851", new Object[] {this, title});
			}
			dimensions.addDimension("video_title", title);
			return this;
		}
	}
}
