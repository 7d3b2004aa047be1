/*
 * Static helpers for null-safe unboxing, lenient string-to-number parsing, hex and digest
 * conversion, flat JSON-to-map conversion, URL encoding, clock selection and id generation. The
 * methods are mostly independent: digestToHex chains digest into bytes2Hex, toInt(String)
 * delegates to toInt(String, int), currentTime consults LWP.currentServerTime(), and uuid shares
 * the mSeq counter across calls. Most helpers turn null, empty or unparsable input into null, zero
 * or a caller-supplied default instead of throwing.
 */
package com.alibaba.wukong.utils;

import android.text.TextUtils;

import com.selrovel.protocol.android.LWP;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 常用的工具方法
 *
 */
public class Utils {

    /**
     * Algorithm name accepted by MessageDigest.getInstance, for use as the algorithm argument of
     * digest and digestToHex.
     */
    public static final String ALGORITHM_MD5 = "MD5";

    /**
     * 输入空返回false，否则返回原本的值
     */
    public static boolean booleanValue(Boolean bValue) {
		if (bValue == null) {
		    return false;
		}
		return bValue;
    }

    /**
     * 输入空返回null，否则返回十六进制字符串
     */
    public static String bytes2Hex(byte[] bytes) {
		if (bytes != null && bytes.length > 0) {
		    // Each byte becomes two hex characters, so the capacity is the length doubled.
		    StringBuilder digestHex = new StringBuilder(bytes.length << 1);
		    for (byte sb : bytes) {
			// Masking with 0xFF makes the byte unsigned, and values below 0x10 get a leading zero
			// so every byte yields two characters, e.g. 5 becomes "05" and -1 becomes "ff".
			if ((sb & 0xFF) < 0x10) {
			    digestHex.append(0);
			}
	
			digestHex.append(Integer.toHexString(sb & 0xFF));
		    }
		    return digestHex.toString();
		} else {
		    return null;
		}
    }

    /**
     * 返回当前时间，本地时间不可靠时返回服务器时间
     */
    public static long currentTime() {
		long serverTime = LWP.currentServerTime();
		long localTime = System.currentTimeMillis();
		// A non-positive server time is treated as unavailable.
		if (serverTime <= 0) {
		    // 不健康的服务器时间
		    return localTime;
		}
	
		// The tolerance is 30000 ms, e.g. local 100000 and server 140000 differ by 40000, so the
		// server time wins, while a 20000 difference keeps the local time.
		if (Math.abs(localTime - serverTime) > 30 * 1000) {
		    // 偏差30秒，认为本地时间不可靠
		    return serverTime;
		}
		return localTime;
    }

    /**
     * 用指定的algorithm对bytes做摘要
     */
    public static byte[] digest(byte[] bytes, String algorithm) {
		if (bytes == null) {
		    return null;
		}
	
		byte[] digestBytes = null;
	
		try {
		    MessageDigest digest = MessageDigest.getInstance(algorithm);
		    digestBytes = digest.digest(bytes);
		} catch (GeneralSecurityException exception) {
		    // An unknown algorithm name raises NoSuchAlgorithmException, a
		    // GeneralSecurityException, which is rethrown unchecked so callers need no try block.
		    throw new IllegalStateException("Security exception", exception);
		}
	
		return digestBytes;
    }

    /**
     * 用指定的algorithm对bytes做摘要并转化字节为字符串
     */
    public static String digestToHex(byte[] bytes, String algorithm) {
		// Null bytes give null because digest returns null and bytes2Hex maps null to null; an
		// empty array still yields the hex of the empty input's digest.
		return bytes2Hex(digest(bytes, algorithm));
    }

    /**
     * 输入空返回0，否则返回原本的值
     */
    public static double doubleValue(Double dValue) {
		if (dValue == null) {
		    return 0.0;
		}
		return dValue;
    }
    
    /**
     * 输入空返回0，否则返回原本的值
     */
    public static float floatValue(Float fValue) {
		if (fValue == null) {
		    return 0.0f;
		}
		return fValue;
    }

    /**
     * json string转成key value的map
     */
    public static Map<String, String> fromJsonString(String json) {
		// Null or empty input returns null, while malformed JSON returns an empty map.
		if (TextUtils.isEmpty(json)) {
		    return null;
		}
		Map<String, String> jsonMap = new HashMap<String, String>();
		try {
		    JSONObject jsonObject = new JSONObject(json);
		    Iterator<String> jsonIterator = jsonObject.keys();
		    String key;
		    while (jsonIterator.hasNext()) {
				key = jsonIterator.next();
				// A JSONException here stops the loop, leaving the keys read so far in the
				// returned map.
				jsonMap.put(key, jsonObject.getString(key));
		    }
		} catch (JSONException jsonException) {
		    jsonException.printStackTrace();
		}
		return jsonMap;
    }

	/**
	 * 十六进制字符串转字节数组
	 */
	public static byte[] hex2Bytes(String hexString) {
		if (hexString != null && hexString.length() > 0) {
			// Each byte consumes two characters, so a trailing odd character is ignored; e.g.
			// "0aff" gives {10, -1} because 255 narrows to -1 through byteValue, and a non-hex
			// pair throws NumberFormatException.
			int length = hexString.length() / 2;
			byte[] bytes = new byte[length];
			for (int i = 0; i < length; i++) {
				bytes[i] = Integer.valueOf(
						hexString.substring(2 * i, 2 * i + 2), 16).byteValue();
			}
			return bytes;
		} else {
			return null;
		}
	}

    /**
     * 输入空返回0，否则返回原本的值
     */
    public static int intValue(Integer iValue) {
		if (iValue == null) {
		    return 0;
		}
		return iValue;
    }

    /**
     * 输入空返回0，否则返回原本的值
     */
    public static long longValue(Long lValue) {
		if (lValue == null) {
		    return 0;
		}
		return lValue;
    }

    /**
     * Returns 0.0 for null, empty or unparsable text instead of throwing; toFloat and toLong
     * follow the same pattern.
     */
    public static double toDouble(String str) {
		if (TextUtils.isEmpty(str)) {
		    return 0.0;
		}
		try {
		    return Double.parseDouble(str);
		} catch (NumberFormatException e) {
		    return 0.0;
		}
    }

    public static float toFloat(String str) {
		if (TextUtils.isEmpty(str)) {
		    return 0.0f;
		}
		try {
		    return Float.parseFloat(str);
		} catch (NumberFormatException e) {
		    return 0.0f;
		}
    }

    public static int toInt(String str) {
		return toInt(str, 0);
    }

    /**
     * Returns null for a null or empty map; null keys are skipped and other keys are stored by
     * their toString, so a map whose keys are all null gives "{}".
     */
    public static <K, V> String toJsonString(Map<K, V> map) {
		if (map == null || map.isEmpty()) {
		    return null;
		}
		JSONObject jsonObject = new JSONObject();
		try {
		    for (Map.Entry<K, V> entry : map.entrySet()) {
		    	K key = entry.getKey();
		    	if (key != null) {
		    		jsonObject.put(key.toString(), entry.getValue());
		    	}
		    }
		} catch (JSONException jsonException) {
		    jsonException.printStackTrace();
		}
		return jsonObject.toString();
    }

    public static long toLong(String str) {
		if (TextUtils.isEmpty(str)) {
		    return 0;
		}
		try {
		    return Long.parseLong(str);
		} catch (NumberFormatException e) {
		    return 0;
		}
    }

    /**
     * Returns the fallback i for null, empty or unparsable text, e.g. toInt("12x", -1) returns -1.
     */
    public static int toInt(String str, int i) {
        if (TextUtils.isEmpty(str)) {
            return i;
        }
        try {
            return Integer.parseInt(str);
        } catch (NumberFormatException e) {
            return i;
        }
    }
    
    public static String utf8Encode(String ori) {
    	if (ori == null) {
    		return null;
    	}
		try {
			// Form-encodes with UTF-8, so "a b&c" becomes "a+b%26c"; if the charset is rejected
			// the original string is returned unchanged.
			return URLEncoder.encode(ori, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return ori;
	}

	/**
	 * Rolling sequence shared by every uuid call, kept within 1..1000 while only uuid updates it.
	 */
	public static AtomicInteger mSeq = new AtomicInteger();

	/**
	 * The class lock keeps the reset and the increment together: at 1000 the counter resets to 0,
	 * so the suffix runs 1..1000, e.g. at 5000 ms with the counter at 7 the result is 5000 * 1000
	 * + 8 = 5000008.
	 */
	public synchronized static long uuid() {
		mSeq.compareAndSet(1000, 0);
		return System.currentTimeMillis() * 1000 + mSeq.incrementAndGet();
	}
}
