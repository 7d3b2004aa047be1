/*
 * Holds the like-animation resource settings for one live room as public fields that callers fill
 * in and read directly; toString prints only the room id and the resource id, url and sign.
 */
package com.alibaba.android.uc.business.liveroom.dolike.bean;

import androidx.annotation.NonNull;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.Map;

public class LiveRoomLikeResourceBean {
    /**
     * Dispatch hook checked at the top of methods: when AndroidInstantRuntime.support reports the
     * id as supported, the call goes to ipc$dispatch and the method body is skipped.
     */
    private static transient IpChange $ipChange;

    /**
     * @pipe 点赞动画资源是否可用
     */
    public boolean resourceValid = false;

    /**
     * @pipe 房间id
     */
    public String roomId;

    /**
     * @pipe 动态配置资源包id
     */
    public String likeResourceId;

    /**
     * @pipe 点赞动画资源url
     */
    public String likeResourceUrl;

    /**
     * @pipe 点赞动画资源签名
     */
    public String likeResourceSign;

    /**
     * @pipe 是否应用服务端下发的点赞资源
     */
    public boolean applyLikeResourceFromServer;

    /**
     * @pipe 服务端返回的点赞资源
     */
    public Map<String, Object> likeResourceFromServer;

    /**
     * @pipe 是否应用硬编码资源版本
     */
    public boolean applyHardCodeResource;

    /**
     * @note 覆写 toString() 函数
     */
    @NonNull
    @Override
    public String toString() {
        IpChange riskyCodeGuard = $ipChange;
        if (AndroidInstantRuntime.support(riskyCodeGuard, "87496")) {
            return (String) riskyCodeGuard.ipc$dispatch("87496", new Object[] { this });
        }
        // The two boolean flags and the server resource map are left out of this text.
        return "roomId=" + roomId
                + ", likeResourceId=" + likeResourceId
                + ", likeResourceUrl=" + likeResourceUrl
                + ", likeResourceSign=" + likeResourceSign;
    }
}
