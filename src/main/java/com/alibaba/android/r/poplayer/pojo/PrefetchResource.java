package com.alibaba.android.r.poplayer.pojo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * poplayer url 列表等配置
 */
public class PrefetchResource {


    /**
     * 预加载资源的链接列表，结构：["xxx"]
     */
    @SerializedName("preload_resource_urls")
    public List<String> preloadResourceUrls;
}
