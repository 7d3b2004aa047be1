/*
 * Looks up a string resource by name through the environment's resource config. It returns the
 * supplied default when the config is missing, when the name resolves to id 0, or when the string
 * is empty.
 */
package com.calteno.open.video.util;

import android.content.Context;
import android.text.TextUtils;

import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.video.interfaces.IVideoEnv;

public class ResourceUtils {

    public static String getStringResource(Context context, IVideoEnv env, String resName, String defaultStr) {

        if (env.getDependentContext() == null || env.getDependentContext().getResourceConfig() == null) {
            return defaultStr;
        }

        int resourceId = env.getDependentContext().getResourceConfig().getResource(context, resName, "string");

        if (resourceId == 0) {
            return defaultStr;
        }

        // The text is read through ResHelper rather than through the passed context.
        String resString = ResHelper.getString(resourceId);
        if (TextUtils.isEmpty(resString)) {
            return defaultStr;
        }

        return resString;
    }
}
