package com.alibaba.android.user.idl.services;

import com.alibaba.android.dingtalk.userbase.idl.PersonalDeviceModel;
import com.alibaba.android.user.idl.models.PersonalDeviceAggregateModel;
import com.selrovel.idl.AppName;
import com.selrovel.idl.client.RequestHandler;
import com.selrovel.idl.service.SRemote;

import java.util.List;

/**
 * The signed-in user's devices (phone, desktop, web): list, titles, the "devices must be
 * authorized" switch, authorizing a device by auto login, and removing devices.
 */
@AppName("DD")
public interface PersonalDeviceIService extends SRemote {

    void query(RequestHandler<PersonalDeviceAggregateModel> callback);

    void update(String title, String pcTitle, RequestHandler<Void> callback);

    void open(Boolean status, RequestHandler<Void> callback);

    void authorizeByAutoLogin(PersonalDeviceModel device, RequestHandler<Void> callback);

    void delete(List<String> deviceIds, RequestHandler<Void> callback);
}
