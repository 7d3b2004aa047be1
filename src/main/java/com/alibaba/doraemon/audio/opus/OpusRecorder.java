/*
 * Records 16 kHz mono 16-bit PCM from an AudioRecord and encodes it into an Opus file through
 * OpusTool. startRecording and stopRecording post their work to a single-thread executor, so
 * starts and stops run one at a time in call order. A successful start hands the read loop to a
 * separate worker thread. That loop reads PCM, tracks a peak RMS level for getMaxAmplitude, writes
 * the file header on the first good read and packs the data into 1920-byte frames. Prepared,
 * completed and error callbacks are posted to mUIHandler rather than run on the worker.
 */
package com.alibaba.doraemon.audio.opus;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.os.Handler;

import cn.alrebex.securityapimanager.proxy.XAudioRecordProxy;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.DoraemonLog;
import com.alibaba.doraemon.Priority;
import com.alibaba.doraemon.threadpool.Thread;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicInteger;

public class OpusRecorder {

	private static transient final String TAG = OpusRecorder.class.getName();
	private static transient final String LOG_TAG = "OpusRecorder";
	private static transient final int RECORDER_SAMPLERATE = 16000;
	private static transient final int RECORDER_CHANNELS = AudioFormat.CHANNEL_IN_MONO;
	private static transient final int RECORDER_AUDIO_ENCODING = AudioFormat.ENCODING_PCM_16BIT;
	private static transient final String EXECUTOR_GROUPNAME = "DORAEMON_OPUS_RECORDER";

	private AudioRecord mRecorder = null;
	private OpusTool opusTool = new OpusTool();
	private String mStartTrace;
	private int mBufferSize = 0;
	private String mFilePath = null;
	/**
	 * Holds a partial frame between reads: writeAudioDataToOpus fills it to 1920 bytes before each
	 * writeFrame call, so leftover bytes carry over from one read to the next.
	 */
	private ByteBuffer mFileBuffer = ByteBuffer.allocateDirect(1920);
	private OnErrorListener mOnErrorListener;
	private OnPreparedListener mOnPreparedListener;
	private OnCompletedListener mOnCompletedListener = null;
	/**
	 * Set when stopping or releasing the AudioRecord throws, or when a stop comes while not
	 * recording; the write loop also exits once it is set.
	 */
	private boolean mErrorOnStop = false;
	private long mStartTime;
	/**
	 * True only after writeFileHeader succeeded; it gates postPrepared and decides whether the
	 * Opus file must be stopped and closed.
	 */
	private boolean mRealStarted;
	/**
	 * Peak RMS seen since the last getMaxAmplitude call; the worker thread writes it while callers
	 * read and reset it, hence the atomic.
	 */
	private AtomicInteger mLastMaxValue = new AtomicInteger(0);
	/**
	 * Bound to the looper of the thread that constructs the recorder, so every listener callback
	 * runs there.
	 */
	private Handler mUIHandler = new Handler();
	private DoraemonThreadExecutor mThreadExecutor = new DoraemonThreadExecutor(EXECUTOR_GROUPNAME, 1,
			Priority.IMMEDIATE);

	public interface OnErrorListener {
		/**
		 * @param mr      the recorder the error pertains to
		 * @param what    the type of error that has occurred
		 * @param extra an extra code, specific to the error.
		 */
		void onError(OpusRecorder mr, int what, int extra);
	}

	public interface OnPreparedListener {
		/**
		 * Called when the recorder has been prepared
		 */
		void onPrepared();
	}

	public interface OnCompletedListener {
		/**
		 * Called when the recording has completed
		 */
		void onCompleted();
	}

	public static void popLog(String msg) {
		DoraemonLog.outLogError(LOG_TAG, msg);
	}

	/**
	 * Converts an amplitude to a difference in dB.
	 */
	private int convertToAmplitude(int amplitude) {
		// Example: amplitude 16384 gives |20·log10(0.5)| ≈ 6.02, truncated to 6; amplitude 0 gives
		// 0.
		return (int) Math.abs(Math.log10(1.0 - amplitude * 1.0 / 32768) * 20);
	}

	/**
	 * Convert an amplitude to an audio amplitude.
	 *
	 * @param amplitude the amplitude to convert
	 * @return the audio amplitude
	 */
	private int convertToAudioAmplitude(int amplitude) {
		// Maps the dB value onto a curve starting at 120: 0 dB gives 120·8^0 = 120, and 6 dB gives
		// 120·8^(6/26) ≈ 193.9, truncated to 193.
		return (int) (8 * 15D * Math.pow(8D, convertToAmplitude(amplitude) / 26D));
	}

	private Thread createThread() {

		Thread thread = (Thread) (Doraemon.getArtifact("THREAD"));

		thread.setPriority(Priority.IMMEDIATE);
		thread.addThread2Group(TAG);
		thread.setGroupConcurrents(1);

		return thread;
	}

	private void doFailure() {

		postError(2003, 2);

	}

	/**
	 * Reads the bytes as little-endian 16-bit samples, takes the RMS of each group of six samples
	 * and raises mLastMaxValue when a group beats it. Callers pass the full buffer size as length,
	 * not the count of bytes read.
	 */
	private void getBufferMax(ByteBuffer buffer, int length) {

		byte[] buf = buffer.array();

		int short_length = (length - 2) / 2;

		int rms_width = 6;

		// every step of rms_width little-endian samples gives one RMS value
		for (int i = 0; i <= short_length - 5; i = i + 6) {
			double rms = 0;
			for (int j = i; j < i + rms_width; j++) {
				int temint = 0;
				temint = buf[j * 2 + 1] << 8;
				temint = temint | (buf[j * 2] & 0xff);
				short num = (short) temint;
				num = (short) Math.abs(num);
				rms = rms + (double) num * (double) num;
			}
			rms /= (double) rms_width;
			rms = Math.sqrt(rms);

			mLastMaxValue.set(Math.max(mLastMaxValue.get(), (int) rms));
		}

	}

	/**
	 * Valid means an AudioRecord exists and finished initialization. A released AudioRecord
	 * reports STATE_UNINITIALIZED, so this turns false after release.
	 */
	private boolean isAudioRecordValid() {
		boolean ret = mRecorder != null
				&& mRecorder.getState() == AudioRecord.STATE_INITIALIZED;
		if (!ret) {
			popLog("isAudioRecordValid: false" + "MediaRecord.getState()="
					+ (mRecorder == null ? "null" : mRecorder.getState()));
		}
		return ret;
	}

	private void postCompleted() {
		mUIHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mOnCompletedListener != null) {
					mOnCompletedListener.onCompleted();
				}
			}
		});
	}

	private void postError(final int i, final int j) {
		mUIHandler.post(new Runnable() {
			public void run() {
				// Start failures pass 1 and are left out of OpusTool's error counter. The failure
				// path after the write loop passes 2, and that is counted.
				if (j != 1) {
					OpusTool.increaseOpusRecordErrorTimes();
				}
				if (mOnErrorListener != null) {
					mOnErrorListener.onError(OpusRecorder.this, i, j);
				}
			}
		});
	}

	private void postPrepared() {
		System.currentTimeMillis();
		mUIHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mOnPreparedListener != null) {
					mOnPreparedListener.onPrepared();
				}
			}
		});
	}

	private void postStop() {
		if (mUIHandler != null) {
			mUIHandler.post(new Runnable() {
				@Override
				public void run() {
					stopRecording();
				}
			});
		}
	}

	private void startRecordingInner(String filePath, int audioSource) {
		System.currentTimeMillis();

		// Ignores a start while a recording is already running.
		if (isRecording()) {
			return;
		}

		mRealStarted = false;
		mErrorOnStop = false;
		// Rounds the minimum size down to a multiple of 1920, then adds one more 1920. Example: a
		// minimum of 4000 gives 3840 + 1920 = 5760, and a minimum of 1280 gives 1920.
		mBufferSize = AudioRecord.getMinBufferSize(
				RECORDER_SAMPLERATE, RECORDER_CHANNELS,
				RECORDER_AUDIO_ENCODING) / 1920 * 1920 + 1920;

		mFilePath = filePath;
		mRecorder = new AudioRecord(
				audioSource,
				RECORDER_SAMPLERATE, RECORDER_CHANNELS,
				RECORDER_AUDIO_ENCODING, mBufferSize);

		// If the start throws, or the recorder is not recording afterward, the AudioRecord is
		// released and an error is posted before any worker thread is started.
		try {
			XAudioRecordProxy.startRecording(mRecorder);
		} catch (Exception e) {
			popLog("opusTool, startRecord error: " + "filePath:" + filePath + ","
					+ "MediaRecorder.startRecord exception:" + e.toString());
			mRecorder.release();
			postError(2003, 1);
			return;
		}

		if (!isRecording()) {
			popLog("opusTool, startRecord error: " + "filePath:" + filePath + ", "
					+ "startRecording check is Recording fail after MediaRecord start");
			mRecorder.release();
			postError(2003, 1);
			return;
		}

		// The worker comes from the THREAD artifact and joins a group limited to one concurrent
		// task.
		Thread thread = createThread();

		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				boolean ret;
				try {
					ret = writeAudioDataToFile();
				} catch (Throwable t) {
					// On a throw, the Opus file is still closed if the header was written. The
					// failure is then reported and the throwable is rethrown to the thread.
					try {
						if (opusTool != null && mRealStarted) {
							opusTool.stopRecord();
							opusTool.closeOpusFile();
						}
					} catch (Exception e) {
						popLog("after writeAudioDataToFile() opusTool.stop()" + "/closeOpusFile() exception:"
								+ e.toString());
						e.printStackTrace();
					}
					popLog("write audio data to file failed");
					doFailure();
					throw t;
				}

				try {
					if (opusTool != null && mRealStarted) {
						opusTool.stopRecord();
						opusTool.closeOpusFile();
					}
				} catch (Exception e) {
					popLog("after writeAudioDataToFile() opusTool.stop()" + "/closeOpusFile() exception:"
							+ e.toString());
					e.printStackTrace();
				}

				// ret is false when a read or frame write failed. The file is closed first in both
				// cases, so listeners are told only after it is finished.
				if (ret) {
					postCompleted();
				} else {
					popLog("write audio data to file failed");
					doFailure();
				}
			}

		};

		thread.start(runnable);

		return;

	}

	private void stopRecordingInner() {
		// Stop and release are tried separately so that a failing stop still releases the
		// recorder; either failure sets mErrorOnStop, which ends the write loop.
		if (isRecording()) {
			if (mRecorder != null) {
				try {
					mRecorder.stop();
				} catch (IllegalStateException e) {
					popLog("mediaRecorder stop exception:" + e.toString());
					mErrorOnStop = true;
				}

				try {
					mRecorder.release();
				} catch (IllegalStateException e) {
					popLog("mediaRecorder release exception:"
							+ e.toString());
					mErrorOnStop = true;
				}
			}
		} else {
			// A stop while not recording counts as an error on stop, but the recorder is still
			// released if it was initialized.
			popLog("stopRecordingInner() error onStop");
			mErrorOnStop = true;

			if (isAudioRecordValid()) {
				try {
					mRecorder.release();
				} catch (IllegalStateException e) {
					popLog("mediaRecorder stopRecordingInner not recording release exception:"
							+ e.toString());
					mErrorOnStop = true;
				}
			}
		}
	}

	private boolean writeAudioDataToFile() {
		// Returning true here leads to postCompleted with no file written, because mRealStarted
		// stays false.
		if (!isRecording()) {
			popLog("writeAudioDataToFile isRecording false");
			return true;
		}

		final ByteBuffer byteBuffer = ByteBuffer.allocateDirect(mBufferSize);

		boolean is_success = true;
		mFileBuffer.clear();
		while (isRecording() && !mErrorOnStop) {
			byteBuffer.clear();
			// Each read asks for the full buffer size; length tells how many bytes actually
			// arrived.
			int length = mRecorder.read(byteBuffer, mBufferSize);
			getBufferMax(byteBuffer, mBufferSize);
			if (length <= 0) {
				// A non-positive read after a stop ends normally; the same result during recording
				// counts as a failure.
				if (!isRecording()) {
					popLog("readData length not  valid: length:" + length);
					return true;
				}
				popLog("MediaRecord read buffer length invalid: length:" + length);
				is_success = false;
				break;
			}

			byteBuffer.limit(length);

			try {
				// The header is written on the first successful read, so the file and onPrepared
				// appear only once audio is actually flowing.
				if (!mRealStarted) {
					if (!writeFileHeader()) {
						popLog("writeFileHeader failed");
						return false;
					}

					mRealStarted = true;

					// A stop that arrived while the header was being written ends the loop here
					// without posting onPrepared.
					if (!isRecording()) {
						return true;
					}

					postPrepared();
				}

				is_success = writeAudioDataToOpus(byteBuffer, false);
			} catch (Throwable e) {
				is_success = false;
				popLog("writeAudioDataToOpus exception:" + e.toString());
				break;
			}

			if (!is_success) {
				break;
			}
		}

		// After the recorder stops, one more read collects what it still holds. forceWrite then
		// flushes that data plus any partial frame left in mFileBuffer; errors here are only
		// logged.
		if (is_success && mRealStarted) {
			byteBuffer.clear();
			int lastLength = mRecorder.read(byteBuffer, mBufferSize);
			byteBuffer.limit(Math.max(lastLength, 0));
			getBufferMax(byteBuffer, mBufferSize);
			try {
				writeAudioDataToOpus(byteBuffer, true);
			} catch (Throwable e) {
				popLog("write last buffer exception:" + e.toString());
				e.printStackTrace();
			}
		}

		mFileBuffer.clear();
		byteBuffer.clear();

		return is_success;
	}

	/**
	 * Copies buffer into mFileBuffer and writes a frame each time 1920 bytes gather. Example: with
	 * mFileBuffer empty, 5000 bytes write two frames and leave 1160 bytes for the next call; with
	 * forceWrite, those 1160 bytes go out as a short final frame.
	 */
	private boolean writeAudioDataToOpus(ByteBuffer buffer, boolean forceWrite) {
		int oldLimit = -1;

		buffer.rewind();

		while (buffer.hasRemaining() || (forceWrite && mFileBuffer.hasRemaining())) {

			oldLimit = -1;
			// Narrows buffer's limit to the free space for this step so put cannot overflow
			// mFileBuffer; the old limit is restored below.
			if (buffer.remaining() > mFileBuffer.remaining()) {
				oldLimit = buffer.limit();
				buffer.limit(buffer.position() + mFileBuffer.remaining());
			}

			if (buffer.hasRemaining()) {
				mFileBuffer.put(buffer);
			}

			if (mFileBuffer.position() == mFileBuffer.limit() || forceWrite) {
				mFileBuffer.flip();
				int length = opusTool.writeFrame(mFileBuffer, mFileBuffer.limit());

				if (length <= 0) {
					popLog("opusTool writeFrame error: return value:" + length);
					return false;
				}

				mFileBuffer.clear();
				// After clear, mFileBuffer still has remaining space, so the loop condition stays
				// true in a forced flush; this break is what ends it once the input is used up.
				if (forceWrite && !buffer.hasRemaining() && oldLimit == -1) {
					break;
				}

			}
			if (oldLimit != -1) {
				buffer.limit(oldLimit);
			}

		}

		return true;
	}

	private boolean writeFileHeader() {
		// OpusTool reports success with 1. On any other value the file is closed and the read loop
		// gives up.
		int ret = opusTool.startRecord(mFilePath);
		if (ret != 1) {
			popLog("opusTool, startRecord error: filePath:" + mFilePath + ","
					+ "return value:" + ret);
			opusTool.closeOpusFile();
			return false;
		}
		return true;

	}

	/**
	 * Returns the peak since the previous call and resets it, so polling at intervals yields one
	 * level per interval. With no audio since the last call it returns 120.
	 */
	public int getMaxAmplitude() {

		int lastMaxValue = mLastMaxValue.get();

		mLastMaxValue.set(0);

		return convertToAudioAmplitude(lastMaxValue);
	}

	public boolean isRecording() {
		return isAudioRecordValid()
				&& mRecorder.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING;
	}

	public void setOnCompletedListener(OnCompletedListener listener) {
		mOnCompletedListener = listener;
	}

	public void setOnErrorListener(OnErrorListener l) {
		mOnErrorListener = l;
	}

	public void setOnPreparedListener(OnPreparedListener l) {
		mOnPreparedListener = l;
	}

	/**
	 * mStartTime is taken on the caller's thread, while the actual start runs later on the
	 * executor.
	 */
	public void startRecording(final String filePath, final int audioSource) {
		mStartTime = System.currentTimeMillis();
		mThreadExecutor.postRunnable(new Runnable() {
			public void run() {
				startRecordingInner(filePath, audioSource);
			}
		});
	}

	/**
	 * Queued on the same single-thread executor as starts, so a stop issued right after a start
	 * runs after that start.
	 */
	public void stopRecording() {
		mThreadExecutor.postRunnable(new Runnable() {
			public void run() {
				stopRecordingInner();
			}
		});
	}
}
