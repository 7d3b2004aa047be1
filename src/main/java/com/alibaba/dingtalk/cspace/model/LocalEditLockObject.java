/*
 * Converts the server's lock reply for a document into a flat result: a success flag, an error
 * code and message, the lock state, the version and the locker id. fromIdl is the only builder,
 * and it returns null for a null reply.
 */
package com.alibaba.dingtalk.cspace.model;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.dingtalk.cspace.R;
import com.alibaba.dingtalk.cspace.idl.model.OnlineDoc.CSpaceDentryLockModel;
import com.alibaba.dingtalk.cspace.idl.model.OnlineDoc.CSpaceOnlineDocLockInfoModel;

/**
 * 文件编辑锁接口返回
 */
public class LocalEditLockObject {
    /**
     * 锁返回错误码 - 正在被他人编辑
     */
    public static final String ERROR_CODE_EDITING_BY_OTHER = "13900208";
    /**
     * 锁返回错误码 - 无权限
     */
    public static final String ERROR_CODE_NO_AUTH = "13020006";
    /**
     * 锁返回错误码 - 文件只读
     */
    public static final String ERROR_CODE_READ_ONLY = "13900213";
    /**
     * 锁返回错误码 - 文件过大
     */
    public static final String ERROR_CODE_TOO_LARGE = "13900212";
    public long version;
    public boolean isLocked;
    public long lockerId;
    public String msgId;
    public String cid;
    public boolean success;
    public String errorCode;
    public String errorMsg;

    public static LocalEditLockObject fromIdl(CSpaceOnlineDocLockInfoModel idlLockModel) {
        if (idlLockModel == null) {
            return null;
        }

        LocalEditLockObject editLockModel = new LocalEditLockObject();
        //判断接口调用是否成功
        editLockModel.success = ConvertVoUtil.convertLong(idlLockModel.resultCode) == 0;
        if (!editLockModel.success) {
            editLockModel.errorCode = String.valueOf(idlLockModel.resultCode);
            editLockModel.errorMsg = idlLockModel.resultMessage;
        }
        // The editing-by-others code marks the file as locked even when the lock list is empty,
        // and it replaces the server message with a localized one.
        if (ERROR_CODE_EDITING_BY_OTHER.equals(editLockModel.errorCode)) {
            editLockModel.isLocked = true;
            editLockModel.errorMsg = DingtalkBase.getInstance().getApplication().getString(R.string.dt_cspace_local_edit_error_editing_by_others);
        }
        // Only the first entry of dentryLockModelList is read. Its isLock value can set isLocked
        // but never clears a lock already set by the error code.
        if (idlLockModel.dentryLockModelList != null
                && !idlLockModel.dentryLockModelList.isEmpty()
                && idlLockModel.dentryLockModelList.get(0) != null) {
            CSpaceDentryLockModel dentryLockModel = idlLockModel.dentryLockModelList.get(0);
            editLockModel.version = ConvertVoUtil.convertLong(dentryLockModel.dentryVersion);
            if (!editLockModel.isLocked) {
                editLockModel.isLocked = ConvertVoUtil.convertBoolean(dentryLockModel.isLock);
            }
            editLockModel.lockerId = ConvertVoUtil.convertLong(dentryLockModel.uid);
        }
        //已被锁定时视为失败
        if (editLockModel.isLocked) {
            // A lock turns the result into a failure even when resultCode was 0. In that case
            // errorCode stays null and only errorMsg is set, so checking errorCode alone misses
            // it.
            editLockModel.success = false;
            editLockModel.errorMsg = DingtalkBase.getInstance().getApplication().getString(R.string.dt_cspace_local_edit_error_editing_by_others);
        }
        return editLockModel;
    }
}
