/*
 * Decodes the response body stream straight into a Bitmap; BitmapFactory returns null when the
 * bytes are not a decodable image.
 */
package cn.veltanix.mobile.key.sdk.httpUtils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.veltanix.okgo.callback.AbsCallback;
import okhttp3.Response;

/**
 * 下载图片的回调
 */
public abstract class ResponseScanImageCallback extends AbsCallback<Bitmap> {

    @Override
    public Bitmap convertSuccess(Response response) throws Exception {
        Bitmap gifBmp = BitmapFactory.decodeStream(response.body().byteStream());
        return gifBmp;
    }


}
