package com.alibaba.android.dingtalkim.llmchat.tts;

/**
 * Error texts for the speech SDK's result codes, as shown to the user when synthesis fails.
 */
final class Utils {

    private Utils() {
    }

    /**
     * Describes a failed SDK call: the stage ("start", "send", ...), the code and what it means when
     * the code is a known one.
     */
    static String getMsgWithErrorCode(int code, String stage) {
        String meaning;
        switch (code) {
            case 240002:
                meaning = "invalid parameters";
                break;
            case 240007:
                meaning = "a previous session is still running";
                break;
            case 240011:
                meaning = "speech engine not available";
                break;
            case 240068:
                meaning = "access token expired or invalid";
                break;
            default:
                meaning = "unknown error";
                break;
        }
        return "TTS " + (stage == null ? "" : stage) + " failed (" + code + "): " + meaning;
    }
}
