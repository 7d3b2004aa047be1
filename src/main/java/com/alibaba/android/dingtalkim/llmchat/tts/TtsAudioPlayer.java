/*
 * Streams 16-bit mono PCM chunks through an AudioTrack on one background daemon thread, while the
 * caller controls playback from another thread. Callers push chunks with enqueueAudioData into a
 * blocking queue. The loop in runPlaybackLoop drains that queue only while the atomic state is
 * PLAYING, writes each chunk to the track, and posts throttled progress and a final completion to
 * the listener on the main thread. play must run before chunks are accepted, markSendComplete lets
 * the loop report completion once the queue drains, and release ends the loop and frees the track
 * for good.
 */
package com.alibaba.android.dingtalkim.llmchat.tts;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * TTS 音频流式播放器。
 *
 * <p>
 * 将 TTS 返回的 PCM 音频分片实时写入 AudioTrack 播放，支持播放进度回调和播放控制。
 * </p>
 *
 * <p>
 * 设计要点：
 * </p>
 * <ul>
 *   <li>使用单线程 {@link ExecutorService} 运行播放循环</li>
 *   <li>使用 {@link AtomicReference} 管理播放状态</li>
 *   <li>进度按固定间隔限流，通过主线程回调给 {@link PlaybackListener}</li>
 * </ul>
 */
public class TtsAudioPlayer {

    private static final String TAG = "TtsAudioPlayer";

    /**
     * 进度汇报间隔（毫秒）。
     */
    private static final long PROGRESS_REPORT_INTERVAL_MS = 200;

    /**
     * 播放进度回调接口。
     */
    public interface PlaybackListener {
        /**
         * 播放开始。
         */
        void onPlaybackStart();

        /**
         * 播放进度更新。
         *
         * @param playedMs     已播放毫秒数
         * @param enqueuedMs   已入队毫秒数
         * @param playedBytes  已播放字节数
         * @param enqueuedBytes 已入队字节数
         */
        void onPlaybackProgress(long playedMs, long enqueuedMs, long playedBytes, long enqueuedBytes);

        /**
         * 播放完成（队列已空且发送已结束）。
         */
        void onPlaybackComplete();
    }

    /**
     * 播放器状态。
     */
    private enum State {
        /**
         * IDLE is the starting state and the one stop returns to; the loop sleeps in IDLE and
         * PAUSED, and only RELEASED makes it exit.
         */
        IDLE,
        PLAYING,
        PAUSED,
        RELEASED
    }

    /**
     * 播放音频数据的阻塞队列。
     */
    private final LinkedBlockingQueue<byte[]> audioQueue = new LinkedBlockingQueue<>();

    /**
     * 播放器当前状态。
     */
    private final AtomicReference<State> state = new AtomicReference<>(State.IDLE);

    /**
     * 发送是否完成（TTS 下载结束）。
     */
    private final AtomicBoolean sendComplete = new AtomicBoolean(false);

    /**
     * AudioTrack（采样率变化时会重新创建）。
     */
    private AudioTrack audioTrack;

    /**
     * PCM 采样率。
     */
    private int sampleRate;

    /**
     * 主线程 Handler，用于回调。
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * 播放监听器。
     */
    private final PlaybackListener listener;

    /**
     * 单线程执行器，用于运行播放循环。
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor(TtsAudioPlayer::newPlaybackThread);

    /**
     * 播放线程是否正在运行。
     */
    private volatile boolean playerRunning = false;

    /**
     * 已入队的总字节数。
     */
    private long enqueuedBytes = 0;

    /**
     * 已播放的总字节数。
     */
    private long playedBytes = 0;

    /**
     * 上次进度汇报时间（用于限流）。
     */
    private long lastProgressTime = 0;

    /**
     * 创建指定采样率的 AudioTrack（PCM 16-bit）。
     */
    private AudioTrack createAudioTrack(int sampleRate) {
        int channelConfig = AudioFormat.CHANNEL_OUT_MONO;
        int encoding = AudioFormat.ENCODING_PCM_16BIT;
        int minBufferSize = AudioTrack.getMinBufferSize(sampleRate, channelConfig, encoding);
        // The streaming buffer is twice the platform minimum for mono 16-bit PCM at this rate.
        int bufferSize = minBufferSize * 2;

        AudioTrack track = new AudioTrack(
                AudioManager.STREAM_MUSIC,
                sampleRate,
                channelConfig,
                encoding,
                bufferSize,
                AudioTrack.MODE_STREAM);

        // A track that failed to initialize is released at once and null is returned, so every
        // user of audioTrack checks for null; playback is then silent, but the loop still drains
        // the queue and reports progress.
        if (track.getState() != AudioTrack.STATE_INITIALIZED) {
            Log.e(TAG, "AudioTrack initialization failed, sampleRate: " + sampleRate);
            track.release();
            return null;
        }

        return track;
    }

    /**
     * 释放 AudioTrack 资源。
     */
    private void releaseAudioTrack() {
        if (audioTrack != null) {
            try {
                // stop can throw on a track that is already stopped or in a bad state; swallowing
                // it lets release still run.
                audioTrack.stop();
            } catch (IllegalStateException ignored) {
                // AudioTrack 已停止或释放，忽略异常
            }
            audioTrack.release();
            audioTrack = null;
        }
    }

    /**
     * 检查播放器是否处于活动状态。
     *
     * @return true 表示播放器未被释放，false 表示播放器已释放
     */
    private boolean isActive() {
        // Only play uses this guard.
        if (state.get() == State.RELEASED) {
            Log.w(TAG, "TtsAudioPlayer has been released, operation ignored");
            return false;
        }
        return true;
    }

    /**
     * 启动播放线程。
     *
     * <p>播放循环已在运行时不重复提交。</p>
     */
    private void startPlaybackThread() {
        // The flag is true from the moment the loop starts until it returns, so repeated play
        // calls reuse a live loop instead of queueing another.
        if (playerRunning) {
            return;
        }
        executor.submit(this::runPlaybackLoop);
    }

    /**
     * 创建播放线程（守护线程）。
     */
    private static Thread newPlaybackThread(Runnable r) {
        Thread thread = new Thread(r, "TtsAudioPlayer-Thread");
        // Marked daemon so the playback thread does not keep the process's JVM alive on its own.
        thread.setDaemon(true);
        return thread;
    }

    /**
     * 静态中转方法，转发到 {@link #notifyListenerProgress}。
     */
    public static void reportProgress(TtsAudioPlayer player, long eventPlayed, long eventEnqueued, long eventPlayedBytes, long eventEnqueuedBytes) {
        // Used by the progress Runnable posted from the loop thread, so the listener call runs on
        // the main thread.
        player.notifyListenerProgress(eventPlayed, eventEnqueued, eventPlayedBytes, eventEnqueuedBytes);
    }

    /**
     * 通知监听器播放进度。
     *
     * <p>由主线程 Handler 投递执行。</p>
     */
    private void notifyListenerProgress(long playedMs, long enqueuedMs, long playedBytes, long enqueuedBytes) {
        // Runs on the main thread, because the loop posts it through the main-looper handler.
        listener.onPlaybackProgress(playedMs, enqueuedMs, playedBytes, enqueuedBytes);
    }

    /**
     * 播放循环：从队列取出音频数据并写入 AudioTrack。
     *
     * <p>此方法在播放线程中循环执行，直到播放器被释放。</p>
     */
    private void runPlaybackLoop() {
        // bytesPerMs is fixed from sampleRate when the loop starts. For example, 22050 Hz gives
        // 22050*2/1000 = 44 with integer division, so a 4410-byte chunk counts as 100 ms. A later
        // setSampleRate does not change the value for a loop that is already running.
        playerRunning = true;
        // PCM 16-bit = 2 bytes per sample
        final int bytesPerMs = sampleRate * 2 / 1000;

        // The loop ends on RELEASED or when interrupted; release's shutdownNow provides the
        // interrupt.
        while (state.get() != State.RELEASED) {
            State currentState = state.get();
            if (currentState == State.PLAYING) {
                byte[] chunk;
                // The 50 ms poll timeout lets the loop notice pause, stop or release even when no
                // data arrives.
                try {
                    // 阻塞等待数据，50ms 超时以便检测状态变化
                    chunk = audioQueue.poll(50, TimeUnit.MILLISECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    break;
                }

                // Completion fires only when a poll comes back empty after markSendComplete.
                // Clearing sendComplete makes onPlaybackComplete fire once per stream, and the
                // counters reset for the next one.
                if (chunk == null) {
                    // 无数据，检查是否发送完成
                    if (sendComplete.get()) {
                        // 队列已空且发送已完成，重置状态并回调完成
                        sendComplete.set(false);
                        enqueuedBytes = 0;
                        playedBytes = 0;
                        lastProgressTime = 0;
                        handler.post(listener::onPlaybackComplete);
                    }
                    continue;
                }

                // 累计已取出播放的字节数
                playedBytes += chunk.length;
                // 计算已播放毫秒数
                long eventPlayed = (bytesPerMs > 0) ? (playedBytes / bytesPerMs) : 0;
                // Both durations come from byte counts: at 44 bytes/ms, 8800 bytes taken gives
                // playedMs 200. A rate below 500 Hz makes bytesPerMs 0, and both durations then
                // report 0.
                long eventEnqueued = (bytesPerMs > 0) ? (enqueuedBytes / bytesPerMs) : 0;
                // 报告播放进度（限流汇报），在主线程中执行
                long now = System.currentTimeMillis();
                // At most one progress post goes out per 200 ms. Because lastProgressTime is 0
                // after construction and after each completion, the next chunk reports at once.
                if (now - lastProgressTime >= PROGRESS_REPORT_INTERVAL_MS) {
                    lastProgressTime = now;
                    // The values are copied into final locals for the lambda, since the fields
                    // keep changing before the main thread runs it.
                    long eventPlayedBytes = playedBytes;
                    long eventEnqueuedBytes = enqueuedBytes;
                    // 在主线程中回调
                    handler.post(() -> reportProgress(this, eventPlayed, eventEnqueued, eventPlayedBytes, eventEnqueuedBytes));
                }

                // A chunk taken just before a pause or stop is dropped here without being written,
                // although it is already counted in playedBytes.
                if (state.get() != State.PLAYING) {
                    // 在写操作之间可能发生状态变化
                    continue;
                }

                if (audioTrack != null) {
                    // In MODE_STREAM this write blocks until the track has buffer space, which
                    // paces the loop to the playback rate.
                    audioTrack.write(chunk, 0, chunk.length);
                }
            } else if (currentState == State.PAUSED || currentState == State.IDLE) {
                // 暂停或空闲状态下等待，50ms 检查一次
                try {
                    // While paused or idle, queued chunks stay in the queue and the loop only
                    // wakes every 50 ms to recheck state.
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    break;
                }
            }
        }
        // Clearing the flag lets the next play submit a fresh loop.
        playerRunning = false;
    }

    /**
     * 创建 TTS 音频流式播放器。
     *
     * @param sampleRate PCM 16-bit 采样率（如 22050）
     * @param listener   播放进度监听器（不能为 null）
     * @throws IllegalArgumentException 如果 listener 为 null
     */
    public TtsAudioPlayer(int sampleRate, PlaybackListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("PlaybackListener must not be null");
        }
        this.sampleRate = sampleRate;
        this.listener = listener;
        // The track is created up front and may be null if initialization failed.
        this.audioTrack = createAudioTrack(sampleRate);
    }

    /**
     * 接收 TTS 音频分片，加入播放队列。
     *
     * <p>必须在 {@link #play()} 之后调用。</p>
     *
     * @param data PCM 音频段
     */
    public void enqueueAudioData(byte[] data) {
        if (data == null || data.length == 0) {
            return;
        }
        // Chunks that arrive while IDLE, PAUSED or RELEASED are dropped, not buffered, so data
        // sent during a pause is lost.
        if (state.get() != State.PLAYING) {
            return;
        }
        // The queue is unbounded, so offer always accepts and enqueuedBytes matches what was
        // queued.
        enqueuedBytes += data.length;
        audioQueue.offer(data);
    }

    /**
     * 标记发送完成（TTS 下载结束）。播放完队列后自动触发 onPlaybackComplete。
     */
    public void markSendComplete() {
        // Takes effect only when the PLAYING loop next finds the queue empty; play and stop clear
        // it.
        sendComplete.set(true);
    }

    /**
     * 暂停播放（可恢复）。
     *
     * <p>暂停后可通过 {@link #resume()} 恢复播放。如果需要重新开始，请使用 {@link #play()} 重新开始。</p>
     */
    public void pause() {
        // compareAndSet makes pause act only from PLAYING; queued data is kept for resume.
        if (state.compareAndSet(State.PLAYING, State.PAUSED)) {
            if (audioTrack != null) {
                audioTrack.pause();
            }
        }
    }

    /**
     * 开始播放。
     *
     * <p>如果当前正在播放，会先停止当前播放，然后开始新的播放流程。</p>
     */
    public void play() {
        if (!isActive()) {
            return;
        }

        // 如果当前正在播放，需要先停止
        if (state.get() == State.PLAYING) {
            // stop sets IDLE, clears the queue and counters, and flushes the track before the new
            // stream starts.
            stop();
        }

        // 重置所有状态，准备开始新的播放流程
        sendComplete.set(false);
        playedBytes = 0;
        // This discards chunks and a pending completion left over from an earlier stream.
        audioQueue.clear();

        // 启动播放线程（在 executor 中运行）
        startPlaybackThread();

        // 启动 AudioTrack 播放
        if (audioTrack != null) {
            // The track is started before the state becomes PLAYING, so the loop's first write
            // goes to a track that is already playing.
            audioTrack.play();
        }

        // 更新状态并通知监听器
        state.set(State.PLAYING);
        // onPlaybackStart is posted to the main thread, like the other listener calls.
        handler.post(listener::onPlaybackStart);
    }

    /**
     * 恢复播放。
     *
     * <p>如果播放器处于 PAUSED 状态，则恢复播放。</p>
     */
    public void resume() {
        // Acts only from PAUSED, so resume after stop or release does nothing.
        if (state.compareAndSet(State.PAUSED, State.PLAYING)) {
            if (audioTrack != null) {
                audioTrack.play();
            }
        }
    }

    /**
     * 停止播放并清空队列。
     *
     * <p>停止后可以通过 {@link #play()} 重新开始播放。</p>
     */
    public void stop() {
        // 重置状态为空闲，但允许重新开始播放
        state.set(State.IDLE);
        audioQueue.clear();
        enqueuedBytes = 0;
        playedBytes = 0;
        sendComplete.set(false);
        // 安全地停止 AudioTrack
        if (audioTrack != null) {
            try {
                // Calling pause and then flush discards audio already buffered in the track, so
                // stop is immediate instead of draining. A failure from a track in a bad state is
                // only logged.
                audioTrack.pause();
                audioTrack.flush();
                audioTrack.stop();
            } catch (IllegalStateException e) {
                // AudioTrack 状态异常时仅记录日志
                Log.w(TAG, "AudioTrack stop error: " + e.getMessage());
            }
        }
    }

    /**
     * 释放资源。
     *
     * <p>释放后播放器处于 RELEASED 状态，无法再进行任何操作。</p>
     */
    public void release() {
        // getAndSet makes release run its cleanup once; later calls return here.
        if (state.getAndSet(State.RELEASED) == State.RELEASED) {
            // 已经释放过了，忽略
            return;
        }
        audioQueue.clear();
        // shutdownNow interrupts the loop thread, ending a blocked poll or sleep.
        executor.shutdownNow();
        releaseAudioTrack();
    }

    /**
     * 设置新的采样率，采样率变化时重新创建 AudioTrack。
     *
     * @param sampleRate 新的采样率
     */
    public void setSampleRate(int sampleRate) {
        // The replacement track is created unplayed; a following play starts it.
        if (this.sampleRate == sampleRate) {
            return;
        }
        this.sampleRate = sampleRate;
        // 释放旧的 AudioTrack 并创建新的
        releaseAudioTrack();
        audioTrack = createAudioTrack(sampleRate);
    }

    /**
     * 空实现的播放回调，便于只覆盖需要的方法。
     */
    public static class SimplePlaybackListener implements PlaybackListener {
        /**
         * These are no-op defaults, so subclasses override only the callbacks they need.
         */
        @Override
        public void onPlaybackStart() {
            // 空实现
        }

        @Override
        public void onPlaybackProgress(long playedMs, long enqueuedMs, long playedBytes, long enqueuedBytes) {
            // 空实现
        }

        @Override
        public void onPlaybackComplete() {
            // 空实现
        }
    }
}
