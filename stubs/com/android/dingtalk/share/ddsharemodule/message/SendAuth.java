/*
 * Stand-in for com.android.dingtalk.share.ddsharemodule.message.SendAuth (the messenger's open share SDK
 * sign-in request; a sign-in host, not served).
 */
package com.android.dingtalk.share.ddsharemodule.message;

import android.os.Bundle;

public class SendAuth {
    public static final int COMMAND_TYPE = 100;

    public static class Req extends BaseReq {
        public String scope;
        public String state;

        @Override
        public int getType() {
            return COMMAND_TYPE;
        }

        @Override
        public boolean checkArgs() {
            return scope != null && scope.length() > 0;
        }

        @Override
        public void toBundle(Bundle bundle) {
            super.toBundle(bundle);
            bundle.putString("_ddapi_sendauth_req_scope", scope);
            bundle.putString("_ddapi_sendauth_req_state", state);
        }

        @Override
        public void fromBundle(Bundle bundle) {
            super.fromBundle(bundle);
            scope = bundle.getString("_ddapi_sendauth_req_scope");
            state = bundle.getString("_ddapi_sendauth_req_state");
        }
    }

    public static class Resp extends BaseResp {
        public String code;
        public String state;

        @Override
        public int getType() {
            return COMMAND_TYPE;
        }

        @Override
        public void toBundle(Bundle bundle) {
            super.toBundle(bundle);
            bundle.putString("_ddapi_sendauth_resp_code", code);
            bundle.putString("_ddapi_sendauth_resp_state", state);
        }

        @Override
        public void fromBundle(Bundle bundle) {
            super.fromBundle(bundle);
            code = bundle.getString("_ddapi_sendauth_resp_code");
            state = bundle.getString("_ddapi_sendauth_resp_state");
        }
    }
}
