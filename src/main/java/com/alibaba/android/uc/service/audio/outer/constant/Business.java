/*
 * Audio business categories, each carrying the string key held in name; ARTICLE's key is "voice".
 */
package com.alibaba.android.uc.service.audio.outer.constant;

public enum Business {
    ALL("all"), UNKNOWN("unknown"), RADIO("radio"), MUSIC("music"), ARTICLE("voice");

    public String name;

    Business(String type) {
        this.name = type;
    }
}
