package unnamed;

import com.alibaba.fastjson.JSON;

import java.util.Map;

/**
 * Reads an object out of an extension map (string keys and values, as links and attachments carry
 * them): the map is read as the object's JSON fields. Null when the map is empty or unreadable.
 */
public final class ExtensionConverter {

    private ExtensionConverter() {
    }

    public static <T> T parseObject(Map<String, String> extension, Class<T> type) {
        if (extension == null || extension.isEmpty() || type == null) {
            return null;
        }
        try {
            return JSON.parseObject(JSON.toJSONString(extension), type);
        } catch (RuntimeException e) {
            Logger.log("[ExtensionConverter] unreadable extension:", String.valueOf(e));
            return null;
        }
    }
}
