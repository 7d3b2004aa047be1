/*
 * Gson maps the JSON keys "enable" and "url" onto these two public fields.
 */
package com.calteno.open.feeds.model.innermodel.circle;

import com.google.gson.annotations.SerializedName;

public class SearchInfo {
  @SerializedName("enable")
  public boolean enable;
  @SerializedName("url")
  public String url;
}
