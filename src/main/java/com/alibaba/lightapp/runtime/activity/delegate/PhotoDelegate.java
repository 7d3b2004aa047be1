/*
 * Builds and handles the long-press menu for a single web image: viewing it large, saving it to
 * the phone, and opening a QR code found in it. On a long-press on an image, createContextMenu
 * fetches the picture through HydroNetStack, recycles the previous cached bitmap and adds the view
 * and save items. If neither config blacklist matches the page, it starts a worker thread that
 * decodes the stream into savedBitmap and adds the QR item on the main looper once a code is
 * found. The click listener then reuses savedBitmap and qrCodeResult, which are shared across
 * threads under bitmapLock.
 */
package com.alibaba.lightapp.runtime.activity.delegate;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.CollectionUtil;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.dingtalk.runtimebase.web.IPhotoDelegate;
import com.alibaba.dingtalk.scanbase.QRCodeInterface;
import com.alibaba.selrovel.photokit.browser.PhotoObject;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;
import com.alibaba.lightapp.runtime.R;
import com.alibaba.lightapp.runtime.activity.RuntimeActivityDelegate;
import com.alibaba.lightapp.runtime.net.HydroNetStack;
import com.alibaba.lightapp.runtime.net.NetCallback;
import com.alibaba.lightapp.runtime.plugin.device.Base;
import com.alibaba.lightapp.runtime.util.UrlUtil;
import com.google.gson.reflect.TypeToken;
import com.calteno.open.foundation.utils.codec.GsonUtil;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.seer.adapter.event.ClickEvent;
import com.uc.webview.export.WebResourceResponse;
import com.uc.webview.export.WebView;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 图片长按操作代理
 * 包括二维码识别、图片保存、打开大图
 * 这里适用单张的情况
 */
public class PhotoDelegate extends RuntimeActivityDelegate implements IPhotoDelegate {
    private final String logTag = "PhotoDelegate";

    /**
     * Key of the remote config dictionary that holds every switch read here: the QR sample factor,
     * the URL and domain blacklists, and whether the preview page offers editing.
     */
    public static final String WEB_IMG_LONG_CLICK_CONFIG = "web_img_long_click_config";
    /**
     * Full-size decode of the last long-pressed image, filled lazily by whichever of the QR thread
     * and the save thread runs first. Later saves reuse it without a network fetch until the next
     * long-press recycles it.
     */
    private Bitmap savedBitmap;
    /**
     * Decoded QR payload from the last successful recognition, set on the main looper and read by
     * menu item 2. It stays null when no code was found.
     */
    private Object qrCodeResult;
    /**
     * Guards the lazy decode so that whichever of the QR and save threads arrives first decodes,
     * and the other reuses that bitmap. The next long-press recycles the bitmap under it too, so
     * it is never recycled while a thread uses it.
     */
    private final Object bitmapLock = new Object();

    /**
     * The long-press menu fetches the picture through the net stack, which starts paused (it then
     * answers nothing); the page's photo helper lets it run.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        HydroNetStack.getInstance().resume();
    }

    /**
     * Frees the cached bitmap's pixels and drops the QR result, so a later click finds neither and
     * falls back to a fetch or a failure toast.
     */
    @Override
    public void onDestroy() {
        if (savedBitmap != null && !savedBitmap.isRecycled()) {
            savedBitmap.recycle();
        }

        qrCodeResult = null;
    }

    public PhotoDelegate(Activity mActivity) {
        super(mActivity);
        this.mActivity = mActivity;
    }

    /**
     * Runs on a worker thread with the image stream from the menu's fetch and owns that stream: it
     * closes the stream in every path that gets past the null check.
     */
    public class CheckItemForQRCodeThreadTask extends AbstractQrCheckTask {
        private InputStream imageStream;

        public CheckItemForQRCodeThreadTask(PostCallback callback, Activity mActivity, InputStream ins) {
            super(callback, mActivity);
            imageStream = ins;
        }

        @Override
        public void run() {
            // A null stream means nothing was fetched, so neither recognition nor the callback
            // happens.
            if (imageStream == null) {
                return;
            }

            Bitmap bitmap = null;
            try {
                // Decoding and copying stay inside the lock so that a new long-press cannot
                // recycle savedBitmap while pixels are read from it. The slow QR decode then runs
                // outside the lock on the private copy.
                synchronized (bitmapLock) {
                    // If the save thread already decoded this image, its bitmap is reused and this
                    // task's stream is only closed.
                    if (null == savedBitmap || savedBitmap.isRecycled()) {
                        savedBitmap = BitmapFactory.decodeStream(imageStream);
                    }
                    // On earlier versions bitmap stays null and is passed on as is.
                    if (savedBitmap != null && !savedBitmap.isRecycled() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        float originWidth = savedBitmap.getWidth();
                        float originHeight = savedBitmap.getHeight();

                        float sampleFactor = AguaEntry
                                .getInstance()
                                .getDictValue(WEB_IMG_LONG_CLICK_CONFIG, "bitmap_sample_factor_for_recognition_qr_code", 1.0f);
                        // For example, a 2160-pixel-wide image in a 1080-pixel-wide window gives
                        // 2.0, so a 2160x1440 bitmap is scaled to 1080x720 before recognition.
                        float scaleFactor = computeScaleFactor(mActivity, originWidth, sampleFactor);
                        if (scaleFactor > 1) {
                            bitmap = Bitmap.createScaledBitmap(savedBitmap, Math.round(originWidth / scaleFactor), Math.round(originHeight / scaleFactor), true);
                        } else {
                            // A mutable copy rather than savedBitmap itself, because the finally
                            // block recycles whatever bitmap holds and the cache must stay usable
                            // for saving.
                            bitmap = savedBitmap.copy(savedBitmap.getConfig(), true);
                        }
                    }
                }
                final Object result = QRCodeInterface.getInterfaceImpl().codeDecodePictureWithQr(bitmap, false);

                // The callback is posted only for a non-null result, so no QR item is added when
                // nothing is recognised. It runs on the main looper because it changes the menu
                // and the delegate's fields.
                if (null != result) {
                    MainLooperHandler.instance().post(new Runnable() {
                        @Override
                        public void run() {
                            if (null != mPostRunnable) {
                                mPostRunnable.run(new Object[]{result});
                            }
                        }
                    });
                }
            } catch (OutOfMemoryError error) {
                TraceUtils.trace("lightapp", logTag, "CheckItemForQRCodeThreadTask OutOfMemoryError" + error.getMessage());
            } catch (Exception e) {
                TraceUtils.trace("lightapp", logTag, "CheckItemForQRCodeThreadTask exception" + e.getMessage());
            } finally {
                // Recycles only the scaled or copied bitmap owned by this task; savedBitmap stays
                // cached.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && null != bitmap) {
                    bitmap.recycle();
                }
                closeQuietly(imageStream);
            }
        }
    }

    /**
     * Returns 1 when the width or sample factor is not positive, or when the image fits the
     * window's decor view. Otherwise it returns the ratio of image width to view width, by which
     * both dimensions are divided.
     */
    private float computeScaleFactor(Activity activity, float rawWidth, float sampleFactor) {
        if (rawWidth <= 0 || sampleFactor <= 0) {
            return 1.0f;
        }

        int maxWidth = activity.getWindow().getDecorView().getWidth();

        return maxWidth >= rawWidth ? 1.0f : rawWidth / maxWidth;
    }

    /**
     * Close failures are swallowed, so every caller can use this in cleanup paths without its own
     * try block.
     */
    private static void closeQuietly(InputStream ins) {
        if (ins == null) {
            return;
        }
        try {
            ins.close();
        } catch (IOException e) {
            // ignore
        }
    }

    /**
     * Holds the callback for a recognition result. When the callback or the activity is null,
     * mPostRunnable stays null and the posted result is dropped.
     */
    private abstract class AbstractQrCheckTask implements Runnable {
        protected PostCallback mPostRunnable;

        public AbstractQrCheckTask(PostCallback runnable, Activity activity) {
            if (null == runnable || null == activity) {
                return;
            }
            this.mPostRunnable = runnable;
        }
    }

    /**
     * Receives the recognition result on the main looper, with the decoded QR object as the
     * array's first element.
     */
    private interface PostCallback {
        void run(Object[] result);
    }

    /**
     * Returns false for pages with no URL or when either config blacklist matches, and true
     * otherwise. Each blacklist is a JSON string array, and a missing or empty list blocks
     * nothing.
     */
    private boolean shouldRecognizeQrCode(@NonNull WebView webView) {
        String sourceUrl = webView.getUrl();
        if (StringUtil.isEmpty(sourceUrl)) {
            return false;
        }

        String blackUrlListText = AguaEntry
                .getInstance()
                .getDictValue(WEB_IMG_LONG_CLICK_CONFIG, "qr_code_recognition_url_bl", "");
        List<String> blackUrlList = GsonUtil.parse(blackUrlListText, new TypeToken<List<String>>() {
        }.getType());

        if (!CollectionUtil.isEmpty(blackUrlList)) {
            for (String url : blackUrlList) {
                if (!StringUtil.isEmpty(url) && sourceUrl.startsWith(url)) {
                    return false;
                }
            }
        }

        String host = UrlUtil.getRealHost(sourceUrl);

        String blackDomainListText = AguaEntry
                .getInstance()
                .getDictValue(WEB_IMG_LONG_CLICK_CONFIG, "qr_code_recognition_domain_bl", "");
        List<String> blackDomainList = GsonUtil.parse(blackDomainListText, new TypeToken<List<String>>() {
        }.getType());

        // When no host can be taken from the URL, the domain list is skipped and only the URL list
        // applies.
        if (host != null && !CollectionUtil.isEmpty(blackDomainList)) {
            for (String domain : blackDomainList) {
                // An entry blocks when it equals the host or the host is a subdomain of it. For
                // example, the entry "b.com" blocks host "a.b.com".
                if (!StringUtil.isEmpty(domain) && (host.equals(domain) || host.endsWith("." + domain))) {
                    return false;
                }
            }
        }


        return true;
    }

    /**
     * One listener serves all three items, dispatching on the item id given in addImageMenuItems.
     * It returns true only for ids 0 to 2.
     */
    private MenuItem.OnMenuItemClickListener createMenuItemClickListener(@NonNull final WebView webView) {
        return new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                boolean isHandled = false;
                int id = item.getItemId();
                // Each item carries the image URL in its intent, set when the menu is built.
                String url = item.getIntent().getStringExtra("url");
                switch (id) {
                    // Opens the shared preview page for this one image, with the remove button and
                    // list button hidden. The edit button follows the config switch, which
                    // defaults to on.
                    case 0: {
                        PhotoObject obj = new PhotoObject();
                        obj.id = 0;
                        obj.url = url;

                        PhotoObject[] obs = new PhotoObject[]{obj};
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("showRemove", false);
                        boolean enableEdit = AguaEntry
                                .getInstance()
                                .getDictValue(WEB_IMG_LONG_CLICK_CONFIG, "enable_edit_when_preview", true);
                        bundle.putBoolean("showEdit", enableEdit);
                        bundle.putBoolean("hide_list_button", true);
                        MainModuleInterface.getInterfaceImpl().nav2PicPreviewPage(mActivity, obs, obj, false, bundle);

                        trackLongClick("view_image", webView.getUrl());
                        isHandled = true;
                        break;
                    }

                    case 1: {
                        //图片下载地址，加载后的图片
                        String uri = url;
                        // A live bitmap here means a QR thread or an earlier save already decoded
                        // this long-press's image, so it is written out at once on this thread.
                        // Otherwise the image is fetched again and saved on a worker thread.
                        if (savedBitmap != null && !savedBitmap.isRecycled()) {
                            TraceUtils.trace("lightapp", logTag, " ID_SAVEIMAGE mSaveBitmap not null and saveImageToPhone directly");
                            saveCachedBitmapToPhone(uri);

                        } else {
                            TraceUtils.trace("lightapp", logTag, " ID_SAVEIMAGE to getResponse before saveImageToPhone");
                            // The loading dialog is requested with a 300 ms delay. Each later path
                            // of the fetch and save dismisses it.
                            if (mActivity instanceof DingtalkBaseActivity) {
                                ((DingtalkBaseActivity) mActivity).showLoadingDialogDelay(R.string.dt_processing_please_wait, 300);
                            }
                            requestImageData(uri, new NetCallback() {
                                @Override
                                public void onError(String errCode, String msg) {
                                    TraceUtils.trace("lightapp", logTag, "ID_SAVEIMAGE to getResponse error: errorCode " + errCode + msg);
                                    // UI calls happen only while the activity is still active.
                                    if (AndTools.isActivityActive(mActivity)) {
                                        if (mActivity instanceof DingtalkBaseActivity) {
                                            ((DingtalkBaseActivity) mActivity).dismissLoadingDialog();
                                        }
                                        AndTools.showToast(R.string.pic_save_fail);
                                    }
                                }

                                @Override
                                public void onSuccess(InputStream ins) {
                                    TraceUtils.trace("lightapp", logTag, " ID_SAVEIMAGE to getResponse success");
                                    // saveStreamToPhone takes over closing the stream. When the
                                    // activity is gone, the stream is closed here instead so it is
                                    // not leaked.
                                    if (AndTools.isActivityActive(mActivity)) {
                                        saveStreamToPhone(ins, uri);
                                    } else {
                                        closeQuietly(ins);
                                    }
                                }
                            });
                        }

                        trackLongClick("save_image", webView.getUrl());
                        isHandled = true;
                        break;
                    }

                    case 2: {
                        // Forwards the stored payload to the QR module. Without one, only a
                        // failure toast is shown.
                        if (qrCodeResult != null) {
                            QRCodeInterface
                                    .getInterfaceImpl()
                                    .onQRCodeResultArrived(mActivity, qrCodeResult, true, null);

                        } else {
                            AndTools.showToast(R.string.dt_lightapp_webview_identifyQRCode_fail);
                        }

                        trackLongClick("scan_image", webView.getUrl());
                        isHandled = true;
                        break;
                    }
                }
                return isHandled;
            }
        };
    }

    /**
     * Sends no extra headers. The menu path passes a null callback and reads the returned
     * response's data stream, while the save path ignores the return value and gets the stream in
     * the callback.
     */
    private WebResourceResponse requestImageData(String link, NetCallback netCallback) {
        Map<String, String> headers = new HashMap<>();
        return HydroNetStack.getInstance().request(link, headers, true, netCallback);
    }

    private void addImageMenuItems(@NonNull WebView view, final ContextMenu menu, WebView.HitTestResult result, MenuItem.OnMenuItemClickListener menuItemClickListener) {
        // Only plain images and images inside links get menu items; any other hit type leaves the
        // menu untouched.
        if (result.getType() != WebView.HitTestResult.IMAGE_TYPE && result.getType() != WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
            return;
        }

        // If the fetch yields no response, no items are added at all, including view and save.
        final WebResourceResponse response = requestImageData(result.getExtra(), null);
        if (null == response) {
            return;
        }

        try {
            final Intent intent = new Intent();
            intent.putExtra("url", result.getExtra());

            // 回收上次缓存的图片
            synchronized (bitmapLock) {
                // Recycling under the lock waits for any decode or copy still running from the
                // previous long-press.
                if (savedBitmap != null && !savedBitmap.isRecycled()) {
                    savedBitmap.recycle();
                }
            }

            // Each item's id and order are the same value (0, 1, 2), and the ids match the cases
            // in the click listener.
            menu.add(0, 0, 0, R.string.dt_lightapp_webview_browse_big_photo).setOnMenuItemClickListener(menuItemClickListener).setIntent(intent);
            menu.add(0, 1, 1, R.string.save_to_phone).setOnMenuItemClickListener(menuItemClickListener).setIntent(intent);

            if (shouldRecognizeQrCode(view)) {
                CheckItemForQRCodeThreadTask task = new CheckItemForQRCodeThreadTask(
                        new PostCallback() {
                            @Override
                            public void run(Object[] result) {
                                // A missing or empty result adds nothing and leaves qrCodeResult
                                // unchanged.
                                if (result == null || result.length < 1) {
                                    return;
                                }
                                menu.add(0, 2, 2, R.string.dt_lightapp_webview_identifyQRCode).setOnMenuItemClickListener(menuItemClickListener).setIntent(intent);
                                qrCodeResult = result[0];
                            }
                        }, mActivity, response.getData());

                // The task's stream is the response data, so it is closed by the task; the else
                // branch closes it when no task will run.
                AndTools.createThread(StringUtils.getAppendString(logTag, "_checkQr"))
                        .start(task);
            } else {
                closeQuietly(response.getData());
            }
        } catch (Exception e) {
            TraceUtils.trace("lightapp", logTag, StringUtils.getAppendString("menuAddItem Exception" + e.getMessage()));
        }
    }

    /**
     * Decodes, if needed, and writes the image into MediaStore on a worker thread. The title and
     * description are both the MD5 of the URL, and the stream is closed once the work ends.
     */
    private void saveStreamToPhone(final InputStream ins, final String url) {
        AndTools.createThread(StringUtils.getAppendString(logTag, "_save")).start(new Runnable() {
            @Override
            public void run() {
                try {
                    String insertImage;
                    // The decode and the insert stay under the lock together, so the bitmap cannot
                    // be recycled by a new long-press between them.
                    synchronized (bitmapLock) {
                        if (savedBitmap == null || savedBitmap.isRecycled()) {
                            savedBitmap = BitmapFactory.decodeStream(ins);
                        }
                        String imgName = Base.md5(url);
                        insertImage = MediaStore.Images.Media.insertImage(mActivity.getContentResolver(), savedBitmap, imgName, imgName);
                    }
                    // insertImage returns the new item's URI string, or null or empty on failure.
                    // On success the media scanner is told about that URI.
                    if (!TextUtils.isEmpty(insertImage)) {
                        AndTools.showToast(R.string.dt_lightapp_webview_save_photo_success);
                        mActivity.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.parse(insertImage)));

                    } else {
                        AndTools.showToast(R.string.pic_save_fail);
                    }
                    // The dialog is dismissed on the main looper after every outcome. An
                    // OutOfMemoryError gets its own "too big" toast, separate from other failures.
                    MainLooperHandler.instance().post(new Runnable() {
                        @Override
                        public void run() {
                            if (mActivity instanceof DingtalkBaseActivity) {
                                ((DingtalkBaseActivity) mActivity).dismissLoadingDialog();
                            }
                        }
                    });
                } catch (final OutOfMemoryError e) {
                    MainLooperHandler.instance().post(new Runnable() {
                        @Override
                        public void run() {
                            if (mActivity instanceof DingtalkBaseActivity) {
                                ((DingtalkBaseActivity) mActivity).dismissLoadingDialog();
                            }
                            AndTools.showToast(R.string.dt_lightapp_webview_save_photo_error_too_big);
                            TraceUtils.trace("lightapp", logTag, "saveImageToPhone OutOfMemoryError: " + e.getMessage());
                        }
                    });
                } catch (final Exception e) {
                    MainLooperHandler.instance().post(new Runnable() {
                        @Override
                        public void run() {
                            if (mActivity instanceof DingtalkBaseActivity) {
                                ((DingtalkBaseActivity) mActivity).dismissLoadingDialog();
                            }
                            AndTools.showToast(R.string.pic_save_fail);
                            TraceUtils.trace("lightapp", logTag, "saveImageToPhone exception: " + e.getMessage());
                        }
                    });
                } finally {
                    closeQuietly(ins);
                }
            }
        });
    }

    /**
     * Saves the already cached bitmap on the calling thread, reading it without taking bitmapLock.
     * It shows a failure toast when the bitmap is missing, recycled or cannot be inserted.
     */
    private void saveCachedBitmapToPhone(final String url) {
        if (savedBitmap != null && !savedBitmap.isRecycled()) {
            try {
                String imgName = Base.md5(url);
                String insertImage = MediaStore.Images.Media.insertImage(mActivity.getContentResolver(), savedBitmap, imgName, imgName);
                if (!TextUtils.isEmpty(insertImage)) {
                    AndTools.showToast(R.string.dt_lightapp_webview_save_photo_success);
                    mActivity.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.parse(insertImage)));

                } else {
                    AndTools.showToast(R.string.pic_save_fail);
                }
            } catch (Exception e) {
                AndTools.showToast(R.string.pic_save_fail);
                TraceUtils.trace("lightapp", logTag, "saveImageToPhone exception " + e.getMessage());
            }

        } else {
            AndTools.showToast(R.string.pic_save_fail);
        }

    }

    /**
     * Reports a click in module "web_container" with the page URL as a business argument. For
     * example, "save_image" becomes element "long_click_save_image".
     */
    private void trackLongClick(String elementName, String url) {
        ClickEvent ce = new ClickEvent();
        ce.setModule("web_container");
        ce.setModulePosition("0");
        ce.setElement(String.format("long_click_%s", elementName));
        ce.setElementPosition("0");

        HashMap<String, String> args = new HashMap<String, String>();
        args.put("url", url);
        ce.setBizArgs(args);

        Seer.getTracker().click(ce);
    }

    @Override
    public void createContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Only WebView sources get image items. A null hit-test result leaves the menu empty.
        if (v instanceof WebView) {
            WebView webView = (WebView) v;
            MenuItem.OnMenuItemClickListener menuItemClickListener = createMenuItemClickListener(webView);
            WebView.HitTestResult result = webView.getHitTestResult();
            if (null == result) {
                return;
            }

            addImageMenuItems(webView, menu, result, menuItemClickListener);
        }

    }
}
