/*
 * Parses the org_team payload with fastjson and copies selected fields into application
 * preferences: three boolean switches, a content string, and an industry limit object
 * re-serialized to JSON. An empty value is neither traced nor stored. A JSONException ends
 * handling and keeps whatever was written before it.
 */
package com.alibaba.android.rimet.biz.enterprise.service;

import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.utils.FastJsonProxy;
import com.alibaba.android.dingtalkbase.utils.PreferenceUtils;
import com.alibaba.android.dingtalkbase.utils.RimetLog;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.rimet.biz.enterprise.config.ConfigTopicHandler;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

public class TeamHandler implements ConfigTopicHandler {

    public static final String TOPIC = "org_team";

    @Override
    public void start() {

    }

    @Override
    public void handle(String value) {
        JSONObject paramsArray = null;
        try {
            // The raw payload is traced before parsing, so values that fail to parse still appear
            // in the trace.
            if (!TextUtils.isEmpty(value)) {
                TraceUtils.trace("org", TOPIC, value);
                paramsArray = FastJsonProxy.parseObject(value);
            }
            if (null != paramsArray) {
                // getBooleanValue yields false for a missing key, so an absent switch overwrites a
                // previously stored true with false. The same holds for experience_team and
                // role_pop below.
                boolean artificialServiceSwitch = paramsArray.getBooleanValue("artificial_service_switch");
                PreferenceUtils.setBoolean(DingtalkBase.getInstance().getApplication()
                        , "artificial_service_switch"
                        , artificialServiceSwitch);

                // Unlike the booleans, the content is written only when it is non-empty, so an
                // absent field keeps the earlier stored text.
                String content = paramsArray.getString("artificial_service_content");
                if (!TextUtils.isEmpty(content)) {
                    PreferenceUtils.setString(DingtalkBase.getInstance().getApplication()
                            , "artificial_service_content"
                            , content);
                }

                boolean experience_team = paramsArray.getBooleanValue("experience_team");
                PreferenceUtils.setBoolean(DingtalkBase.getInstance().getApplication()
                        , "experience_team"
                        , experience_team);

                boolean role_pop = paramsArray.getBooleanValue("role_pop");
                PreferenceUtils.setBoolean(DingtalkBase.getInstance().getApplication()
                        , "role_pop"
                        , role_pop);

                // getJSONObject returns null when the key is missing, and the previously stored
                // limit is then left as it was.
                JSONObject industryLimit = paramsArray.getJSONObject("industryLimit");
                if (null != industryLimit) {
                    PreferenceUtils.setString(DingtalkBase.getInstance().getApplication()
                            , "create_org_industry_limit_member"
                            , FastJsonProxy.toJSONString(industryLimit));
                }
            }
        } catch(JSONException e) {
            // Logs only the exception message. Keys written before the failure stay written.
            RimetLog.e(TeamHandler.class.getName(), e.getMessage());
        }
    }

    @Override
    public boolean compile() {
        return true;
    }
}
