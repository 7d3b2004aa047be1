/*
 * Holds a playlist first-page response: its status, its message and its parsed Data, read from and
 * written to JSON under the data, message and status keys.
 */
package com.alibaba.android.uc.service.dataservice.feeds.playlist.bean;

import com.calteno.open.feeds.model.api.utils.IJSONSerializable;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayListFirstPageResponse implements IJSONSerializable {

  private static final String PLAY_LIST_DATA = "data";
  private static final String PLAY_LIST_MESSAGE = "message";
  private static final String PLAY_LIST_STATUS = "status";
  private Data data;
  private String message;
  private int status;

  public Data getData() {
    return data;
  }

  public String getMessage() {
    return message;
  }

  public int getStatus() {
    return status;
  }

  /**
   * A null object leaves all fields untouched. A missing status reads as 0, a missing message as
   * an empty string, and a missing or non-object data sets data to null.
   */
  @Override public void parseFrom(JSONObject jsonObject) {
    if (jsonObject == null) {
      return;
    }
    status = jsonObject.optInt(PLAY_LIST_STATUS);
    message = jsonObject.optString(PLAY_LIST_MESSAGE);
    JSONObject dataObj = jsonObject.optJSONObject(PLAY_LIST_DATA);
    data = dataObj != null ? Data.parse(dataObj) : null;
  }

  @Override public JSONObject serializeTo() throws JSONException {
    JSONObject jsonObject = new JSONObject();
    jsonObject.put(PLAY_LIST_STATUS, status);
    jsonObject.put(PLAY_LIST_MESSAGE, message);
    jsonObject.put(PLAY_LIST_DATA, data);
    return jsonObject;
  }

  public void setData(Data data) {
    this.data = data;
  }

  public void setMessage(String message) {
    this.message = message;
  }

  public void setStatus(int status) {
    this.status = status;
  }
}
