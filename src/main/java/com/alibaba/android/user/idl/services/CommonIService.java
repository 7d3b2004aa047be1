/*
 * Declares shared remote lookups under app name DD: a verify number, job positions by keyword or
 * by code, team scales and device switches. Each result arrives through a callback.
 */
package com.alibaba.android.user.idl.services;

import com.selrovel.idl.AntRpcCache;
import com.selrovel.idl.AppName;
import com.selrovel.idl.NoAuth;

import java.util.List;

import unnamed.DeviceSwitch;
import unnamed.IdlCallback;
import unnamed.IdlService;
import unnamed.JobPosition;
import unnamed.LoadCallback;
import unnamed.TeamScale;

@AppName("DD")
public interface CommonIService extends IdlService {

    @NoAuth
    void getVerifyNumber(String str, IdlCallback<String> idlCallback);

    void getJobPositions(String keyword, IdlCallback<List<JobPosition>> callback);

    void getJobPositionByCode(String code, IdlCallback<JobPosition> callback);

    void getTeamScale(IdlCallback<List<TeamScale>> callback);

    /**
     * The only method here that takes a LoadCallback instead of an IdlCallback, and the only one
     * marked AntRpcCache.
     */
    @AntRpcCache
    @NoAuth
    void getDeviceSwitch(LoadCallback<List<DeviceSwitch>> callback);
}
