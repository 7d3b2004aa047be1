/*
 * Serves the Cube SDK's HTTP requests. `sendRequest` moves the work onto a background executor,
 * and `loadResource` first normalizes the URL and resolves the app's engine. It then tries the
 * engine's offline package through `ResourceLoadPoint`, and only when that yields no bytes does it
 * fall back to a real request through `RVTransportService`. Each return path in `loadResource`
 * ends with one `onHttpFinish` call, either with data and a status code or with an error code and
 * message.
 */
package com.mpaas.mriver.engine.cube.adaptor;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.ariver.engine.api.RVEngine;
import com.alibaba.ariver.engine.api.extensions.resources.model.ResourceLoadContext;
import com.alibaba.ariver.engine.api.resources.Resource;
import com.alibaba.ariver.engine.api.resources.ResourceLoadPoint;
import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.network.RVTransportService;
import com.alibaba.ariver.kernel.common.network.http.RVHttpRequest;
import com.alibaba.ariver.kernel.common.network.http.RVHttpResponse;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.utils.BundleUtils;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.ariver.kernel.common.utils.IOUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alipay.mobile.antcube.AntCube;
import com.antfin.cube.platform.handler.ICKRequestHandler;
import com.mpaas.mriver.engine.cube.utils.CubeUtils;

import java.io.IOException;
import java.util.concurrent.ExecutionException;

/**
 *
 * CubeSDK 网络适配器实现
 */
public class HttpHandlerAdapter implements ICKRequestHandler {

  private static String httpLogTag = "NebulaX.AriverEngine:HttpHandlerAdapter";

  private void loadResource(final ICKRequestHandler.ICKHttpRequest request,
                            final ICKRequestHandler.ICKOnHttpListener listener) {
    String originalUrl = request.getUrl();
    //cube 这边可能传过来相对路径，先做路径标准化
    String url = CubeUtils.removeUrlDotSegments(originalUrl);
    NXIMFHttpResponse.Builder responseBuilder = NXIMFHttpResponse.newBuilder();
    // The raw instance id is read from the request parameters with a cast to String.
    // `AntCube.wrapAppId` is applied only when the id is non-empty, before the engine lookup.
    String appInstanceId = (String) request.getParameters().get("PARAM_KEY_APP_INSTANCE");
    if (!TextUtils.isEmpty(appInstanceId)) {
      appInstanceId = AntCube.wrapAppId(appInstanceId);
    }
    // This check sees the wrapped id, so it also catches an empty result from `wrapAppId`.
    if (TextUtils.isEmpty(appInstanceId)) {
      RVLogger.d(httpLogTag, "load fail appInstanceId is null " + url);
      listener.onHttpFinish(responseBuilder.errorCode("2").errorMessage("appInstanceId proxy is empty").build());
      return;
    }
    // Without an engine there are no start params and no node, so neither the online host nor the
    // package lookup is available.
    RVEngine engineProxy = CubeUtils.getTargetEngine(appInstanceId);
    if (engineProxy == null) {
      RVLogger.d(httpLogTag, "load fail engine proxy is null " + url);
      listener.onHttpFinish(responseBuilder.errorCode("2").errorMessage("engine proxy is null").build());
      return;
    }
    //非在线 url 拼接在线 host
    if (!CubeUtils.isOnlineUrl(url)) {
      // A relative or non-online URL gets the engine's "onlineHost" start param joined in front.
      // The same full URL then serves as the package lookup key and as the network target.
      url = CubeUtils.connectUrl(BundleUtils.getString(engineProxy.getStartParams(), "onlineHost"), url);
    }
    ResourceLoadContext ctx = ResourceLoadContext
      .newBuilder()
      .uri(Uri.parse(url))
      .sourceNode(engineProxy.getNode())
      .originUrl(url)
      .build();
    // The load point is bound to the engine's node, so package resolution runs in that app's
    // context.
    ResourceLoadPoint point = ExtensionPoint
      .as(ResourceLoadPoint.class)
      .node(engineProxy.getNode())
      .create();
    Resource httpFetckResponse = point.load(ctx);
    // A resource without bytes counts as a miss, just like a null resource, and the request goes
    // on to the network.
    if (httpFetckResponse != null && httpFetckResponse.getBytes() != null) {
      byte[] respData = httpFetckResponse.getBytes();
      RVLogger.d(httpLogTag, "load success from pkg " + url);
      // Package hits are reported with a fixed status 200, since no real HTTP response exists for
      // them.
      listener.onHttpFinish(responseBuilder.statusCode(200).data(respData).build());
      return;
    }

    //获取网络服务发起请求
    RVTransportService networkService =
      RVProxy.get(RVTransportService.class);
    // The method, body and timeouts are copied from the Cube request, and SPDY is turned off.
    RVHttpRequest httpRequest = RVHttpRequest.newBuilder()
      .method(request.getMethod())
      .requestData(request.getBody())
      .timeout(request.getTimeouts())
      .url(url)
      .useSpdy(false)
      .build();
    try {

      com.alibaba.ariver.kernel.common.network.http.RVHttpResponse resp = networkService.httpRequest(httpRequest);
      // A null response or a missing stream falls through to the generic failure below, without
      // returning here.
      if (resp == null || resp.getResStream() == null) {
      } else {
        byte[] respData = IOUtils.readToByte(resp.getResStream());
        RVLogger.d(httpLogTag, "load success from online " + url);
        // On an online hit the server's status code is passed on as is, so non-2xx bodies are
        // delivered as data too.
        listener.onHttpFinish(responseBuilder.statusCode(resp.getStatusCode()).data(respData).build());
        return;
      }
    } catch (InterruptedException e) {
      RVLogger.e(httpLogTag, "httpRequest exception", e);
    } catch (ExecutionException e) {
      RVLogger.e(httpLogTag, "httpRequest exception", e);
    } catch (IOException e) {
      RVLogger.e(httpLogTag, "httpRequest exception", e);
    }
    RVLogger.d(httpLogTag, "load fail " + url);
    // Reached after a caught exception or an empty network response, and reported with error code
    // "3".
    listener.onHttpFinish(responseBuilder.errorCode("3").errorMessage("unknow error").build());
  }

  @Override
  public void sendRequest(final ICKRequestHandler.ICKHttpRequest request,
                          final ICKRequestHandler.ICKOnHttpListener listener) {
    RVLogger.d(httpLogTag, "sendRequest " + request.getUrl());
    // The listener is therefore called on the executor thread, not on the caller's thread.
    ExecutorUtils.execute(ExecutorType.URGENT_DISPLAY, new Runnable() {
      @Override
      public void run() {
        loadResource(request, listener);
      }
    });
  }
}
