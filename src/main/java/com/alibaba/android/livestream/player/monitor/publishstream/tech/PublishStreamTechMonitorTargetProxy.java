/*
 * Builds a group-live tech-experience monitor target whose module is always "Page_Group_Live" and
 * whose point is always "STGroupLiveTechExperience". A caller gets a Builder from create, chains
 * setters, then calls build. String values go into the builder's DimensionSet and double values
 * into its MeasureSet, each under a fixed key. build makes a new target and attaches those two
 * sets. Each method first checks the class's $ipChange hook: when the hook supports that method's
 * id, the call is handed to ipc$dispatch and its return value is used instead of the body.
 */
package com.alibaba.android.livestream.player.monitor.publishstream.tech;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.seer.annotation.model.MonitorTarget;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;

public class PublishStreamTechMonitorTargetProxy extends MonitorTarget {

	/**
	 * Private, so targets come only from Builder.build; module, point and noise tracking are fixed
	 * here and no setter can change them.
	 */
	private PublishStreamTechMonitorTargetProxy() {
		super();
		setModule("Page_Group_Live");
		setPoint("STGroupLiveTechExperience");
		setNoiseTrack(false);
	}

	public static class Builder {

		/**
		 * Checked at the top of every Builder method; when support returns true for that method's
		 * id, the call goes to ipc$dispatch with the same arguments (plus this for instance
		 * methods) and the body below is skipped.
		 */
		private static transient IpChange $ipChange;

		/**
		 * Both sets are created once per builder and then filled by the setters; build hands these
		 * same fields to the target.
		 */
		private DimensionSet dimensionSet;
		private MeasureSet measureSet;

		/**
		 * Package-private, so callers outside this package must use create.
		 */
		Builder() {
			dimensionSet = new DimensionSet();
			measureSet = new MeasureSet();
		}

		public static Builder create() {
			IpChange change = $ipChange;
			// When the hook takes this call, the builder comes from the dispatch result, and no
			// Builder is constructed here.
			if (AndroidInstantRuntime.support(change, "24086")) {
				return (Builder) change.ipc$dispatch("24086", new Object[0]);
			}
			return new Builder();
		}

		/**
		 * May be called more than once; each call makes a fresh target and gives it the sets as
		 * they are at that moment.
		 */
		public PublishStreamTechMonitorTargetProxy build() {
			IpChange change = $ipChange;
			if (AndroidInstantRuntime.support(change, "24084")) {
				return (PublishStreamTechMonitorTargetProxy) change.ipc$dispatch("24084", new Object[]{this});
			}
			// The private constructor has already set module, point and noise tracking before the
			// sets are attached.
			PublishStreamTechMonitorTargetProxy target = new PublishStreamTechMonitorTargetProxy();
			target.setDimensionSet(dimensionSet);
			target.setMeasureSet(measureSet);
			return target;
		}

		/**
		 * 直播业务
		 */
		public Builder setBusiness(String business) {
			IpChange change = $ipChange;
			if (AndroidInstantRuntime.support(change, "24089")) {
				return (Builder) change.ipc$dispatch("24089", new Object[]{this, business});
			}
			// The key strings passed to addDimension and addMeasure are the field names the target
			// carries, so renaming a key renames the reported field.
			dimensionSet.addDimension("business", business);
			return this;
		}

		/**
		 * 频道号
		 */
		public Builder setChannelId(String channelid) {
			IpChange change = $ipChange;
			if (AndroidInstantRuntime.support(change, "24149")) {
				return (Builder) change.ipc$dispatch("24149", new Object[]{this, channelid});
			}
			// The key is the camel-case "channelId", unlike the snake_case keys used by most other
			// setters, even though the parameter is named channelid.
			dimensionSet.addDimension("channelId", channelid);
			return this;
		}

		/**
		 * CPU使用占比
		 */
		public Builder setCpuUsage(double cpu_usage) {
			IpChange change = $ipChange;
			if (AndroidInstantRuntime.support(change, "24184")) {
				// The primitive double is boxed with new Double because ipc$dispatch takes an
				// Object array.
				return (Builder) change.ipc$dispatch("24184", new Object[]{this, new Double(cpu_usage)});
			}
			measureSet.addMeasure("cpu_usage", cpu_usage);
			return this;
		}

		/**
		 * 是否在新rtc灰度中
		 */
		public Builder setGrayNewRtc(String gray_new_rtc) {
			IpChange change = $ipChange;
			if (AndroidInstantRuntime.support(change, "24231")) {
				return (Builder) change.ipc$dispatch("24231", new Object[]{this, gray_new_rtc});
			}
			// gray_new_rtc is a String, so it is stored as a dimension and not as a measure.
			dimensionSet.addDimension("gray_new_rtc", gray_new_rtc);
			return this;
		}

		/**
		 * 上行链路延迟
		 */
		public Builder setLastmileDelay(double lastmile_delay) {
			IpChange change = $ipChange;
			if (AndroidInstantRuntime.support(change, "24243")) {
				return (Builder) change.ipc$dispatch("24243", new Object[]{this, new Double(lastmile_delay)});
			}
			// Every numeric setter follows this shape: it stores its double in measureSet under
			// the snake_case form of its own name.
			measureSet.addMeasure("lastmile_delay", lastmile_delay);
			return this;
		}

		/**
		 * 直播时长
		 */
		public Builder setLiveDuration(String live_duration) {
			IpChange change = $ipChange;
			if (AndroidInstantRuntime.support(change, "24252")) {
				return (Builder) change.ipc$dispatch("24252", new Object[]{this, live_duration});
			}
			// live_duration is taken as a String, so it goes to dimensionSet, unlike the numeric
			// rates and counts that go to measureSet.
			dimensionSet.addDimension("live_duration", live_duration);
			return this;
		}

		/**
		 * 本地视频编码帧率
		 */
		public Builder setLocalEncodeFps(double local_encode_fps) {
			IpChange change = $ipChange;
			if (AndroidInstantRuntime.support(change, "24261")) {
				return (Builder) change.ipc$dispatch("24261", new Object[]{this, new Double(local_encode_fps)});
			}
			measureSet.addMeasure("local_encode_fps", local_encode_fps);
			return this;
		}

		/**
		 * 本地发送码率
		 */
		public Builder setLocalSentBitrate(double local_sent_bitrate) {
			IpChange change = $ipChange;
			if (AndroidInstantRuntime.support(change, "24270")) {
				return (Builder) change.ipc$dispatch("24270", new Object[]{this, new Double(local_sent_bitrate)});
			}
			measureSet.addMeasure("local_sent_bitrate", local_sent_bitrate);
			return this;
		}

		/**
		 * 本地发送帧率
		 */
		public Builder setLocalSentFps(double local_sent_fps) {
			IpChange change = $ipChange;
			if (AndroidInstantRuntime.support(change, "24278")) {
				return (Builder) change.ipc$dispatch("24278", new Object[]{this, new Double(local_sent_fps)});
			}
			// Fps, bitrate and frame values are all passed through unchanged; no unit conversion
			// or range check is done here.
			measureSet.addMeasure("local_sent_fps", local_sent_fps);
			return this;
		}

		/**
		 * 接收码率，单位kb
		 */
		public Builder setRcvdKbitrate(double rcvd_kbitrate) {
			IpChange change = $ipChange;
			if (AndroidInstantRuntime.support(change, "24288")) {
				return (Builder) change.ipc$dispatch("24288", new Object[]{this, new Double(rcvd_kbitrate)});
			}
			measureSet.addMeasure("rcvd_kbitrate", rcvd_kbitrate);
			return this;
		}

		/**
		 * 远端解码帧率
		 */
		public Builder setRemoteDecodeFps(double remote_decode_fps) {
			IpChange change = $ipChange;
			if (AndroidInstantRuntime.support(change, "24297")) {
				return (Builder) change.ipc$dispatch("24297", new Object[]{this, new Double(remote_decode_fps)});
			}
			measureSet.addMeasure("remote_decode_fps", remote_decode_fps);
			return this;
		}

		/**
		 * 远端卡顿次数
		 */
		public Builder setRemoteFrozenTimes(double remote_frozen_times) {
			IpChange change = $ipChange;
			if (AndroidInstantRuntime.support(change, "24303")) {
				return (Builder) change.ipc$dispatch("24303", new Object[]{this, new Double(remote_frozen_times)});
			}
			// The frozen count is passed as a double, like every measure, even though it is a
			// count of events.
			measureSet.addMeasure("remote_frozen_times", remote_frozen_times);
			return this;
		}

		/**
		 * 远端视频流高度
		 */
		public Builder setRemoteHeight(double remote_height) {
			IpChange change = $ipChange;
			if (AndroidInstantRuntime.support(change, "24309")) {
				return (Builder) change.ipc$dispatch("24309", new Object[]{this, new Double(remote_height)});
			}
			// Height and width are two separate measures; nothing here checks that they are set
			// together.
			measureSet.addMeasure("remote_height", remote_height);
			return this;
		}

		/**
		 * 远端渲染帧率
		 */
		public Builder setRemoteRenderFps(double remote_render_fps) {
			IpChange change = $ipChange;
			if (AndroidInstantRuntime.support(change, "24389")) {
				return (Builder) change.ipc$dispatch("24389", new Object[]{this, new Double(remote_render_fps)});
			}
			measureSet.addMeasure("remote_render_fps", remote_render_fps);
			return this;
		}

		/**
		 * 远端视频流宽度
		 */
		public Builder setRemoteWidth(double remote_width) {
			IpChange change = $ipChange;
			if (AndroidInstantRuntime.support(change, "24396")) {
				return (Builder) change.ipc$dispatch("24396", new Object[]{this, new Double(remote_width)});
			}
			measureSet.addMeasure("remote_width", remote_width);
			return this;
		}

		/**
		 * 角色
		 */
		public Builder setRole(String role) {
			IpChange change = $ipChange;
			if (AndroidInstantRuntime.support(change, "24420")) {
				return (Builder) change.ipc$dispatch("24420", new Object[]{this, role});
			}
			// role is stored as a free-form String; the builder does not check it against any
			// fixed set of values.
			dimensionSet.addDimension("role", role);
			return this;
		}

		/**
		 * sdk版本
		 */
		public Builder setSdkVer(String sdk_ver) {
			IpChange change = $ipChange;
			if (AndroidInstantRuntime.support(change, "24427")) {
				return (Builder) change.ipc$dispatch("24427", new Object[]{this, sdk_ver});
			}
			// The SDK version is also kept as a String dimension, so it can be set without
			// parsing.
			dimensionSet.addDimension("sdk_ver", sdk_ver);
			return this;
		}

		/**
		 * 发送码率，单位kb
		 */
		public Builder setSentKbitrate(double sent_kbitrate) {
			IpChange change = $ipChange;
			if (AndroidInstantRuntime.support(change, "24435")) {
				return (Builder) change.ipc$dispatch("24435", new Object[]{this, new Double(sent_kbitrate)});
			}
			measureSet.addMeasure("sent_kbitrate", sent_kbitrate);
			return this;
		}

		/**
		 * 上行丢包率
		 */
		public Builder setSentLossRate(double sent_loss_rate) {
			IpChange change = $ipChange;
			if (AndroidInstantRuntime.support(change, "24522")) {
				return (Builder) change.ipc$dispatch("24522", new Object[]{this, new Double(sent_loss_rate)});
			}
			// The loss rate is stored exactly as given; this code does not say whether it is a
			// fraction or a percentage.
			measureSet.addMeasure("sent_loss_rate", sent_loss_rate);
			return this;
		}

		/**
		 * 视频配置
		 */
		public Builder setVideoProfile(String video_profile) {
			IpChange change = $ipChange;
			if (AndroidInstantRuntime.support(change, "24552")) {
				return (Builder) change.ipc$dispatch("24552", new Object[]{this, video_profile});
			}
			dimensionSet.addDimension("video_profile", video_profile);
			return this;
		}

		/**
		 * 视频流接收码率，单位kb
		 */
		public Builder setVideoRcvdKbitrate(double video_rcvd_kbitrate) {
			IpChange change = $ipChange;
			if (AndroidInstantRuntime.support(change, "24561")) {
				return (Builder) change.ipc$dispatch("24561", new Object[]{this, new Double(video_rcvd_kbitrate)});
			}
			// Video receive and send bitrates use their own keys, apart from the overall
			// rcvd_kbitrate and sent_kbitrate.
			measureSet.addMeasure("video_rcvd_kbitrate", video_rcvd_kbitrate);
			return this;
		}

		/**
		 * 视频流发送码率，单位kb
		 */
		public Builder setVideoSentKbitrate(double video_sent_kbitrate) {
			IpChange change = $ipChange;
			if (AndroidInstantRuntime.support(change, "24590")) {
				return (Builder) change.ipc$dispatch("24590", new Object[]{this, new Double(video_sent_kbitrate)});
			}
			// Returning this on every setter allows calls to be chained, for example
			// create().setRole(r).setCpuUsage(c).build().
			measureSet.addMeasure("video_sent_kbitrate", video_sent_kbitrate);
			return this;
		}

	}

}
