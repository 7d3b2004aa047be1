/*
 * Joins the strings of a JSON array into one space-separated string and skips empty elements.
 * Returns null when the input yields no array or an empty one.
 */
package com.alibaba.android.uc.business.browser.util;

import com.calteno.open.foundation.utils.lang.JsonHelper;
import com.calteno.open.foundation.utils.text.StringUtil;

import org.json.JSONArray;

public final class EditorStrUtils {

    public static final String getEditorStr(String jsonEditorStr) {
        JSONArray multiTargetJSONArray = JsonHelper.createJOSNArray(jsonEditorStr);
        if (multiTargetJSONArray == null || multiTargetJSONArray.length() <= 0) {
            return null;
        }

        int length = multiTargetJSONArray.length();
        StringBuilder multiTargetStringBuilder = new StringBuilder();
        for (int i = 0; i < length; ++i) {
            String editorStr = JsonHelper.getJSONArrayString(multiTargetJSONArray, i);
            if (StringUtil.isEmpty(editorStr))
                continue;

            multiTargetStringBuilder.append(editorStr)
                    .append(" ");
        }

        // Example: ["a","","b"] builds "a b " and trim gives "a b". An array holding only empty
        // strings returns "" rather than null.
        return multiTargetStringBuilder.toString()
                .trim();
    }


}
