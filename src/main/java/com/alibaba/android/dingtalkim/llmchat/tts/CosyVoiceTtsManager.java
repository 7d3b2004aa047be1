package com.alibaba.android.dingtalkim.llmchat.tts;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.Nullable;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkim.llmchat.log.LLMChatLogger;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.idst.nui.Constants;
import com.alibaba.idst.nui.INativeStreamInputTtsCallback;
import com.alibaba.idst.nui.NativeNui;
import com.ut.device.UTDevice;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Text-to-Speech manager based on Alibaba Cloud CosyVoice
 * Implements streaming TTS using NativeNui SDK (MODE_STREAM_INPUT_TTS)
 * <p>
 * Supports the following scenarios:
 * 1. One-shot full text TTS (speakText)
 * 2. Streaming text TTS (startStreaming / sendText / finishStreaming)
 */
public class CosyVoiceTtsManager {

    private static final String TAG = "CosyVoiceTtsManager";

    /**
     * Maximum weighted text length of one chunk sent to the SDK.
     * - Chinese characters weight: 2
     * - English characters and numbers weight: 1
     */
    private static final int MAX_CHUNK_TEXT_LENGTH = 18000;

    /**
     * TTS state listener
     */
    public interface TtsStateListener {
        void onSynthesisStarted(String taskId);

        void onFirstAudioData();

        void onSynthesisComplete();

        void onPlaybackComplete();

        void onError(int errorCode, String errorMessage);
    }

    // TTS configuration
    private final TtsConfig config;

    // main thread handler
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    // single thread executor for all NUI operations - serialize all operations
    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> newWorkerThread(r));
    // NUI SDK instance
    private final NativeNui nui;
    // audio player
    private final TtsAudioPlayer audioPlayer;

    private volatile boolean started = false;
    // TTS session pending flag - true when the start task has been submitted but startStreamInputTts has not yet returned
    private volatile boolean pending = false;
    // debug log path
    private final String debugPath;

    // text buffer (for sentence splitting)
    private final StringBuilder textBuffer = new StringBuilder();

    // Whether released
    private volatile boolean released = false;
    // listener
    private TtsStateListener listener;

    private volatile boolean playing = false;

    /**
     * constructor
     */
    public CosyVoiceTtsManager(TtsConfig config, String debugPath) {
        this.config = config;
        this.debugPath = debugPath != null ? debugPath : "";

        this.nui = new NativeNui(Constants.ModeType.MODE_STREAM_INPUT_TTS);

        // Initialize audio player
        this.audioPlayer = new TtsAudioPlayer(config.sampleRate, new TtsAudioPlayer.SimplePlaybackListener() {
            @Override
            public void onPlaybackComplete() {
                playing = false;
                if (listener != null) {
                    listener.onPlaybackComplete();
                }
            }
        });

        Log.d(TAG, "CosyVoiceTtsManager created, SDK version: " + nui.GetVersion());
    }

    /**
     * Flush remaining text and notify engine to stop.
     * Must run on executor thread.
     */
    private void flushAndStop() {
        // Extract remaining text from buffer
        if (textBuffer.length() > 0) {
            String remaining = cleanMarkdownForTts(textBuffer.toString());
            textBuffer.setLength(0);
            if (remaining != null && !remaining.isEmpty() && started) {
                LLMChatLogger.i(TAG, "finishStreaming: sending remaining text, length=" + remaining.length());
                sendStreamText(remaining);
            }
        }
        if (started) {
            LLMChatLogger.i(TAG, "finishStreaming: calling asyncStopStreamInputTts");
            nui.asyncStopStreamInputTts();
        } else {
            LLMChatLogger.i(TAG, "finishStreaming: skip asyncStopStreamInputTts because isStarted=false (start may have failed)");
        }
    }

    private static Thread newWorkerThread(Runnable r) {
        Thread t = new Thread(r, "CosyVoiceTts-Worker");
        // Daemon, so a pending task never keeps the process alive.
        t.setDaemon(true);
        return t;
    }

    /**
     * Cancel the in-flight TTS synthesis before releasing the native engine.
     * Runs on the executor thread.
     */
    private void releaseNui() {
        try {
            nui.cancelStreamInputTts();
        } catch (Exception e) {
            Log.w(TAG, "Cancel TTS before release failed", e);
        }
        nui.release();
    }

    private void appendText(String text) {
        textBuffer.append(text);
        LLMChatLogger.i(TAG, "sendText: appended to buffer, buffer length=" + textBuffer.length());
        flushSentences();
    }

    private void speakTextInternal(String text, String taskId) {
        String cleanedText = cleanMarkdownForTts(text);
        if (cleanedText == null || cleanedText.isEmpty()) {
            LLMChatLogger.i(TAG, "speakText: Text is empty after cleaning, nothing to speak");
            return;
        }
        LLMChatLogger.i(TAG, "speakText: cleaned text length=" + cleanedText.length());

        int result = startSynthesis(taskId, false, null);

        if (result != 0) {
            LLMChatLogger.e(TAG, "speakText: startTtsInternal failed, result=" + result);
            return;
        }

        // Send full text split into chunks by length
        List<String> chunks = splitText(cleanedText, MAX_CHUNK_TEXT_LENGTH);
        LLMChatLogger.i(TAG, "speakText: split into " + chunks.size() + " chunks");

        // started is checked before every chunk, so a cancel from another thread ends sending at
        // the next chunk. The 100 ms sleep holds the worker thread, so queued tasks such as the
        // SDK cancel wait behind it.
        for (String chunk : chunks) {
            if (chunk.isEmpty() || !started) {
                continue;
            }
            nui.sendStreamInputTts(chunk);
            // Short delay between chunks
            try {
                Thread.sleep(100L);
            } catch (InterruptedException e) {
                // The interrupt flag is restored and sending stops, but the session is still
                // stopped below.
                Thread.currentThread().interrupt();
                break;
            }
        }

        // Finish synthesis
        if (started) {
            LLMChatLogger.i(TAG, "speakText: calling asyncStopStreamInputTts");
            nui.asyncStopStreamInputTts();
        }
    }

    private Integer startTtsInternal(String taskId, String initialText) throws Exception {
        return startSynthesis(taskId, false, initialText);
    }

    /**
     * Callers check listener for null before posting here.
     */
    private void notifyError(int code, String message) {
        listener.onError(code, message);
    }

    /**
     * CJK ideographs weigh 2 and everything else weighs 1, so "ab中" measures 4. A char outside the
     * BMP is two UTF-16 units, and each unit counts 1.
     */
    private int measureLength(String text) {
        int length = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (isCjk(c)) {
                length += 2;
            } else {
                length += 1;
            }
        }
        return length;
    }

    private boolean isCjk(char c) {
        return (c >= 0x4E00 && c <= 0x9FFF) ||   // CJK Unified Ideographs
                (c >= 0x3400 && c <= 0x4DBF) ||   // CJK Unified Ideographs Extension A
                (c >= 0xF900 && c <= 0xFAFF);     // CJK Compatibility Ideographs
    }

    private boolean checkNotReleased() {
        if (released) {
            Log.w(TAG, "CosyVoiceTtsManager has been released, operation ignored");
            return false;
        }
        return true;
    }

    /**
     * Matches don't overlap, so "````" holds one "```" and "$$$" holds one "$$".
     */
    private int countOccurrences(String text, String target) {
        int count = 0;
        int index = 0;
        while ((index = text.indexOf(target, index)) != -1) {
            count++;
            index += target.length();
        }
        return count;
    }

    private String replaceCardTags(String text) {
        Pattern pattern = Pattern.compile("<card>([\\s\\S]*?)</card>");
        Matcher matcher = pattern.matcher(text);
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            String content = matcher.group(1);
            String replacement = extractCardText(content);
            if (replacement == null) {
                replacement = "";
            }
            // quoteReplacement keeps "$" and "\" in card text literal instead of being read as
            // group references.
            matcher.appendReplacement(sb, Matcher.quoteReplacement(replacement));
        }
        matcher.appendTail(sb);
        return sb.toString();
    }

    /**
     * Extract readable text from a card JSON snippet.
     */
    private String extractCardText(String cardJson) {
        try {
            JSONObject obj = JSON.parseObject(cardJson);
            String text = obj.getString("text");
            if (text != null && !text.isEmpty()) {
                return text.trim();
            }
        } catch (Exception e) {
            Log.w(TAG, "Failed to parse card JSON for TTS", e);
        }
        return null;
    }

    /**
     * Returns the index of the last separator, or -1 if there is none.
     */
    private int findSentenceEnd(String text) {
        String separators = "。？！；\n";
        for (int i = text.length() - 1; i >= 0; i--) {
            if (separators.indexOf(text.charAt(i)) >= 0) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Sends every complete sentence up to the last separator and keeps the rest for the next
     * chunk. For example, a buffer of "你好。今天" sends "你好。" and keeps "今天". The remainder kept is
     * the cleaned text, not the raw input.
     */
    private void flushSentences() {
        String buffer = textBuffer.toString();
        String cleaned = cleanMarkdownForTts(buffer);
        if (cleaned == null || cleaned.isEmpty()) {
            // Text that cleans to nothing is dropped, unless a fence, math block, container or tag
            // is still open. In that case it is kept so the closing marker can arrive and the
            // whole block is removed at once.
            if (!hasUnclosedMarkup(buffer)) {
                textBuffer.setLength(0);
            }
            return;
        }

        // find last sentence end
        String separators = "。？！；\n";
        int lastEnd = -1;
        for (int i = cleaned.length() - 1; i >= 0; i--) {
            if (separators.indexOf(cleaned.charAt(i)) >= 0) {
                lastEnd = i;
                break;
            }
        }

        if (lastEnd < 0 || hasUnclosedMarkup(buffer)) {
            // no sentence ends or a block is still open, wait for more text
            return;
        }

        // extract complete sentences and remaining text
        String toSend = cleaned.substring(0, lastEnd + 1);
        String remaining = cleaned.substring(lastEnd + 1);

        textBuffer.setLength(0);
        textBuffer.append(remaining);

        if (started) {
            sendStreamText(toSend);
        }
    }

    /**
     * An odd count of a paired delimiter means a block is still open. Any opening tag whose
     * literal closing tag appears nowhere in the text also counts as open.
     */
    private boolean hasUnclosedMarkup(String text) {
        // Check code fences (triple backticks)
        int codeFenceCount = countOccurrences(text, "```");
        if (codeFenceCount % 2 != 0) {
            return true;
        }
        // Check math blocks (double dollar)
        int mathCount = countOccurrences(text, "$$");
        if (mathCount % 2 != 0) {
            return true;
        }
        // Check ::: container blocks
        int containerCount = countOccurrences(text, ":::");
        if (containerCount % 2 != 0) {
            return true;
        }
        // Check unclosed HTML tags (simplified check for common tags)
        Pattern htmlTagPattern = Pattern.compile("<(\\w[\\w-]*)(?:\\s[^>]*)?>");
        Matcher matcher = htmlTagPattern.matcher(text);
        while (matcher.find()) {
            String tagName = matcher.group(1);
            String closingTag = "</" + tagName + ">";
            if (!text.contains(closingTag)) {
                return true;
            }
        }
        return false;
    }

    private void cancelInternal() {
        LLMChatLogger.i(TAG, "cancel: calling cancelStreamInputTts in executor");
        try {
            nui.cancelStreamInputTts();
        } catch (Exception e) {
            Log.w(TAG, "cancelStreamInputTts threw exception", e);
        }
        audioPlayer.stop();
        LLMChatLogger.i(TAG, "cancel: TTS cancelled successfully");
    }

    private int startSynthesis(String taskId, boolean usePause, @Nullable String initialText) {
        String connectionParams = buildConnectionParams();
        String taskParams = buildTaskParams(usePause);

        // Use boolean array as mutable flag to track first audio
        final boolean[] receivedFirstAudio = {false};

        int result = nui.startStreamInputTts(
                new INativeStreamInputTtsCallback() {
                    @Override
                    public void onStreamInputTtsEventCallback(
                            StreamInputTtsEvent event, String task_id, String session_id,
                            int ret_code, String error_msg, String timestamp, String all_json) {

                        if (event == StreamInputTtsEvent.STREAM_INPUT_TTS_EVENT_SYNTHESIS_STARTED) {
                            started = true;
                            audioPlayer.play();
                            if (listener != null) {
                                mainHandler.post(() -> notifySynthesisStarted(task_id));
                            }
                        } else if (event == StreamInputTtsEvent.STREAM_INPUT_TTS_EVENT_SYNTHESIS_COMPLETE) {
                            started = false;  // TTS synthesis completed
                            audioPlayer.markSendComplete();
                            if (listener != null) {
                                mainHandler.post(() -> notifySynthesisComplete());
                            }
                        } else if (event == StreamInputTtsEvent.STREAM_INPUT_TTS_EVENT_TASK_FAILED) {
                            started = false;
                            playing = false;
                            audioPlayer.markSendComplete();
                            if (listener != null) {
                                mainHandler.post(() -> notifyError(ret_code, error_msg));
                            }
                        }
                    }

                    @Override
                    public void onStreamInputTtsDataCallback(byte[] data) {
                        // Non-empty audio is dropped once started is cleared by cancel, stop,
                        // completion or failure, so late packets from a finished session never
                        // reach the player. Empty packets fall through both checks and are never
                        // enqueued.
                        if (data.length > 0 && !started) {
                            // ignore the audio data if the session is no longer started
                            return;
                        }

                        if (data.length > 0) {
                            // Track first audio for playback
                            if (!receivedFirstAudio[0]) {
                                receivedFirstAudio[0] = true;
                                playing = true;
                                if (listener != null) {
                                    mainHandler.post(() -> notifyFirstAudio());
                                }
                            }
                            // Enqueue audio data for playback
                            audioPlayer.enqueueAudioData(data);
                        }
                    }

                    @Override
                    public void onStreamInputTtsLogTrackCallback(Constants.LogLevel level, String log) {
                    }

                    private void notifySynthesisStarted(String taskId) {
                        listener.onSynthesisStarted(taskId);
                    }

                    private void notifyFirstAudio() {
                        listener.onFirstAudioData();
                    }

                    private void notifySynthesisComplete() {
                        listener.onSynthesisComplete();
                    }

                    private void notifyError(int errorCode, String errorMessage) {
                        listener.onError(errorCode, errorMessage);
                    }
                },
                connectionParams,
                taskParams,
                taskId,
                Constants.LogLevel.toInt(Constants.LogLevel.LOG_LEVEL_VERBOSE),
                true
        );
        // Cleared only after startStreamInputTts returns, on success or failure. Between
        // startStreaming and this line, sendText and finishStreaming still accept work because
        // pending is true.
        pending = false;

        // On failure the flags are cleared, so a queued flushAndStop skips the stop call and
        // isSpeaking reports false.
        if (result != 0) {
            Log.e(TAG, "Start TTS failed, result: " + result);
            started = false;
            playing = false;
            if (listener != null) {
                String errorMsg = Utils.getMsgWithErrorCode(result, "start");
                mainHandler.post(() -> notifyError(result, errorMsg));
            }
        } else {
            // Set here as well as on the SYNTHESIS_STARTED event, so text can be sent right after
            // a successful start without waiting for the event.
            started = true;
            Log.d(TAG, "Start TTS success, taskId: " + taskId);
            // 启动播放器
            audioPlayer.play();
            // Initial text is buffered only after a successful start. It goes through the same
            // sentence splitting as later chunks, and the unsent remainder stays in textBuffer.
            if (initialText != null && !initialText.isEmpty()) {
                Log.d(TAG, "Sending initialText first, length=" + initialText.length());
                textBuffer.append(initialText);
                flushSentences();
            }
        }
        return result;
    }

    private String buildTaskParams(boolean usePause) {
        JSONObject parameters = new JSONObject();
        parameters.put("model", config.model);        // "cosyvoice-v3-flash"
        parameters.put("voice", config.voice);        // "longanhuan"
        parameters.put("format", config.format);      // "pcm"
        parameters.put("sample_rate", config.sampleRate);  // 24000
        parameters.put("volume", config.volume);      // 50
        parameters.put("rate", config.speed);         // 1.0
        parameters.put("pitch", config.pitch);        // 1.0
        // Forced on for mp3 and opus, whatever the builder flag says.
        parameters.put("enable_audio_decoder", 
            config.enableAudioDecoder || "mp3".equals(config.format) || "opus".equals(config.format));

        if (usePause) {
            // SSML is requested only when usePause is true. Both startSynthesis callers pass
            // false.
            parameters.put("enable_ssml", true);      // Enable SSML for pause control
        }

        return parameters.toString();
    }

    private String buildConnectionParams() {
        JSONObject connectJson = new JSONObject();
        connectJson.put("apikey", config.apiKey);
        connectJson.put("device_id", config.deviceId);
        connectJson.put("url", config.url);

        if (!debugPath.isEmpty()) {
            connectJson.put("debug_path", debugPath);
            // Debug log files are capped at 52,428,800 bytes. Debug logging is enabled only when a
            // debug path was given.
            connectJson.put("max_log_file_size", 50 * 1024 * 1024);  // 50MB
        }

        // 关闭SDK内部日志
        connectJson.put("log_track_level", String.valueOf(Constants.LogLevel.toInt(Constants.LogLevel.LOG_LEVEL_NONE)));
        return connectJson.toString();
    }

    /**
     * Inputs over the weighted limit are split. started is rechecked per chunk, so a cancel stops
     * the rest.
     */
    private void sendStreamText(String text) {
        if (text == null || text.isEmpty() || !started) {
            return;
        }

        int textLength = measureLength(text);
        if (textLength <= MAX_CHUNK_TEXT_LENGTH) {
            Log.d(TAG, "streaming tts content: " + text);
            nui.sendStreamInputTts(text);
        } else {
            List<String> textTemp = splitText(text, MAX_CHUNK_TEXT_LENGTH);
            for (final String rt : textTemp) {
                if (rt.isEmpty() || !started) {
                    continue;
                }
                Log.d(TAG, "streaming tts content (chunk): " + rt);
                nui.sendStreamInputTts(rt);
            }
        }
    }

    /**
     * Greedy packing by weighted length. When the next char would overflow, the chunk is cut after
     * its last separator, and the tail is carried forward with that char. For example, with max 5,
     * "ab。cdef" gives "ab。" and "cdef". With no separator, the chunk is cut at the overflow point.
     */
    private List<String> splitText(String text, int maxLength) {
        List<String> chunks = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        int currentLength = 0;

        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            int charLen = isCjk(c) ? 2 : 1;

            if (currentLength + charLen > maxLength) {
                String currentText = current.toString();
                int splitIdx = findSentenceEnd(currentText);
                if (splitIdx >= 0) {
                    // 在句子结束处分割
                    chunks.add(currentText.substring(0, splitIdx + 1));
                    String remaining = currentText.substring(splitIdx + 1);
                    current.setLength(0);
                    current.append(remaining);
                    current.append(c);
                    currentLength = measureLength(remaining) + charLen;
                } else {
                    chunks.add(currentText);
                    current.setLength(0);
                    current.append(c);
                    currentLength = charLen;
                }
            } else {
                current.append(c);
                currentLength += charLen;
            }
        }
        if (current.length() > 0) {
            chunks.add(current.toString());
        }
        return chunks;
    }

    /**
     * Whether it is speaking (including sending text/waiting for audio/playing audio)
     * <p>
     * return true if it is sending text, waiting for audio or playing audio
     */
    public boolean isSpeaking() {
        // started covers sending text and waiting for audio. playing covers the span from the
        // first audio packet until the player reports completion.
        return started || playing;
    }

    /**
     * Pause playback
     */
    public void pausePlayback() {
        audioPlayer.pause();
    }

    /**
     * Release resource
     */
    public void release() {
        if (released) {
            return;
        }
        // Set first so every public entry that checks it becomes a no-op.
        released = true;
        started = false;

        // Stop audio player
        audioPlayer.stop();
        audioPlayer.release();

        // Release NUI on executor thread
        executor.submit(this::releaseNui);
        executor.shutdown();
    }

    /**
     * Resume playback
     */
    public void resumePlayback() {
        audioPlayer.resume();
    }

    /**
     * TTS configuration
     */
    public static class TtsConfig {
        // API configuration
        // The API Key + URL + DeviceId
        private final String apiKey;
        private final String url;
        // The voice model + voice + format + sampleRate + volume + speed + pitch + enableAudioDecoder
        private final String model;
        private final String voice;
        private final String format;
        private final int sampleRate;
        private final int volume;
        private final float speed;
        private final float pitch;
        private final boolean enableAudioDecoder;
        private final String deviceId;

        private TtsConfig(Builder builder) {
            this.apiKey = builder.apiKey;
            this.url = builder.url;

            this.model = builder.model;
            this.voice = builder.voice;
            this.format = builder.format;
            this.sampleRate = builder.sampleRate;
            this.volume = builder.volume;
            this.speed = builder.speed;
            this.pitch = builder.pitch;
            this.enableAudioDecoder = builder.enableAudioDecoder;

            this.deviceId = builder.deviceId;
        }

        public static class Builder {
            // API configuration
            // The API Key + URL + DeviceId
            private String apiKey = "";
            private String url = "wss://dashscope.aliyuncs.com/api-ws/v1/inference";
            // The voice model + voice + format + sampleRate + volume + speed + pitch + enableAudioDecoder
            private String model = "cosyvoice-v3-flash";
            private String voice = "longanhuan";

            private String format = "pcm";
            private int sampleRate = 24000;
            private int volume = 50;
            private float speed = 1.0f;
            private float pitch = 1.0f;
            private boolean enableAudioDecoder = false;

            /**
             * Read from UTDevice when each Builder is created. It can be overridden with
             * deviceId().
             */
            private String deviceId = UTDevice.getUtdid(DingtalkBase.getInstance().getApplication());  // 需要设置有效的设备ID

            public Builder apiKey(String apiKey) {
                this.apiKey = apiKey;
                return this;
            }

            public TtsConfig build() {
                return new TtsConfig(this);
            }

            public Builder deviceId(String deviceId) {
                this.deviceId = deviceId;
                return this;
            }

            public Builder enableAudioDecoder(boolean enableAudioDecoder) {
                this.enableAudioDecoder = enableAudioDecoder;
                return this;
            }

            public Builder format(String format) {
                this.format = format;
                return this;
            }

            public Builder model(String model) {
                this.model = model;
                return this;
            }

            public Builder pitch(float pitch) {
                this.pitch = pitch;
                return this;
            }

            public Builder sampleRate(int sampleRate) {
                this.sampleRate = sampleRate;
                return this;
            }

            public Builder speed(float speed) {
                this.speed = speed;
                return this;
            }

            public Builder url(String url) {
                this.url = url;
                return this;
            }

            public Builder voice(String voice) {
                this.voice = voice;
                return this;
            }

            public Builder volume(int volume) {
                this.volume = volume;
                return this;
            }
        }
    }

    /**
     * Simplified listener adapter (empty implementation, for inheritance)
     */
    public static class SimpleTtsStateListener implements TtsStateListener {
        @Override
        public void onSynthesisStarted(String taskId) {
        }

        @Override
        public void onFirstAudioData() {
        }

        @Override
        public void onSynthesisComplete() {
        }

        @Override
        public void onPlaybackComplete() {
        }

        @Override
        public void onError(int errorCode, String errorMessage) {
        }
    }

    // ============================ Public API ============================

    /**
     * Clean markdown/code/table content for TTS text.
     * This method processes various markdown elements that should not be spoken by TTS.
     *
     * @param raw The raw text potentially containing markdown, code, tables, etc.
     * @return Cleaned text suitable for TTS, or null if no readable content remains.
     */
    public String cleanMarkdownForTts(String raw) {
        if (raw == null || raw.isEmpty()) {
            return null;
        }
        String cleaned = raw;

        // Remove <card> tags and extract text content
        cleaned = replaceCardTags(cleaned);
        // Remove code fences (multi-line)
        cleaned = cleaned.replaceAll("```[\\s\\S]*?```", "");
        // Remove math blocks
        cleaned = cleaned.replaceAll("\\$\\$[\\s\\S]*?\\$\\$", "");
        // Runs after the $$ rule, so a block delimiter is never read as two inline ones. Inline
        // math may not span a line break.
        cleaned = cleaned.replaceAll("\\$[^$\\n]+\\$", "");
        // Remove container blocks
        cleaned = cleaned.replaceAll(":::[\\s\\S]*?:::", "");
        // Remove table rows (lines starting with |)
        cleaned = cleaned.replaceAll("(?m)(^\\|.*\\|\\s*\\n?)+", "");
        // Remove common HTML tags
        cleaned = cleaned.replaceAll("<(\\w[\\w-]*)[^>]*>[\\s\\S]*?</\\1>", "");
        cleaned = cleaned.replaceAll("<\\w+[^>]*/?>", "");
        // Images
        cleaned = cleaned.replaceAll("!\\[.*?]\\(.*?\\)", "");
        // Links: keep text part
        cleaned = cleaned.replaceAll("\\[([^\\]]+)]\\([^)]+\\)", "$1");
        // Plain URLs
        cleaned = cleaned.replaceAll("https?://\\S+", "");
        // Inline code
        cleaned = cleaned.replaceAll("`[^`]+`", "");
        // Strikethrough
        cleaned = cleaned.replaceAll("~~([^~]+)~~", "$1");
        // Bold/italic markers
        cleaned = cleaned.replaceAll("[*_]{1,3}", "");
        // Headings
        cleaned = cleaned.replaceAll("(?m)^#{1,6}\\s*", "");
        // Blockquotes
        cleaned = cleaned.replaceAll("(?m)^>+\\s*", "");
        // Unordered lists
        cleaned = cleaned.replaceAll("(?m)^\\s*[-*+]\\s+", "");
        // Ordered lists
        cleaned = cleaned.replaceAll("(?m)^\\s*\\d+\\.\\s+", "");
        // Horizontal rules
        cleaned = cleaned.replaceAll("(?m)^\\s*[-*_]{3,}\\s*$", "");
        // Remove Emoji characters (including combining sequences)
        Pattern emojiPattern = Pattern.compile(
                "[\\x{1F1E6}-\\x{1F1FF}]" +
                "|[\\x{1F300}-\\x{1F5FF}]" +
                "|[\\x{1F600}-\\x{1F64F}]" +
                "|[\\x{1F680}-\\x{1F6FF}]" +
                "|[\\x{1F700}-\\x{1F77F}]" +
                "|[\\x{1F780}-\\x{1F7FF}]" +
                "|[\\x{1F800}-\\x{1F8FF}]" +
                "|[\\x{1F900}-\\x{1F9FF}]" +
                "|[\\x{1FA00}-\\x{1FA6F}]" +
                "|[\\x{1FA70}-\\x{1FAFF}]" +
                "|[\\x{2600}-\\x{26FF}]" +
                "|[\\x{2700}-\\x{27BF}]" +
                "|[\\x{1F3FB}-\\x{1F3FF}]" +
                "|\\x{200D}" +
                "|\\x{FE0F}" +
                "|\\x{20E3}"
        );
        cleaned = emojiPattern.matcher(cleaned).replaceAll("");
        // Collapse multiple blank lines / spaces
        cleaned = cleaned.replaceAll("\\s+", " ");
        cleaned = cleaned.trim();

        // Null rather than empty, so callers can test for "nothing to say".
        return cleaned.isEmpty() ? null : cleaned;
    }

    /**
     * End streaming text sending (call after AI response is complete)
     */
    public void finishStreaming() {
        if (!checkNotReleased()) {
            return;
        }
        if (!started && !pending) {
            LLMChatLogger.i(TAG, "finishStreaming: TTS session not started and no pending start, nothing to finish");
            return;
        }
        LLMChatLogger.i(TAG, "finishStreaming: finishing streaming TTS, buffer length=" + textBuffer.length()
                + ", isStarted=" + started + ", isPending=" + pending);
        // Accepted while the start is pending. The executor's order runs this flush only after
        // startTtsInternal has returned.
        executor.submit(this::flushAndStop);
    }

    /**
     * Cancel current operations.
     * <p>
     * Stops playback immediately; if a TTS session was active, the SDK cancel
     * is submitted to the executor thread and this call returns without waiting.
     */
    public void cancel() {
        // The flags are read before clearing, so the SDK cancel is queued only when a session was
        // sending, playing or still starting.
        boolean wasStarted = started;
        boolean wasPlaying = playing;
        boolean wasPending = pending;
        LLMChatLogger.i(TAG, "cancel: cancelling TTS, isStarted=" + wasStarted + ", isPlaying=" + wasPlaying + ", isPending=" + wasPending);
        pending = false;
        // Cleared on the caller thread, so loops already running on the executor stop at their
        // next started check, and audio still in flight is dropped by the data callback.
        started = false;
        playing = false;
        // Stopping here silences playback at once. cancelInternal stops the player again after the
        // SDK cancel, to discard audio enqueued in between.
        audioPlayer.stop();

        // If TTS was active before cancelling, cancel it in the SDK on the executor thread
        if (wasStarted || wasPlaying || wasPending) {
            executor.submit(this::cancelInternal);
        }else {
            LLMChatLogger.i(TAG, "cancel: TTS not active, no SDK cancel needed");
        }
    }

    /**
     * Send text chunk for streaming TTS
     *
     * @param text Text chunk to append to the streaming TTS session
     */
    public void sendText(String text) {
        if (!checkNotReleased()) {
            return;
        }

        if (!started && !pending) {
            LLMChatLogger.i(TAG, "sendText: TTS session not started, call startStreaming() first");
            return;
        }

        if (text == null || text.isEmpty()) {
            return;
        }
        LLMChatLogger.i(TAG, "sendText: received text chunk, length=" + text.length() + ", isStarted=" + started + ", isPending=" + pending);
        executor.submit(() -> appendText(text));
    }

    /**
     * One-shot full text TTS
     * Starts a TTS session, splits the cleaned text into chunks by length and feeds them to the SDK one by one
     *
     * @param text     Full text
     * @param listener TTS state listener
     */
    public void speakText(String text, TtsStateListener listener) {
        if (!checkNotReleased()) {
            return;
        }

        if (text == null || text.isEmpty()) {
            LLMChatLogger.i(TAG, "speakText: Text is empty, nothing to speak");
            return;
        }

        // Cancel any in-progress or pending TTS session
        if (started || playing || pending) {
            LLMChatLogger.i(TAG, "speakText: A TTS session is already running/playing/pending, cancel it first isStarted=" + started + " isPlaying=" + playing + " isPending=" + pending);
            cancel();
        }

        LLMChatLogger.i(TAG, "speakText: starting full text TTS, original length=" + text.length());

        this.listener = listener;

        // Generate task ID
        String taskId = UUID.randomUUID().toString();

        executor.submit(() -> speakTextInternal(text, taskId));
    }

    /**
     * Start streaming text sending session
     *
     * @param listener TTS state listener
     */
    public void startStreaming(TtsStateListener listener) {
        LLMChatLogger.i(TAG, "startStreaming: starting streaming TTS session");
        startStreaming(null, listener);
    }

    /**
     * Stop TTS synthesis (does nothing if TTS is not started)
     */
    public void stop() {
        if (!started) {
            LLMChatLogger.i(TAG, "stop: TTS session not started, ignoring");
            return;
        }
        LLMChatLogger.i(TAG, "stop: stopping TTS synthesis");
        // Cleared before the stop runs, so later sendText calls are rejected at once. The stop is
        // queued behind sends already submitted.
        started = false;
        executor.submit(nui::asyncStopStreamInputTts);
    }

    /**
     * Start streaming text sending session (with optional initial text)
     *
     * @param initialText Optional initial text to send immediately after TTS starts
     * @param listener    TTS state listener
     */
    public void startStreaming(@Nullable String initialText, TtsStateListener listener) {
        if (!checkNotReleased()) {
            return;
        }

        // Cancel any in-progress or pending TTS session
        if (started || playing || pending) {
            LLMChatLogger.i(TAG, "startStreaming: A TTS session is already running/playing/pending, cancel it first isStarted=" + started + " isPlaying=" + playing + " isPending=" + pending);
            cancel();
        }

        executor.submit(() -> textBuffer.setLength(0));
        this.listener = listener;
        // Set before the start task is queued, so sendText and finishStreaming calls that arrive
        // before it runs are accepted.
        pending = true;

        String taskId = UUID.randomUUID().toString();

        LLMChatLogger.i(TAG, "startStreaming: submitting startTtsInternal task, taskId=" + taskId
                + ", initialText=" + (initialText != null ? initialText.length() : 0));

        executor.submit(() -> startTtsInternal(taskId, initialText));
    }

}
