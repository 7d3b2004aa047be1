package com.alibaba.android.dingtalkim.recruitment;

import com.selrovel.idl.AppName;

import java.util.List;

import unnamed.IdlCallback;
import unnamed.IdlService;
import unnamed.UserInfoModel;
import unnamed.UsersInfoRequest;

/**
 * recruimentImIService
 *
 */
@AppName("DD")
public interface RecruimentImIService extends IdlService {

    /**
     * 获取用户信息
     */
    void getUpdatedUsersInfo(UsersInfoRequest request, IdlCallback<List<UserInfoModel>> callback);
}
