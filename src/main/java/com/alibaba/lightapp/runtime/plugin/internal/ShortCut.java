/*
 * Adds a home-screen shortcut for a corp app on request from a light-app page, and reports the
 * outcome through the plugin's success and fail callbacks. add checks the arguments and resolves
 * the app id. addShortCut then looks for an icon file path cached in preferences under a key for
 * the current user, corp and app. With a cached path it decodes that file downsampled to the
 * shortcut size, or falls back to the bundled launcher drawable; without one, fetchFromNet
 * downloads the icon, writes it to the cache directory, records its path and then adds the
 * shortcut. A loading dialog is shown on the UI thread while the download runs.
 */
package com.alibaba.lightapp.runtime.plugin.internal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.dingtalk.oabase.OAInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.request.Request;
import com.alibaba.doraemon.request.RequestInputStream;
import com.alibaba.doraemon.request.Response;
import com.alibaba.doraemon.request.ResponseReceiver;
import com.alibaba.doraemon.utils.IOUtils;
import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.PluginAction;
import com.selrovel.protocol.media.MediaIdEncodingException;
import com.selrovel.protocol.media.MediaIdManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;

import unnamed.AppContextHolder;
import unnamed.AppResource;
import unnamed.DisplayUtils;
import unnamed.LoadingDialogHelper;
import unnamed.PreferenceHelper;
import com.alibaba.android.dingtalkbase.utils.ShortCutUtil;
import unnamed.StringUtils2;

public class ShortCut extends Plugin {
    private static final String SHORT_CUT_KEY = "SHORT_CUT_KEY"; // 添加到桌面按钮的icon url - 请求到的bitmap的本地路径的key
    /**
     * Given in dp; getBitmapFromUri converts it to pixels for both the requested width and height.
     */
    private static final int REQ_SHORTCUT_SIZE = 72; // 生成的图标大小

    /**
     * Validates the arguments and starts the shortcut work; the outcome reaches the page through
     * success or fail with the request's callbackId, so the same response object is returned on
     * every path. A missing "name" makes getString throw JSONException, which ends in fail with
     * that message. A missing "corpId" reads as an empty string from optString and fails as
     * "parameter invalid". A missing agentId reads as 0 before findAgentIdByCorp resolves it.
     */
    @PluginAction(async = false)
    public ActionResponse add(ActionRequest request) {
        Context context = getContext();
        // Only an Activity context is accepted; anything else, including null, fails as "invalid
        // context".
        if (null != context && context instanceof Activity) {
            try {
                String name = request.args.getString("name");// 该快捷方式的名称
                String corpId = request.args.optString("corpId");
                long agentId = request.args.optLong("agentId");
                if (TextUtils.isEmpty(corpId) || TextUtils.isEmpty(name)) {
                    fail(buildErrorResult(3, "parameter invalid"), request.callbackId);
                } else {
                    long appId = OAInterface.getInstance().findAgentIdByCorp(corpId, agentId);
                    addShortCut(context, name, corpId, appId, request.callbackId);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                fail(buildErrorResult(3, e.getMessage()), request.callbackId);
            }
        } else {
            fail(buildErrorResult(3, "invalid context"), request.callbackId);
        }
        return ActionResponse.furtherResponse();
    }


    /**
     * Chooses between the cached icon and a download. A stored path whose file has gone or no
     * longer decodes still takes the cached branch: getBitmapFromUri returns null, the bundled
     * drawable is used, and no download is attempted.
     */
    private void addShortCut(Context context, String name, String corpId, long appId, final String callbackId) {
        // 读取是否有缓存文件
        String sharedPath = PreferenceHelper.getString(AppContextHolder.getInstance().getApplicationContext(), getSaveKey(corpId, appId));
        if (!TextUtils.isEmpty(sharedPath)) {
            //有缓存文件
            File file = new File(sharedPath);
            Bitmap bitmap = getBitmapFromUri(file);
            boolean added;
            if (null != bitmap) {
                added = ShortCutUtil.addShortcut(context, getShortCutIntent(corpId, appId), name, false, bitmap);
            } else {
                added = ShortCutUtil
                        .addShortcut(context, getShortCutIntent(corpId, appId), name, false, BitmapFactory.decodeResource(context.getResources(), AppResource.drawable.desktop_launch_icon));
            }
            // On the cached path, the result reported is that of addShortcut.
            callback2Js(added, callbackId);
        } else {
            // 无缓存文件, 从网络获取
            String shortCutIcon = getAppHomePage(corpId, appId);
            if (!TextUtils.isEmpty(shortCutIcon)) {
                fetchFromNet(context, corpId, appId, name, shortCutIcon, new AddShortCutCallback() {
                    @Override
                    public void callback(Boolean result) {
                        callback2Js(result, callbackId);
                    }
                });
            } else {
                fail(buildErrorResult(3, "shortCutIcon can not be null"), callbackId);
            }
        }
    }

    /**
     * Maps the boolean from ShortCutUtil.addShortcut to success, or to a fail whose message treats
     * false as a likely existing shortcut.
     */
    private void callback2Js(boolean result, String callbackId) {
        if (result) {
            success(callbackId);
        } else {
            fail(buildErrorResult(3, "shortCutIcon add fail , maybe the shortcut already exists"), callbackId);
        }
    }

    /**
     * Works out where the icon file goes, shows the loading dialog, then downloads. The shortcut
     * is added from inside the download callback, so the caller's callback runs once per finished
     * request.
     */
    private void fetchFromNet(final Context context, final String corpId, final long appId, final String name, final String shortCutIcon, final AddShortCutCallback callback) {
        File baseCacheDir = context.getCacheDir();
        // The name is joined onto the cache dir path, so a name holding separators or ".." can
        // move its parent elsewhere; only the parent of this path is used.
        File cacheDir = new File(baseCacheDir + File.separator + name);
        File cacheParent = cacheDir.getParentFile();
        // If there is no parent, or it resolves outside the cache dir, the file goes straight into
        // the cache dir. For a plain name like "Mail" the parent is the cache dir itself.
        if (cacheParent == null || !isInsideDir(baseCacheDir, cacheParent)) {
            cacheParent = baseCacheDir;
        }
        if (!cacheParent.exists()) {
            cacheParent.mkdirs();
        }
        // 放入本地的缓存文件命名: md5(shortCutIcon) + shortCutIcon的图片后缀名称
        String lastSegment = Uri.parse(shortCutIcon).getLastPathSegment();
        int dotIndex = lastSegment == null ? -1 : lastSegment.lastIndexOf(".");
        String cacheFileName = getMD5(shortCutIcon) + (dotIndex >= 0 ? lastSegment.substring(dotIndex) : "");
        final File shortCutCacheFile = new File(cacheParent, cacheFileName);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LoadingDialogHelper.show(context, null, true);
            }
        });

        // 获取Bitmap
        getBitmapFromNet(shortCutIcon, shortCutCacheFile, new CallBack() {
            @Override
            public void callback(Bitmap bitmap) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LoadingDialogHelper.dismiss();
                    }
                });
                //保存bitmap
                if (null != bitmap) {
                    //存到本地
                    PreferenceHelper.putString(AppContextHolder.getInstance().getApplicationContext(), getSaveKey(corpId, appId), shortCutCacheFile.getAbsolutePath());

                    // The file is read back through getBitmapFromUri so the shortcut gets the
                    // downsampled copy, not the full-size downloaded bitmap.
                    Bitmap bitmap1 = getBitmapFromUri(shortCutCacheFile);
                    if (callback != null) {
                        callback.callback(ShortCutUtil.addShortcut(context, getShortCutIntent(corpId, appId), name, false, bitmap1));
                    }
                } else {
                    if (callback != null) {
                        callback.callback(ShortCutUtil.addShortcut(context,
                                getShortCutIntent(corpId, appId),
                                name, false, BitmapFactory.decodeResource(context.getResources(), AppResource.drawable.desktop_launch_icon)));
                    }
                }
            }
        });
    }

    /**
     * Canonical paths resolve ".." and symbolic links before the comparison. Appending the
     * separator keeps a sibling such as "/data/cache2" from matching the base "/data/cache". Any
     * IOException counts as outside.
     */
    private static boolean isInsideDir(File base, File target) {
        try {
            String basePath = base.getCanonicalPath();
            String targetPath = target.getCanonicalPath();
            return targetPath.equals(basePath) || targetPath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Converts the corp app URL to an http URL through MediaIdManager; on an encoding error the
     * trace is printed and null is returned.
     */
    private String getAppHomePage(String corpId, long appId) {
        String temp = OAInterface.getInstance().getCorpAppUrl(corpId, appId);
        String shortCutIcon = null;
        try {
            shortCutIcon = MediaIdManager.transferToHttpUrl(temp);
        } catch (MediaIdEncodingException e) {
            e.printStackTrace();
        }
        return shortCutIcon;
    }

    /**
     * Issues a cacheable request with the app's user agent. The callback gets the decoded bitmap,
     * or null when the response is missing or unsuccessful or the file write fails.
     */
    private void getBitmapFromNet(final String shortCutIcon, final File file, final CallBack callBack) {
        Request request = (Request) Doraemon.getArtifact("REQUEST");
        request.setRequestParam("User-Agent", MainModuleInterface.getInstance().getUserAgent());
        request.setCacheable(true);
        request.setRequestUrl(shortCutIcon);
        request.setPerfTag(TAG);
        request.setResponseReceiver(new ResponseReceiver() {
            @Override
            public void onRequestStarted(Request request) {
            }

            @Override
            public void onRequestFinsh(Request request, Response response) {
                if (response != null && response.isSuccess()) {
                    RequestInputStream inputStream = response.getResponseBody();
                    //保存bitmap
                    Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                    FileOutputStream fileOutputStream = null;
                    try {
                        fileOutputStream = new FileOutputStream(file);
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        if (callBack != null) {
                            callBack.callback(null);
                        }
                        return;
                    } catch (Throwable t) {
                        t.printStackTrace();
                        if (callBack != null) {
                            callBack.callback(null);
                        }
                        return;
                    } finally {
                        IOUtils.close(inputStream);
                        IOUtils.close(fileOutputStream);
                    }
                    if (callBack != null) {
                        callBack.callback(bitmap);
                    }
                } else {
                    if (callBack != null) {
                        callBack.callback(null);
                    }
                }
            }

            @Override
            public void onProgressChange(Request request, long current, long total) {

            }
        });
        request.start();
    }

    /**
     * The shortcut opens a view intent limited to this app's package. Its extras carry the corp
     * id, the shortcut transfer type and the resolved app id.
     */
    private Intent getShortCutIntent(String corpId, long appId) {
        Intent shortcutIntent = new Intent(Intent.ACTION_VIEW);
        shortcutIntent.setPackage(getContext().getPackageName());
        shortcutIntent.setData(Uri.parse(MainModuleInterface.getInstance().getBokuiTransferSchema()));
        shortcutIntent.addCategory(MainModuleInterface.getInstance().getIntentCategoryTransfer());
        shortcutIntent.putExtra("corp_id", corpId);
        shortcutIntent.putExtra("intent_key_transfer_type", "transfer_type_shortcut");
        shortcutIntent.putExtra("intent_key_app_id", appId);
        return shortcutIntent;
    }

    /**
     * Hashes the string's bytes in the platform default charset; returns null if the MD5 algorithm
     * is unavailable.
     */
    private String getMD5(String target) {
        String md5Name = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(target.getBytes());
            String cacheFileName = getHashString(md);
            md5Name = cacheFileName;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return md5Name;
    }

    /**
     * Writes each digest byte as two lowercase hex digits, high nibble first, so byte 0x0A becomes
     * "0a" and the 16-byte MD5 digest becomes 32 characters. Masking with 0xf drops the sign bits
     * of negative bytes.
     */
    private String getHashString(MessageDigest digest) {
        StringBuilder builder = new StringBuilder();
        for (byte b : digest.digest()) {
            builder.append(Integer.toHexString((b >> 4) & 0xf));
            builder.append(Integer.toHexString(b & 0xf));
        }
        return builder.toString();
    }

    /**
     * Includes the current user's uid, so different accounts on one device keep separate cached
     * icon paths.
     */
    private String getSaveKey(String corpId, long appId) {
        return StringUtils2.concat(SHORT_CUT_KEY, String.valueOf(AppContextHolder.getInstance().getUserContext().getCurrentUid()), corpId, String.valueOf(appId));
    }

    /**
     * Decodes in two passes. The first reads only the image bounds, which feed
     * calculateInSampleSize, and the second decodes with that sample size. Returns null for a null
     * or missing file.
     */
    private Bitmap getBitmapFromUri(File file) {
        Bitmap bitmap = null;
        //从本地获取
        if (null != file && file.exists()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getAbsolutePath(), options);
            options.inSampleSize = calculateInSampleSize(options, DisplayUtils.dipToPx(getContext(), REQ_SHORTCUT_SIZE),
                    DisplayUtils.dipToPx(getContext(), REQ_SHORTCUT_SIZE));
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        }
        return bitmap;
    }

    /**
     * Returns the largest power of two that keeps both halved dimensions at or above the requested
     * size. Example: a 1000x800 image with 216 px requested has halves 500 and 400. At 1 both are
     * at least 216, so the size doubles to 2; then 250 passes but 200 fails the height test,
     * giving 2 and a 500x400 decode. An image already within bounds gets 1.
     */
    public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            while ((halfHeight / inSampleSize) >= reqHeight
                    && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * A null bitmap signals that the download or the file write failed.
     */
    interface CallBack {
        void callback(Bitmap bitmap);
    }

    interface AddShortCutCallback {
        void callback(Boolean result); // true ? success : fail
    }
}
