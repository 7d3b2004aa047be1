/*
 * Static helpers that turn lists, arrays and maps into comma-joined or JSON text and back, plus a
 * serialized-size estimate. Null and empty inputs mostly map to null or an empty string rather
 * than throwing. Parse errors are printed, and the caller gets whatever was built before the
 * failure. Null Long elements become 0 through ConvertVoUtil.convertLong. Each method first hands
 * off to the $ipChange hook when AndroidInstantRuntime reports support for its key.
 */
package com.alibaba.android.dingtalkbase.utils;

import android.text.TextUtils;

import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConvertUtil {
    private static transient IpChange $ipChange;

    /**
     * Measures the byte length of the object's Java serialization, stream header included, so it
     * is an estimate rather than memory use. Null input and any failure while writing, such as a
     * value that is not Serializable, give 0.
     */
    public static int getObjectByteCount(Object obj) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "56133")) {
            return ((Integer) ipChange.ipc$dispatch("56133", new Object[]{obj})).intValue();
        }
        if (obj == null) {
            return 0;
        }
        ByteArrayOutputStream byteArrayOutputStream = null;
        ObjectOutputStream objectOutputStream = null;
        int size = 0;
        try {
            byteArrayOutputStream = new ByteArrayOutputStream();
            objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
            objectOutputStream.writeObject(obj);
            objectOutputStream.flush();
            size = byteArrayOutputStream.size();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (objectOutputStream != null) {
                    objectOutputStream.close();
                }
                if (byteArrayOutputStream != null) {
                    byteArrayOutputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return size;
    }

    /**
     * Null gives null; an empty list gives "[]" and [1, 2] gives "[1,2]".
     */
    public static String integerListToString(List<Integer> list) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "56137")) {
            return (String) ipChange.ipc$dispatch("56137", new Object[]{list});
        } else if (list == null) {
            return null;
        } else {
            JSONArray jSONArray = new JSONArray();
            for (Integer num : list) {
                jSONArray.put(num);
            }
            return jSONArray.toString();
        }
    }

    /**
     * Parses a JSON object whose keys are decimal numbers, so {"12":"a"} gives {12=a}. Empty or
     * null text gives null, and malformed JSON gives an empty map.
     */
    public static Map<Long, String> jsonStringToMapKeyLong(String str) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "56141")) {
            return (Map) ipChange.ipc$dispatch("56141", new Object[]{str});
        } else if (TextUtils.isEmpty(str)) {
            return null;
        } else {
            HashMap hashMap = new HashMap();
            try {
                JSONObject jSONObject = new JSONObject(str);
                Iterator keys = jSONObject.keys();
                while (keys.hasNext()) {
                    // The value is looked up again by the key's canonical form, so a key "007"
                    // searches "7". If that is absent, getString throws JSONException and the map
                    // keeps only the entries read before it. A key that isn't a number throws
                    // NumberFormatException, which is not caught here.
                    long longValue = Long.valueOf((String) keys.next()).longValue();
                    hashMap.put(Long.valueOf(longValue), jSONObject.getString(String.valueOf(longValue)));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return hashMap;
        }
    }

    /**
     * Same as above, with keys kept as text; empty input gives null and malformed JSON an empty
     * map.
     */
    public static Map<String, String> jsonStringToMapKeyString(String str) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "56146")) {
            return (Map) ipChange.ipc$dispatch("56146", new Object[]{str});
        } else if (TextUtils.isEmpty(str)) {
            return null;
        } else {
            HashMap hashMap = new HashMap();
            try {
                JSONObject jSONObject = new JSONObject(str);
                Iterator keys = jSONObject.keys();
                while (keys.hasNext()) {
                    String str2 = (String) keys.next();
                    hashMap.put(str2, jSONObject.getString(str2));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return hashMap;
        }
    }

    public static List<Long> longArrayToList(long[] jArr) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "56149")) {
            return (List) ipChange.ipc$dispatch("56149", new Object[]{jArr});
        } else if (jArr == null) {
            return null;
        } else {
            ArrayList arrayList = new ArrayList();
            for (long j : jArr) {
                arrayList.add(Long.valueOf(j));
            }
            return arrayList;
        }
    }

    /**
     * Null elements become 0, so [1, null] gives {1, 0}.
     */
    public static long[] longListToArray(List<Long> list) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "56154")) {
            return (long[]) ipChange.ipc$dispatch("56154", new Object[]{list});
        } else if (list == null) {
            return null;
        } else {
            long[] jArr2 = new long[list.size()];
            for (int i = 0; i < list.size(); i++) {
                jArr2[i] = ConvertVoUtil.convertLong(list.get(i));
            }
            return jArr2;
        }
    }

    /**
     * Joins with commas and no spaces; null or empty gives "" and [1, null, 3] gives "1,0,3".
     */
    public static String longListToString(List<Long> list) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "56156")) {
            return (String) ipChange.ipc$dispatch("56156", new Object[]{list});
        } else if (list == null || list.size() == 0) {
            return "";
        } else {
            DDStringBuilder dDStringBuilder = DDStringBuilderProxy.getDDStringBuilder();
            dDStringBuilder.append(Long.toString(ConvertVoUtil.convertLong(list.get(0))));
            for (int i = 1; i < list.size(); i++) {
                dDStringBuilder.append(",");
                dDStringBuilder.append(Long.toString(ConvertVoUtil.convertLong(list.get(i))));
            }
            return dDStringBuilder.toString();
        }
    }

    /**
     * Keys are written through toString, and null keys are skipped. Unlike the list joiners, null
     * or empty input gives null, not "".
     */
    public static <K, V> String mapToJsonString(Map<K, V> map) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "56160")) {
            return (String) ipChange.ipc$dispatch("56160", new Object[]{map});
        } else if (map == null || map.isEmpty()) {
            return null;
        } else {
            JSONObject jSONObject = new JSONObject();
            try {
                for (Map.Entry<K, V> entry : map.entrySet()) {
                    K key = entry.getKey();
                    if (key != null) {
                        jSONObject.put(key.toString(), entry.getValue());
                    }
                }
            } catch (JSONException e) {
                // A value rejected by JSONObject.put ends the loop, but the text built so far is
                // still returned.
                e.printStackTrace();
            }
            return jSONObject.toString();
        }
    }

    /**
     * Drops null elements before joining, so ["a", null, "b"] gives "a,b" and a list of only nulls
     * gives "". Commas inside elements aren't escaped, so stringToStringList may not split the
     * result back into the same list.
     */
    public static String stringListToString(List<String> list) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "56164")) {
            return (String) ipChange.ipc$dispatch("56164", new Object[]{list});
        } else if (list == null || list.isEmpty()) {
            return "";
        } else {
            ArrayList arrayList = new ArrayList();
            for (String str : list) {
                if (str != null) {
                    arrayList.add(str);
                }
            }
            if (arrayList.isEmpty()) {
                return "";
            }
            DDStringBuilder dDStringBuilder = DDStringBuilderProxy.getDDStringBuilder();
            dDStringBuilder.append((String) arrayList.get(0));
            for (int i = 1; i < arrayList.size(); i++) {
                dDStringBuilder.append(",");
                dDStringBuilder.append((String) arrayList.get(i));
            }
            return dDStringBuilder.toString();
        }
    }

    /**
     * Parses a JSON array of ints; empty text and "[]" both give null.
     */
    public static List<Integer> stringToIntegerList(String str) {
        List<Integer> list = null;
        IpChange ipChange = $ipChange;
        boolean z = false;
        if (AndroidInstantRuntime.support(ipChange, "56170")) {
            return (List) ipChange.ipc$dispatch("56170", new Object[]{str});
        } else if (TextUtils.isEmpty(str)) {
            return null;
        } else {
            try {
                JSONArray jSONArray = new JSONArray(str);
                if (jSONArray.length() <= 0) {
                    z = true;
                }
                if (z) {
                    return null;
                }
                // list exists before the loop, so a bad element returns the ints read so far:
                // [1,"x"] gives [1]. Text that isn't a JSON array fails in the constructor and
                // gives null.
                list = new ArrayList<>();
                for (int i = 0; i < jSONArray.length(); i++) {
                    list.add(Integer.valueOf(jSONArray.getInt(i)));
                }
                return list;
            } catch (JSONException e) {
                e.printStackTrace();
                return list;
            }
        }
    }

    public static List<Long> stringToLongList(String str) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "56178")) {
            return (List) ipChange.ipc$dispatch("56178", new Object[]{str});
        } else if (TextUtils.isEmpty(str) || str == null) {
            return null;
        } else {
            // String.split drops trailing empty parts, so "1,2," gives [1, 2], and "," gives an
            // empty array and so null.
            String[] split = str.split(",");
            if (split == null || split.length == 0) {
                return null;
            }
            ArrayList arrayList = new ArrayList();
            try {
                for (int i = 0; i < split.length; i++) {
                    // Parts aren't trimmed, so "1, 2" fails on " 2"; the exception ends the loop
                    // and [1] is returned. Numbers beyond the long range fail the same way.
                    arrayList.add(Long.valueOf(Long.parseLong(split[i])));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return arrayList;
        }
    }

    public static List<String> stringToStringList(String str) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "56184")) {
            return (List) ipChange.ipc$dispatch("56184", new Object[]{str});
        } else if (TextUtils.isEmpty(str) || str == null) {
            return null;
        } else {
            // Parts are kept as they are, with no trimming: "a,,b" gives ["a", "", "b"], while
            // trailing empty parts are dropped as in stringToLongList.
            String[] split = str.split(",");
            if (split == null || split.length == 0) {
                return null;
            }
            ArrayList arrayList = new ArrayList();
            try {
                for (String str2 : split) {
                    arrayList.add(str2);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return arrayList;
        }
    }
}
