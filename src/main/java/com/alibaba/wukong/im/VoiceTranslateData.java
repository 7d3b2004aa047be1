package com.alibaba.wukong.im;

/**
 * A piece of a voice message's transcript pushed by the server: the text so far, whether the
 * transcript is finished, and its version (a later version replaces an earlier one).
 */
public class VoiceTranslateData {

    public String content;
    public boolean finished;
    public long version;

    @Override
    public String toString() {
        return "VoiceTranslateData{finished=" + finished + ", version=" + version + "}";
    }
}
