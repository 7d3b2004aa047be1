/*
 * Stand-in for com.sina.weibo.sdk.api.WeiboMultiMessage (Sina Weibo share SDK; not served): one share,
 * text and/or picture.
 */
package com.sina.weibo.sdk.api;

import android.os.Bundle;

public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;

    /** The message as the extras of the intent that hands it to the Weibo app. */
    public Bundle toBundle(Bundle bundle) {
        if (textObject != null) {
            bundle.putString("_weibo_message_text", textObject.text);
        }
        if (imageObject != null) {
            bundle.putByteArray("_weibo_message_image", imageObject.imageData);
            bundle.putString("_weibo_message_image_path", imageObject.imagePath);
        }
        return bundle;
    }
}
