package com.alibaba.android.user.outverify;

// 校验回调
public interface CommonVerifyListener {
    /**
     * 校验成功
     *
     * @param task
     * @param resultData
     */
    void onSuccess(CommonVerifyTask task, String resultData);

    /**
     * 校验失败，失败原因在errMessage传递
     *
     * @param errCode
     * @param errMessage
     */
    void onFail(CommonVerifyTask task, String errCode, String errMessage);
}
