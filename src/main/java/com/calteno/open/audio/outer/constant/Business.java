/*
 * Business kinds, each carrying a string; ARTICLE's string differs from its constant name.
 */
package com.calteno.open.audio.outer.constant;

public enum Business {
    ALL("all"),
    UNKNOWN("unknown"),
    RADIO("radio"),
    MUSIC("music"),
    ARTICLE("voice");

    public String name;

    Business(String name) {
        this.name = name;
    }
}
