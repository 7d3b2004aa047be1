/*
 * Play kinds, each carrying a lowercase string in the name field, separate from name().
 */
package com.calteno.open.audio.model;

public enum PlayType {
    REPLAY("replay"),
    LIVE("live");

    public String name;

    PlayType(String name) {
        this.name = name;
    }
}
