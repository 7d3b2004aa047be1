package cn.alrebex.android.flutter.js;

/**
 * Completion callbacks for a js plugin call, each receiving the JSON payload.
 */
public interface JsCallBack {

    /**
     * 成功回调
     * @param resp Json object
     */
    void onSuccess(Object resp);

    /**
     * 异常回调
     *
     * @param resp Json object
     */
    void onError(Object resp);
}
