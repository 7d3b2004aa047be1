package unnamed;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of strings to and from the JSON array text kept in one database column. A null list is
 * stored as null; unreadable text reads back as null.
 */
public final class StringListConverter {

    private StringListConverter() {
    }

    public static String toJson(List<String> list) {
        if (list == null) {
            return null;
        }
        JSONArray array = new JSONArray();
        for (String s : list) {
            array.put(s == null ? JSONObjectNull.VALUE : s);
        }
        return array.toString();
    }

    public static String convert(List<String> list) {
        return toJson(list);
    }

    public static String stringify(List<String> list) {
        return toJson(list);
    }

    public static List<String> parse(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONArray array = new JSONArray(json);
            List<String> list = new ArrayList<String>(array.length());
            for (int i = 0; i < array.length(); i++) {
                list.add(array.isNull(i) ? null : array.optString(i));
            }
            return list;
        } catch (JSONException e) {
            return null;
        }
    }

    public static List<String> toStringList(String json) {
        return parse(json);
    }

    private static final class JSONObjectNull {
        static final Object VALUE = org.json.JSONObject.NULL;
    }
}
