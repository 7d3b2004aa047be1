package com.alibaba.android.agua.resourcefetch;

/**
 * Agua资源更新监听器
 * 即Agua更新后，同步更新外部缓存的资源，返回结果给外部
 */
public interface OnResourceReadyListener {
    /**
     * 资源来源为缓存，准备就绪
     */
    void onCacheResourceReady();
    /**
     * 资源来源为远程加载，准备就绪
     */
    void onRemoteResourceReady();
}
