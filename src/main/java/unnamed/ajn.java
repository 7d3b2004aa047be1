package unnamed;

import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.tools.CloudSettingMemCache;

/**
 * Switches of the statistics SDKs read from the cloud settings by namespace and key
 * ({@code ajn.a_2.a.a(namespace, key, default)}); "true"/"1" turn a switch on, "false"/"0" off,
 * anything else keeps the default.
 */
public class ajn {

    /** Holder of the shared reader. */
    public static final class a_2 {
        public static final ajn a = new ajn();

        private a_2() {
        }
    }

    public Boolean a(String namespace, String key, Boolean defaultValue) {
        String value;
        try {
            value = CloudSettingMemCache.getInstance().getValue(namespace, key);
        } catch (RuntimeException e) {
            return defaultValue;
        }
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        if ("true".equalsIgnoreCase(value) || "1".equals(value)) {
            return Boolean.TRUE;
        }
        if ("false".equalsIgnoreCase(value) || "0".equals(value)) {
            return Boolean.FALSE;
        }
        return defaultValue;
    }
}
