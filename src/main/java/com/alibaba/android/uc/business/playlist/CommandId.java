/*
 * Integer command ids, counted up from the base value 1000.
 */
package com.alibaba.android.uc.business.playlist;

public interface CommandId {
    int BASE_ID = 1000;

    int START_PLAY_LIST_VIEW = BASE_ID + 1;
    int STOP_PLAY_LIST_VIEW = BASE_ID + 12;
}
