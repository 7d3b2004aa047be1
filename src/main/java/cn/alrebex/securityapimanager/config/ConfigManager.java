package cn.alrebex.securityapimanager.config;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Which APIs are blocked and which are analysed, read from a JSON file:
 * {"block": ["class#method", ...], "analysis": ["class#method" or "class#*", ...]}.
 * Without a file nothing is blocked and nothing is analysed.
 */
public class ConfigManager {

    private volatile Set<String> block = Collections.emptySet();
    private volatile Set<String> analysis = Collections.emptySet();

    public void updateConfig(String configPath) {
        if (configPath == null) {
            return;
        }
        File file = new File(configPath);
        if (!file.isFile()) {
            return;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            byte[] data = new byte[(int) file.length()];
            int off = 0;
            while (off < data.length) {
                int n = in.read(data, off, data.length - off);
                if (n < 0) {
                    break;
                }
                off += n;
            }
            JSONObject json = new JSONObject(new String(data, 0, off, Charset.forName("UTF-8")));
            block = toSet(json.optJSONArray("block"));
            analysis = toSet(json.optJSONArray("analysis"));
        } catch (Exception e) {
            // a broken file leaves the previous lists in force
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignore) {
                    // read done
                }
            }
        }
    }

    private static Set<String> toSet(JSONArray array) {
        Set<String> set = new HashSet<String>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                String s = array.optString(i, null);
                if (s != null) {
                    set.add(s);
                }
            }
        }
        return set;
    }

    private static boolean matches(Set<String> set, String className, String methodName) {
        return set.contains(className + "#" + methodName) || set.contains(className + "#*");
    }

    public boolean isApiBlock(String className, String methodName) {
        return matches(block, className, methodName);
    }

    public boolean isApiAnalysis(String className, String methodName) {
        return matches(analysis, className, methodName);
    }
}
