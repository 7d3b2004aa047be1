/*
 * Stand-in for com.android.dingtalk.share.ddsharemodule.message.SendMessageToDD (the messenger's open
 * share SDK; not served). Share request and its response.
 */
package com.android.dingtalk.share.ddsharemodule.message;

import android.os.Bundle;

public class SendMessageToDD {
    public static final int COMMAND_TYPE = 1;

    public static class Req extends BaseReq {
        public DDMediaMessage mMediaMessage;

        @Override
        public int getType() {
            return COMMAND_TYPE;
        }

        @Override
        public boolean checkArgs() {
            return mMediaMessage != null && mMediaMessage.checkArgs();
        }

        @Override
        public void toBundle(Bundle bundle) {
            super.toBundle(bundle);
            if (mMediaMessage != null) {
                mMediaMessage.toBundle(bundle);
            }
        }

        @Override
        public void fromBundle(Bundle bundle) {
            super.fromBundle(bundle);
            mMediaMessage = new DDMediaMessage();
            mMediaMessage.fromBundle(bundle);
        }
    }

    public static class Resp extends BaseResp {
        @Override
        public int getType() {
            return COMMAND_TYPE;
        }
    }
}
