/*
 * Collects speech recognition options as a fluent builder. Each setter stores one value and
 * returns this, so calls can be chained in any order and a repeated call overwrites the earlier
 * value. Getters return fields exactly as stored, with no validation or defaulting beyond the
 * field initializers.
 */
package com.alibaba.android.dingtalkbase.utils.asr.config;

public class RecognitionConfig {
    public RecognitionConfig customizationId(String customizationId) {
        this.customizationId = customizationId;
        return this;
    }

    public RecognitionConfig enableIntermediateResult(boolean enableIntermediateResult) {
        this.enableIntermediateResult = enableIntermediateResult;
        return this;
    }

    public RecognitionConfig enableInverseTextNormalization(boolean enableInverseTextNormalization) {
        this.enableInverseTextNormalization = enableInverseTextNormalization;
        return this;
    }

    public RecognitionConfig enablePunctuationPrediction(boolean enablePunctuationPrediction) {
        this.enablePunctuationPrediction = enablePunctuationPrediction;
        return this;
    }

    public RecognitionConfig enableVoiceDetection(boolean enableVoiceDetection) {
        this.enableVoiceDetection = enableVoiceDetection;
        return this;
    }

    public RecognitionConfig format(String format) {
        this.format = format;
        return this;
    }

    public String getCustomizationId() {
        return customizationId;
    }

    public String getFormat() {
        return format;
    }

    public int getMaxEndSilence() {
        return maxEndSilence;
    }

    public int getMaxStartSilence() {
        return maxStartSilence;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public String getVocabularyId() {
        return vocabularyId;
    }

    public int getWaveFrameSize() {
        return waveFrameSize;
    }

    public boolean isEnableIntermediateResult() {
        return enableIntermediateResult;
    }

    public boolean isEnableInverseTextNormalization() {
        return enableInverseTextNormalization;
    }

    public boolean isEnablePunctuationPrediction() {
        return enablePunctuationPrediction;
    }

    public boolean isEnableVoiceDetection() {
        return enableVoiceDetection;
    }

    public RecognitionConfig maxEndSilence(int maxEndSilence) {
        this.maxEndSilence = maxEndSilence;
        return this;
    }

    public RecognitionConfig maxStartSilence(int maxStartSilence) {
        this.maxStartSilence = maxStartSilence;
        return this;
    }

    public RecognitionConfig sampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
        return this;
    }

    public RecognitionConfig vocabularyId(String vocabularyId) {
        this.vocabularyId = vocabularyId;
        return this;
    }

    public RecognitionConfig waveFrameSize(int waveFrameSize) {
        this.waveFrameSize = waveFrameSize;
        return this;
    }

    /**
     * Every feature switch starts off, so a caller must explicitly enable intermediate results,
     * punctuation, inverse text normalization and voice detection.
     */
    private boolean enableIntermediateResult = false;
    private boolean enablePunctuationPrediction = false;
    private boolean enableInverseTextNormalization = false;
    private int sampleRate = 16000;
    private String format = "opus";

    private boolean enableVoiceDetection = false;
    /**
     * The silence limits are stored whether or not enableVoiceDetection is on, and any int is
     * accepted, including zero or negative values.
     */
    private int maxStartSilence = 3000;
    private int maxEndSilence = 1500;

    /**
     * These stay null until set, so getVocabularyId and getCustomizationId can return null rather
     * than an empty string, unlike the AuthConfig getters.
     */
    private String vocabularyId;
    private String customizationId;

    /**
     * The value is 640: 16 samples per millisecond at the default 16000 rate, times 40 ms. It is
     * fixed here and not recomputed when sampleRate changes, so a different rate needs its own
     * waveFrameSize call.
     */
    private int waveFrameSize = 16*40; // 默认40ms
}
