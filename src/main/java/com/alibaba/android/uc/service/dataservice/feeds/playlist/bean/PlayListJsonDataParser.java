/*
 * Turns a raw response object into a wrapper whose response is never null, filling in message and
 * status and, when a data object is present, the parsed Data.
 */
package com.alibaba.android.uc.service.dataservice.feeds.playlist.bean;

import com.calteno.open.feeds.model.api.utils.InfoFlowJsonConstDef;

import org.json.JSONObject;

public class PlayListJsonDataParser implements InfoFlowJsonConstDef {

  public static PlayListFirstPageResponseWrapper parsePlayListFirstPage(JSONObject responseData) {
    PlayListFirstPageResponseWrapper wrapper = new PlayListFirstPageResponseWrapper();
    wrapper.setResponse(new PlayListFirstPageResponse());

    if (responseData != null) {
      // Any exception thrown while parsing is printed, and the wrapper is returned with whatever
      // fields were set before it.
      try {
        wrapper.getResponse().setMessage(responseData.optString("message"));
        wrapper.getResponse().setStatus(responseData.optInt("status"));
        JSONObject dataJSON = responseData.optJSONObject("data");
        if (dataJSON == null) {
          return wrapper;
        }
        Data data = Data.parse(dataJSON);
        wrapper.getResponse().setData(data);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return wrapper;
  }
}
