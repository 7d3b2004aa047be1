package com.alipay.mobile.embedview;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebResourceResponse;

/**
 * The map view's answer to an icon request of marker {@code val$a} (icon path {@code val$b},
 * marker id {@code val$c}): the response is decoded on the main thread by {@code H5EmbedMapView$8$1}.
 */
class H5EmbedMapView$8 {
    final H5EmbedMapView this$0;
    final H5EmbedMapView.Marker val$a;
    final String val$b;
    final String val$c;

    H5EmbedMapView$8(H5EmbedMapView this$0, H5EmbedMapView.Marker val$a, String val$b, String val$c) {
        this.this$0 = this$0;
        this.val$a = val$a;
        this.val$b = val$b;
        this.val$c = val$c;
    }

    public void onGetResponse(WebResourceResponse response) {
        new Handler(Looper.getMainLooper()).post(new H5EmbedMapView$8$1(this, response));
    }
}
