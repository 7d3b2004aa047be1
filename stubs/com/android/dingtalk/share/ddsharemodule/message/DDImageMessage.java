/*
 * Stand-in for com.android.dingtalk.share.ddsharemodule.message.DDImageMessage (the messenger's open
 * share SDK; not served). An image given as bytes, local path, content uri or web url.
 */
package com.android.dingtalk.share.ddsharemodule.message;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import java.io.ByteArrayOutputStream;

public class DDImageMessage implements DDMediaMessage.IMediaObject {
    public byte[] mImageData;
    public String mImagePath;
    public String mImageUrl;
    public Uri mImageUri;

    public DDImageMessage() {
    }

    public DDImageMessage(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
            mImageData = out.toByteArray();
        }
    }

    @Override
    public int type() {
        return TYPE_IMAGE;
    }

    @Override
    public boolean checkArgs() {
        return (mImageData != null && mImageData.length > 0)
            || (mImagePath != null && mImagePath.length() > 0)
            || (mImageUrl != null && mImageUrl.length() > 0)
            || mImageUri != null;
    }

    @Override
    public void serialize(Bundle bundle) {
        bundle.putByteArray("_ddimagemessage_imageData", mImageData);
        bundle.putString("_ddimagemessage_imagePath", mImagePath);
        bundle.putString("_ddimagemessage_imageUrl", mImageUrl);
        bundle.putParcelable("_ddimagemessage_imageUri", mImageUri);
    }

    @Override
    public void unserialize(Bundle bundle) {
        mImageData = bundle.getByteArray("_ddimagemessage_imageData");
        mImagePath = bundle.getString("_ddimagemessage_imagePath");
        mImageUrl = bundle.getString("_ddimagemessage_imageUrl");
        mImageUri = bundle.getParcelable("_ddimagemessage_imageUri");
    }
}
