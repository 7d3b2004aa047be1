/*
 * Skins reported at boot. The id, not the name, is sent as the state result.
 */
package com.alibaba.android.rimet.biz.tracker.skin;

public enum Skin {
    Default("default", 0),
    Mourning("mourning", 1);

    Skin(String name, int id) {
        this.name = name;
        this.id = id;
    }

    public String name;
    public int id;
}
