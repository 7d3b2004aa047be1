/*
 * Decodes an image from a web resource response into a bitmap when run. If iconAppendStr is set,
 * the bitmap is first passed through H5MapUtils.getIconWithString with that text and
 * iconAppendStrColor. The response stream is then closed, and the bitmap goes to
 * H5EmbedMapView.access$19300 with values captured by the enclosing H5EmbedMapView$4 instance. A
 * null response makes run do nothing, so that call is skipped.
 */
package com.alipay.mobile.embedview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.webkit.WebResourceResponse;
import java.io.IOException;
import java.io.InputStream;

class H5EmbedMapView$4$1 implements Runnable {
    final /* synthetic */ H5EmbedMapView$4 this$0;
    final /* synthetic */ WebResourceResponse val$response;
    
    H5EmbedMapView$4$1(final H5EmbedMapView$4 this$0, final WebResourceResponse val$response) {
        this.this$0 = this$0;
        this.val$response = val$response;
    }
    
    @Override
    public void run() {
        if (this.val$response != null) {
            Bitmap bitmap;
            // The text branch runs only when iconAppendStr is non-null and non-empty. A null
            // bitmap from decodeStream, as for unreadable image data, is passed on unchanged on
            // either path.
            if (!TextUtils.isEmpty(this.this$0.val$a.iconAppendStr)) {
                bitmap = H5MapUtils.getIconWithString(this.this$0.this$0.b.get(), this.this$0.val$a.iconAppendStr, this.this$0.val$a.iconAppendStrColor, BitmapFactory.decodeStream(this.val$response.getData()));
            }
            else {
                bitmap = BitmapFactory.decodeStream(this.val$response.getData());
            }
            final InputStream data = this.val$response.getData();
            if (data != null) {
                // The stream is closed only after decoding, and a failed close is ignored so the
                // bitmap is still delivered.
                try {
                    data.close();
                } catch (IOException e) {
                }
            }
            H5EmbedMapView.access$19300(this.this$0.this$0, this.this$0.val$b, bitmap, this.this$0.val$a, this.this$0.val$c);
        }
    }
}
