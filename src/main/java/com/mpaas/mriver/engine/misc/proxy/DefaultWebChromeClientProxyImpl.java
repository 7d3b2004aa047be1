/*
 * Lets a web page pick a file by launching H5FileChooserActivity and receiving the chosen Uri back
 * through a local broadcast. Both openFileChooser overloads do nothing unless the config key
 * mriver_support_chooseFile is exactly "YES"; otherwise the WebView callback is never answered.
 * openFileChooserInner registers a one-shot receiver for FILE_CHOOSER_RESULT and then starts the
 * activity. The activity broadcasts a fileUri extra, and the receiver unregisters itself and hands
 * that Uri to the callback. previousReceiver is the only shared state and holds at most one
 * pending receiver.
 */
package com.mpaas.mriver.engine.misc.proxy;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import androidx.annotation.Keep;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.mpaas.mriver.nebula.api.webview.APFileChooserParams;

/**
 * Default chrome client.
 */
@Keep
public class DefaultWebChromeClientProxyImpl implements H5WebChromeClientProxy {
    private String TAG = "H5WebChromeClient";
    public static final String FILE_CHOOSER_RESULT = "FILE_CHOOSER_RESULT";
    /**
     * Receiver waiting for the current chooser's result; null once it has fired or been replaced.
     */
    private BroadcastReceiver previousReceiver;

    public DefaultWebChromeClientProxyImpl() {
    }

    @Override
    public void openFileChooser(Page page, final ValueCallback callback, final boolean isCaptureEnabled) {
        if (TextUtils.equals(RVProxy.get(RVConfigService.class).getConfig("mriver_support_chooseFile", ""), "YES")) {
            openFileChooserInner(page, callback, isCaptureEnabled, null);
        }
    }

    @Override
    public void openFileChooser(Page page, ValueCallback callback, boolean isCaptureEnabled, APFileChooserParams fileChooserParams) {
        if (TextUtils.equals(RVProxy.get(RVConfigService.class).getConfig("mriver_support_chooseFile", ""), "YES")) {
            openFileChooserInner(page, callback, isCaptureEnabled, fileChooserParams);
        }
    }

    /**
     * isCaptureEnabled here only selects the shape of the callback value, Uri[] or a single Uri.
     * The activity's capture mode comes from params instead.
     */
    private void openFileChooserInner(Page page, final ValueCallback callback, final boolean isCaptureEnabled, final APFileChooserParams params) {
        // Returns without touching the callback when there is no live activity to start the
        // chooser from.
        if (page == null || page.getRender() == null || page.getRender().getActivity() == null
                || page.getRender().getActivity().isFinishing()) {
            return;
        }

        String appIdTemp = "";
        if (page.getApp() != null) {
            appIdTemp = page.getApp().getAppId();
        }
        final String appId = appIdTemp;
        final Activity activity = page.getRender().getActivity();

        try {
            final LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(activity);
            final IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(FILE_CHOOSER_RESULT);
            // Drops a receiver left from an earlier chooser that never answered, so one broadcast
            // cannot complete two callbacks.
            if (previousReceiver != null) {
                localBroadcastManager.unregisterReceiver(previousReceiver);
                previousReceiver = null;
            }
            previousReceiver = new BroadcastReceiver() {

                private void SendResultAsUri(Intent intent) {
                    Cursor cursor = null;
                    try {
                        Uri uri = (Uri) intent.getExtras().get("fileUri");
                        Uri result = uri;
                        // A chooser that returns no file sends a null extra, which becomes an
                        // empty Uri so the callback still gets a value. Example: in capture mode,
                        // a null extra yields new Uri[]{empty}.
                        if (uri == null) {
                            uri = Uri.parse("");
                            result = uri;
                        }
                        if (activity != null && !activity.isFinishing() && result != null) {
                            cursor = activity.getContentResolver().query(uri, null, null, null, null);
                        }
                        RVLogger.d(TAG, "onReceive result " + result);
                        if (callback != null) {
                            callback.onReceiveValue(isCaptureEnabled ? new Uri[]{uri} : result);
                        }
                    } catch (Throwable e) {
                        RVLogger.e(TAG, "exception detail", e);
                        Uri resultUri = Uri.parse("");
                        if (callback != null) {
                            callback.onReceiveValue(isCaptureEnabled ? new Uri[]{resultUri} : resultUri);
                        }
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                }

                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent == null || intent.getAction() == null || intent.getExtras() == null
                            || localBroadcastManager == null) {
                        return;
                    }
                    // Unregistering on the first broadcast that has extras makes the receiver
                    // one-shot. Clearing previousReceiver stops the next chooser call from
                    // unregistering it a second time.
                    localBroadcastManager.unregisterReceiver(this);
                    previousReceiver = null;
                    String action = intent.getAction();
                    RVLogger.d(TAG, "onReceive action " + action);
                    if (!FILE_CHOOSER_RESULT.equals(action)) {
                        return;
                    }
                    SendResultAsUri(intent);
                }
            };
            // Registered before startActivity so the receiver exists before the activity can
            // broadcast its result.
            localBroadcastManager.registerReceiver(previousReceiver, intentFilter);

            final Intent aChooserIntent = new Intent(activity, H5FileChooserActivity.class);
            // Without params, the activity falls back to capture disabled and no accept types.
            if (params != null) {
                aChooserIntent.putExtra("isCaptureEnabled", params.isCaptureEnabled());
                aChooserIntent.putExtra("acceptTypes", params.getAcceptTypes());
            }
            if (!TextUtils.isEmpty(appId)) {
                aChooserIntent.putExtra("appId", appId);
            }
            activity.startActivity(aChooserIntent);
        } catch (final ClassCastException e) {
            RVLogger.e(TAG, "exception detail", e);
        }  catch (final ActivityNotFoundException e) {
            RVLogger.e(TAG, "exception detail", e);
        }
    }
}
