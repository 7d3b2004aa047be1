package unnamed;

import com.alibaba.android.dingtalkbase.models.dos.DoUtils;

import java.util.Map;

/**
 * Writes a red packet message body as the extension map of its custom message: each
 * {@code @SerializedName} field under its name, plain values as text and others as JSON. Readers
 * map the extension back onto the body fields.
 */
public class RedPacketJsonUtils {

    public static Map<String, String> serialize(Object body) {
        return DoUtils.Do2StringMap(body);
    }
}
