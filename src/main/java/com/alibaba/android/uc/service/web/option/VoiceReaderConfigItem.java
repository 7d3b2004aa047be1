/*
 * Gson target for the voice reader switch, read from the JSON field named enable.
 */
package com.alibaba.android.uc.service.web.option;

import com.google.gson.annotations.SerializedName;

public class VoiceReaderConfigItem {
  @SerializedName("enable")
  public boolean enable;
}
