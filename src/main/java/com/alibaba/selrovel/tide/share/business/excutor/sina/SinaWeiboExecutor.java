/*
 * Turns a picture or a link into a Weibo multi-message and starts SinaShareTransferActivity to
 * send it. start stores the API, message and listener in a static bridge that the activity takes
 * once through popBridgeBean, and also remembers the listener for callback. The bridge is a single
 * field, so a second share started before the first is popped replaces it. callback reads errCode
 * and errMsg from a response of any type by reflection. setActivityContext should come before a
 * share so the screen starts from that activity rather than from the application.
 */
package com.alibaba.selrovel.tide.share.business.excutor.sina;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.alibaba.selrovel.tide.share.business.excutor.ShareListener;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.WBAPIFactory;

import java.lang.reflect.Field;

/**
 * Shares to Weibo: builds the Weibo message and opens {@link SinaShareTransferActivity}, which
 * hands it to the Weibo SDK and reports the outcome to the listener. One share is in flight at a
 * time; the bridge carries it to the activity.
 */
public class SinaWeiboExecutor {

    /**
     * Static so the activity can reach it without holding the executor; volatile so the write in
     * start is seen by the thread that pops it.
     */
    private static volatile SinaWeiboBridgeBean pendingBridge;

    private final Context appContext;
    private final String appKey;
    private Context activityContext;
    private volatile ShareListener lastListener;

    public SinaWeiboExecutor(Context appContext, String appKey) {
        this.appContext = appContext;
        this.appKey = appKey;
    }

    public void setActivityContext(Context context) {
        this.activityContext = context;
    }

    /**
     * Hands the waiting share to the transfer activity, once.
     */
    static SinaWeiboBridgeBean popBridgeBean() {
        // Read then clear: the next call returns null until start stores a new share.
        SinaWeiboBridgeBean bean = pendingBridge;
        pendingBridge = null;
        return bean;
    }

    public void doShareImage(Bitmap bitmap, ShareListener listener) {
        WeiboMultiMessage message = new WeiboMultiMessage();
        // A null bitmap is not an error here; the message goes out without an image.
        if (bitmap != null) {
            ImageObject image = new ImageObject();
            image.setImageData(bitmap);
            message.imageObject = image;
        }
        start(message, listener);
    }

    /**
     * A link share: the text carries title, description and url; the picture goes as an image.
     */
    public void doShareMultiAttachLink(String title, Bitmap image, String text, String description,
                                       Bitmap thumb, String url, ShareListener listener) {
        WeiboMultiMessage message = new WeiboMultiMessage();
        TextObject textObject = new TextObject();
        StringBuilder sb = new StringBuilder();
        append(sb, title);
        append(sb, text);
        append(sb, description);
        append(sb, url);
        textObject.text = sb.toString();
        message.textObject = textObject;
        // Only one picture is sent: the full image if given, else the thumbnail.
        Bitmap picture = image != null ? image : thumb;
        if (picture != null) {
            ImageObject imageObject = new ImageObject();
            imageObject.setImageData(picture);
            message.imageObject = imageObject;
        }
        start(message, listener);
    }

    /**
     * Joins non-empty parts with one space, e.g. title Sale, empty text and url u give Sale u.
     */
    private static void append(StringBuilder sb, String part) {
        if (!TextUtils.isEmpty(part)) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(part);
        }
    }

    private void start(WeiboMultiMessage message, ShareListener listener) {
        // The activity context is preferred for the API; the application context is the fallback.
        IWBAPI api = WBAPIFactory.createWBAPI(activityContext != null ? activityContext : appContext);
        if (!api.isWBAppInstalled()) {
            if (listener != null) {
                listener.onException("-1", "Weibo is not installed");
            }
            return;
        }
        SinaWeiboBridgeBean bean = new SinaWeiboBridgeBean();
        bean.weiboShareAPI = api;
        bean.weiboMessage = message;
        bean.shareListener = listener;
        // Both the bridge and lastListener are set before the screen starts, so either result
        // route finds the listener.
        pendingBridge = bean;
        lastListener = listener;
        Context ctx = activityContext != null ? activityContext : appContext;
        Intent intent = new Intent(ctx, SinaShareTransferActivity.class);
        // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK.
        if (ctx == appContext) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ctx.startActivity(intent);
    }

    /**
     * Result of a share made through the older Weibo response screen: its errCode is 0 for
     * success, 1 for cancel, anything else for failure.
     */
    public void callback(Object response) {
        // Taking and clearing the listener means only the first result reaches it.
        ShareListener listener = lastListener;
        lastListener = null;
        if (listener == null || response == null) {
            return;
        }
        // A response without a numeric errCode counts as 2, which lands in the failure branch.
        int code = intField(response, "errCode", 2);
        if (code == 0) {
            listener.onSuccess();
        } else if (code == 1) {
            listener.onCancel();
        } else {
            Object msg = objField(response, "errMsg");
            listener.onException(String.valueOf(code), msg == null ? null : String.valueOf(msg));
        }
    }

    private static int intField(Object o, String name, int def) {
        Object v = objField(o, name);
        return v instanceof Number ? ((Number) v).intValue() : def;
    }

    /**
     * Walks up the class chain because the field may be declared on a superclass; a missing field
     * gives null, as does a field that cannot be read.
     */
    private static Object objField(Object o, String name) {
        Class<?> c = o.getClass();
        while (c != null) {
            try {
                Field declaredField = c.getDeclaredField(name);
                declaredField.setAccessible(true);
                return declaredField.get(o);
            } catch (NoSuchFieldException e) {
                c = c.getSuperclass();
            } catch (IllegalAccessException e) {
                return null;
            }
        }
        return null;
    }

    public String getAppKey() {
        return appKey;
    }
}
