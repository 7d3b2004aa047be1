/*
 * Builds WeChat open SDK messages for text, web links and pictures, and sends them through one
 * IWXAPI to a chat or to moments. Every share method ends in send, which checks that WeChat is
 * installed, tags the request with a transaction key and parks the listener under that key in
 * pending. When WeChat answers, callback takes the listener out by the same key and maps the error
 * code to success, cancel or exception, so callback gives each listener at most one answer.
 */
package com.alibaba.selrovel.tide.share.business.excutor;

import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Sends shares to WeChat through its open SDK: chat (session) or moments (timeline). The listener
 * of each request waits for WeChat's answer, which arrives through {@link #callback(BaseResp)}
 * from the app's WXEntryActivity.
 */
public class WeiXinExecutor {

    /**
     * Thumbnail width in pixels; thumbBytes derives the height from the picture's aspect ratio.
     */
    private static final int THUMB_SIZE = 150;

    private final IWXAPI api;
    /**
     * Listeners waiting for WeChat's answer, keyed by request transaction; a concurrent map, so
     * put and remove need no extra lock.
     */
    private final Map<String, ShareListener> pending = new ConcurrentHashMap<String, ShareListener>();

    public WeiXinExecutor(Context context, String appId) {
        // The third argument asks the SDK to check the app signature; without an app id
        // registerApp is skipped.
        this.api = WXAPIFactory.createWXAPI(context, appId, true);
        if (appId != null) {
            this.api.registerApp(appId);
        }
    }

    public IWXAPI getWXAPI() {
        return api;
    }

    public boolean doShareText(String text, String title, boolean timeline, ShareListener listener) {
        WXTextObject textObject = new WXTextObject();
        textObject.text = text;
        WXMediaMessage msg = new WXMediaMessage(textObject);
        msg.title = title;
        msg.description = text;
        return send("text", msg, timeline, listener);
    }

    public boolean doShareHypeLink(String title, String content, Bitmap thumb, byte[] thumbData, String url,
                                   boolean timeline, ShareListener listener) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = content;
        // Ready thumbnail bytes win over the bitmap; with neither, the link goes without a
        // thumbnail.
        if (thumbData != null) {
            msg.thumbData = thumbData;
        } else if (thumb != null) {
            msg.thumbData = thumbBytes(thumb);
        }
        return send("webpage", msg, timeline, listener);
    }

    public boolean doShareByteImage(Bitmap bitmap, boolean timeline, boolean withThumb, ShareListener listener) {
        if (bitmap == null) {
            if (listener != null) {
                listener.onException("-1", "no picture to share");
            }
            return false;
        }
        WXImageObject image = new WXImageObject(bitmap);
        WXMediaMessage msg = new WXMediaMessage(image);
        // The full bitmap is the image; with withThumb a scaled copy also becomes the preview.
        if (withThumb) {
            msg.thumbData = thumbBytes(bitmap);
        }
        return send("img", msg, timeline, listener);
    }

    public boolean doShareLocalImage(String path, Bitmap thumb, boolean timeline, ShareListener listener) {
        if (path == null) {
            if (listener != null) {
                listener.onException("-1", "no picture to share");
            }
            return false;
        }
        WXImageObject image = new WXImageObject();
        image.imagePath = path;
        WXMediaMessage msg = new WXMediaMessage(image);
        if (thumb != null) {
            msg.thumbData = thumbBytes(thumb);
        }
        return send("img", msg, timeline, listener);
    }

    private boolean send(String kind, WXMediaMessage msg, boolean timeline, ShareListener listener) {
        if (!api.isWXAppInstalled()) {
            if (listener != null) {
                listener.onException("-1", "WeChat is not installed");
            }
            return false;
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The kind plus the current time in milliseconds; callback finds the listener only by this
        // exact string.
        req.transaction = kind + System.currentTimeMillis();
        req.message = msg;
        req.scene = timeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        // The listener is stored before sendReq so the answer finds it; on refusal it is removed
        // again and hears only the refusal.
        if (listener != null) {
            pending.put(req.transaction, listener);
        }
        boolean sent = api.sendReq(req);
        if (!sent && listener != null) {
            pending.remove(req.transaction);
            listener.onException("-1", "WeChat refused the request");
        }
        return sent;
    }

    /**
     * WeChat's answer to a share: success, cancel or error go to the request's listener.
     */
    public void callback(BaseResp resp) {
        if (resp == null) {
            return;
        }
        // Removing the entry means a repeated or unknown answer finds no listener and is dropped.
        ShareListener listener = resp.transaction == null ? null : pending.remove(resp.transaction);
        if (listener == null) {
            return;
        }
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            listener.onSuccess();
        } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            listener.onCancel();
        } else {
            listener.onException(String.valueOf(resp.errCode), resp.errStr);
        }
    }

    private static byte[] thumbBytes(Bitmap bitmap) {
        // Width 150 and proportional height, e.g. 600x400 becomes 150x100; the max calls keep a
        // zero width from dividing by zero and a very wide picture, say 3000x1, from getting
        // height 0.
        Bitmap thumb = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE,
                Math.max(1, THUMB_SIZE * bitmap.getHeight() / Math.max(1, bitmap.getWidth())), true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        thumb.compress(Bitmap.CompressFormat.JPEG, 85, out);
        // createScaledBitmap may hand back the source when the size already matches; only a
        // separate copy is recycled, so the caller's bitmap stays usable.
        if (thumb != bitmap) {
            thumb.recycle();
        }
        return out.toByteArray();
    }
}
