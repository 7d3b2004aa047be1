/*
 * Wraps fastjson parsing so that callers get null instead of an exception. Empty input is logged
 * as a warning, and any exception thrown during parsing is logged as an error. The data-object
 * variants build on the plain parsers: safeParseDo calls safeParseObject and then checkValid, and
 * safeParseDoArr calls safeParseArr and then DataObjUtil.isAllDataObjValid. Each returns null
 * whenever validation fails.
 */
package com.renretra.tv.lib.ali_tvsharelib.all.utils;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.renretra.tv.lib.ali_tvsharelib.all.dataobj.DataObj;
import com.renretra.tv.lib.ali_tvsharelib.all.dataobj.DataObjUtil;
import com.renretra.tv.lib.ali_tvsharelib.all.dataobj.IDataObj;

import java.io.Serializable;
import java.util.List;

/**
 * json 解析器封装
 */
public class JsonUtil {
    /**
     * 安全地解析数组
     * @param str 字符串
     * @param clazz 类型
     * @param <T> 具体类型
     * @return 返回解析结果，可能为 null
     */
    @Nullable
    public static <T> List<T> safeParseArr(String str, Class<T> clazz) {
        List<T> result = null;

        // Null or invalid text skips parsing and returns null.
        if (!StrUtil.isValidStr(str))
            LogEx.w(tag(), "empty text when parse " + clazz.getName());
        else {
            try {
                result = JSON.parseArray(str, clazz);
            } catch (JSONException e) {
                LogEx.e(tag(), "JSONException when parse " + clazz.getName() + ": " + e.toString());
            } catch (Exception e) {
                LogEx.e(tag(), "Exception when parse " + clazz.getName() + ": " + e.toString());
            }
        }
        return result;
    }

    /**
     * 安全地解析 Data Object
     * @param str 字符串
     * @param clazz 类型
     * @param <T> 具体类型
     * @return 返回解析结果，可能为空
     */
    @Nullable
    public static <T extends IDataObj> T safeParseDo(String str, Class<T> clazz) {
        // safeParseObject requires Serializable, so any IDataObj type passed here must also be
        // Serializable for this call to compile.
        T one = safeParseObject(str, clazz);
        boolean valid = false;
        if (one != null) {
            // An object that parses but fails checkValid is discarded, and null is returned.
            if (one.checkValid())
                valid = true;
            else
                LogEx.e(tag(), "check valid do failed: " + clazz.getName());
        }

        T result = null;
        if (valid)
            result = one;
        return result;
    }

    /**
     * 安全地解析 Data Object 数组
     * @param str 字符串
     * @param clazz 类型
     * @param <T> 具体类型
     * @return 返回解析结果，可能为 null
     */
    @Nullable
    public static <T extends DataObj> List<T> safeParseDoArr(String str, Class<T> clazz) {
        List<T> list = safeParseArr(str, clazz);
        boolean valid = false;
        if (list != null) {
            // If isAllDataObjValid returns false, the whole list is dropped, not just the failing
            // elements.
            if (DataObjUtil.isAllDataObjValid(list))
                valid = true;
        }

        List<T> result = null;
        if (valid)
            result = list;
        return result;
    }

    /**
     * 安全地手动地解析 json 对象
     * @param str 字符串
     * @return 返回解析结果，可能为空
     */
    @Nullable
    public static JSONObject safeParseJsonObj(String str) {
        JSONObject result = null;
        if (!StrUtil.isValidStr(str))
            LogEx.w(tag(), "empty text");
        else {
            try {
                result = JSON.parseObject(str);
            } catch (JSONException e) {
                // The error log includes the raw input text, not a class name.
                LogEx.e(tag(), "JSONException when parse " + str + ": " + e.toString());
            } catch (Exception e) {
                LogEx.e(tag(), "Exception when parse " + str + ": " + e.toString());
            }
        }
        return result;
    }

    /**
     * 安全地解析一般对象
     * @param str 字符串
     * @param clazz 类型
     * @param <T> 具体类型
     * @return 返回解析结果，可能为空
     */
    @Nullable
    public static <T extends Serializable> T safeParseObject(String str, Class<T> clazz) {
        // clazz is asserted non-null before use because both the parse call and every log message
        // depend on it.
        AssertEx.logic(clazz != null);

        T result = null;
        if (!StrUtil.isValidStr(str))
            LogEx.w(tag(), "empty text when parse " + clazz.getName());
        else {
            try {
                result = JSON.parseObject(str, clazz);
            } catch (JSONException e) {
                LogEx.e(tag(), "JSONException when parse " + clazz.getName() + ": " + e.toString());
            } catch (Exception e) {
                LogEx.e(tag(), "Exception when parse " + clazz.getName() + ": " + e.toString());
            }
        }
        return result;
    }

    private static String tag() {
        return "";
    }
}
