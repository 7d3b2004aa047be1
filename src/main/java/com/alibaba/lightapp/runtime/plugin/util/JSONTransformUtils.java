/*
 * Converts any object to an org.json JSONObject by serializing it with GsonUtil and parsing the
 * text back. A null object yields null; when parsing throws, Assert.fail is called and jsonObject
 * stays null.
 */
package com.alibaba.lightapp.runtime.plugin.util;

import com.calteno.open.foundation.utils.codec.GsonUtil;
import com.calteno.open.service.hub.utils.Assert;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONTransformUtils {

    public static JSONObject object2JSON(Object object) {
        JSONObject jsonObject = null;
        if(object != null) {
            try {
                String json = GsonUtil.toJson(object);
                jsonObject = new JSONObject(json);
            } catch (JSONException e) {
                Assert.fail(e);
            }
        }
        return jsonObject;
    }
}
