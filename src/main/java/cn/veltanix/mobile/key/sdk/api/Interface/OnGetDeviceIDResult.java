package cn.veltanix.mobile.key.sdk.api.Interface;

/**
 * 获取设备ID回调
 */
public abstract class OnGetDeviceIDResult extends OnResult {
    /**
     * @param state 错误码，0 为成功
     */
    @Override
    public abstract void onGetDeviceIDResult(int state, String deviceid);
}
