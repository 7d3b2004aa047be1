/*
 * Exposes a routed service method that turns a media id into image bytes for callers of the
 * service hub. loadBytes unpacks the id and preferred size from the argument map and passes them
 * to downloadMediaId. That method converts the id to an HTTP URL, preloads the image at the
 * requested size through the image loader, then converts the ready drawable to a bitmap and the
 * bitmap to bytes. Each checked failure (no argument map, an empty id, an id that cannot be
 * converted, or an unusable bitmap) reports success with a null payload rather than an error, so
 * callers must treat null bytes as failure.
 */
package com.alibaba.android.user.service;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.user.utils.DrawableUtils;
import com.alibaba.android.user.utils.UserTraceUtil;
import com.bumptech.glide.load.DataSource;
import com.selrovel.protocol.media.MediaIdEncodingException;
import com.selrovel.protocol.media.MediaIdManager;
import com.calteno.open.imageknife.entry.ImageKnife;
import com.calteno.open.imageknife.interfaces.ImageLoadListenerAdapter;
import com.calteno.open.service.hub.ServiceCallback;
import com.calteno.open.service.hub.annotation.Method;
import com.calteno.open.service.hub.protocol.IService;
import com.calteno.open.service.hub.protocol.Response;

import java.util.Map;

/**
 * The route group and path are the address under which the hub finds this service.
 */
@Route(group = "user", path = "/internal/mediaid")
public class RequestMediaIdService implements IService {

    @Method(name = "loadBytes")
    public void loadBytes(Map args, final ServiceCallback callback) {

        if (args == null) {
            UserTraceUtil.traceMediaIdRequest("RequestMediaIdService loadbytes args is null");
            callback.onSuccess(Response.newInstance(null));
            return;
        }

        String mediaId = (String) args.get("mediaId");

        // Both size entries must be present as Integer values, because they are cast and unboxed
        // directly.
        int preferWidth = (Integer) args.get("preferWidth");
        int preferHeight = (Integer) args.get("preferHeight");

        downloadMediaId(mediaId, null, preferWidth, preferHeight, callback);
    }

    @Override
    public void init(Context context) {
    }

    public void downloadMediaId(final String mediaId, Map extraMap, final int preferWidth, final int preferHeight, final ServiceCallback callback) {
        if (TextUtils.isEmpty(mediaId)) {
            UserTraceUtil.traceMediaIdRequest("RequestMediaIdService downloadMediaId mediaId is null");
            callback.onSuccess(Response.newInstance(null));
            return;
        }
        String httpUrl = null;
        try {
            // Conversion throws for ids it cannot encode; that case is traced and answered with
            // null bytes.
            httpUrl = MediaIdManager.transferToHttpUrl(mediaId);
        } catch (MediaIdEncodingException e) {
            UserTraceUtil.traceMediaIdRequest("RequestMediaIdService downloadMediaId transferToHttpUrl exception" + e.getMessage());
            e.printStackTrace();
            callback.onSuccess(Response.newInstance(null));
            return;
        }

        // The application context is used to start the load and to run the preload, so the request
        // does not depend on any activity's lifetime.
        Application context = DingtalkBase.getInstance().getApplication();

        ImageKnife.with(context).url(httpUrl).setDecodeFormat(4).setSize(preferWidth, preferHeight).setImageLoadListener(new ImageLoadListenerAdapter() {
            @Override
            public void onLoadReady(Object drawable, View targetView, String key, long startTime, DataSource datasource) {
                Bitmap bitmap = DrawableUtils.drawableToBitmap((Drawable) drawable);
                // A recycled bitmap can no longer be read, so it is handled the same way as a
                // missing one.
                if (bitmap == null || bitmap.isRecycled()) {
                    UserTraceUtil.traceMediaIdRequest("RequestMediaIdService downloadMediaIdImageKnife onLoadReady bitmap is null | isRecycled ");
                    callback.onSuccess(Response.newInstance(null));
                    return;
                }
                // This runs in the loader's ready notification, so the bytes reach the callback
                // asynchronously, after downloadMediaId has returned.
                byte[] bytes = DrawableUtils.bitmapToBytes(bitmap);
                callback.onSuccess(Response.newInstance(bytes));
            }
        }).preload(context);
    }
}
