/*
 * Does the same decode-and-deliver step as the H5EmbedMapView$4 runnable, for values captured by
 * H5EmbedMapView$8. It decodes the response stream into a bitmap and adds iconAppendStr text
 * through H5MapUtils.getIconWithString when that string is non-empty. It then closes the stream
 * and passes the result to H5EmbedMapView.access$19200, whose argument order puts the bitmap last.
 */
package com.alipay.mobile.embedview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.webkit.WebResourceResponse;
import java.io.IOException;

class H5EmbedMapView$8$1 implements Runnable {
    final /* synthetic */ H5EmbedMapView$8 this$0;
    final /* synthetic */ WebResourceResponse val$response;
    
    H5EmbedMapView$8$1(final H5EmbedMapView$8 this$0, final WebResourceResponse val$response) {
        this.this$0 = this$0;
        this.val$response = val$response;
    }
    
    @Override
    public void run() {
        if (this.val$response != null) {
            Bitmap bitmap;
            if (!TextUtils.isEmpty(this.this$0.val$a.iconAppendStr)) {
                bitmap = H5MapUtils.getIconWithString(this.this$0.this$0.b.get(), this.this$0.val$a.iconAppendStr, this.this$0.val$a.iconAppendStrColor, BitmapFactory.decodeStream(this.val$response.getData()));
            }
            else {
                bitmap = BitmapFactory.decodeStream(this.val$response.getData());
            }
            // getData is read again for the close. A close failure is swallowed so the bitmap
            // still reaches access$19200, and a null response skips the whole step.
            if (this.val$response.getData() != null) {
                try {
                    this.val$response.getData().close();
                }
                catch (IOException e) {
                }
            }
            H5EmbedMapView.access$19200(this.this$0.this$0, this.this$0.val$b, this.this$0.val$c, this.this$0.val$a, bitmap);
        }
    }
}
