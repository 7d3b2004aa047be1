/*
 * Stand-in for com.android.dingtalk.share.ddsharemodule.message.DDMediaMessage (the messenger's open
 * share SDK; not served). A titled message around one media object.
 */
package com.android.dingtalk.share.ddsharemodule.message;

import android.os.Bundle;

public class DDMediaMessage {
    public String mTitle;
    public String mContent;
    public byte[] mThumbData;
    public String mThumbUrl;
    public IMediaObject mMediaObject;

    public interface IMediaObject {
        int TYPE_TEXT = 1;
        int TYPE_IMAGE = 2;
        int TYPE_WEBPAGE = 5;

        int type();

        boolean checkArgs();

        void serialize(Bundle bundle);

        void unserialize(Bundle bundle);
    }

    public int getType() {
        return mMediaObject == null ? 0 : mMediaObject.type();
    }

    public boolean checkArgs() {
        if (mMediaObject == null) {
            return false;
        }
        if (mThumbData != null && mThumbData.length > 32 * 1024) {
            return false;
        }
        return mMediaObject.checkArgs();
    }

    public void toBundle(Bundle bundle) {
        bundle.putString("_ddobject_title", mTitle);
        bundle.putString("_ddobject_description", mContent);
        bundle.putByteArray("_ddobject_thumbdata", mThumbData);
        bundle.putString("_ddobject_thumburl", mThumbUrl);
        if (mMediaObject != null) {
            bundle.putInt("_ddobject_type", mMediaObject.type());
            mMediaObject.serialize(bundle);
        }
    }

    public void fromBundle(Bundle bundle) {
        mTitle = bundle.getString("_ddobject_title");
        mContent = bundle.getString("_ddobject_description");
        mThumbData = bundle.getByteArray("_ddobject_thumbdata");
        mThumbUrl = bundle.getString("_ddobject_thumburl");
        int type = bundle.getInt("_ddobject_type");
        if (type == IMediaObject.TYPE_IMAGE) {
            mMediaObject = new DDImageMessage();
        } else if (type == IMediaObject.TYPE_WEBPAGE) {
            mMediaObject = new DDWebpageMessage();
        } else {
            mMediaObject = null;
        }
        if (mMediaObject != null) {
            mMediaObject.unserialize(bundle);
        }
    }
}
