// Stand-in for the constants of the Alibaba Cloud NUI speech SDK (com.alibaba.idst.nui), a native
// speech recognition / synthesis engine that is not available here.
package com.alibaba.idst.nui;

public final class Constants {

    private Constants() {
    }

    public enum LogLevel {
        LOG_LEVEL_VERBOSE, LOG_LEVEL_DEBUG, LOG_LEVEL_INFO, LOG_LEVEL_WARNING, LOG_LEVEL_ERROR, LOG_LEVEL_NONE;

        public static int toInt(LogLevel level) {
            return level == null ? LOG_LEVEL_NONE.ordinal() : level.ordinal();
        }
    }

    public enum VadMode {
        TYPE_P2T, TYPE_VAD, TYPE_KWS, TYPE_KWS_P2T
    }

    public enum ModeType {
        MODE_DIALOG, MODE_FILE_TRANS, MODE_TTS, MODE_STREAM_INPUT_TTS
    }

    public enum NuiEvent {
        EVENT_VAD_START, EVENT_VAD_TIMEOUT, EVENT_VAD_END, EVENT_WUW, EVENT_WUW_TRUSTED,
        EVENT_WUW_CONFIRMED, EVENT_WUW_REJECTED, EVENT_WUW_END, EVENT_ASR_PARTIAL_RESULT,
        EVENT_ASR_RESULT, EVENT_ASR_ERROR, EVENT_DIALOG_ACTION, EVENT_DIALOG_EX, EVENT_WUW_ERROR,
        EVENT_MIC_ERROR, EVENT_ASR_STARTED, EVENT_SENTENCE_START, EVENT_SENTENCE_END,
        EVENT_SENTENCE_SEMANTICS, EVENT_TRANSCRIBER_COMPLETE
    }

    public enum NuiVprEvent {
        EVENT_VPR_REGISTER_DONE, EVENT_VPR_REGISTER_FAILED, EVENT_VPR_UPDATE_DONE, EVENT_VPR_UPDATE_FAILED,
        EVENT_VPR_DELETE_DONE, EVENT_VPR_DELETE_FAILED
    }

    public enum AudioState {
        STATE_OPEN, STATE_PAUSE, STATE_CLOSE
    }
}
