package com.alibaba.android.update;

import com.selrovel.update.base.UpdateInfo;

/**
 * Description: 升级业务方接口
 */
public interface VersionCheckWorker {

    /**
     * Description: 升级回调
     */
    interface VersionCheckCallback {

        /**
         * 检查版本失败
         *
         * @param code 失败code
         */
        void checkFailure(int code);

        /**
         * 检查版本成功
         *
         * @param result 检查版本结果
         */
        void checkSuccess(UpdateInfo result);
    }

    // 升级操作
    void upgrade(VersionCheckCallback checkCallback);

}
