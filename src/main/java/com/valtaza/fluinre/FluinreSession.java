/*
 * Runs one debug session configured by a Builder. start registers the session for engine
 * callbacks, then prepares assets on an executor. Preparation reports onStart. It then either
 * finishes at once when no download URL is set, or downloads the zip, unpacks it under the app
 * data directory in a folder named by the session id, points FlutterHooker at it and reports
 * onFinish with the outcome. When the hooker reports an observatory URI, the session posts it with
 * device details to the host's reportDeviceObservatoryInfo endpoint.
 */
package com.valtaza.fluinre;

import android.annotation.SuppressLint;
import android.os.Build;
import android.text.TextUtils;

import com.valtaza.fluinre.http.HttpCallBack;

import io.flutter.util.PathUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class FluinreSession implements FlutterHooker.FlutterEngineCallback {
  /**
   * The builder itself is kept, and its fields are read when each step runs.
   */
  private final Builder builder;

  private void notifyFinish(boolean result) {
    if (builder.lifecycle != null) {
      builder.lifecycle.onFinish(result);
    }
  }

  private void notifyStart() {
    if (builder.lifecycle != null) {
      builder.lifecycle.onStart();
    }
  }

  /**
   * Runs on the executor thread scheduled by start, not on the caller's thread.
   */
  private void prepareAssets() {
    notifyStart();
    String downloadUrl = builder.downloadUrl;
    if (TextUtils.isEmpty(downloadUrl)) {
      notifyFinish(true);
    } else {
      String fileName = downloadUrl.substring(downloadUrl.lastIndexOf('/') + 1);
      String sessionId = builder.sessionId;
      FluinreUtil.downloadFile(downloadUrl, fileName, new HttpCallBack() {
        @Override
        public void onSuccess(String localPath) {
          String workDir = PathUtils.getDataDirectory(FluinreUtil.getApplicationContext());
          // The tail sessionId/flutter_assets is the same relative path handed to
          // FlutterHooker.setUuid when the session id was generated.
          String assetDir = workDir + File.separator + sessionId + File.separator + Constants.FLUTTER_ASSERT;

          // Unpacking comes before the path is handed to the hooker and before onFinish(true) is
          // reported.
          FluinreUtil.unzip(localPath, assetDir);
          FlutterHooker.setSnapshotAssetPath(assetDir);

          notifyFinish(true);
        }

        @Override
        public void onFail(String errorMsg) {
          // A failed download reports false, and the manager then skips opening the page.
          notifyFinish(false);
        }
      });
    }
  }

  @SuppressLint("MissingPermission")
  private void reportObservatoryInfo(String observatoryUri) {
    // The host is used as given, with no port added, unlike the asset URL, which defaults to port
    // 8080.
    String url = String.format("http://%s/reportDeviceObservatoryInfo", builder.host);
    Map<String, String> params = new HashMap<>(8);
    params.put("os", "android");
    params.put("observatoryUrl", observatoryUri);
    params.put("udid", FluinreUtil.getUDID());
    params.put("deviceName", FluinreUtil.getDeviceName(FluinreUtil.getApplicationContext()));
    params.put("sdkVersion", String.valueOf(Build.VERSION.SDK_INT));

    FluinreUtil.submitPostData(url, params, new IResponse() {
      @Override
      public void onResponse(String response) {

      }
    });
  }

  public static Builder newBuilder() {
    return new Builder();
  }

  private FluinreSession(Builder builder) {
    this.builder = builder;
  }

  void start() {
    // Registration comes before asset preparation, so an observatory URI reported while the
    // download is still running is still handled.
    FlutterHooker.registerEngineCallback(this);

    // 准备assets
    FlunireExecutors.getInstance().execute(new Runnable() {
      @Override
      public void run() {
        prepareAssets();
      }
    });
  }

  @Override
  public void onObservatoryUriObtained(String uri) {
    reportObservatoryInfo(uri);
  }


  /**
   * Fields default to null and build does no checks. A null downloadUrl counts as empty, so the
   * download is skipped.
   */
  public static class Builder {
    private String downloadUrl;
    private String sessionId;
    private String host;
    private ISessionLifecycle lifecycle;

    public Builder setDownloadUrl(String downloadUrl) {
      this.downloadUrl = downloadUrl;
      return this;
    }

    public Builder setHost(String host) {
      this.host = host;
      return this;
    }

    public Builder setLifecycle(ISessionLifecycle lifecycle) {
      this.lifecycle = lifecycle;
      return this;
    }

    public Builder setSessionId(String sessionId) {
      this.sessionId = sessionId;
      return this;
    }


    public FluinreSession build() {
      return new FluinreSession(this);
    }
  }
}
