/*
 * OkGo callback base that shows a progress dialog while a request runs and turns the JSON reply
 * into a ResponseInfo. onBefore creates and shows the dialog, convertSuccess parses the body, and
 * onAfter dismisses the dialog. Code 810000 parses "data" as the type argument X of
 * ResponseInfo<X>. Code 811030 wraps "msg" in a LockStateRes and converts that to X. A subclass
 * must be declared with a concrete ResponseInfo<X> argument for the reflection to work.
 */
package cn.veltanix.mobile.key.sdk.httpUtils;

import android.app.Activity;

import cn.veltanix.JsonUtil;
import cn.veltanix.mobile.key.sdk.httpEntity.LockStateRes;
import cn.veltanix.okgo.callback.AbsCallback;
import cn.veltanix.okgo.request.BaseRequest;
import okhttp3.Call;
import okhttp3.Response;
import cn.veltanix.ProgressDialogView;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.json.JSONObject;

/**
 * 有加载Dialog的回调
 */
public abstract class ResponseDialogCallback<T> extends AbsCallback<T> {
    private Activity mActivity;
    private ProgressDialogView progressView;
    /**
     * Tag of the current request, stored in onBefore; the value "tag_lockKey" suppresses the
     * dialog.
     */
    private String tag;

    public ResponseDialogCallback(Activity activity) {
        mActivity = activity;
    }


    @Override
    public T convertSuccess(Response response) throws Exception {
        // Returned as T through an unchecked cast even when nothing is parsed, so T is expected to
        // be ResponseInfo<X>.
        ResponseInfo responseInfo = new ResponseInfo();
        try {
            String res = response.body().string();
            // An empty body or the text "null" skips parsing entirely. An unknown code keeps that
            // code with no data. Exceptions are printed and then rethrown.
            if (res != null && !"".equals(res) && !"null".equals(res)) {
                JSONObject object = new JSONObject(res);
                // getInt throws JSONException when "code" is missing or not numeric; the catch
                // block prints it and rethrows it.
                responseInfo.errorCode = object.getInt("code");
                switch (responseInfo.errorCode) {
                    // 成功
                    case 810000:
                        res = object.getString("data");
                        if (res != null && !"".equals(res)) {
                            // T 为 ResponseInfo<X> 时按 X 解析 data
                            ParameterizedType ptype = (ParameterizedType) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
                            if (ptype.getRawType() == ResponseInfo.class) {
                                Type t = ptype.getActualTypeArguments()[0];
                                responseInfo.errorCode = 810000;
                                responseInfo.setData(JsonUtil.fromJson(res, t));
                            }
                        }
                        break;
                    // 锁定状态
                    case 811030:
                        String msg = object.getString("msg");
                        LockStateRes lockState = new LockStateRes();
                        lockState.msg = msg;
                        // Serializes a LockStateRes holding only msg and parses it back as X, so X
                        // receives the text through a field named msg.
                        res=JsonUtil.toJson(lockState);
                        ParameterizedType ptype = (ParameterizedType) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
                        if (ptype.getRawType() == ResponseInfo.class) {
                            Type t = ptype.getActualTypeArguments()[0];
                            responseInfo.errorCode = 811030;
                            responseInfo.setData(JsonUtil.fromJson(res, t));
                        }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
        return (T) responseInfo;
    }

    @Override
    public void onSuccess(T t, Call call, Response response) {


    }

    @Override
    public void onAfter(T t, Exception e) {
        super.onAfter(t, e);
        // onAfter receives both the result and any exception, so the dialog is dismissed after
        // success and after failure alike.
        if (progressView != null && progressView.isShowing()) {
            progressView.dismiss();
        }
    }

    @Override
    public void onBefore(BaseRequest request) {
        super.onBefore(request);
        // Expects each request to carry a String tag; a fresh dialog is built for every request,
        // and "tag_lockKey" requests run without it being shown.
        tag = (String) request.getTag();
        progressView = new ProgressDialogView(mActivity, null);
        if (!progressView.isShowing()) {
            if (!tag.equals("tag_lockKey"))
                progressView.show();
        }
    }




}
