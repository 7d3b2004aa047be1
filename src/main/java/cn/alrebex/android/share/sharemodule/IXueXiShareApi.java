package cn.alrebex.android.share.sharemodule;

import android.content.Context;
import android.content.Intent;

import cn.alrebex.android.share.sharemodule.message.BaseReq;

/**
 * 分享 API 接口
 */
public interface IXueXiShareApi {

    /**
     * 注册应用
     *
     * @param appId 应用 id
     */
    boolean registerApp(String appId);

    /**
     * 注册应用
     *
     * @param context 应用上下文
     * @param appId   应用 id
     */
    boolean registerApp(Context context, String appId);

    /**
     * 解除注册
     */
    void unregisterApp();

    /**
     * 解除注册
     *
     * @param context 应用上下文
     */
    void unregisterApp(Context context);

    /**
     * 解析 {@link Intent} 中的信息<br>
     * 结果通过 {@link IXueXiAPIEventHandler} 回调
     *
     * @param intent               {@link Intent}
     * @param xueXiAPIEventHandler 事件回调
     * @return 是否解析成功
     */
    boolean handleIntent(Intent intent, IXueXiAPIEventHandler xueXiAPIEventHandler);

    /**
     * 发送请求
     *
     * @param req {@link BaseReq} 请求参数
     * @return 是否发送成功
     */
    boolean sendReq(BaseReq req);

    /**
     * 是否已安装主程序
     *
     * @return 是否安装
     */
    boolean isXueXiAppInstalled();

    /**
     * 是否已安装主程序
     *
     * @param context 应用上下文
     * @return 是否安装
     */
    boolean isXueXiAppInstalled(Context context);

    /**
     * 获取主程序支持的 API 版本
     *
     * @return API 版本
     */
    int getXueXiSupportAPI();

    /**
     * 获取主程序支持的 API 版本
     *
     * @param context 应用上下文
     * @return API 版本
     */
    int getXueXiSupportAPI(Context context);

    /**
     * 主程序是否支持 API
     *
     * @return 是否支持
     */
    boolean isXueXiSupportAPI();

    /**
     * 主程序是否支持 API
     *
     * @param context 应用上下文
     * @return 是否支持
     */
    boolean isXueXiSupportAPI(Context context);

    /**
     * 打开主程序
     *
     * @return 是否成功打开
     */
    boolean openXueXiApp();

    /**
     * 打开主程序
     *
     * @param context 应用上下文
     * @return 是否成功打开
     */
    boolean openXueXiApp(Context context);
}
