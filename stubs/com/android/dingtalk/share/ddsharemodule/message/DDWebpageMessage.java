/*
 * Stand-in for com.android.dingtalk.share.ddsharemodule.message.DDWebpageMessage (the messenger's open
 * share SDK; not served). A link.
 */
package com.android.dingtalk.share.ddsharemodule.message;

import android.os.Bundle;

public class DDWebpageMessage implements DDMediaMessage.IMediaObject {
    public String mUrl;

    @Override
    public int type() {
        return TYPE_WEBPAGE;
    }

    @Override
    public boolean checkArgs() {
        return mUrl != null && mUrl.length() > 0 && mUrl.length() <= 10 * 1024;
    }

    @Override
    public void serialize(Bundle bundle) {
        bundle.putString("_ddwebpageobject_url", mUrl);
    }

    @Override
    public void unserialize(Bundle bundle) {
        mUrl = bundle.getString("_ddwebpageobject_url");
    }
}
