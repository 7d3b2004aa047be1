package cn.alrebex.android.share.sharemodule;

import cn.alrebex.android.share.sharemodule.message.BaseReq;
import cn.alrebex.android.share.sharemodule.message.BaseResp;

/**
 * 分享事件回调接口。
 */
public interface IXueXiAPIEventHandler {
    /**
     * 收到请求时回调
     *
     * @param req 请求内容
     */
    void onReq(BaseReq req);

    /**
     * 收到响应时回调
     *
     * @param resp 响应结果
     */
    void onResp(BaseResp resp);
}
