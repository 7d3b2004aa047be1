/*
 * Declares one entry point that starts playback of a single music item, flagged as coming from a
 * playlist or not.
 */
package com.alibaba.android.uc.service.voice;

import com.alibaba.android.uc.service.base.ISTService;
import com.calteno.open.audio.model.PlayItem;

public interface IMusicReaderService extends ISTService {

  void play(String itemId, PlayItem playItem, boolean isFromPlayList);
}
