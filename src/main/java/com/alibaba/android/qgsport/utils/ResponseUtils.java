/*
 * Turns RPC responses and JSON strings into typed objects with fastjson and hands them to an
 * ApiEventListener. The parsing methods post their work through ThreadManager with argument 1,
 * then post the listener callback with argument 2 through callSuccess or callParseErrorFail, so
 * they never call the listener on the caller's stack. Payloads are read from the "data" key, and
 * any exception while reading or parsing becomes onException with code "-100".
 */
package com.alibaba.android.qgsport.utils;

import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.rpc.wrapper.Response;
import com.alibaba.android.dingtalkbase.utils.ThreadManager;
import com.alibaba.fastjson.JSON;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResponseUtils {
    public static final String DATA = "data";
    /**
     * Code handed to onException when reading or parsing throws; the message is the exception's
     * own and may be null.
     */
    public static final String ERROR_CODE_PARSE = "-100";

    /**
     * Forwards the error's code and message at once on the calling thread; a null listener makes
     * it a no-op.
     */
    public static <T> void onLwpFail(com.alibaba.android.dingtalkbase.rpc.wrapper.Error e, ApiEventListener<T> apiEventListener) {
        if (apiEventListener != null) {
            apiEventListener.onException(e.getErrorCode(), e.getMessage());
        }
    }

    /**
     * Reads the "data" array and parses its elements into a List of clazz. A null result, a
     * missing or non-array "data" entry, or a fastjson failure all go to callParseErrorFail.
     */
    public static <T> void onResponseList(final Response<JSONObject> response, final ApiEventListener<List<T>> apiEventListener, final Class<T> clazz) {

        ThreadManager.post(1, new Runnable() {
            @Override
            public void run() {
                JSONObject result = response.getResult();

                try {
                    JSONArray data = result.getJSONArray(DATA);

                    callSuccess(JSON.parseArray(data.toString(), clazz), apiEventListener);
                } catch (Exception e) {
                    e.printStackTrace();
                    callParseErrorFail(e, apiEventListener);
                }
            }
        });

    }


    /**
     * Same flow as onResponseList, but "data" must be a JSON object and is parsed into a single T.
     */
    public static <T> void onResponseObj(final Response<JSONObject> response, final ApiEventListener<T> apiEventListener, final Class<T> clazz) {
        ThreadManager.post(1, new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = response.getResult().getJSONObject(DATA);
                    T parseObject = JSON.parseObject(jsonObject.toString(), clazz);


                    callSuccess(parseObject, apiEventListener);
                } catch (Exception e) {
                    e.printStackTrace();

                    callParseErrorFail(e, apiEventListener);
                }
            }
        });
    }

    /**
     * Synchronous variant that runs on the calling thread and returns null when the result, "data"
     * or parsing fails, so null is its only failure signal.
     */
    public static <T> T onResponseObj(Response<JSONObject> response, Class<T> clazz) {
        T parseObject = null;
        try {
            JSONObject jsonObject = response.getResult().getJSONObject(DATA);
            parseObject = JSON.parseObject(jsonObject.toString(), clazz);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return parseObject;
    }

    /**
     * Parses the whole string as clazz with no "data" unwrapping; malformed JSON takes the
     * parse-failure path.
     */
    public static <T> void onResponseObj(final String json, final ApiEventListener<T> apiEventListener, final Class<T> clazz) {
        ThreadManager.post(1, new Runnable() {
            @Override
            public void run() {
                try {
                    T parseObject = JSON.parseObject(json, clazz);
                    callSuccess(parseObject, apiEventListener);
                } catch (Exception e) {
                    e.printStackTrace();
                    callParseErrorFail(e, apiEventListener);
                }
            }
        });
    }

    /**
     * With a null listener nothing is posted and the failure is only printed.
     */
    private static <T> void callParseErrorFail(final Exception e, final ApiEventListener<T> apiEventListener) {
        if (apiEventListener != null) {
            ThreadManager.post(2, new Runnable() {
                @Override
                public void run() {
                    apiEventListener.onException(ERROR_CODE_PARSE, e.getMessage());
                }
            });
        }

    }

    public static <T> void callSuccess(final T t, final ApiEventListener<T> apiEventListener) {
        if (apiEventListener != null) {
            ThreadManager.post(2, new Runnable() {
                @Override
                public void run() {
                    apiEventListener.onDataReceived(t);
                }
            });
        }
    }
}
