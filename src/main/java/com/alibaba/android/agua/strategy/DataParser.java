/*
 * Maps filter keys to their current values and turns the literal values written in filter
 * expressions into strings, longs or version numbers. Keys match without regard to case. os,
 * appVer and osVer read the environment getter; uid and did read the user info getter; startTime
 * and endTime read the current timestamp. Literals are trimmed and lose one enclosing single quote
 * on each side before use.
 */
package com.alibaba.android.agua.strategy;

import com.alibaba.android.agua.util.CollectionUtil;
import com.alibaba.android.agua.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class DataParser {
    public static final String DATA_KEY_UID = "uid";
    public static final String DATA_KEY_DID = "did";
    public static final String DATA_KEY_ORG_ID = "org";

    public enum DataType{
        DT_Text, DT_Long
    }

    /**
     * Removes at most one leading and one trailing copy of trimText. "'abc'" becomes "abc", and a
     * lone "'" becomes empty.
     */
    private static String trimAffix(String text, String trimText){
        if (StringUtil.isNotEmpty(text)) {
            if (text.startsWith(trimText)) {
                text = text.substring(trimText.length());
            }
            if (text.endsWith(trimText)) {
                text = text.substring(0, text.length()-trimText.length());
            }
        }
        return text;
    }

    /**
     * Every key other than startTime and endTime, unknown ones included, is treated as text.
     */
    public static DataType parseDataType(String key){
        DataType dataType = DataType.DT_Text;
        if ("os".equalsIgnoreCase(key) || "appVer".equalsIgnoreCase(key)) {
            dataType = DataType.DT_Text;
        } else if ("startTime".equalsIgnoreCase(key)) {
            dataType = DataType.DT_Long;
        } else if ("endTime".equalsIgnoreCase(key)) {
            dataType = DataType.DT_Long;
        }
        return dataType;
    }

    /**
     * Keys other than startTime and endTime give 0.
     */
    public static long parseLongData(String key, IFilterDataSupport dataSupport){
        long actual = 0;
        if ("startTime".equalsIgnoreCase(key)) {
            actual = dataSupport.environmentGetter().getCurrentTimeStamp();
        } else if ("endTime".equalsIgnoreCase(key)) {
            actual = dataSupport.environmentGetter().getCurrentTimeStamp();
        }
        return actual;
    }

    /**
     * The trimmed, unquoted literal is parsed with 0 passed as the fallback, and an empty input
     * returns 0 without parsing.
     */
    public static long parseLongValue(String value){
        long actual = 0;
        if (StringUtil.isNotEmpty(value)) {
            value = value.trim();
            value = trimAffix(value, "'");
            actual = StringUtil.parseLong(value, 0);
        }
        return actual;
    }

    /**
     * Null or empty entries are dropped rather than mapped, so the result can be shorter than the
     * input.
     */
    public static List<Long> parseLongValueList(List<String> values){
        List<Long> actualList = new ArrayList<>();
        if (!CollectionUtil.isEmpty(values)){
            for (String value : values) {
                if (StringUtil.isNotEmpty(value)){
                    long actual = parseLongValue(value);
                    actualList.add(actual);
                }
            }
        }
        return actualList;
    }

    /**
     * Returns null for any key not listed. The parsed literal lists never contain null, so a
     * membership test on an unknown key finds no match.
     */
    public static String parseStringData(String key, IFilterDataSupport dataSupport){
        String actual = null;
        if ("os".equalsIgnoreCase(key)) {
            actual = dataSupport.environmentGetter().getSystem();
        } else if ("appVer".equalsIgnoreCase(key)) {
            actual = dataSupport.environmentGetter().getVersion();
        } else if ("osVer".equalsIgnoreCase(key)) {
            actual = dataSupport.environmentGetter().getOsVersion();
        } else if (DATA_KEY_UID.equalsIgnoreCase(key)) {
            actual = String.valueOf(dataSupport.userInfoGetter().userId());
        } else if (DATA_KEY_DID.equalsIgnoreCase(key)) {
            actual = dataSupport.userInfoGetter().deviceId();
        }
        return actual;
    }

    public static String parseStringValue(String value){
        String actual = null;
        if (StringUtil.isNotEmpty(value)) {
            value = value.trim();
            actual = trimAffix(value, "'");
        }
        return actual;
    }

    public static List<String> parseStringValueList(List<String> values){
        List<String> actualList = new ArrayList<>();
        if (!CollectionUtil.isEmpty(values)){
            for (String value : values) {
                if (StringUtil.isNotEmpty(value)){
                    String actual = parseStringValue(value);
                    actualList.add(actual);
                }
            }
        }

        return actualList;
    }

    /**
     * Splits on dots after trimming quotes, so "'1.2.10'" gives [1, 2, 10]. Each part is parsed
     * with 0 passed as the fallback, and an empty input gives null rather than an empty array.
     */
    public static long[] parseVersionNumber(String value){
        long[] versionNumber = null;
        if (StringUtil.isNotEmpty(value)) {
            value = value.trim();
            value = trimAffix(value, "'");
            StringTokenizer tokenizer = new StringTokenizer(value, ".");
            int count = tokenizer.countTokens();
            versionNumber = new long[count];
            for (int i= 0; i<count; i++){
                String next = tokenizer.nextToken();
                versionNumber[i] = StringUtil.parseLong(next, 0);
            }
        }
        return versionNumber;
    }

}
