/*
 * Holds one JSAPI entry (numeric id, method name, permission level) and converts it to and from a
 * JSON object keyed id, method and level, the shape JsapiDataSourceImpl stores. fromJson returns
 * null if any key is missing or mistyped, and toJson returns null if a put fails.
 */
package com.alibaba.lightapp.runtime.permission;

import org.json.JSONException;
import org.json.JSONObject;

public class JsapiModel
{
  /**
   * Level values read by JsapiPermissionManager: 0 is permitted at once, 1 needs the page
   * session's api list, and any other value is rejected.
   */
  public static final int JSAPI_LEVEL_DEFAULT = 1;
  public static final int JSAPI_LEVEL_SAFE = 0;
  public long id;
  public int level;
  public String name;
  
  public static JsapiModel fromJson(JSONObject paramJSONObject)
  {
    JsapiModel localJsapiModel = new JsapiModel();
    try
    {
      localJsapiModel.id = paramJSONObject.getLong("id");
      localJsapiModel.name = paramJSONObject.getString("method");
      localJsapiModel.level = paramJSONObject.getInt("level");
      return localJsapiModel;
    }
    catch (JSONException localJSONException)
    {
      localJSONException.printStackTrace();
    }
    return null;
  }
  
  public JSONObject toJson()
  {
    try
    {
      JSONObject localJSONObject = new JSONObject();
      localJSONObject.put("id", this.id);
      localJSONObject.put("method", this.name);
      localJSONObject.put("level", this.level);
      return localJSONObject;
    }
    catch (JSONException localJSONException)
    {
      localJSONException.printStackTrace();
    }
    return null;
  }
}
