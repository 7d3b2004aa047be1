/*
 * Plays an Opus file through an Android AudioTrack in streaming mode, 48 kHz 16-bit PCM, mono or
 * stereo. The public commands play, pause, resume, seekTo and stop are posted to mCmdExecutor,
 * which runs the matching private steps. Opening and seeking the file run on the supplied read
 * executor while the command thread waits on a semaphore. ReadRunnableTask, also on the read
 * executor, feeds decoded PCM into the track until the decoder signals the end, then schedules
 * completion after the estimated remaining play time. All listener callbacks are posted to
 * mUIHandler, and OpusTool reads and seeks are serialized by locking on the player.
 */
package com.alibaba.doraemon.audio.opus;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.util.Log;

import com.alibaba.doraemon.DoraemonLog;
import com.alibaba.doraemon.Priority;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Semaphore;

/**
 * Extends BaseOpusPlayer, which supplies the listener getters that the handle methods call.
 */
public class NewOpusPlayer extends BaseOpusPlayer {

    private final String LOG_TAG = "NewOpusPlayer";
    /**
     * The value that isOpusFile and openOpusFile return on failure here; doPlay also uses it as
     * the default open result, so an open that never reports counts as failed.
     */
    private final int OPEN_FAILED = 0;

    private static final int SAMPLE_RATE_IN_HZ = 48000;
    /**
     * Lower bound, in bytes, for mBufferSize; the same size is used for the track buffer and for
     * each decoder read.
     */
    private static final int mMinBufferSize = 65536;
    private final String TAG = getClass().getSimpleName();
    private ReadRunnableTask mReadRunnbleTask;
    private AudioTrack mAudioTrack;
    private int mBufferSize = 0;
    private String mFilePath;
    private ExecutorService mReadExecutor;
    /**
     * Filled by readOpusFile: index 0 is the number of bytes decoded into the buffer, and index 2
     * equal to 1 marks the end of the file.
     */
    public int[] readArgs = new int[3];
    /**
     * Written by the read loop and read by the seek task on the read executor; when set, the seek
     * closes and reopens the file before seeking.
     */
    private volatile boolean mIsOpusFileFinished;
    /**
     * The decoder's PCM offset at the point where the track's playback head was last reset.
     */
    private int mTrackStartPCMOffset;
    private boolean mIsLocalLogEnabled = false;

    /**
     * A Handler built this way binds to the Looper of the thread that constructs the player, so
     * every callback below runs on that thread.
     */
    private Handler mUIHandler = new Handler();
    private OpusTool mOpusTools = new OpusTool();

    private DoraemonThreadExecutor mCmdExecutor = new DoraemonThreadExecutor("opusPlayer", 1, Priority.IMMEDIATE);
    /**
     * Milliseconds added to the completion delay when playback started from a nonzero PCM offset,
     * as after a seek.
     */
    private static int SEEK_TO_DELAY = 5;

    public NewOpusPlayer(ExecutorService executor) {
        mReadExecutor = executor;
    }

    public class ReadRunnableTask implements Runnable
    {
        private int mLeftFrames;
        private boolean mIsStop;
        
        public ReadRunnableTask(int leftFrames) {
            // A count of zero or less becomes 1.
            mLeftFrames = leftFrames > 0 ? leftFrames : 1;
        }
        
        /**
         * Posted with a delay once decoding ends; it reports completion and then stops the player,
         * unless stopRunning has marked this task stopped.
         */
        private Runnable mFinishedRunnable = new Runnable() {

            @Override
            public void run() {
                if(!mIsStop) {
                    handlePlayComplete();
                    postStop();
                }
            }
        };

        @Override
        public void run() {
            try {
                readAudioDataFromFile();
            } catch (Throwable e) {
                popLog(LOG_TAG,
                        "makePlayRunnable failed. filePath:" + mFilePath + ",exception:" + e.toString());
                e.printStackTrace();
                // Errors escaping the loop are reported on the UI thread with what 1003 and extra
                // 4.
                handleError(1003, 4);
            }
        }

        public void stopRunning() {
            mIsStop = true;
            // Removing the pending finish callback keeps a paused or stopped task from reporting
            // completion later.
            mUIHandler.removeCallbacks(mFinishedRunnable);
        }
        
        private void readAudioDataFromFile() {
            showLocalLog(LOG_TAG, "readAudioDataFromFile()");
            if (isValid() && !mIsStop) {
                // If the decoder already stands at the end, completion is reported at once and
                // nothing is written.
                if (mOpusTools.getTotalDuration() == mOpusTools.getCurrentPosition()){
                    showLocalLog(LOG_TAG, "has been finished when called readAudioDataFromFile()");
                    handlePlayComplete();
                    postStop();
                } else {
                    boolean isFinished = false;
                    // The decoder fills the direct buffer; its bytes are then copied into
                    // byteArray, which is what is passed to AudioTrack.write.
                    ByteBuffer byteBuffer = ByteBuffer.allocateDirect(mBufferSize);
                    byte[] byteArray = new byte[mBufferSize];
                    int needWriteSize = 0;

                    showLocalLog(LOG_TAG, "before real readAudioDataFromFile()");
                    try {
                        while (!isFinished) {
                            // The loop exits without posting completion once the task is stopped
                            // or the track is no longer playing; pauseInner pauses the track
                            // before stopping the task, so this check also ends the loop.
                            if (mIsStop || !isValid() || mAudioTrack.getPlayState() != AudioTrack.PLAYSTATE_PLAYING) {
                                return;
                            }
                            showLocalLog(LOG_TAG, "while isValid() and playState is Playing");
                            byteBuffer.clear();

                            // Shares the player lock with the seek task, so a read never overlaps
                            // a seek or reopen.
                            synchronized (NewOpusPlayer.this) {
                                showLocalLog(TAG, "readAudioDataFromFile");
                                mOpusTools.readOpusFile(byteBuffer, mBufferSize, readArgs);
                            }

                            // Rewind and limit expose only the readArgs[0] bytes just decoded;
                            // when that count is 0, hasRemaining is false and nothing is written.
                            byteBuffer.rewind();
                            needWriteSize = readArgs[0];
                            byteBuffer.limit(needWriteSize);
                            int result = readArgs[2];

                            if (byteBuffer.hasRemaining()) {
                                Arrays.fill(byteArray, (byte) 0);
                                byteBuffer.get(byteArray, 0, needWriteSize);

                                // In streaming mode this write blocks until the track has room,
                                // which paces the loop to playback speed.
                                mAudioTrack.write(byteArray, 0, needWriteSize);
                            }

                            isFinished = result == 1;
                            mIsOpusFileFinished = isFinished;
                            showLocalLog(LOG_TAG, "isFinished()" + isFinished);
                        }

                        // Converts the frames not yet played into milliseconds at 48 frames per
                        // ms: with mLeftFrames 96000 and the playback head at 48000, the delay is
                        // ceil(48000 / 48) = 1000 ms, or 1005 ms when the track started after a
                        // seek.
                        int leftTime = 1;
                        if (mLeftFrames == mOpusTools.getTotalPCMDuration()){
                            //48 frames per millisecond
                            leftTime = (int) Math.ceil((mLeftFrames - mAudioTrack.getPlaybackHeadPosition() * 1.0f) / 48);
                        } else {
                            leftTime = (int) Math.ceil((mLeftFrames - mAudioTrack.getPlaybackHeadPosition() * 1.0f) / 48)
                                    + SEEK_TO_DELAY;
                        }
                        // If the head has already passed the expected end, the delay is clamped to
                        // 1 ms.
                        if (leftTime <= 0) {
                            leftTime = 1;
                        }
                        mUIHandler.postDelayed(mFinishedRunnable, leftTime);
                        showLocalLog(LOG_TAG, "postComplete,leftTime:" + leftTime);
                    } catch (Exception e) {
                        popLog(LOG_TAG, "readAudioDataFromFile exception:" + e.toString());
                        handleError(1003, 4);
                    } finally {
                        showLocalLog(LOG_TAG, "readAudioDataFromFile() finally");
                    }
                }
            }
        }
    };

    
    private void doPlay(String filePath, int milliseconds) {
        showLocalLog(LOG_TAG, "doPlay(filePath, milliseconds) filePath:" + filePath + ",milliseconds:" + milliseconds);
        // Releases any earlier track and read task before the new file is checked.
        stopInner();
        mFilePath = filePath;
        
        if (!Utils.isFileExist(mFilePath)) {
            popLog(LOG_TAG, "file not exists, filePath:" + mFilePath);

            handleError(1003, 2);
            return;
        }

        if (mOpusTools.isOpusFile(mFilePath) == OPEN_FAILED) {
            popLog(LOG_TAG, "file is not opus file. filePath:" + mFilePath);

            handleError(1003, 1);
            return;
        }

        // ret[0] receives the open result and ret[1] the channel count; the semaphore release and
        // acquire make those writes visible to this thread.
        final int[] ret = new int[] {OPEN_FAILED, 0};
        final Semaphore semaphore = new Semaphore(0);

        mReadExecutor.submit(new Runnable() {

            @Override
            public void run() {
                showLocalLog(TAG, "openOpusFile:");

                ret[0] = mOpusTools.openOpusFile(mFilePath);
                if (ret[0] != OPEN_FAILED) {
                    ret[1] = mOpusTools.getChannelCount();
                }

                semaphore.release();
            }
        });

        try {
            // Blocks the command thread until the open task on the read executor has finished.
            semaphore.acquire();
        } catch (InterruptedException e) {
            e.printStackTrace();
            popLog(LOG_TAG, "doPlay semaphore.acquire failed,exception:" + e.toString());
        }

        if (ret[0] == OPEN_FAILED) {
            popLog(LOG_TAG, "opusTools openOpusFile failed. filePath:" + mFilePath);

            handleError(1003, 3);
            return;
        }

        {
            try {
                // A channel count of 1 selects mono; any other count selects stereo.
                int channelConfig = ret[1] == 1 ? AudioFormat.CHANNEL_OUT_MONO : AudioFormat.CHANNEL_OUT_STEREO;
                mBufferSize = AudioTrack.getMinBufferSize(SAMPLE_RATE_IN_HZ, channelConfig,
                        AudioFormat.ENCODING_PCM_16BIT);
                // For example, a reported minimum of 16000 bytes becomes 65536.
                mBufferSize = mBufferSize > mMinBufferSize ? mBufferSize : mMinBufferSize;
                mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE_IN_HZ, channelConfig,
                        AudioFormat.ENCODING_PCM_16BIT, mBufferSize, AudioTrack.MODE_STREAM);
                // Records the decoder offset right after opening, so playInner counts the
                // remaining frames from here.
                mTrackStartPCMOffset = mOpusTools.getCurrentPCMOffset();
                // The track is started before any seek, because seekToInner acts only on a playing
                // or paused track; a new track is stopped.
                mAudioTrack.play();

                // With a start position, playback goes through pause, seek and restart, and no
                // prepared callback is posted on that path.
                if (milliseconds > 0) {
                    seekToInner(milliseconds);
                } else {
                    handlePrepared();
                    playInner();
                }
            } catch (Exception e) {
                Utils.printE(TAG, e);
                popLog(LOG_TAG, "do play failed. filePath:" + mFilePath + ",exception:" + e.toString());

                handleError(1003, 0);
            }
        }
    }
    
    /**
     * Posted to the UI thread: the error listener is called, and the completion listener is also
     * called when no error listener is set or it returns false.
     */
    private void handleError(final int what, final int extra) {
        showLocalLog(LOG_TAG, "handleError() what:" + what + ",extra:" + extra);

        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                showLocalLog(LOG_TAG, "handleError run() what:" + what + ",extra:" + extra);

                // Extra 4 also increments OpusTool's play error counter.
                if (extra == 4) {
                    OpusTool.increaseOpusPlayErrorTimes();
                }
                boolean result = getOnErrorlistener() != null ? getOnErrorlistener().onError(NewOpusPlayer.this,
                        what, extra) : false;

                if (getOnCompletionListener() != null && !result) {
                    getOnCompletionListener().onCompletion(NewOpusPlayer.this);
                }
            }
        });
    }

    private void handlePlayComplete() {
        showLocalLog(LOG_TAG, "handlePlayComplete()");

        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                showLocalLog(LOG_TAG, "onCompletion()");

                if (getOnCompletionListener() != null) {
                    getOnCompletionListener().onCompletion(NewOpusPlayer.this);
                }
            }
        });
    }

    private void handlePrepared() {
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                if (getOnPreparedListener() != null) {
                    getOnPreparedListener().onPrepared(NewOpusPlayer.this);
                }
            }
        });
    }

    @Override
    public boolean isPlaying() {
        return isValid() ? mAudioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING : false;
    }

    private boolean isValid() {
        // Logs an error on every call that finds no initialized track.
        boolean result = mAudioTrack != null && mAudioTrack.getState() == AudioTrack.STATE_INITIALIZED;
        showLocalLog(LOG_TAG, "isValid()?" + result);
        if (!result) {
            popLog(LOG_TAG,
                    "check isValid false, AudioTrack.getState:" + (mAudioTrack != null ? mAudioTrack.getState() : "null"));
        }

        return result;
    }

    @Override
    public void pause() {
        showLocalLog(LOG_TAG, "pause()");
        mCmdExecutor.postRunnable(new Runnable() {
            @Override
            public void run() {
                pauseInner();
            }
        });
    }

    /**
     * Acts only on a playing track; the read task is dropped so the next playInner starts a fresh
     * one.
     */
    private void pauseInner() {
        showLocalLog(LOG_TAG, "pauseInner()");

        if (isValid() && mAudioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
            showLocalLog(LOG_TAG, "isPlaying need pause");
            mAudioTrack.pause();

            if (mReadRunnbleTask != null) {
                mReadRunnbleTask.stopRunning();
                mReadRunnbleTask = null;

                showLocalLog(LOG_TAG, "mPlayingThread stopRunning()");
            }
        }
    }

    @Override
    public void play(String filePath) {
        showLocalLog(LOG_TAG, "play(filePath) play path:" + filePath);
        play(filePath, 0);
    }
    
    @Override
    public void play(final String filePath, final int milliseconds) {
        showLocalLog(LOG_TAG, "play(filePath, milliseconds) filePath:" + filePath + ",milliseconds:" + milliseconds);
        mCmdExecutor.postRunnable(new Runnable() {
            @Override
            public void run() {
                doPlay(filePath, milliseconds);
            }
        });
    }

    private void playInner() {
        showLocalLog(LOG_TAG, "playInner()");
        // leftFrames is taken from the current offset record, so after a seek it counts only the
        // frames past the seek point.
        if (isValid()) {
            // The remaining PCM frames are counted from the offset where the playback head was
            // last reset. This count drives the completion delay.
            int leftFrames = mOpusTools.getTotalPCMDuration() - mTrackStartPCMOffset;
            if (mAudioTrack.getPlayState() != AudioTrack.PLAYSTATE_PLAYING) {
                mAudioTrack.play();

            }
            // At most one read task is attached; if one is still attached, no new one is started.
            if (mReadRunnbleTask == null) {
                mReadRunnbleTask = new ReadRunnableTask(leftFrames);
                mReadExecutor.execute(mReadRunnbleTask);
            }
        }
    }
    
    private void popLog(String tag, String msg) {
        DoraemonLog.outLogError(tag, msg);
        showLocalLog(tag, msg);
    }

    /**
     * stop() posts stopInner to the command executor, so the track is released on the command
     * thread, not the UI thread.
     */
    private void postStop() {
        showLocalLog(LOG_TAG, "postStop()");
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                stop();
            }
        });
    }

    @Override
    public void resume() {
        showLocalLog(LOG_TAG, "resume()");
        mCmdExecutor.postRunnable(new Runnable() {
            @Override
            public void run() {
                resumeInner();
            }
        });
    }

    private void resumeInner() {
        showLocalLog(LOG_TAG, "resumeInner()");

        // Only a paused track is resumed; in any other state the call does nothing.
        if (isValid() && mAudioTrack.getPlayState() == AudioTrack.PLAYSTATE_PAUSED) {
            playInner();
        }
    }

    /**
     * Runs the seek on the read executor under the player lock and blocks the calling thread until
     * it is done.
     */
    private void seekOpusFile(float scale) {
        showLocalLog(LOG_TAG, "seekOpusFile(scale)," + scale);

        final Semaphore semaphore = new Semaphore(0);
        final float percent = scale;
        mReadExecutor.submit(new Runnable() {
            @Override
            public void run() {
                synchronized (NewOpusPlayer.this) {
                    if (mIsOpusFileFinished) {
                        mOpusTools.closeOpusFile();
                        mOpusTools.openOpusFile(mFilePath);
                    }

                    int result = 0;
                    // A scale outside 0 to 1 seeks to the start; a NaN scale fails both
                    // comparisons and also lands here.
                    if (percent >= 0 && percent <= 1) {
                        result = mOpusTools.seekOpusFile(percent);
                    } else {
                        result = mOpusTools.seekOpusFile(0);
                    }
                    showLocalLog(LOG_TAG, "result:" + result + ",current position:" + mOpusTools.getCurrentPosition() + ",totalPosition:" + mOpusTools.getTotalDuration());
                    semaphore.release();
                }
            }
        });

        try {
            semaphore.acquire();
        } catch (InterruptedException e) {
            e.printStackTrace();
            popLog(LOG_TAG, "seekOpusFile semaphore.acquire failed,exception:" + e.toString());

            // An interrupted wait is reported as an error with extra 4.
            handleError(1003, 4);
        }
    }

    private void seekToImpl(int ms) {
        showLocalLog(LOG_TAG, "seekToImpl(msec)," + ms);

        if (isValid()) {
            // Drops audio written to the track but not yet played, so the old position is not
            // heard after the seek.
            mAudioTrack.flush();
        }

        // A position below 0 or past the duration becomes 0.
        if (ms < 0 || ms > getDuration()) {
            ms = 0;
        }

        // For example, 30000 ms in a 60000 ms file seeks to scale 0.5.
        seekOpusFile(ms * 1.0f / getDuration());
        // The offset reached by the seek becomes the base that the next playInner counts remaining
        // frames from.
        mTrackStartPCMOffset = mOpusTools.getCurrentPCMOffset();
    }

    @Override
    public void seekTo(final int milliseconds) {
        showLocalLog(LOG_TAG, "seekTo(milliseconds()");
        mCmdExecutor.postRunnable(new Runnable() {
            @Override
            public void run() {
                seekToInner(milliseconds);
            }
        });
    }

    /**
     * Seeks a paused track directly; a playing track is paused first, which stops the read task
     * and lets flush take effect, and both cases then restart playback.
     */
    private void seekToInner(int milliseconds) {
        showLocalLog(LOG_TAG, "seekToInner(milliseconds)" + milliseconds);

        if (isValid()) {
            int playState = mAudioTrack.getPlayState();
            switch (playState) {
                case AudioTrack.PLAYSTATE_PAUSED:
                    seekToImpl(milliseconds);
                    playInner();
                    break;
                case AudioTrack.PLAYSTATE_PLAYING:
                    pauseInner();
                    seekToImpl(milliseconds);
                    playInner();
                    break;
                // A stopped track is left alone, so a seek before play or after stop has no
                // effect.
                case AudioTrack.PLAYSTATE_STOPPED:
                default:
                    break;
            }
        }
    }

    private void showLocalLog(String tag, String msg) {
        if(mIsLocalLogEnabled) {
            // Local messages are written at error level, and only when mIsLocalLogEnabled is true.
            Log.e(tag, msg);
        }
    }

    @Override
    public void stop() {
        showLocalLog(LOG_TAG, "stopRunning()");
        mCmdExecutor.postRunnable(new Runnable() {
            @Override
            public void run() {
                stopInner();
            }
        });
    }

    private void stopInner() {
        showLocalLog(LOG_TAG, "stopInner()");

        if (isValid()) {
            int playState = mAudioTrack.getPlayState();
            // Only a paused or playing track is torn down; in any other state the call does
            // nothing.
            switch (playState) {
                case AudioTrack.PLAYSTATE_PAUSED:
                case AudioTrack.PLAYSTATE_PLAYING:
                    try {
                        // Pausing and flushing before stop discards queued audio instead of
                        // letting the track play it out.
                        mAudioTrack.pause();
                        mAudioTrack.flush();
                        mAudioTrack.stop();
                    } catch (Exception e) {
                        e.printStackTrace();
                        popLog(LOG_TAG, "stopInner audioTrack error:" + e.toString());
                    }
                    try {
                        // Release is tried even if the calls above threw, so the track's resources
                        // are freed.
                        mAudioTrack.release();
                    } catch (Exception e) {
                        popLog(LOG_TAG, "stopInner audioTrack error:" + e.toString());
                        e.printStackTrace();
                    }
                    // The read task is stopped after the release, and its loop ends at its next
                    // validity or play state check.
                    if (mReadRunnbleTask != null) {
                        mReadRunnbleTask.stopRunning();
                        mReadRunnbleTask = null;
                    }
                    break;
                case AudioTrack.PLAYSTATE_STOPPED:
                default:
                    break;
            }
        }
    }

    @Override
    public long getDuration() {
        // Returns -1 when the path is missing or is not an Opus file; the file is checked again on
        // every call.
        if (canDetectFile()) {
            return mOpusTools.getTotalDuration();
        }
        return -1;
    }

    @Override
    public long getCurrentPosition() {
        if (canDetectFile()) {
            return mOpusTools.getCurrentPosition();
        }
        return -1;
    }

    @Override
    public String getPlayPath() {
        return mFilePath;
    }

    private boolean canDetectFile() {
        boolean result = false;
        // Requires both that the file exists and that OpusTool accepts it as Opus.
        if (Utils.isFileExist(mFilePath) && mOpusTools.isOpusFile(mFilePath) != OPEN_FAILED) {
            result = true;
        }
        return result;
    }
}
