/*
 * Playback cycle modes, each carrying its string value in element.
 */
package com.alibaba.android.uc.service.media.playlist;

public enum CycleMode {

    SingleCycle("singleCycle"), AllCycle("allCycle"), Random("random"), AllLoop("allLoop");

    public String element;

    CycleMode(String element) {
        this.element = element;
    }
}
