/*
 * Info callback that also reports its Business, reacts to scene codes and can be released.
 */
package com.calteno.open.audio.interfaces;

import com.calteno.open.audio.outer.constant.Business;

public interface IAudioInfoWrapper extends IAudioInfoCallback {

    Business getBusiness();

    void sceneChange(int sceneCode);

    void release();

}
