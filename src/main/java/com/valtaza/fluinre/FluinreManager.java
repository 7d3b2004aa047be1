/*
 * Handles a fluinre scheme URI. It checks the URI, turns on the Flutter hook, notifies the attach
 * callback, then starts a debug session whose assets go into a folder named by a fresh session id.
 * There is one instance, reached through getInstance. setAttachListener must be called before
 * handleScheme, because handleScheme asserts the callback is set. When the session finishes
 * successfully, the page URL carried in the URI is opened with an ACTION_VIEW intent.
 * injectShellArgs and onEngineCreated just forward to FlutterHooker.
 */
package com.valtaza.fluinre;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.calteno.open.foundation.utils.codec.URLCodec;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.toast.ToastManager;

import io.flutter.embedding.engine.FlutterShellArgs;

import java.io.File;
import java.util.UUID;

public class FluinreManager {

  private static final String TAG = "FluinreManager";

  private FluinreManager() {
  }

  /**
   * Returns true only on API 23 and up when READ_PHONE_STATE is not yet granted and a request has
   * just been made. The caller then stops, so the user must trigger the scheme again once
   * permission is granted. Below API 23 this always returns false.
   */
  private boolean requestPhoneStatePermission(Activity activity) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE)
                  != PackageManager.PERMISSION_GRANTED) {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_PHONE_STATE}, 1001);
        Log.e(TAG, "Requesting permission, please try again after permission granted.");
        return true;
      }
    }
    return false;
  }

  private String generateSessionId() {
    // 生成会话id，用来隔离本次调试的产物
    String sessionId = "fluinre_" + UUID.randomUUID().toString().replace("-", "");
    // UUID dashes are removed, leaving 32 hex characters after the fluinre_ prefix. The hooker
    // receives the id joined with the assets folder name, as in fluinre_<id>/flutter_assets.
    FlutterHooker.setUuid(sessionId + File.separator + Constants.FLUTTER_ASSERT);

    return sessionId;
  }

  private void startSession(final Activity activity, Uri uri, String sessionId) {
    // The page URL arrives URL-encoded inside the scheme URI, so it is decoded here before it is
    // opened later.
    String pageUrl = URLCodec.decode(uri.getQueryParameter(Constants.FLUINRE_PAGE_URL));
    String host = uri.getQueryParameter(Constants.FLUINRE_HOST);

    // 下载assets
    String downloadUrl;
    if (StringUtil.parseBoolean(uri.getQueryParameter(Constants.FLUINRE_DOWNLOAD_ASSETS), false)) {
      downloadUrl = String.format("http://%s/flutter_assets.zip", System.getProperty("fluinre.assets.host", host + ":8080"));
    } else {
      downloadUrl = "";
    }

    // start session
    FluinreSession.Builder builder = FluinreSession.newBuilder()
            .setSessionId(sessionId)
            .setDownloadUrl(downloadUrl)
            .setHost(host)
            .setLifecycle(new ISessionLifecycle() {
              @Override
              public void onStart() {
                ToastManager.getInstance().showToast("Fluinre is loading...", Toast.LENGTH_LONG);
              }

              @Override
              public void onFinish(boolean result) {
                ToastManager.getInstance().showToast(String.format("Fluinre finish loading! Result:%s", result), Toast.LENGTH_LONG);
                // The page is opened only after a successful load, so a failed download leaves the
                // user on the current screen.
                if (result) {
                  openUrl(pageUrl, activity);
                }
              }
            });

    builder.build().start();
  }


  /**
   * Null or empty URLs are ignored. A failure to start the activity, such as no app handling the
   * URL, goes to AssertUtil.fail instead of being thrown to the caller.
   */
  private void openUrl(String url, Activity activity) {
    if (TextUtils.isEmpty(url)) {
      return;
    }

    try {
      Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
      activity.startActivity(intent);
    } catch (Throwable e) {
      AssertUtil.fail(e);
    }

    String message = String.format("Fluinre relocate to: %s", url);
  }


  /**
   * Set through setAttachListener; handleScheme requires it to be non-null.
   */
  private FluinreCallback callback;

  /**
   * The holder class delays creating the instance until getInstance first runs, and class
   * initialization ensures it is created once.
   */
  private static final class SingletonHolder {
    static final FluinreManager INSTANCE = new FluinreManager();
  }

  public static FluinreManager getInstance() {
    return SingletonHolder.INSTANCE;
  }

  /**
   * Order matters here. The hook is enabled and onAttach fires before the permission check, so
   * both run again on the retry after the permission prompt. A session id and a session are
   * created only once the permission is held.
   */
  public void handleScheme(Activity activity, Uri uri) {
    if (!FluinreUtil.validateScheme(uri)) {
      Log.e(TAG, String.format("Invalid scheme %s", uri));
      return;
    }

    AssertUtil.mustNotNull(callback);
    FlutterHooker.enableHook(true);
    // 回调attaching callback
    callback.onAttach();

    if (requestPhoneStatePermission(activity)) {
      return;
    }

    String sessionId = generateSessionId();
    startSession(activity, uri, sessionId);
  }

  public FlutterShellArgs injectShellArgs() {
    // 注入Shell启动参数
    return FlutterHooker.getFlutterShellArgs();
  }

  public void onEngineCreated() {
    FlutterHooker.attachToFlutterEngine();
  }

  public void setAttachListener(FluinreCallback callback) {
    this.callback = callback;
  }

  public interface FluinreCallback {
    // 准备好后回调
    void onAttach();
  }

}
