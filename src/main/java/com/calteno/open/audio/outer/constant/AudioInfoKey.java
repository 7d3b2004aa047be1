/*
 * String keys; KEY_CODE and KEY_MSG equal the literals AudioPlayInfoHandler reads from ERROR
 * extras.
 */
package com.calteno.open.audio.outer.constant;

public interface AudioInfoKey {
    String KEY1 = "key1";
    String KEY2 = "key2";
    String KEY3 = "key3";
    String KEY4 = "key4";

    String KEY_CODE = "code";
    String KEY_MSG = "msg";
    String KEY_DATA = "data";
}
