/*
 * Combines an AuthConfig and a RecognitionConfig into one flat set of getters, each of which
 * forwards to the matching part. Both parts start as fresh default instances, so the fallback
 * branches run only after withAuth or withRecognition has been passed null. The with methods store
 * the given reference, so later changes to that object show through these getters.
 */
package com.alibaba.android.dingtalkbase.utils.asr.config;

public class SpeechAuthConfig {

    public String getAppkey() {
        if (authConfig != null) {
            return authConfig.getAppKey();
        }
        return "";
    }

    public String getCustomizationId() {
        if (recognitionConfig != null) {
            return recognitionConfig.getCustomizationId();
        }
        // The result is null, not an empty string, both when the recognition part is missing and
        // when the ID was never set.
        return null;
    }

    public String getDeviceId() {
        if (authConfig != null) {
            return authConfig.getDeviceId();
        }
        return "";
    }

    /**
     * The format and sample-rate fallbacks match RecognitionConfig's own defaults. The silence and
     * frame-size fallbacks are 0 instead of 3000, 1500 and 640, so a null recognition part changes
     * those values.
     */
    public String getFormat() {
        if (recognitionConfig != null) {
            return recognitionConfig.getFormat();
        }
        return "opus";
    }

    public int getMaxEndSilence() {
        if (recognitionConfig != null) {
            return recognitionConfig.getMaxEndSilence();
        }
        return 0;
    }

    public int getMaxStartSilence() {
        if (recognitionConfig != null) {
            return recognitionConfig.getMaxStartSilence();
        }
        return 0;
    }

    public int getSampleRate() {
        if (recognitionConfig != null) {
            return recognitionConfig.getSampleRate();
        }
        return 16000;
    }

    public String getToken() {
        if (authConfig != null) {
            return authConfig.getToken();
        }
        return "";
    }

    public String getUrl() {
        if (authConfig != null) {
            return authConfig.getUrl();
        }
        return "wss://nls-gateway.cn-shanghai.aliyuncs.com:443/ws/v1";
    }

    public String getVocabularyId() {
        if (recognitionConfig != null) {
            return recognitionConfig.getVocabularyId();
        }
        return null;
    }

    public int getWaveFrameSize() {
        if (recognitionConfig != null) {
            return recognitionConfig.getWaveFrameSize();
        }
        return 0;
    }

    public boolean isEnableIntermediateResult() {
        // Short-circuits to false on null, which is also each switch's default in
        // RecognitionConfig.
        return recognitionConfig != null && recognitionConfig.isEnableIntermediateResult();
    }

    public boolean isEnableInverseTextNormalization() {
        return recognitionConfig != null && recognitionConfig.isEnableInverseTextNormalization();
    }

    public boolean isEnablePunctuationPrediction() {
        return recognitionConfig != null && recognitionConfig.isEnablePunctuationPrediction();
    }

    public boolean isEnableVoiceDetection() {
        return recognitionConfig != null && recognitionConfig.isEnableVoiceDetection();
    }

    public SpeechAuthConfig withAuth(AuthConfig authConfig) {
        this.authConfig = authConfig;
        return this;
    }

    public SpeechAuthConfig withRecognition(RecognitionConfig recognitionConfig) {
        this.recognitionConfig = recognitionConfig;
        return this;
    }

    private AuthConfig authConfig = new AuthConfig();
    private RecognitionConfig recognitionConfig = new RecognitionConfig();

}
