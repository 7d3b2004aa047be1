/*
 * Kept data holder with a status, message and SceneInfo payload.
 */
package com.taobao.ma.idl.models;

import androidx.annotation.Keep;

@Keep
public class SceneInfoModel
{
  public SceneInfoModel.SceneInfo data;
  public String message;
  public int status;

  @Keep
  public static class SceneInfo
  {
    public String action_info;
    public int action_type;
  }
}
