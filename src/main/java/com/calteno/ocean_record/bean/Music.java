/*
 * Holds the path of a music file passed to AudioEditor.applyMusic.
 */
package com.calteno.ocean_record.bean;

import androidx.annotation.Keep;

@Keep
public class Music {
    public String path;
}
