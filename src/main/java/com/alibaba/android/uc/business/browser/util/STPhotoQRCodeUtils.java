/*
 * Looks for a QR code in an image given by URL. checkQRCode preloads the image through ImageKnife
 * with an ImageLoadListener. When the image is ready, the listener turns the drawable into a
 * bitmap and startQRCodeCheck runs a CheckItemForQRCodeThreadTask on a new thread named
 * "_checkQr". That task decodes with QRCodeInterface and, on a non-null result, posts to the main
 * looper a call to the callback, passing the image URL as the first argument and the decode result
 * as params[0]. The caller's ParamsRunnable is reached only through layers of wrappers, one of
 * which drops calls whose first param is missing or null.
 */
package com.alibaba.android.uc.business.browser.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.android.uc.utils.DrawableUtils;
import com.alibaba.dingtalk.scanbase.QRCodeInterface;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.calteno.open.imageknife.config.KnifeRequest;
import com.calteno.open.imageknife.entry.ImageKnife;
import com.calteno.open.imageknife.interfaces.ImageLoadListenerAdapter;
import com.calteno.open.rlog.RLog;

public class STPhotoQRCodeUtils {
    private static transient IpChange $ipChange;

    /**
     * This wrapper passes a call on to result only when params has a non-null first element, so
     * arrays that are null, empty or start with null never reach the caller.
     */
    private static void startQRCodeCheck(final ParamsRunnable result, final Activity activity,
                                         Bitmap bitmap, final String imageUrl) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "76900")) {
            change.ipc$dispatch("76900", new Object[]{result, activity, bitmap, imageUrl});
            return;
        }
        // decode on a background thread; only non-empty results are forwarded
        AndTools.createThread("_checkQr").start(new CheckItemForQRCodeThreadTask(new ParamsRunnable() {
            private static transient IpChange $ipChange;

            @Override
            public void run(String tag, Object[] params) {
                IpChange runChange = $ipChange;
                if (AndroidInstantRuntime.support(runChange, "76777")) {
                    runChange.ipc$dispatch("76777", new Object[]{this, tag, params});
                    return;
                }
                if (params != null && params.length >= 1 && params[0] != null) {
                    result.run(tag, params);
                }
            }
        }, activity, bitmap, imageUrl));
    }

    /**
     * If width or height is 0, no size is set and the loader uses its own default. For example,
     * (300, 0) skips setSize.
     */
    public static void checkQRCode(ParamsRunnable result, final Activity activity,
                                   String url, int width, int height) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "76894")) {
            change.ipc$dispatch("76894", new Object[]{result, activity, url, width, height});
            return;
        }
        KnifeRequest.Builder builder = ImageKnife.with(activity)
                .url(url).setPriority(Priority.IMMEDIATE)
                .setImageLoadListener(new ImageLoadListener(activity, url, result));
        if (width != 0 && height != 0) {
            builder.setSize(width, height);
        }
        // The image is preloaded with no target view, so the only outcome the caller sees is
        // through ImageLoadListener.
        builder.preload(activity);
    }

    /**
     * Holds what the QR check needs once loading finishes. The constructor's gifView parameter is
     * stored as the activity.
     */
    public static class ImageLoadListener extends ImageLoadListenerAdapter {
        private static transient IpChange $ipChange;
        private ParamsRunnable callback;
        private Activity activity;
        private String imageUrl;

        public ImageLoadListener(Activity gifView, String url, ParamsRunnable runnable) {
            super();
            activity = gifView;
            imageUrl = url;
            callback = runnable;
        }

        @Override
        public void onLoadReady(Object resource, View target, String tag, long timeCost, DataSource rldType) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "76867")) {
                change.ipc$dispatch("76867", new Object[]{this, resource, target, tag, timeCost, rldType});
                return;
            }
            try {
                // The cast assumes the loaded resource is a Drawable. Any other type throws, and
                // the catch below swallows it, so no callback is made.
                Drawable drawable = (Drawable) resource;
                Bitmap bitmap = DrawableUtils.drawableToBitmap(drawable);
                // A missing or recycled bitmap ends the check quietly, and the callback is never
                // invoked.
                if (bitmap == null || bitmap.isRecycled()) {
                    return;
                }
                startQRCodeCheck(new ParamsRunnable() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void run(String method, Object[] params) {
                        IpChange runChange = $ipChange;
                        if (AndroidInstantRuntime.support(runChange, "76862")) {
                            runChange.ipc$dispatch("76862", new Object[]{this, method, params});
                            return;
                        }
                        callback.run(method, params);
                    }
                }, activity, Bitmap.createBitmap(bitmap), imageUrl);
            } catch (Throwable e) {
                // failures while preparing the bitmap are ignored
            }
        }
    }

    /**
     * Runs on the "_checkQr" thread. tag carries the image URL and is passed back as the
     * callback's first argument.
     */
    public static class CheckItemForQRCodeThreadTask extends CallbackTask {
        private static transient IpChange $ipChange;
        private Bitmap bitmap;
        private String tag;

        public CheckItemForQRCodeThreadTask(ParamsRunnable result, Activity activity,
                                            Bitmap bitmap, String tag) {
            super(result, activity);
            this.bitmap = bitmap;
            this.tag = tag;
        }

        @Override
        public void run() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "76853")) {
                change.ipc$dispatch("76853", new Object[]{this});
                return;
            }
            // With no bitmap there is nothing to decode or recycle.
            if (null == bitmap) {
                return;
            }
            try {
                final Object tempResult = QRCodeInterface.getInterfaceImpl().codeDecodePictureWithQr(bitmap, false);
                if (tempResult != null) {
                    RLog.w("st_photo_browser", "qr_code", tag + " result is valid");
                    // Delivery moves to the main looper, so the caller's callback runs there and
                    // not on the decode thread.
                    MainLooperHandler.instance().post(new Runnable() {
                        private static transient IpChange $ipChange;

                        @Override
                        public void run() {
                            IpChange runChange = $ipChange;
                            if (AndroidInstantRuntime.support(runChange, "76783")) {
                                runChange.ipc$dispatch("76783", new Object[]{this});
                                return;
                            }
                            // mPostRunnable stays null when the task was built with a null
                            // callback or activity, and then the decoded result is dropped.
                            if (mPostRunnable != null) {
                                mPostRunnable.run(tag, new Object[]{tempResult});
                            }
                        }
                    });
                }
            } catch (Throwable throwable) {
                // decoding errors are ignored; the bitmap is still recycled below
            }
            // The bitmap is recycled only on API 23 and above. For example, on SDK 22 the task
            // returns here and leaves the bitmap alone.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                return;
            }
            if (null == bitmap) {
                return;
            }
            bitmap.recycle();
        }
    }

    /**
     * Stores the callback wrapped by the event butler's newCallback, bound to the activity and
     * typed as ParamsRunnable. Subclasses call mPostRunnable rather than the raw callback.
     */
    private abstract static class CallbackTask implements Runnable {
        protected ParamsRunnable mPostRunnable;

        public CallbackTask(ParamsRunnable result, Activity activity) {
            if (result == null || activity == null) {
                return;
            }
            mPostRunnable = DoraemonTools.getEventButler().newCallback(result, ParamsRunnable.class, activity);
        }
    }

    /**
     * In this file, method receives the image URL and params holds the decode result at index 0.
     */
    public interface ParamsRunnable {
        public void run(String method, Object[] params);
    }
}
