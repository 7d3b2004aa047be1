/*
 * Decides whether the voice reader is on by reading the voice_reader setting from AguaEntry and
 * parsing it as JSON; a null parse result keeps it on.
 */
package com.alibaba.android.uc.service.web.option;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.uc.utils.GsonUtil;

public class VoiceReaderConfiguration {
  public static final String TAG = "VoiceReaderConfiguration";
  public static boolean voiceReaderEnable() {
    String value = AguaEntry.getInstance().getValue("voice_reader");
    VoiceReaderConfigItem item = GsonUtil.parse(value, VoiceReaderConfigItem.class);
    if (item == null) {
      // default value
      return true;
    }

    return item.enable;
  }
}
