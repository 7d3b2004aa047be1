/*
 * Stand-in for the Nebula H5 container API (com.alipay.mobile.h5container.api, the maker's web
 * container SDK; not served). Plain Java so the project's own H5 plugins can run.
 */
package com.alipay.mobile.h5container.api;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;

/**
 * One JS-API call: action name, parameters, the page (target) and its activity.
 */
public class H5Event {

    public enum Error {
        NONE(0), NOT_FOUND(1), INVALID_PARAM(2), UNKNOWN_ERROR(3), FORBIDDEN(4);

        private final int code;

        Error(int code) {
            this.code = code;
        }

        public int code() {
            return code;
        }
    }

    private final String action;
    private final JSONObject param;
    private final H5CoreNode target;
    private final Activity activity;

    public H5Event(String action, JSONObject param, H5CoreNode target, Activity activity) {
        this.action = action;
        this.param = param == null ? new JSONObject() : param;
        this.target = target;
        this.activity = activity;
    }

    public String getAction() {
        return action;
    }

    public JSONObject getParam() {
        return param;
    }

    public H5CoreNode getTarget() {
        return target;
    }

    public H5Page getH5page() {
        H5CoreNode node = target;
        while (node != null) {
            if (node instanceof H5Page) {
                return (H5Page) node;
            }
            node = node.getParent();
        }
        return null;
    }

    public Activity getActivity() {
        return activity;
    }
}
