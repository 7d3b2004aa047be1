/*
 * Works out which file actions apply to a dentry, from its download state as reported by
 * CSpaceAuthManager.
 */
package com.alibaba.dingtalk.cspace.managers.auth;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.List;

public class FileTransferFileAuthManager {
    private static transient IpChange $ipChange;

    public static class Param extends CSpaceAuthManager.DentryParam {

    }

    /**
     * Package-private, so instances can be created only inside this package.
     */
    FileTransferFileAuthManager() {}

    /**
     * A null param or dentry gives an empty list. Otherwise download is paired with
     * isNotDownloaded and open with isLocallyDownloaded.
     */
    List<String> getAuthActions(CSpaceAuthManager.DentryParam param) {
        if (AndroidInstantRuntime.support($ipChange, "63904")) {
            return (List<String>) $ipChange.ipc$dispatch("63904", new Object[]{this, param});
        }
        if(param == null || param.dentry == null){
            return ActionList.emptyList();
        }
        return ActionList.create()
                /*
                 * 下载
                 * */
                .addAction("action_file_download", CSpaceAuthManager.isNotDownloaded(param.dentry))
                /*
                 * 打开
                 * */
                .addAction("action_file_open", CSpaceAuthManager.isLocallyDownloaded(param.dentry))
                .getActions();
    }

}
