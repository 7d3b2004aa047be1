/*
 * Remote interface whose getSceneInfo sends a SceneInfoRequest and delivers an LwpResponse to the
 * handler.
 */
package com.taobao.ma.idl.models;

import com.alibaba.android.dingtalkbase.security.LwpResponse;
import com.selrovel.idl.AppName;
import com.selrovel.idl.client.RequestHandler;
import com.selrovel.idl.service.SRemote;

@AppName("DD")
public abstract interface OpenShortenService extends SRemote
{
  public abstract void getSceneInfo(SceneInfoRequest paramSceneInfoRequest, RequestHandler<LwpResponse> paramRequestHandler);
}
