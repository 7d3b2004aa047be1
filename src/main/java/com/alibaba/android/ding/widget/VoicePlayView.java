/*
 * A voice-message player row that shows a waveform, a play/pause icon button and a duration label,
 * and plays the message audio through the shared AudioMagician artifact. Clicking the button or
 * the whole row calls play or pause, chosen by the button's tag. On play, the view records itself
 * in the AudioController singleton, so starting another message resets the view that was playing
 * before. The playListener callbacks keep playState, audio focus, the wake lock and the waveform
 * progress up to date, and call reset when playback completes. statusListener pauses this view
 * when a status with a different tag takes over.
 */
package com.alibaba.android.ding.widget;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.alibaba.android.dingtalkbase.widgets.views.waveform.WaveformView;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.audio.AudioMagician;
import com.alibaba.doraemon.audio.OnPlayListener;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;

import java.util.Map;

import unnamed.AppResources;
import unnamed.MediaIdUtil;
import unnamed.TrackingUtil;
import unnamed.Logger;
import unnamed.AppLogger;
import unnamed.AudioController;
import unnamed.AppContext;
import unnamed.AudioStatusManager;
import unnamed.ActivityUtils;
import unnamed.StringUtils;
import unnamed.ColorResolver;
import unnamed.MediaAuthBuilder;

public class VoicePlayView extends LinearLayout {
	private WaveformView waveformView;
	private TextView durationView;
	/**
	 * The tag holds playTag or pauseTag. The click handlers read this tag, not the icon, to decide
	 * between play and pause, so every icon change also sets the matching tag.
	 */
	IconFontTextView playPauseButton;
	public AudioMagician audioMagician;
	public String audioUrl;
	private long duration;
	/**
	 * This singleton is shared by all instances. Its currentView and currentMessageId mark the one
	 * view that is playing, and its progress field holds the last progress reported.
	 */
	AudioController playback = AudioController.getInstance();
	private VoicePlayCallback listener;
	Context context;
	private String dingId, commentId, authCode;
	private Message message;
	private String messageId;
	int from;
	private final String playTag = "play";
	private final String pauseTag = "pause";
	/**
	 * The waveform maximum, so waveform progress is a percentage; reset sets the waveform to this
	 * full value.
	 */
	private final int maxProgress = 100;
	SCHEME scheme = SCHEME.WHITE;
	PowerManager powerManager;
	/**
	 * This field is static, so all instances share it. Each play replaces it with a new lock, and
	 * a release from any view frees whichever lock was created last.
	 */
	static PowerManager.WakeLock wakeLock;
	private AudioManager audioManager;
	static final String logTag = VoicePlayView.class.getSimpleName();
	/**
	 * The last state the player reported for this view's URL; play resumes instead of starting
	 * over when it is 3.
	 */
	int playState;

	/**
	 * Each constant holds five color resource ids; GRAY uses one color for everything except the
	 * wave foreground.
	 */
	public static enum SCHEME {
		GRAY(AppResources.color.waveform_selected_left, AppResources.color.waveform_unselected_left, AppResources.color.waveform_unselected_left, AppResources.color.waveform_unselected_left, AppResources.color.waveform_unselected_left),
		WHITE(AppResources.color.ui_common_level3_text_color, AppResources.color.waveform_selected_right, AppResources.color.ui_common_cell_bg_color, AppResources.color.ui_common_cell_bg_color, AppResources.color.ui_common_cell_bg_color);

		private int mWaveForegroundColorResId;
		private int mWaveBackgroundColorResId;
		private int mDurationTextColorId;
		private int mPlayBtnColorResId;
		private int mPauseBtnColorResId;

		/**
		 * The argument order is wave foreground, wave background, duration text, play button, then
		 * pause button.
		 */
		private SCHEME(int waveForegroundColorResId, int waveBackgroundColorResId, int durationTextColorId, int playBtnColorResId, int pauseBtnColorResId) {
			this.mWaveForegroundColorResId = waveForegroundColorResId;
			this.mWaveBackgroundColorResId = waveBackgroundColorResId;
			this.mDurationTextColorId = durationTextColorId;
			this.mPlayBtnColorResId = playBtnColorResId;
			this.mPauseBtnColorResId = pauseBtnColorResId;
		}

		public final int getWaveForegroundColorResId() {
			return mWaveForegroundColorResId;
		}

		public final int getWaveBackgroundColorResId() {
			return mWaveBackgroundColorResId;
		}

		public final int getDurationTextColorId() {
			return mDurationTextColorId;
		}

		public final int getPlayBtnColorResId() {
			return mPlayBtnColorResId;
		}

		public final int getPauseBtnColorResId() {
			return mPauseBtnColorResId;
		}
	}

	public VoicePlayView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	public VoicePlayView(Context context) {
		super(context);
		init(context);
	}

	public VoicePlayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * All three constructors use this, so every instance has its child views, player references
	 * and click handlers before any setter runs.
	 */
	private void init(Context context) {
		this.context = context;
		this.setOrientation(HORIZONTAL);
		this.setGravity(Gravity.CENTER);
		this.setHorizontalGravity(Gravity.CENTER);
		LayoutInflater.from(getContext()).inflate(AppResources.layout.ding_voice_play_view, this);

		waveformView = (WaveformView) findViewById(AppResources.id.waveform_view);
		playPauseButton = (IconFontTextView) findViewById(AppResources.id.btn_play_pause);
		durationView = (TextView) findViewById(AppResources.id.tv_audio_length);

		// The label width is fixed from the measured width of "1:00", plus 10% and the padding, so
		// the row does not change width as the text changes. For example, a 40px measurement gives
		// 44px plus the padding.
		float maxDurationLength = durationView.getPaint().measureText("1:00");
		durationView.setWidth((int) (maxDurationLength * 1.1f) + durationView.getPaddingLeft() + durationView.getPaddingRight());

		waveformView.setMax(maxProgress);
		playPauseButton.setTag(playTag);

		// The power service is taken from the application context rather than the view's context.
		powerManager = (PowerManager) this.context.getApplicationContext().getSystemService(Context.POWER_SERVICE);
		audioMagician = (AudioMagician) Doraemon.getArtifact("AUDIOEX");
		audioManager = AppContext.getInstance().getAudioFactory().genAudioManager();

		playPauseButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (playTag.equals(v.getTag())) {
					// stop the view that is playing another message
					if (playback.currentView != null && !TextUtils.equals(playback.currentMessageId, getMessageId())) {
						playback.currentView.reset();
					}
					// The view plays first and then becomes the current view, so the reset check
					// above compares against the previous message id.
					play();
					playback.currentMessageId = getMessageId();
					playback.currentView = VoicePlayView.this;
				} else
					pause();
			}
		});

		// A row click repeats the button logic and reads the button's tag, so tapping anywhere on
		// the row toggles in the same way.
		this.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (playTag.equals(playPauseButton.getTag())) {
					if (playback.currentView != null && !TextUtils.equals(playback.currentMessageId, getMessageId())) {
						playback.currentView.reset();
					}
					play();
					playback.currentMessageId = getMessageId();
					playback.currentView = VoicePlayView.this;
				} else {
					pause();
				}
			}
		});
	}

	/**
	 * The argument is whole seconds. Exactly 60 uses the long string, 10 and above use the regular
	 * string, and 9 or less use the short string. For example, 7 gives the short string, 15 the
	 * regular one, and 61 the regular one.
	 */
	private CharSequence formatDuration(int duration) {
		if (duration == 60) {
			return getContext().getString(AppResources.string.voice_record_duration_long);
		} else if (duration > 9) {
			return getContext().getString(AppResources.string.voice_record_duration, duration);
		} else {
			return getContext().getString(AppResources.string.voice_record_duration_short, duration);
		}
	}

	public void setWaveViewMinSampleSize(int minSize) {
		if (waveformView != null)
			waveformView.setMinSampleSize(minSize);
	}

	public void setWaveViewMaxWidth(int maxWidth) {
		if (waveformView != null) {
			waveformView.setExpectedWidth(maxWidth);
		}
	}

	/**
	 * Applying a scheme also resets the button to the play icon, but it leaves the tag unchanged.
	 */
	public void setScheme(SCHEME scheme) {
		this.scheme = scheme;
		waveformView.setWaveColor(ColorResolver.getColor(context, this.scheme.getWaveForegroundColorResId()), ColorResolver.getColor(context, this.scheme.getWaveBackgroundColorResId()));
		durationView.setTextColor(ColorResolver.getColor(context, this.scheme.getDurationTextColorId()));
		playPauseButton.setText(AppResources.string.icon_dingplay_fill);
		playPauseButton.setTextColor(ColorResolver.getColor(context, this.scheme.getPlayBtnColorResId()));
	}

	public void setVoicePlayListener(VoicePlayCallback listener) {
		this.listener = listener;
	}

	public void setMessage(Message msg) {
		this.message = msg;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public String getMessageId() {
		return this.messageId;
	}

	public View getWaveView() {
		return this.waveformView;
	}

	public void setFrom(int from) {
		this.from = from;
	}

	public void setMessageAudio(MessageContent.AudioContent msgAudio) {
		// The duration is divided by 1000 for the label, so 15400 is shown as 15 seconds.
		duration = msgAudio.duration();
		audioUrl = MediaIdUtil.buildAuthUrl(msgAudio.url(), msgAudio.getAuthUrl());
		waveformView.setAudioData(msgAudio.volumns(), duration, false);
		durationView.setText(formatDuration((int) (duration / 1000)));
		// The parent is asked to lay out again after the waveform data and label text change; this
		// is skipped if the view is not attached to a parent.
		ViewParent parent = getParent();
		if (parent != null)
			parent.requestLayout();
	}

	public final void setCommentInfo(String dingId, String commentId, String authCode) {
		this.dingId = dingId;
		this.commentId = commentId;
		this.authCode = authCode;
	}

	/**
	 * A non-empty dingId builds DING parameters from dingId and commentId. Otherwise a message
	 * builds IM parameters. If neither is set, the call is logged and null is returned, and play
	 * passes that null on to the player.
	 */
	public Map<String, String> getRequestParams() {
		Map<String, String> params = null;
		if (TextUtils.isEmpty(dingId)) {
			if (null == message) {
				MediaIdUtil.log("VoicePlayView getRequestParams:", "ding and message is null auth:", audioUrl);
			} else {
				params = MediaAuthBuilder.buildParams("IM", MediaAuthBuilder.getMessageMediaId(message), authCode, null);
			}
		} else {
			params = MediaAuthBuilder.buildParams("DING", MediaIdUtil.buildDingMediaId(dingId, commentId), authCode, null);
		}
		return params;
	}

	/**
	 * By default, onVoicePlayStop releases the shared wake lock. A subclass that overrides it
	 * without calling super skips that release on stop, pause and error.
	 */
	public abstract static class VoicePlayCallback {
		public abstract void onVoicePlayStart();

		public void onVoicePlayStop(String dingMsgId) {
			if (VoicePlayView.wakeLock != null) {
				try {
					VoicePlayView.wakeLock.release();
				} catch (RuntimeException e) {
					AppLogger.logError("[VoicePlayView]onVoicePlayStop failed", e);
				}
			}
		}

		public void onVoicePlayComplete(String dingMsgId) {
		}
	}

	/**
	 * Stops this URL, fills the waveform, restores the full-length label and the play icon and
	 * tag. It clears the shared controller only when the controller still points at this message
	 * id, so resetting an older view leaves the newer current view in place.
	 */
	public final void reset() {
		if (wakeLock != null) {
			try {
				wakeLock.release();
			} catch (RuntimeException e) {
				AppLogger.logError("[VoicePlayView]reset failed", e);
			}
		}
		audioMagician.stop(audioUrl);
		waveformView.setProgress(maxProgress);
		durationView.setText(formatDuration((int) (duration / 1000)));
		playPauseButton.setText(AppResources.string.icon_dingplay_fill);
		playPauseButton.setTextColor(ColorResolver.getColor(context, scheme.getPlayBtnColorResId()));
		playPauseButton.setTag(playTag);
		if (playback.currentView != null && playback.currentMessageId != null && playback.currentMessageId.equals(getMessageId())) {
			playback.currentView = null;
			playback.currentMessageId = "";
			playback.progress = 0;
		}
	}

	public final void play() {
		// If the status manager refuses the request, a toast is shown and the method returns
		// before any UI change or wake lock.
		if (!AudioStatusManager.getInstance().canRequest(1, 1)) {
			ActivityUtils.showToast(AppResources.string.audio_in_focues);
			return;
		}
		AudioStatusManager.getInstance().requestStatus(new AudioStatusManager.StatusInfo(logTag, 1, 1, statusListener));
		try {
			// A new lock is created on every play. Because it is not reference counted, a single
			// release frees it however many times it was acquired.
			wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, logTag);
			wakeLock.setReferenceCounted(false);
			wakeLock.acquire();
		} catch (RuntimeException e) {
			AppLogger.logError("[VoicePlayView]play failed", e);
		}
		playPauseButton.setText(AppResources.string.icon_dingstop_fill);
		playPauseButton.setTextColor(ColorResolver.getColor(context, scheme.getPauseBtnColorResId()));
		playPauseButton.setTag(pauseTag);

		// state 3: paused, so resume instead of starting over
		if (3 == playState) {
			// Resuming passes neither a listener nor request parameters; the listener from the
			// earlier play call stays in use.
			audioMagician.resume(audioUrl);
			if (from == 123) {
				TrackingUtil.trackEvent("ding_voice_play_after_pause");
			}
		} else if (!TextUtils.isEmpty(audioUrl)) {
			audioMagician.play(audioUrl, playListener, getRequestParams(), null);
			if (from == 123 || from == 124) {
				TrackingUtil.trackEvent("ding_list_voice_play");
			}

		} else {
			Log.e(logTag, "Audio url is null!");
		}
	}

	/**
	 * Releases the lock and switches the button to play before pausing the audio. playState
	 * changes to 3 only when the listener reports it, and that lets the next play resume.
	 */
	public final void pause() {
		if (wakeLock != null) {
			try {
				wakeLock.release();
			} catch (RuntimeException e) {
				AppLogger.logError("[VoicePlayView]pause failed", e);
			}
		}

		playPauseButton.setText(AppResources.string.icon_dingplay_fill);
		playPauseButton.setTextColor(ColorResolver.getColor(context, scheme.getPlayBtnColorResId()));
		playPauseButton.setTag(playTag);
		audioMagician.pause(audioUrl);
	}

	public OnPlayListener playListener = new OnPlayListener() {

		@Override
		public void onRequestStart(String remoteUri) {
			Logger.log("voice play request start :", remoteUri);
		}

		@Override
		public void onRequestFinsh(String remoteUri, int duration) {
			Logger.log("voice play request finished :", remoteUri, String.valueOf(duration));
		}

		@Override
		public void onPlayStateListener(final String remoteUri, int state) {
			StringUtils.concat("onPlayStateListener url:", remoteUri, " state:", String.valueOf(state));
			// Callbacks for other URLs are ignored, while a null URI is treated as this view's
			// own.
			if (null == remoteUri || remoteUri.equals(audioUrl)) {
				playState = state;
				switch (state) {
					// started
					case 1:
						// Transient focus on the music stream is requested with no focus-change
						// listener, so focus loss is not handled here.
						audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
						if (listener != null) {
							listener.onVoicePlayStart();
						}
						break;
					// stopped or paused
					case 2:
					case 3:
						audioManager.abandonAudioFocus(null);
						if (listener != null) {
							listener.onVoicePlayStop(getMessageId());
						}
						break;
					// completed
					case 6:
						// Completion gives up focus and the status tag, notifies the callback, and
						// then reset stops the audio and clears the controller.
						audioManager.abandonAudioFocus(null);
						AudioStatusManager.getInstance().releaseStatus(logTag, 1);
						if (listener != null) {
							listener.onVoicePlayComplete(getMessageId());
						}
						reset();
						break;
					case 5:
						// Focus is requested again for this state, in the same way as for state 1.
						audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
						break;
					default:
						break;
				}
			}
		}

		@Override
		public void onProgressListener(final String remoteUri, final int progress, final int duration) {
			if (remoteUri == null || remoteUri.equals(audioUrl)) {
				// Progress is stored in the shared controller, and the widgets are updated through
				// post because this callback may run off the UI thread.
				playback.progress = progress;
				VoicePlayView.this.post(new Runnable() {
					@Override
					public void run() {
						// For example, progress 3000 with duration 12000 gives 25. The label then
						// uses this view's own duration: 25 * 12000 / 1000 / 100 = 3 seconds.
						int progressRatio = (int) (((float) progress) / ((float) duration) * 100);
						waveformView.setProgress(progressRatio);
						durationView.setText(formatDuration((int) (progressRatio * VoicePlayView.this.duration / 1000L / 100L)));
						playPauseButton.setText(AppResources.string.icon_dingstop_fill);
						playPauseButton.setTextColor(ColorResolver.getColor(context, scheme.getPauseBtnColorResId()));
						playPauseButton.setTag(pauseTag);
					}
				});
			}
		}

		@Override
		public void onPlayErrorListener(final String remoteUri, final int error, final String message) {
			Log.e(logTag, StringUtils.concat("onPlayErrorListener error:", String.valueOf(error)));
			if (remoteUri == null || remoteUri.equals(audioUrl)) {
				// On an error for this URL, the view releases the lock, notifies the stop callback
				// and shows a toast, but it leaves the button tag and playState unchanged.
				if (wakeLock != null) {
					try {
						wakeLock.release();
					} catch (RuntimeException e) {
						AppLogger.logError("[VoicePlayView]onPlayErrorListener failed", e);
					}
				}
				if (listener != null) {
					listener.onVoicePlayStop(getMessageId());
				}
				// error 5: audio file does not exist
				if (5 == error) {
					ActivityUtils.showToast(AppResources.string.audio_file_not_exist);
				} else {
					ActivityUtils.showToast(AppResources.string.audio_play_failed);
				}
				Logger.log(remoteUri, "voice play error :", String.valueOf(error), "\n", message);
			}
		}
	};

	AudioStatusManager.StatusListener statusListener = new AudioStatusManager.StatusListener() {
		@Override
		public void onStatusChanged(AudioStatusManager.StatusInfo statusInfo) {
			// A status with any other tag pauses this view; a status with this view's own tag does
			// not.
			if (!logTag.equals(statusInfo.tag)) {
				pause();
			}
		}

		@Override
		public void onStatusRemoved(AudioStatusManager.StatusInfo statusInfo) {
			// If the button still shows pause and the host activity is not finishing, the removed
			// status is requested again so playback keeps its claim.
			if (playPauseButton != null && playPauseButton.getTag() == pauseTag) {
				if (getContext() != null && getContext() instanceof Activity && !((Activity) (getContext())).isFinishing()) {
					AudioStatusManager.getInstance().requestStatus(statusInfo);
				}
			}
		}
	};
}
