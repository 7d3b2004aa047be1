/*
 * Holds one playlist tab's id and title, read from and written to JSON under the id and title
 * keys.
 */
package com.alibaba.android.uc.service.dataservice.feeds.playlist.bean;

import com.calteno.open.feeds.model.api.utils.IJSONSerializable;

import org.json.JSONException;
import org.json.JSONObject;

public class STPlayListTab implements IJSONSerializable {

  private static final String TABS_ID = "id";
  private static final String TABS_TITLE = "title";
  public String id;
  public String title;

  /**
   * Never returns null. A null object gives a tab with a null id and title, while an object
   * missing either key gives an empty string for that field.
   */
  public static STPlayListTab parse(JSONObject tabObj) {
    STPlayListTab useCaseTab = new STPlayListTab();
    if (tabObj == null) {
      return useCaseTab;
    }

    useCaseTab.parseFrom(tabObj);
    return useCaseTab;
  }

  @Override public void parseFrom(JSONObject jsonObject) {
    if (jsonObject == null) {
      return;
    }

    id = jsonObject.optString(TABS_ID);
    title = jsonObject.optString(TABS_TITLE);
  }

  @Override public JSONObject serializeTo() throws JSONException {
    JSONObject jsonObject = new JSONObject();
    jsonObject.put(TABS_ID, id);
    jsonObject.put(TABS_TITLE, title);
    return jsonObject;
  }
}
