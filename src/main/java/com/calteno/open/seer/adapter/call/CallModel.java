/*
 * Gson serializes this to {"app_call":{"source":…,"sub_source":…,"type":…}}; the nested bean is
 * created eagerly so its fields can be assigned directly.
 */
package com.calteno.open.seer.adapter.call;

import com.google.gson.annotations.SerializedName;

public class CallModel {

    @SerializedName(value = "app_call")
    public AppCallBean appCall = new AppCallBean();

    public static class AppCallBean {
        @SerializedName(value = "source")
        public String source;
        @SerializedName(value = "sub_source")
        public String subSource;
        @SerializedName(value = "type")
        public int type;
    }

}
