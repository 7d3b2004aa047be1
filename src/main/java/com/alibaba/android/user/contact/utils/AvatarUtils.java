/*
 * Produces a 48 dp avatar bitmap for a contact and hands it to a BitmapCallback. With a non-empty
 * URL it downloads the image through a Doraemon request and crops it to a square. Otherwise it
 * paints the name's last characters in white on a colored circle. A decode failure falls back to
 * the text avatar, but a request that reports failure only shows a toast and never calls the
 * callback. The text path runs synchronously on the caller's thread.
 */
package com.alibaba.android.user.contact.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.request.Request;
import com.alibaba.doraemon.request.RequestInputStream;
import com.alibaba.doraemon.request.Response;
import com.alibaba.doraemon.request.ResponseReceiver;
import com.alibaba.selrovel.photokit.bitmaps.BitmapsFactory;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;

public class AvatarUtils {

    public static interface BitmapCallback {
        void callback(Bitmap bitmap);
    }

    /**
     * A null name becomes empty, which still yields a plain colored circle. The circle color comes
     * from AvatarImageView.getAvatarColor for that name.
     */
    private static void createTextAvatar(String name, BitmapCallback callback) {
        name = name == null ? "" : name;
        int size = AndTools.dp2px(DingtalkBase.getInstance().getApplication(), 48F);
        Bitmap resultBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint circlePaint = new Paint();
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setAntiAlias(true);
        int color = new AvatarImageView(DingtalkBase.getInstance().getApplication()).getAvatarColor(name);
        circlePaint.setColor(color);

        Canvas canvas = new Canvas(resultBitmap);
        RectF rect = new RectF(0, 0, (float) size, (float) size);
        canvas.drawOval(rect, circlePaint);

        Paint textPaint = new Paint();
        textPaint.setColor(0xffffffff);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(AndTools.dp2pxFloat(DingtalkBase.getInstance().getApplication(), 12f));
        android.graphics.Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();
        // Centers the text box vertically: top is negative and bottom positive, so with size 144,
        // top -30 and bottom 8, oriY is (144-8-30)/2 = 53 and the baseline is 53+30 = 83.
        int oriY = ((size - fontMetrics.bottom) + fontMetrics.top) / 2;
        int baseline = oriY - fontMetrics.top;
        textPaint.setTextAlign(Paint.Align.CENTER);
        // A name of more than two characters is reduced to its last two characters, so "abcd"
        // draws "cd". Shorter names are drawn whole.
        name = name.length() > 2 ? name.substring(name.length() - 2) : name;
        canvas.drawText(name, size / 2, baseline, textPaint);

        if (callback != null) {
            callback.callback(resultBitmap);
        }
    }

    private static void loadAvatarFromUrl(final String name, final String url, final BitmapCallback callback) {
        Request request = (Request) Doraemon.getArtifact("REQUEST");
        request.setRequestUrl(url);
        request.setCacheable(false);
        request.setResponseReceiver(new ResponseReceiver() {

            @Override
            public void onRequestStarted(Request req) {
            }

            @Override
            public void onRequestFinsh(Request request, final Response response) {
                // The error text is toasted on the main looper, and the method returns without
                // calling the callback or falling back to the text avatar.
                if (!response.isSuccess()) {
                    MainLooperHandler.instance().post(new Runnable() {

                        @Override
                        public void run() {
                            AndTools.showToast(response.getErrorDescription());
                        }
                    });
                    return;
                }

                RequestInputStream inputStream = response.getResponseBody();
                BitmapsFactory.Options opts = new BitmapsFactory.Options();
                // The first decode reads bounds only. The second decodes the same stream again
                // with a 48 dp target width and height.
                opts.inJustDecodeBounds = true;
                opts.inUrl = url;
                try {
                    int size = AndTools.dp2px(DingtalkBase.getInstance().getApplication(), 48F);
                    BitmapsFactory.decodeStream(inputStream, opts);
                    opts.inJustDecodeBounds = false;
                    opts.inTargetWidth = size;
                    opts.inTargetHeight = size;
                    Bitmap bitmap = BitmapsFactory.decodeStream(inputStream, opts);
                    // The crop side is the smallest of height, width and target size, taken from
                    // the top-left corner. With size 144 and a 200x160 decode, w is 144 and the
                    // result is 144x144.
                    int w = Math.min(bitmap.getHeight(), size);
                    w = Math.min(bitmap.getWidth(), w);
                    Bitmap squareBitmap = Bitmap.createBitmap(bitmap, 0, 0, w, w);
                    // createBitmap may hand back the source itself, which must not be recycled then
                    if (squareBitmap != bitmap && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                    if (callback != null) {
                        callback.callback(squareBitmap);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    createTextAvatar(name, callback);
                }
            }

            @Override
            public void onProgressChange(Request request, long cur, long total) {
            }
        });
        request.start();
    }

    /**
     * A null or empty url selects the text avatar immediately; any other url starts a download.
     */
    public static void getAvatarBitmap(String name, String url, BitmapCallback callback) {
        if (!TextUtils.isEmpty(url)) {
            loadAvatarFromUrl(name, url, callback);
        } else {
            createTextAvatar(name, callback);
        }
    }
}
