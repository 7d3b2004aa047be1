/*
 * Plays audio from local paths or network URLs and records from the configured audio source, using
 * MediaPlayer/MediaRecorder or the Opus player/recorder depending on Utils.isOpusFile and
 * OpusTool.canRecordWithOpus. Network playback starts a cached Request in doPlayNetworkFile;
 * AudioRequestReceiver copies the body into a local play file and, if that URL is still current,
 * hands it to doPlayLocalFile on the UI thread. Playback and recording share mCurUrl, the two
 * listener fields, the player and recorder fields and two Timers: one polls progress every 150 ms,
 * the other samples amplitude every 66 ms into mAllSamples. Starting playback or recording first
 * releases the other side, and all listener callbacks are posted through
 * CallbackUtils.runOnUiThread.
 */
package com.alibaba.doraemon.impl.audio;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.permission.compat.PermissionCompat;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.DoraemonLog;
import com.alibaba.doraemon.Priority;
import com.alibaba.doraemon.audio.AudioMagician;
import com.alibaba.doraemon.audio.AudioMagicianEx;
import com.alibaba.doraemon.audio.OnPlayListener;
import com.alibaba.doraemon.audio.OnRecordListener;
import com.alibaba.doraemon.audio.SampleConverter;
import com.alibaba.doraemon.audio.opus.NewOpusPlayer;
import com.alibaba.doraemon.audio.opus.OpusRecorder;
import com.alibaba.doraemon.audio.opus.OpusTool;
import com.alibaba.doraemon.audio.opus.Utils;
import com.alibaba.doraemon.cache.Cache;
import com.alibaba.doraemon.request.Request;
import com.alibaba.doraemon.request.RequestInputStream;
import com.alibaba.doraemon.request.Response;
import com.alibaba.doraemon.request.ResponseReceiver;
import com.alibaba.doraemon.request.RetryPolicy;
import com.alibaba.doraemon.threadpool.Thread;
import com.alibaba.doraemon.utils.ByteArrayPool;
import com.alibaba.doraemon.utils.CallbackUtils;
import com.alibaba.doraemon.utils.CommonUtils;
import com.alibaba.doraemon.utils.IOUtils;
import com.alibaba.doraemon.utils.UrlUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * AudioMagician 的实现类，负责音频的播放与录音
 */
@TargetApi(10)
public class AudioMagicianImpl implements AudioMagician {
	private static final String TAG = "AudioMagicianImpl";
	/**
	 * Subdirectory name used for both downloaded play files and recordings, under whichever files
	 * directory createPlayFile or createRecordFile picks.
	 */
	private static final String RECORD_DIR = "doraemon_records";
	/**
	 * Chunk size for copying download bodies and local files; the buffers come from ByteArrayPool.
	 */
	private static final int BYTE_BUFFER_SIZE = 2048;
	/**
	 * Request tag key holding the seek position in milliseconds (-1 means from the start) that the
	 * finish handler passes on to doPlayLocalFile.
	 */
	private static final int SEEK_TO_TAG = 537986566;
	/**
	 * Request tag key holding a Boolean; TRUE makes the finish handler drop the URL from the pool
	 * and return without writing a play file or starting playback.
	 */
	private static final int PRE_DOWN_TAG = 537986823;
	/**
	 * Progress timer period in milliseconds, about 6 to 7 progress callbacks per second.
	 */
	private static final int EVERY_TIME = 150;
	// 常量，每多少毫秒采样一次
	private static final int EVERY_SAMPLE_TIME = 66;
	/**
	 * Default window for mRecordSampleCounts; at one sample per 66 ms, 50 samples span about 3.3 s
	 * of recording.
	 */
	private static final int RECORD_SAMPLE_COUNT = 50;

	private Context mContext;

	// 语音录制工具对象
	private MediaRecorder mRecorder = null;

	/**
	 * Non-null while an Opus recording is set up; initOpusRecord does nothing and returns null
	 * while it is set, and releaseOpusRecord only drops the reference.
	 */
	private OpusRecorder mOpusRecorder = null;

	// 语音播放工具对象
	private MediaPlayer mPlayer = null;

	/**
	 * Created per playback in playByOpusPlayer and dropped by releaseOpusPlayer; mutually
	 * exclusive with mPlayer because each play path releases both first.
	 */
	private NewOpusPlayer mOpusPlayer = null;

	/**
	 * One receiver serves every download and pre-download; it tells them apart by the tags set on
	 * each request.
	 */
	private AudioRequestReceiver mResponseReceiver;

	/**
	 * Cache client attached to every request and queried by hasAudioCache.
	 */
	private AudioCache mAudioCache;

	/**
	 * URLs whose download is still in flight; this list is also the lock for mDownloadingRequests,
	 * so the list and map are always changed together.
	 */
	private final List<String> mDownloadingPool = new ArrayList<String>();
	private Map<String, Request> mDownloadingRequests = new HashMap<String, Request>();

	// 当前播放过程的监听
	private OnPlayListener mCurPlayListener;

	// 当前的录音过程的监听
	private OnRecordListener mCurRecordListener;

	/**
	 * File of the current recording; handed to onRecordStart and onRecordCompleted and deleted
	 * when recording fails.
	 */
	private File mCurRecordFile;

	/**
	 * Absolute path of the last play file written by the finish handler, read by the runnable it
	 * posts to start playback.
	 */
	private String tmpFilePath;

	// 当前正在播放的URL，如果没有为null
	private String mCurUrl;

	/**
	 * Progress timer, recreated by each timerShowPragress call and cancelled by stopProgress.
	 */
	private Timer mTimer;
	private TimerTask mTimerTask;

	/**
	 * Amplitude sampling timer, started when a recording really begins and cancelled by
	 * stopSample.
	 */
	private Timer mSampleTimer;
	private TimerTask mSampleTimerTask;
    /**
     * Wall-clock time recording started; 0 means not yet started, and the Opus completion and
     * notifySampleResult then report a duration of 0.
     */
    private long mSampleStartTime = 0;

    // 默认使用AMR_NB
    private int mOutputFormat = MediaRecorder.OutputFormat.AMR_NB;

    // 录音码率
    private int mBitRate = 5525;

	// 每次回调给UI线程的采样数
	private int mRecordSampleCounts = RECORD_SAMPLE_COUNT;
	/**
	 * Audio source passed to both MediaRecorder and OpusRecorder when a recording starts.
	 */
	private int mAudioSource = MediaRecorder.AudioSource.MIC;

	/**
	 * All amplitude samples of the current recording. CopyOnWriteArrayList lets the sample timer
	 * thread append while other threads copy or take subList snapshots without
	 * concurrent-modification errors.
	 */
	private List<Integer> mAllSamples = new CopyOnWriteArrayList<Integer>();

	/**
	 * 功能 ：如果有特殊需要对采样数据进行转化，请设置此Converter
	 */
	private SampleConverter mSampleConverter = null;

	/**
	 * Creates the cache client and shared receiver, then registers an "AUDIO" group in the thread
	 * artifact limited to one concurrent task.
	 */
	protected AudioMagicianImpl(Context ctx) {
		mContext = ctx;
		mAudioCache = new AudioCache();
		mResponseReceiver = new AudioRequestReceiver();

		Thread thread = (Thread) Doraemon.getArtifact("THREAD");
		thread.addThread2Group("AUDIO");
		thread.setGroupConcurrents(1);
	}

	/**
	 * Finishes each download: frees its pool slot, ignores pre-downloads and stale URLs, reports
	 * failures, and otherwise writes the body to a play file and starts playback on the UI thread.
	 */
	public class AudioRequestReceiver implements ResponseReceiver {
		@Override
		public void onRequestFinsh(final Request request, Response resp) {

			// Both request builders set the cache key to the URL, so comparing it with mCurUrl
			// tells whether the user has since moved to another URL.
			String urlKey = request.getCacheKey();
			// Both places that start requests set both tags, so these unboxing casts always find a
			// value.
			final int pos = (Integer) request.getTag(SEEK_TO_TAG);
			boolean preDown = (Boolean) request.getTag(PRE_DOWN_TAG);
			// Clearing the slot first means a later play of the same URL starts a fresh request
			// instead of re-tagging this finished one.
			synchronized (mDownloadingPool) {
				mDownloadingPool.remove(urlKey);
				mDownloadingRequests.remove(urlKey);
			}

			if (preDown) {
				return;
			}

			// A download for a URL that is no longer current is dropped here; its body is left to
			// the cache client only.
			if (mCurUrl == null || mCurUrl.compareTo(urlKey) != 0) {
				return;
			}

			// A missing or failed response reports error code 4 and clears mCurUrl, so later
			// pause, resume or stop calls for that URL are ignored.
			if (resp == null || !resp.isSuccess()) {
				final String errorDescription = resp != null ? resp.getErrorDescription() : null;
				DoraemonLog.outLogError(TAG, CommonUtils.getAppendString("DOWNLOAD_RECORD_ERROR ", errorDescription));
				CallbackUtils.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (mCurPlayListener != null) {
							mCurPlayListener.onPlayErrorListener(mCurUrl, 4,
									CommonUtils.getAppendString("DOWNLOAD_RECORD_ERROR: ", errorDescription));
							mCurPlayListener = null;
						}
						mCurUrl = null;
					}
				});
				return;
			}
			final RequestInputStream inputStream = resp.getResponseBody();
			if (inputStream == null) {
				return;
			}
			// Reports the body length before copying, so the listener learns the size even if
			// writing the file then fails.
			CallbackUtils.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (mCurPlayListener != null) {
						mCurPlayListener.onRequestFinsh(mCurUrl, inputStream.length());
					}
				}
			});

			// 同步块
			synchronized (AudioMagicianImpl.this) {
				FileOutputStream fos = null;
				byte[] data;
				// Records whether any bytes reached the file; consumed bytes cannot be read again,
				// so the internal-storage retry below only runs when nothing was read.
				boolean streamRead = false;
				try {
					final File tmpFile = createPlayFile(urlKey, false);
					fos = new FileOutputStream(tmpFile);
					data = ByteArrayPool.getBuf(BYTE_BUFFER_SIZE);
					int length;
					while ((length = inputStream.read(data)) != -1) {
						streamRead = true;
						fos.write(data, 0, length);
					}
					fos.close();
					tmpFilePath = tmpFile.getAbsolutePath();
					// Playback is posted rather than started here because the player must be built
					// on the UI thread where the listener fields are also changed.
					CallbackUtils.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Checked again on the UI thread because mCurUrl can change between
							// posting and running, for example when play is called for another URL
							// meanwhile.
							if (mCurUrl == null || mCurUrl.compareTo(urlKey) != 0) {
								return;
							}
							doPlayLocalFile(tmpFilePath, pos);
						}
					});
				} catch (final IOException e) {
					// 外部存储写入失败时改用内部存储重试
					FileOutputStream internalFos = null;
					try {
						// When bytes were already consumed, rethrowing passes this same exception
						// to the catch below, which reports error code 1 without a second attempt.
						if (streamRead) {
							throw e;
						}
						// forceInternal makes createPlayFile use getFilesDir instead of the
						// external files directory.
						final File internalFile = createPlayFile(urlKey, true);
						internalFos = new FileOutputStream(internalFile);
						data = ByteArrayPool.getBuf(BYTE_BUFFER_SIZE);
						int length;
						while ((length = inputStream.read(data)) != -1) {
							internalFos.write(data, 0, length);
						}
						internalFos.close();
						tmpFilePath = internalFile.getAbsolutePath();
						CallbackUtils.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (mCurUrl == null || mCurUrl.compareTo(urlKey) != 0) {
									return;
								}
								doPlayLocalFile(tmpFilePath, pos);
							}
						});
					} catch (final IOException retryException) {
						// Logs the first failure's stack while the listener receives the message
						// of the retry failure, which is the same exception when no retry was
						// made.
						DoraemonLog.outLogError(TAG, CommonUtils.getAppendString("IO_ACCESS_ERROR ", CommonUtils.getStackMsg(e)));
						CallbackUtils.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (mCurPlayListener != null) {
									mCurPlayListener.onPlayErrorListener(mCurUrl, 1, CommonUtils.getAppendString("onRequestFinsh IO_ACCESS_ERROR: ", retryException.getMessage()));
									mCurPlayListener = null;
								}
								mCurUrl = null;
							}
						});
					} finally {
						IOUtils.close(inputStream);
						IOUtils.close(internalFos);
					}
				} finally {
					IOUtils.close(inputStream);
					IOUtils.close(fos);
				}
			}

		}

		@Override
		public void onRequestStarted(Request req) {
			CallbackUtils.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (mCurPlayListener != null) {
						mCurPlayListener.onRequestStart(mCurUrl);
					}
				}
			});
		}

		@Override
		public void onProgressChange(Request req, long current, long total) {

		}

	}

	@Override
	public void play(String url, OnPlayListener listener) {
		play(url, listener, null, null);
	}

	@Override
	public void play(String url, OnPlayListener listener, Map postData, Map extMap) {
		if (TextUtils.isEmpty(url)) {
			DoraemonLog.d(TAG, "Url audio playing is null");
			return;
		}

		CommonUtils.throwExceptionNotMainThread();

		DoraemonLog.outLogDebug(TAG, CommonUtils.getAppendString("play ", UrlUtil.getDesensitizationData(url)));
		// 在播放前准备,如果音频正在播放,则停止
		releasePlayer();
		// onStop posts its callback, which reads the listener fields when it runs, so it will see
		// the listener assigned just below.
		onStop();
		stopRecord();
		// 重新赋值
		mCurUrl = url;
		mCurPlayListener = listener;

		// -1 means no seek: the common player skips seekTo for negative values and the Opus player
		// for values up to 0.
		if (isLocalFile(url)) {
			doPlayLocalFile(url, -1);
		} else {
			doPlayNetworkFile(url, -1, postData, extMap);
		}
	}

	// 如果有播放器在使用，则释放并通知停止
	private void checkAndReleaseLastPlayer() {
		// 音频正在播放过程中则停止
		if (mPlayer != null || mOpusPlayer != null) {
			releasePlayer();
			onStop();
			mCurUrl = null;
			mCurPlayListener = null;
		}
	}

	/**
	 * The runnable reads mCurPlayListener and mCurUrl when it runs on the UI thread, so it reports
	 * to whatever those fields hold then rather than at the time of the call.
	 */
	private void onStop() {
		CallbackUtils.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mCurPlayListener != null) {
					mCurPlayListener.onPlayStateListener(mCurUrl, 2);
				}
			}
		});
	}

	@Override
	public String record(OnRecordListener listener) {
		CommonUtils.throwExceptionNotMainThread();
		// Reset so a start time left from an earlier recording cannot feed into this recording's
		// durations before the new one is set.
		mSampleStartTime = 0L;
		// 播放的情况下开始录音，则停止当前的播放
		releasePlayer();
		onStop();
		mCurUrl = null;
		mCurPlayListener = null;
		if(OpusTool.canRecordWithOpus())
		{
			return initOpusRecord(listener);
		}
		else
		{
            return initCommonRecord(listener);
		}

	}

	@Override
	public void stopRecord() {
		CommonUtils.throwExceptionNotMainThread();
		try
		{
			stopSample();
			stopOpusRecord();
			stopCommonRecord();
		}catch(final RuntimeException re){
			// A recorder that fails to stop leaves an unusable file, so it is deleted and reported
			// with error code 3.
			if (mCurRecordFile != null) {
				mCurRecordFile.delete();
				mCurRecordFile = null;
			}
	        DoraemonLog.outLogError(TAG, CommonUtils.getAppendString("OnRecordListener.IN_RECORD_ERROR: ", getStackTraceAsString(re)));
	        CallbackUtils.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (mCurRecordListener != null) {
						mCurRecordListener.onRecordErrorListener(3, "RuntimeException: " + re.getMessage());
						mCurRecordListener = null;
					}
				}
			});
		} finally
		{
			// releaseCommonRecord also clears mAllSamples, which is why stopCommonRecord copies
			// the samples before this point.
			releaseOpusRecord();
			releaseCommonRecord();
		}
	}

	@Override
	public void pause(String url) {
		CommonUtils.throwExceptionNotMainThread();

		if (TextUtils.isEmpty(url) || TextUtils.isEmpty(mCurUrl) || url.compareTo(mCurUrl) != 0) {
			return;
		}

		if (mPlayer == null && mOpusPlayer == null) {
			return;
		}
		pauseCommonPlayer();
		pauseOpusPlayer();

	}

	@Override
	public void resume(String url) {
		CommonUtils.throwExceptionNotMainThread();

		if (TextUtils.isEmpty(url) || TextUtils.isEmpty(mCurUrl) || url.compareTo(mCurUrl) != 0) {
			return;
		}

		if (mPlayer == null && mOpusPlayer == null) {
			return;
		}

		// 暂停和播放，只有当前的URL赋值正确才操作
		resumeCommonPlayer();
		resumeOpusPlayer();

	}

	@Override
	public void stop(String url) {
		CommonUtils.throwExceptionNotMainThread();

		if (TextUtils.isEmpty(url) || TextUtils.isEmpty(mCurUrl) || url.compareTo(mCurUrl) != 0) {
			return;
		}

		releasePlayer();
		onStop();
		mCurUrl = null;
		mCurPlayListener = null;
	}

	@Override
	public long getDiskCacheSize() {
		return ((Cache) Doraemon.getArtifact("AUDIOCACHE")).getCacheSize();
	}

	@Override
	public boolean clearDiskCache() {
		return ((Cache) Doraemon.getArtifact("AUDIOCACHE")).clear();
	}

	@Override
	public boolean hasAudioCache(String url) {
		return mAudioCache.hasCache(url);
	}

	@Override
	public void seekTo(String url, int msec, OnPlayListener listener) {
		seekTo(url, msec, listener, null, null);
	}

	@Override
	public void seekTo(String url, int msec, OnPlayListener listener, Map postData, Map extMap) {
		if (TextUtils.isEmpty(url)) {
			return;
		}

		CommonUtils.throwExceptionNotMainThread();

		if (!TextUtils.isEmpty(mCurUrl) && url.compareTo(mCurUrl) == 0) {
			if (mPlayer != null) {
				// Pausing and stopping the timer before the seek avoids progress reports from a
				// position mid-jump; a paused common player is also started by seeking.
				if (mPlayer.isPlaying()) {
					mPlayer.pause();
					stopProgress();
					mPlayer.seekTo(msec);
					timerShowPragress();
					mPlayer.start();
				} else {
					mPlayer.seekTo(msec);
					timerShowPragress();
					mPlayer.start();
				}
			} else if (mOpusPlayer != null) {

				// The Opus player is seeked without pausing; when it is paused, the restarted
				// timer posts nothing because showPlayPragress only reports while playing.
				if (mOpusPlayer.isPlaying()) {
					stopProgress();
					mOpusPlayer.seekTo(msec);
					timerShowPragress();
				} else {
					mOpusPlayer.seekTo(msec);
					stopProgress();
					timerShowPragress();
				}
			} else {
				// Reached while the URL is current but has no player, for example while its
				// download is still running; doPlayNetworkFile then only updates that request's
				// seek tag.
				releasePlayer();
				stopRecord();
				// 重新赋值
				mCurPlayListener = listener;
				
				if (isLocalFile(url)) {
					doPlayLocalFile(url, msec);
				} else {
					doPlayNetworkFile(url, msec, postData, extMap);
				}
			}
		} else {

			// A different URL replaces the session exactly as play does, but with the given start
			// position.
			releasePlayer();
			onStop();
			stopRecord();
			// 重新赋值
			mCurUrl = url;
			mCurPlayListener = listener;

			if (isLocalFile(url)) {
				doPlayLocalFile(url, msec);
			} else {
				doPlayNetworkFile(url, msec, postData, extMap);
			}
		}
	}

	@Override
	public void preDownloadAudio(String url, Map extParams, Map extHeaderMap) {
		if (TextUtils.isEmpty(url)) {
			return;
		}
		if (isLocalFile(url)) {
			return;
		}

		CommonUtils.throwExceptionNotMainThread();
		synchronized (mDownloadingPool) {
			// Duplicate URLs are ignored, so one request per URL is in flight whether it came from
			// play or pre-download.
			if (mDownloadingPool.contains(url)) {
				return;
			}
			Request req = (Request) Doraemon.getArtifact("REQUEST");
			mDownloadingPool.add(url);
			mDownloadingRequests.put(url, req);

			req.setCacheKey(url).setCacheClient(mAudioCache).setRequestUrl(url).setPriority(Priority.HIGH).setRequestHeaders(extHeaderMap).setRequestParams(extParams).setTag(SEEK_TO_TAG, -1)
					.setTag(PRE_DOWN_TAG, Boolean.TRUE).setResponseReceiver(mResponseReceiver);
			req.start();
		}

	}

	@Override
	public void preDownloadAudio(String url) {
	}

	private void releaseCommonPlayer()
	{
		if (mPlayer != null) {
			try {
				mPlayer.stop();
				mPlayer.release();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			stopProgress();
			mPlayer = null;
		}
	}

	private void releaseOpusPlayer()
	{
		if (mOpusPlayer != null) {
			try {
				mOpusPlayer.stop();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			stopProgress();
			mOpusPlayer = null;
		}
	}

	/**
	 * Fields already null are skipped, so callers can call this before timerShowPragress whether
	 * or not a timer exists.
	 */
	public void stopProgress() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		if (mTimerTask != null) {
			mTimerTask.cancel();
			mTimerTask = null;
		}
	}

	private void pauseCommonPlayer()
	{
		if (mPlayer != null && mPlayer.isPlaying()) {
			mPlayer.pause();
			stopProgress();
			CallbackUtils.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (mCurPlayListener != null) {
						mCurPlayListener.onPlayStateListener(mCurUrl, 3);
					}
				}
			});

		}
	}

	private void pauseOpusPlayer()
	{
		if (mOpusPlayer != null && mOpusPlayer.isPlaying()) {
			mOpusPlayer.pause();
			stopProgress();
			CallbackUtils.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (mCurPlayListener != null) {
						mCurPlayListener.onPlayStateListener(mCurUrl, 3);
					}
				}
			});
		}
	}

	private void resumeCommonPlayer()
	{
		if (mPlayer != null && !mPlayer.isPlaying()) {
			mPlayer.start();
			timerShowPragress();
			CallbackUtils.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (mCurPlayListener != null) {
						mCurPlayListener.onPlayStateListener(mCurUrl, 5);
					}
				}
			});
		}

	}

	private void resumeOpusPlayer()
	{
		if (mOpusPlayer != null && !mOpusPlayer.isPlaying()) {
			mOpusPlayer.resume();

			stopProgress();
			timerShowPragress();
			CallbackUtils.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (mCurPlayListener != null) {
						mCurPlayListener.onPlayStateListener(mCurUrl, 5);
					}
				}
			});

		}
	}

	/**
	 * 释放 recorder
	 */
	private void releaseCommonRecord() {
		if (mRecorder != null) {
			mRecorder.release();
			mRecorder = null;
			mAllSamples.clear();

		}
	}

	private void releaseOpusRecord() {
		// Only drops the reference; the Opus recorder is stopped by stopOpusRecord and its samples
		// are handled in its completion listener.
		if(mOpusRecorder != null)
		{
			mOpusRecorder =null;
		}
	}

	private void releasePlayer() {
		// Releases both players; each helper skips a null player, so this works whichever one is
		// active.
		releaseOpusPlayer();
		releaseCommonPlayer();

	}

    /**
     * Runs on the progress timer thread and posts the read of player state to the UI thread. The
     * common branch skips a zero position or unknown duration, and exceptions are swallowed
     * because the player may be released between ticks.
     */
    private void showPlayPragress() {
		CallbackUtils.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					if (mCurPlayListener != null) {
						if (mPlayer != null && mPlayer.isPlaying() && mPlayer.getDuration() > 0
								&& mPlayer.getCurrentPosition() > 0) {
							mCurPlayListener.onProgressListener(mCurUrl, mPlayer.getCurrentPosition(),
									mPlayer.getDuration());
						} else if (mOpusPlayer != null && mOpusPlayer.isPlaying() && mOpusPlayer.getDuration() > 0
								&& mOpusPlayer.getDuration() > 0) {
							mCurPlayListener.onProgressListener(mCurUrl, (int) mOpusPlayer.getCurrentPosition(), (int) mOpusPlayer.getDuration());
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 定时刷新进度条
	 */
	private void timerShowPragress() {
		// Each call creates a new Timer thread; the first tick runs at once, then every 150 ms.
		mTimer = new Timer("VoicePlayer");
		mTimerTask = new TimerTask() {
			@Override
			public void run() {
				showPlayPragress();
			}
		};
		mTimer.schedule(mTimerTask, 0, EVERY_TIME);
	}

	private void triggerTimerSample() {
		// A leftover sampling timer is only logged; the fields are overwritten with the new timer
		// below.
		if (null != mSampleTimer || null != mSampleTimerTask) {
			OpusRecorder.popLog("sampleTimer or task is not null");
		}
		mSampleTimer = new Timer("VoiceRecorderSample");
		mSampleTimerTask = new TimerTask() {
			@Override
			public void run() {
				doUpdateSample();
				notifySampleResult();
			}
		};
		// Each tick takes one amplitude sample and then publishes the recent window, about 15
		// ticks per second.
		mSampleTimer.schedule(mSampleTimerTask, 0, EVERY_SAMPLE_TIME);
	}

	private void doUpdateSample() {
		// Each recorder that is present adds one sample per tick, passed through mSampleConverter
		// when one is set; a RuntimeException from a stopped recorder only skips that sample.
		int maxAmplitude;
		if (mOpusRecorder != null) {
			try {
				maxAmplitude = mOpusRecorder.getMaxAmplitude();
				if (null != mSampleConverter) {
					maxAmplitude = mSampleConverter.convertTo(maxAmplitude);
				}

				mAllSamples.add(maxAmplitude);
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}

		if (mRecorder != null) {
			try {
				maxAmplitude = mRecorder.getMaxAmplitude();
				if (null != mSampleConverter) {
					maxAmplitude = mSampleConverter.convertTo(maxAmplitude);
				}

				mAllSamples.add(maxAmplitude);
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}

	}

	private String getStackTraceAsString(Throwable throwable)
	{
		StringWriter stringwriter = new StringWriter();
		throwable.printStackTrace(new PrintWriter(stringwriter));
		return stringwriter.toString();
	}

	private void handleOpusPrepared() {
		// Called only once the Opus recorder reports it is prepared and recording, so sampling and
		// the start time begin with real capture and onRecordStart follows.
		triggerTimerSample();

        mSampleStartTime = System.currentTimeMillis();
		// 录音开始
		final String finalPath = mCurRecordFile != null ? mCurRecordFile.getAbsolutePath() : null;
		CallbackUtils.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mCurRecordListener != null) {
					mCurRecordListener.onRecordStart(finalPath);

				}
			}
		});
	}

	/****************************************************************************
	 * 功能 ：不使用Opus初始化录音工具
	 *
	 ****************************************************************************/
	private String initCommonRecord(OnRecordListener listener) {
		// Builds, prepares and starts a MediaRecorder, then starts sampling and posts
		// onRecordStart; returns the file path, or null when a recorder already exists or setup
		// fails.
		String path = null;
		try {
			// 如果正在录制就取消本次的操作
			if (mRecorder == null) {
				mCurRecordListener = listener;

	        	// MediaRecorder requires this order: audio source, then output format, then
	        	// encoder and output file, then prepare and start.
	        	mRecorder = new MediaRecorder();
	        	mRecorder.setAudioSource(mAudioSource);
	        	mRecorder.setAudioEncodingBitRate(mBitRate);
	        	mRecorder.setOutputFormat(mOutputFormat);
	        	// The encoder is always AMR_NB, whatever output format setRecordParams chose.
	        	mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
				// On a recorder error this stops sampling, discards the samples and reports error
				// code 3 to the record listener.
				mRecorder.setOnErrorListener(new MediaRecorder.OnErrorListener() {
					@Override
					public void onError(MediaRecorder mr, int what, int extra) {
						DoraemonLog.outLogDebug(TAG,CommonUtils.getAppendString("MediaRecorder error type:", Integer.toString(what), " extra-code:", Integer.toString(extra)));
						mr.stop();
						mr.release();
						stopSample();
						mAllSamples.clear();

						// 如果发生内部的错误就取消本次录音
						CallbackUtils.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (mCurRecordListener != null) {
									mCurRecordListener.onRecordErrorListener(3, CommonUtils.getAppendString("MediaRecorder.OnErrorListener what=", Integer.toString(what), " extra-code:", Integer.toString(extra)));
									mCurRecordListener = null;
								}
							}
						});
					}
				});

				// The file is created before setOutputFile so the same path is returned to the
				// caller and passed to the listener.
				mCurRecordFile = createRecordFile(".amr");
				mRecorder.setOutputFile(mCurRecordFile.getAbsolutePath());

				mRecorder.prepare();
				mRecorder.start();
				// Sampling starts only after start succeeds, so every sample comes from a running
				// recorder.
				triggerTimerSample();

                mSampleStartTime = System.currentTimeMillis();
				// 录音开始
				path = mCurRecordFile != null ? mCurRecordFile.getAbsolutePath() : null;
				final String finalPath = path;
				CallbackUtils.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (mCurRecordListener != null) {
							mCurRecordListener.onRecordStart(finalPath);

						}
					}
				});
			}

			return path;
		} catch (final IOException e) {
			stopSample();
			mAllSamples.clear();

			if (mRecorder != null) {
				mRecorder.reset();
				mRecorder.release();
				mRecorder = null;
			}

			if (mCurRecordFile != null) {
				mCurRecordFile.delete();
				mCurRecordFile = null;
			}

			CallbackUtils.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (mCurRecordListener != null) {
						mCurRecordListener.onRecordErrorListener(1, CommonUtils.getAppendString("RuntimeException: ", e.getMessage()));
						mCurRecordListener = null;
					}
				}
			});
			DoraemonLog.outLogError(TAG, CommonUtils.getAppendString("OnRecordListener.IO_ACCESS_ERROR: ", getStackTraceAsString(e)));
			return null;
		} catch (final RuntimeException e) {
			stopSample();
			mAllSamples.clear();

			if (mRecorder != null) {
				mRecorder.reset();
				mRecorder.release();
				mRecorder = null;
			}

			if (mCurRecordFile != null) {
				mCurRecordFile.delete();
				mCurRecordFile = null;
			}

			CallbackUtils.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (mCurRecordListener != null) {
						mCurRecordListener.onRecordErrorListener(3, CommonUtils.getAppendString("RuntimeException: ", e.getMessage()));
						mCurRecordListener = null;
					}
				}
			});
			DoraemonLog.outLogError(TAG, CommonUtils.getAppendString("OnRecordListener.IN_RECORD_ERROR: ", getStackTraceAsString(e)));
			return null;
		}
	}

	/****************************************************************************
	 * 功能 ：使用Opus初始化录音工具
	 *
	 ****************************************************************************/
	private String initOpusRecord(OnRecordListener listener) {
		// Returns the path as soon as recording is requested; onRecordStart waits for the
		// recorder's prepared callback.
		String path = null;
		// 如果正在录制就取消本次的操作
		if (mOpusRecorder == null) {
			mOpusRecorder = new OpusRecorder();
			// 录音失败的时候首先停止录音，之后再通知外部记录错误
			mCurRecordListener = listener;

			// On an Opus error the listeners are unbound first, so the stopRecord call below
			// cannot trigger the completed callback as well, then the error is posted with code 3.
			mOpusRecorder.setOnErrorListener(new OpusRecorder.OnErrorListener() {
				@Override
				public void onError(OpusRecorder mr, int what, int extra) {
					unbindOpusRecordListener();
					stopRecord();
					mCurRecordFile = null;

					// 如果发生内部的错误就取消本次录音
					CallbackUtils.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (mCurRecordListener != null) {
								mCurRecordListener.onRecordErrorListener(3, CommonUtils.getAppendString("MediaRecorder.OnErrorListener what=", Integer.toString(what), " extra-code:", Integer.toString(extra)));
								mCurRecordListener = null;
							}
						}
					});

				}
			});

			// Created before the listeners are set and before startRecording, because both the
			// completion callback and startRecording read this field.
			mCurRecordFile = createRecordFile(".ogg");
			mOpusRecorder.setOnPreparedListener(new OpusRecorder.OnPreparedListener() {
				@Override
				public void onPrepared() {
					// Sampling only starts if the recorder still exists and is recording, so a
					// prepare that arrives after stop is ignored.
					if (mOpusRecorder != null) {
						if (mOpusRecorder.isRecording()) {

							handleOpusPrepared();
						}
					}
				}
			});

			mOpusRecorder.setOnCompletedListener(new OpusRecorder.OnCompletedListener() {
				@Override
				public void onCompleted() {
                    // Unbinds, computes the duration, copies and clears the samples, and captures
                    // the file before clearing the field so a new recording can reuse it. For
                    // example a start at time T and completion at T plus 4200 ms reports 4200.
                    unbindOpusRecordListener();
                    final long duration = mSampleStartTime != 0 ? System.currentTimeMillis() - mSampleStartTime : 0;
                    List<Integer> tempSamples = new ArrayList<Integer>(1200);
                    tempSamples.addAll(mAllSamples);
                    mAllSamples.clear();
                    final List<Integer> finalSamples = tempSamples;
                    final File finalFile = mCurRecordFile;
                    mCurRecordFile = null;
					CallbackUtils.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (mCurRecordListener != null && finalFile != null) {
								mCurRecordListener.onRecordCompleted(finalFile.getAbsolutePath(), finalSamples, duration);
								mCurRecordListener = null;
								mCurRecordFile = null;
							}
						}
					});
				}
			});

			// Recording runs asynchronously; start, completion and errors come back through the
			// listeners above.
			mOpusRecorder.startRecording(mCurRecordFile.getAbsolutePath(), mAudioSource);
			path = mCurRecordFile != null ? mCurRecordFile.getAbsolutePath() : null;
		}
		return path;
	}

	private void unbindOpusRecordListener() {
		// Removes all three listeners so no further callbacks reach this object after an error or
		// completion.
		if (mOpusRecorder != null) {
            mOpusRecorder.setOnPreparedListener(null);
            mOpusRecorder.setOnCompletedListener(null);
            mOpusRecorder.setOnErrorListener(null);
		}
	}

	private void stopCommonRecord() {
		// Stops the recorder, computes the duration since start and posts onRecordCompleted. For
		// example, started at clock 1000 and stopped at 5500 gives 4500 ms.
		if (mRecorder != null) {
			mRecorder.stop();
            final long duration = System.currentTimeMillis() - mSampleStartTime;

            // Samples are copied now because stopRecord's finally block calls releaseCommonRecord,
            // which clears mAllSamples before the posted runnable runs.
            List<Integer> tempSamples = new ArrayList<Integer>(1200);
            tempSamples.addAll(mAllSamples);
            final List<Integer> finalSamples = tempSamples;

			CallbackUtils.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The posted runnable reads mCurRecordFile when it runs, and clears it
					// together with the listener after reporting.
					if (mCurRecordListener != null && mCurRecordFile != null) {
						mCurRecordListener.onRecordCompleted(mCurRecordFile.getAbsolutePath(), finalSamples, duration);
						mCurRecordListener = null;
						mCurRecordFile = null;
					}
				}
			});
		}
	}

	private void stopOpusRecord() {
		// Only requests the stop; the Opus completion listener reports the result.
		if (mOpusRecorder != null) {
			mOpusRecorder.stopRecording();
		}
	}


	/**
	 * 功能 :播放本地文件
	 */
	private void doPlayLocalFile(String path, int msec) {
		// Dispatches on the file type reported by Utils.isOpusFile; empty paths are ignored
		// silently.
		if (TextUtils.isEmpty(path)) {
			return;
		}

		DoraemonLog.outLogDebug(TAG, CommonUtils.getAppendString("doPlayLocalFile ",path));

		if(Utils.isOpusFile(path))
			playByOpusPlayer(path, msec);
		else
			playByCommonPlayer(path, msec);
	}

	private void notifySampleResult() {
		// Publishes the newest mRecordSampleCounts samples. For example with 80 samples and a
		// count of 50, from is 30 and to is 80, so samples 30 to 79 are sent; with 40 samples all
		// 40 are sent.
		List<Integer> currentSamples = new ArrayList<Integer>();

		try {
			if (mAllSamples.size() <= mRecordSampleCounts) {
				currentSamples.addAll(mAllSamples);
			} else {
				int to = mAllSamples.size();
				int from = to - mRecordSampleCounts;

				currentSamples.addAll(mAllSamples.subList(from, to));
			}

            final long finalSamplDuration = mSampleStartTime != 0 ? System.currentTimeMillis() - mSampleStartTime : 0;
            final List<Integer> instantSamples = currentSamples;

			CallbackUtils.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (mCurRecordListener != null) {

						mCurRecordListener.notifySampleResult(finalSamplDuration, instantSamples);
					}
				}
			});
		}catch (IndexOutOfBoundsException e){
			e.printStackTrace();
		}catch (Exception e){
			e.printStackTrace();
			DoraemonLog.outLogError("AudioMagicianImpl", "notify sample result error:" + e.toString());
		}
	}

	private void stopSample()
	{
		if (null != mSampleTimer) {
			mSampleTimer.cancel();
			mSampleTimer = null;
		}
		if (null != mSampleTimerTask) {
			mSampleTimerTask.cancel();
			mSampleTimerTask = null;
		}
	}

	/**
	 * 功能 :播放本地文件
	 */
	private void playByCommonPlayer(String path, int msec) {
		FileInputStream fis = null;
		try {
			// 检查是否有播放器在使用，有则释放
			checkAndReleaseLastPlayer();

			mPlayer = new MediaPlayer();
			mPlayer.reset();

			// MediaPlayer reads from the descriptor of this stream, which the finally block closes
			// once setup returns.
			fis = new FileInputStream(path);
			if (fis.getFD() != null) {
				mPlayer.setDataSource(fis.getFD());
				mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer mp) {
						CallbackUtils.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (mCurPlayListener != null) {
									mCurPlayListener.onPlayStateListener(mCurUrl, 1);
								}
							}
						});
					}
				});

				// Completion releases the players, reports state 6 and ends the session by
				// clearing the listener and mCurUrl.
				mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						CallbackUtils.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								releasePlayer();
								if (mCurPlayListener != null) {
									mCurPlayListener.onPlayStateListener(mCurUrl, 6);
									mCurPlayListener = null;
								}

								mCurUrl = null;
							}
						});

					}
				});

				// Returning false lets MediaPlayer go on to call the completion listener as well.
				mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
					@Override
					public boolean onError(final MediaPlayer mp, final int what, final int extra) {
						DoraemonLog.outLogError(TAG, CommonUtils.getAppendString("MediaPlayer error type: ", Integer.toString(what), " extra-code:", Integer.toString(extra)));
						CallbackUtils.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								releasePlayer();
								if (mCurPlayListener != null) {
									mCurPlayListener.onPlayErrorListener(mCurUrl, 3, CommonUtils.getAppendString("MediaPlayer error type: ", Integer.toString(what), " extra-code:", Integer.toString(extra)));
									mCurPlayListener = null;
								}
								mCurUrl = null;
							}
						});

						return false;
					}
				});

				mPlayer.prepare();
				if (msec >= 0) {
					mPlayer.seekTo(msec);
				}
				timerShowPragress();
				mPlayer.start(); // 开始播放
			} else {
				CallbackUtils.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						releasePlayer();
						if (mCurPlayListener != null) {
							mCurPlayListener.onPlayErrorListener(mCurUrl, 5, CommonUtils.getAppendString(path, " is not existed!"));
							mCurPlayListener = null;
						}
						mCurUrl = null;
					}
				});
				mPlayer = null;
			}
		} catch (final IllegalArgumentException e) {
			DoraemonLog.outLogError(TAG, CommonUtils.getAppendString("OnPlayListener.INTERNAL_ERROR ", getStackTraceAsString(e)));
			CallbackUtils.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					releasePlayer();
					if (mCurPlayListener != null) {
						mCurPlayListener.onPlayErrorListener(mCurUrl, 2, CommonUtils.getAppendString("INTERNAL_ERROR: ", e.getMessage()));
						mCurPlayListener = null;
					}
					mCurUrl = null;
				}
			});

			mPlayer = null;
		} catch (final SecurityException e) {
			DoraemonLog.outLogError(TAG, CommonUtils.getAppendString("OnPlayListener.INTERNAL_ERROR ", getStackTraceAsString(e)));
			CallbackUtils.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					releasePlayer();
					if (mCurPlayListener != null) {
						mCurPlayListener.onPlayErrorListener(mCurUrl, 2, CommonUtils.getAppendString("INTERNAL_ERROR: ", e.getMessage()));
						mCurPlayListener = null;
					}
					mCurUrl = null;
				}
			});

			mPlayer = null;
		} catch (final IOException e) {
			DoraemonLog.outLogError(TAG, CommonUtils.getAppendString("PlayLocalFile IO_ACCESS_ERROR ", getStackTraceAsString(e)));
			CallbackUtils.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					releasePlayer();
					if (mCurPlayListener != null) {
						mCurPlayListener.onPlayErrorListener(mCurUrl, 1, CommonUtils.getAppendString("PlayLocalFile IO_ACCESS_ERROR: ", e.getMessage()));
						mCurPlayListener = null;
					}
					mCurUrl = null;
				}
			});
		} catch (final IllegalStateException e) {
			DoraemonLog.outLogError(TAG, CommonUtils.getAppendString("OnPlayListener.INTERNAL_ERROR ", getStackTraceAsString(e)));
			CallbackUtils.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					releasePlayer();
					if (mCurPlayListener != null) {
						mCurPlayListener.onPlayErrorListener(mCurUrl, 2, CommonUtils.getAppendString("INTERNAL_ERROR: ", e.getMessage()));
						mCurPlayListener = null;
					}
					mCurUrl = null;
				}
			});

			mPlayer = null;
		} catch (final Exception e) {
			DoraemonLog.outLogError(TAG, CommonUtils.getAppendString("OnPlayListener.INTERNAL_ERROR ", getStackTraceAsString(e)));
			CallbackUtils.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					releasePlayer();
					if (mCurPlayListener != null) {
						mCurPlayListener.onPlayErrorListener(mCurUrl, 2, CommonUtils.getAppendString("INTERNAL_ERROR: ", e.getMessage()));
						mCurPlayListener = null;
					}
					mCurUrl = null;
				}
			});

			mPlayer = null;
		} finally {
			// MediaPlayer allows the descriptor to be closed once setDataSource has returned, so
			// closing here does not stop playback.
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 功能 :使用Opus播放器播放本地文件
	 */
	private void playByOpusPlayer(String path, int msec) {
		FileInputStream fis = null;
		try {
			// 检查是否有播放器在使用，有则释放
			checkAndReleaseLastPlayer();

			mOpusPlayer = new NewOpusPlayer(mSingleExecutor);

			fis = new FileInputStream(path);
			if (fis.getFD() != null) {
				mOpusPlayer
						.setOnPreparedListener(new com.alibaba.doraemon.audio.opus.IOpusPlayer.OnPreparedListener() {
							@Override
							public void onPrepared(com.alibaba.doraemon.audio.opus.IOpusPlayer opuPlayer) {
								CallbackUtils.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										if (mCurPlayListener != null) {
											mCurPlayListener.onPlayStateListener(mCurUrl, 1);
										}
									}
								});
							}
						});

				mOpusPlayer
						.setOnCompletionListener(new com.alibaba.doraemon.audio.opus.IOpusPlayer.OnCompletionListener() {
							@Override
							public void onCompletion(com.alibaba.doraemon.audio.opus.IOpusPlayer opuPlayer) {
								CallbackUtils.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										releasePlayer();
										if (mCurPlayListener != null) {
											mCurPlayListener.onPlayStateListener(mCurUrl, 6);
											mCurPlayListener = null;
										}

										mCurUrl = null;
									}
								});

							}
						});

				mOpusPlayer
						.setOnErrorListener(new com.alibaba.doraemon.audio.opus.IOpusPlayer.OnErrorListener() {
							@Override
							public boolean onError(com.alibaba.doraemon.audio.opus.IOpusPlayer opuPlayer,
													final int what, final int extra) {
								DoraemonLog.outLogError(TAG, CommonUtils.getAppendString("OpusPlayer error type: ", Integer.toString(what), " extra-code:",
												Integer.toString(extra)));
								CallbackUtils.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										releasePlayer();
										if (mCurPlayListener != null) {
											mCurPlayListener.onPlayErrorListener(mCurUrl,
													3, CommonUtils.getAppendString("OpusPlayer error type: ",
													 Integer.toString(what), " extra-code:", Integer.toString(extra)));
											mCurPlayListener = null;
										}
										mCurUrl = null;
									}
								});

								return false;
							}
						});

				mOpusPlayer.play(path);
				// Positions of 0 or less play from the start, unlike the common player, which also
				// seeks to 0.
				if (msec > 0) {
					mOpusPlayer.seekTo(msec);
				}
				timerShowPragress();

			} else {
				CallbackUtils.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						releasePlayer();
						if (mCurPlayListener != null) {
							mCurPlayListener.onPlayErrorListener(mCurUrl, 5,
									CommonUtils.getAppendString(path, " is not existed!"));
							mCurPlayListener = null;
						}
						mCurUrl = null;
					}
				});
				mPlayer = null;
			}
		} catch (final IllegalArgumentException e) {
			DoraemonLog.outLogError(TAG, CommonUtils.getAppendString("OnPlayListener.INTERNAL_ERROR ", getStackTraceAsString(e)));
			CallbackUtils.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					releasePlayer();
					if (mCurPlayListener != null) {
						mCurPlayListener.onPlayErrorListener(mCurUrl, 2, CommonUtils.getAppendString("INTERNAL_ERROR: ", e.getMessage()));
						mCurPlayListener = null;
					}
					mCurUrl = null;
				}
			});

			mPlayer = null;
		} catch (final SecurityException e) {
			DoraemonLog.outLogError(TAG, CommonUtils.getAppendString("OnPlayListener.INTERNAL_ERROR ", getStackTraceAsString(e)));
			CallbackUtils.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					releasePlayer();
					if (mCurPlayListener != null) {
						mCurPlayListener.onPlayErrorListener(mCurUrl, 2, CommonUtils.getAppendString("INTERNAL_ERROR: ", e.getMessage()));
						mCurPlayListener = null;
					}
					mCurUrl = null;
				}
			});

			mPlayer = null;
		} catch (final IOException e) {
			DoraemonLog.outLogError(TAG, CommonUtils.getAppendString("PlayLocalFile IO_ACCESS_ERROR ", getStackTraceAsString(e)));
			CallbackUtils.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					releasePlayer();
					if (mCurPlayListener != null) {
						mCurPlayListener.onPlayErrorListener(mCurUrl, 1, CommonUtils.getAppendString("PlayLocalFile IO_ACCESS_ERROR: ", e.getMessage()));
						mCurPlayListener = null;
					}
					mCurUrl = null;
				}
			});
		} catch (final IllegalStateException e) {
			DoraemonLog.outLogError(TAG, CommonUtils.getAppendString("OnPlayListener.INTERNAL_ERROR ", getStackTraceAsString(e)));
			CallbackUtils.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					releasePlayer();
					if (mCurPlayListener != null) {
						mCurPlayListener.onPlayErrorListener(mCurUrl, 2, CommonUtils.getAppendString("INTERNAL_ERROR: ", e.getMessage()));
						mCurPlayListener = null;
					}
					mCurUrl = null;
				}
			});

			mPlayer = null;
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 功能 :播放网络文件
	 * 
	 * 
	 */
	private void doPlayNetworkFile(String path, int msec, Map postParams, Map extHeaderMap) {
		// The request is fetched before the pool check, so on a duplicate URL it is never started.
		Request req = (Request) Doraemon.getArtifact("REQUEST");
		synchronized (mDownloadingPool) {
			if (mDownloadingPool.contains(path)) {
				Request dRequest = mDownloadingRequests.get(path);
				if (dRequest != null) {
					// Clearing the pre-download flag makes a running pre-download behave like a
					// play request when it finishes.
					dRequest.setTag(SEEK_TO_TAG, msec);
					dRequest.setTag(PRE_DOWN_TAG, Boolean.FALSE);
				}
				return;
			}

			mDownloadingPool.add(path);
			mDownloadingRequests.put(path, req);
		}

		DoraemonLog.outLogDebug(TAG, CommonUtils.getAppendString("doPlayNetworkFile", UrlUtil.getDesensitizationData(path)));

		req.setCacheKey(path).setCacheClient(mAudioCache).setRequestUrl(path).setPriority(Priority.LOW)
				.setTag(SEEK_TO_TAG, msec).setTag(PRE_DOWN_TAG, Boolean.FALSE).setRequestParams(postParams)
				.setRequestHeaders(extHeaderMap).setResponseReceiver(mResponseReceiver);

		AudioMagicianEx.CustomMediaType type =  AudioMagicianHelper.parseCustomMediaType(path);
		// OPUS格式的请求设置超时与重试策略
		if (type == AudioMagicianEx.CustomMediaType.OPUS_OGG) {
			req.setRequestPolicy(new RetryPolicy() {
				@Override
				public int getCurrentTimeout() {
					return 5000;
				}

				@Override
				public int getRetryCount() {
					return 1;
				}
			});
		}
		
		req.start();
	}

	/**
	 * Treats a missing scheme, file or content as local. For example, a plain path such as a file
	 * path on storage is local, while an http URL is downloaded.
	 */
	private boolean isLocalFile(String url) {
		String scheme = Uri.parse(url).getScheme();
		if (TextUtils.isEmpty(scheme) || scheme.compareTo(ContentResolver.SCHEME_FILE) == 0 || scheme.compareTo(ContentResolver.SCHEME_CONTENT) == 0) {
			return true;
		}
		return false;
	}

	/**
	 * 创建用于播放下载音频的本地文件
	 */
	private File createPlayFile(String key, boolean forceInternal) {
		
		File dir = null;
		File destionationFile;
		String externalRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
		String baseDir = "";
		if (PermissionCompat.isExternalPrivateDirIsAvailable(mContext) && !forceInternal) {
			try {
				dir = mContext.getExternalFilesDir("");
			} catch (Throwable e) {
				DoraemonLog.outLogError(TAG, CommonUtils.getStackMsg(e));
			}
			// When getExternalFilesDir fails or returns null, the path is built by hand from the
			// external storage root and the package name.
			baseDir = dir != null ? dir.getAbsolutePath() : externalRoot + "/Android/data/" + mContext.getPackageName() + "/files";
		}else {
			try {
				baseDir = mContext.getFilesDir().getAbsolutePath();
			} catch (Throwable e) {
				DoraemonLog.outLogError(TAG, CommonUtils.getStackMsg(e));
			}
		}
		File recordDir = new File(baseDir, RECORD_DIR);
		if (!recordDir.isDirectory()) {
			recordDir.mkdirs();
		}

		// The name is fixed per format, so each new download of that format overwrites the
		// previous play file.
		if(AudioMagicianHelper.parseCustomMediaType(key) == AudioMagicianEx.CustomMediaType.OPUS_OGG)
		{
			destionationFile = new File(recordDir, "doraemon_audio_play.ogg");
		}
		else
		{
			destionationFile = new File(recordDir, "doraemon_audio_play.amr");
		}

		return destionationFile;
		
	}

	/**
	 * 创建录音文件
	 */
	private File createRecordFile(String ext) {

		File dir = null;
		String baseDir = null;
		if (PermissionCompat.isExternalPrivateDirIsAvailable(mContext)) {
			try {
				dir = mContext.getExternalFilesDir("");
			} catch (Throwable e) {
				DoraemonLog.outLogError(TAG, CommonUtils.getStackMsg(e));
			}
		}else {
			try {
				dir = mContext.getFilesDir();
			} catch (Throwable e) {
				DoraemonLog.outLogError(TAG, CommonUtils.getStackMsg(e));
			}
		}
		baseDir = dir != null ? dir.getAbsolutePath() : baseDir;		
		
		File recordDir = new File(baseDir, RECORD_DIR);
		if (!recordDir.isDirectory()) {
			recordDir.mkdirs();
		}

        File destionationFile = new File(recordDir, CommonUtils.getAppendString("record",
                Long.toString(System.currentTimeMillis()), ext));
		return destionationFile;
	}

	@Override
	public AudioMagician setSampleConverter(SampleConverter converter) {
		CommonUtils.throwExceptionNotMainThread();
		this.mSampleConverter = converter;
		return this;
	}

	@Override
	public void removeAudioCache(String path) {
		if (TextUtils.isEmpty(path)) {
			DoraemonLog.e(TAG, "removeImageCache: url should not be null !");
			return;
		}

		CommonUtils.throwExceptionIfInMainThread();
		((Cache) Doraemon.getArtifact("AUDIOCACHE")).remove(path);
	}

	@Override
	public void removeAudioCacheAsync(final String path) {
		getToCacheThread().start(new Runnable() {
			@Override
			public void run() {
				((Cache) Doraemon.getArtifact("AUDIOCACHE")).remove(path);
			}
		});
	}

	@Override
	public AudioMagician setRecordSampleCounts(int size) {
		this.mRecordSampleCounts = size;
		return this;
	}

	@Override
	public AudioMagician setAudioSource(int source) {
		CommonUtils.throwExceptionNotMainThread();
		this.mAudioSource = source;
		return this;
	}

	@Override
	public AudioMagician setRecordParams(int bitRate, int outputFormat) {
		CommonUtils.throwExceptionNotMainThread();
		this.mBitRate = bitRate;
		this.mOutputFormat = outputFormat;
		return this;
	}



	/**
	 * Single thread handed to every NewOpusPlayer created by playByOpusPlayer; field initialisers
	 * run during construction, so it exists before any playback.
	 */
	private ExecutorService mSingleExecutor = Executors.newSingleThreadExecutor();

	/**
	 * Returns the thread artifact with the TAG group set to four concurrent tasks.
	 */
	private Thread getToCacheThread() {
		Thread toCacheThread = (Thread) Doraemon.getArtifact("THREAD");
		toCacheThread.addThread2Group(TAG);
		toCacheThread.setGroupConcurrents(4);
		return toCacheThread;
	}

	@Override
	public void update2RemoteUrl(final byte[] data, final String remoteUrl) {
		if (data == null || TextUtils.isEmpty(remoteUrl)) {
			return;
		}

		Thread toCacheThread = (Thread) Doraemon.getArtifact("THREAD");
		toCacheThread.addThread2Group(TAG);
		toCacheThread.setGroupConcurrents(1);
		toCacheThread.start(new Runnable() {
			@Override
			public void run() {
				((Cache) Doraemon.getArtifact("AUDIOCACHE")).write(remoteUrl, data, null);
			}
		});
	}

	@Override
	public void update2RemoteUrl(final String localUrl, final String remoteUrl) {
		if (TextUtils.isEmpty(localUrl) || TextUtils.isEmpty(remoteUrl)) {
			return;
		}

		Thread toCacheThread = (Thread) Doraemon.getArtifact("THREAD");
		toCacheThread.addThread2Group(TAG);
		toCacheThread.setGroupConcurrents(1);
		toCacheThread.start(new Runnable() {
			@Override
			public void run() {
				Cache audioCache = ((Cache) Doraemon.getArtifact("AUDIOCACHE"));
				File localFile = new File(localUrl);
				ByteArrayOutputStream out = null;
				FileInputStream fis = null;
				byte[] data = null;
				try {
					fis = new FileInputStream(localFile);
					out = new ByteArrayOutputStream();
					data = ByteArrayPool.getBuf(BYTE_BUFFER_SIZE);
					int length;
					while ((length = fis.read(data, 0, BYTE_BUFFER_SIZE)) != -1) {
						out.write(data, 0, length);
					}
					audioCache.write(remoteUrl, out.toByteArray(), null);
					// Deletion happens only after the cache write returns, so a read failure keeps
					// the local file.
					localFile.delete();
				} catch (FileNotFoundException e) {
					DoraemonLog.outLogError(TAG, CommonUtils.getStackMsg(e));
				} catch (IOException e) {
					DoraemonLog.outLogError(TAG, CommonUtils.getStackMsg(e));
				} finally {
					// The pooled buffer is returned in every outcome, including read failures.
					if (data != null) {
						ByteArrayPool.returnBuf(data);
					}
					try {
						if (fis != null) {
							fis.close();
						}
						if (out != null) {
							out.close();
						}
					} catch (IOException e) {
						DoraemonLog.outLogError(TAG, CommonUtils.getStackMsg(e));
					}

				}
			}
		});
	}

    @Override
    public void update2RemoteUrlWithNoDel(final String localUrl, final String remoteUrl) {
        if (TextUtils.isEmpty(localUrl) || TextUtils.isEmpty(remoteUrl)) {
            return;
        }

        Thread toCacheThread = (Thread) Doraemon.getArtifact("THREAD");
        toCacheThread.addThread2Group(TAG);
        toCacheThread.setGroupConcurrents(1);
        toCacheThread.start(new Runnable() {
            @Override
            public void run() {
                Cache audioCache = ((Cache) Doraemon.getArtifact("AUDIOCACHE"));
                File localFile = new File(localUrl);
                ByteArrayOutputStream out = null;
                FileInputStream fis = null;
                byte[] data = null;
                try {
                    fis = new FileInputStream(localFile);
                    out = new ByteArrayOutputStream();
                    data = ByteArrayPool.getBuf(BYTE_BUFFER_SIZE);
                    int length;
                    while ((length = fis.read(data, 0, BYTE_BUFFER_SIZE)) != -1) {
                        out.write(data, 0, length);
                    }
                    audioCache.write(remoteUrl, out.toByteArray(), null);
                } catch (FileNotFoundException e) {
                    DoraemonLog.outLogError(TAG, CommonUtils.getStackMsg(e));
                } catch (IOException e) {
                    DoraemonLog.outLogError(TAG, CommonUtils.getStackMsg(e));
                } finally {
                    if (data != null) {
                        ByteArrayPool.returnBuf(data);
                    }
                    try {
                        if (fis != null) {
                            fis.close();
                        }
                        if (out != null) {
                            out.close();
                        }
                    } catch (IOException e) {
                        DoraemonLog.outLogError(TAG, CommonUtils.getStackMsg(e));
                    }

                }
            }
        });
    }
}
