/*
 * share() checks its input, then a new thread downloads each non-empty url into the cache
 * directory "share_images" and turns each saved file into a FileProvider uri. Only after the loop
 * does it post openShareSheet to the main thread. Every failure goes through fail, which posts
 * onException to the main thread, so the listener is always called on the main looper. Images that
 * fail are skipped, and the share goes on as long as at least one image was saved.
 */
package com.alibaba.dingtalk.share.share.system;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.utils.ExternalFileUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Shares web images through the system share sheet: the images are downloaded into the app's
 * cache (off the main thread), then offered together (with the description as text) to the apps
 * that take several images. The listener hears true once the sheet opened, or the error.
 */
public class SystemShareForNetImages {

    private static final String TAG = "SystemShareForNetImages";
    private static final int TIMEOUT_MS = 15000;

    private final Activity mActivity;
    private final String[] mNetImages;
    private final String mDescription;
    private final ApiEventListener<Boolean> mListener;
    /**
     * Bound to the main looper; the share sheet and every listener callback run through it.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public SystemShareForNetImages(Activity activity, String[] netImages, String description,
                                   ApiEventListener<Boolean> listener) {
        mActivity = activity;
        mNetImages = netImages;
        mDescription = description;
        mListener = listener;
    }

    public void share() {
        // Even this immediate failure reaches the listener asynchronously, through the main
        // handler.
        if (mActivity == null || mNetImages == null || mNetImages.length == 0) {
            fail("-1", "no image to share");
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<Uri> uris = new ArrayList<Uri>();
                File dir = new File(mActivity.getCacheDir(), "share_images");
                // exists() is checked first because mkdirs() returns false when the directory is
                // already there.
                if (!dir.exists() && !dir.mkdirs()) {
                    fail("-2", "cannot create cache dir");
                    return;
                }
                for (int i = 0; i < mNetImages.length; i++) {
                    String url = mNetImages[i];
                    if (TextUtils.isEmpty(url)) {
                        continue;
                    }
                    // The index keeps the files of one call apart even when they share the same
                    // millisecond.
                    File file = new File(dir, "share_" + System.currentTimeMillis() + "_" + i + ".jpg");
                    try {
                        download(url, file);
                        // getUriForFile throws IllegalArgumentException for a path outside the
                        // provider's configured roots. The RuntimeException branch catches it like
                        // a download error.
                        uris.add(FileProvider.getUriForFile(mActivity,
                                ExternalFileUtils.getFileProviderAuthorities(mActivity), file));
                    } catch (IOException | RuntimeException e) {
                        TraceUtils.trace("share", TAG, "download failed " + url + ": " + e.getMessage());
                    }
                }
                // The whole share fails with "-3" only when every image failed or every url was
                // empty.
                if (uris.isEmpty()) {
                    fail("-3", "download failed");
                    return;
                }
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        openShareSheet(uris);
                    }
                });
            }
        }, "share-net-images").start();
    }

    private void openShareSheet(ArrayList<Uri> uris) {
        // The download may outlast the page, so a finishing activity gets "-4" instead of a
        // chooser.
        if (mActivity.isFinishing()) {
            fail("-4", "page closed");
            return;
        }
        // One image uses ACTION_SEND with a single stream uri. Two or more use
        // ACTION_SEND_MULTIPLE with a uri list in EXTRA_STREAM.
        Intent intent = new Intent(uris.size() == 1 ? Intent.ACTION_SEND : Intent.ACTION_SEND_MULTIPLE);
        intent.setType("image/*");
        if (uris.size() == 1) {
            intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
        } else {
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        }
        if (!TextUtils.isEmpty(mDescription)) {
            intent.putExtra(Intent.EXTRA_TEXT, mDescription);
        }
        // Without this read grant, the receiving app could not open the content uris.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            // Success is reported once the chooser starts, not when the user picks an app or the
            // share completes.
            mActivity.startActivity(Intent.createChooser(intent, null));
            if (mListener != null) {
                mListener.onDataReceived(Boolean.TRUE);
            }
        } catch (RuntimeException e) {
            fail("-5", e.getMessage());
        }
    }

    private static void download(String url, File target) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        InputStream in = null;
        OutputStream out = null;
        try {
            int code = connection.getResponseCode();
            // Only 2xx counts: 304 gives 3 and 404 gives 4, and either throws before the target
            // file is created.
            if (code / 100 != 2) {
                throw new IOException("http " + code);
            }
            in = connection.getInputStream();
            out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
        } finally {
            if (in != null) {
                in.close();
            }
            if (out != null) {
                out.close();
            }
            connection.disconnect();
        }
    }

    private void fail(final String code, final String message) {
        // With no listener, failures are dropped silently.
        if (mListener == null) {
            return;
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                mListener.onException(code, message);
            }
        });
    }
}
