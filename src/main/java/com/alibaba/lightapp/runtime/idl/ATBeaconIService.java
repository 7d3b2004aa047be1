package com.alibaba.lightapp.runtime.idl;

import com.selrovel.idl.AppName;

import java.util.List;

import unnamed.BeaconLocRequest;
import unnamed.BeaconModel;
import unnamed.LocResult;
import unnamed.IdlCallback;
import unnamed.IdlService;

/**
 * Beacon相关的接口
 */
@AppName("DD")
public interface ATBeaconIService extends IdlService {

    /**
     * 上传地址通过Beacon
     */
    public void uploadLocByBeacon(BeaconLocRequest request, IdlCallback<LocResult> callback);

    /**
     * 绑定Beacon
     */
    public void bindBeacons(List<BeaconModel> beaconModels, IdlCallback<Void> callback);

    /**
     * 获取企业下的Beacon列表
     */
    public void listBeaconByCorpId(String corpId, IdlCallback<List<BeaconModel>> callback);

    /**
     * 获取需要监测的Beacon列表
     */
    public void listMonitorBeacon(IdlCallback<List<Object>> callback);

    /**
     * 解除绑定的beacon接口
     */
    public void unbindBeacon(String corpId, String uuid, int major, int minor, IdlCallback<Void> callback);

    /**
     * 修改Beacon名称
     */
    public void modifyBeaconName(BeaconModel beacon, IdlCallback<Void> callback);

}
