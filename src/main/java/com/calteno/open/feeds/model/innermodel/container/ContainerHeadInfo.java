/*
 * Gson model of a container's header, assembled from the banner, share, switch, counter, presenter
 * and tab models. Each field is filled from the JSON key named in its annotation, so a missing key
 * leaves the field null, false or zero. The switch object decides which parts of the counter are
 * shown and which kinds of posting are allowed.
 */
package com.calteno.open.feeds.model.innermodel.container;

import com.google.gson.annotations.SerializedName;
import com.calteno.open.feeds.model.api.bean.dataitem.JumpInfo;

import java.util.List;
import java.util.Map;

/**
 * Describe：新版容器 container information 信息
 * <p>
 */
public class ContainerHeadInfo {

    /**
     * Key to look up in ext_info, which holds only strings; a null map or an absent key both yield
     * no publish info.
     */
    public static final String EXT_PUB_INFO = "pub_info";

    /**
     * 容器id
     */
    @SerializedName("id")
    public String id;

    /**
     * 容器标题
     */
    @SerializedName("title")
    public String title;

    /**
     * 容器描述
     */
    @SerializedName("desc")
    public String desc;

    /**
     * 头部背景图
     */
    @SerializedName("banner")
    public ContainerBanner banner;

    /**
     * 分享信息
     */
    @SerializedName("share_info")
    public ContainerShareInfo shareInfo;

    /**
     * 跳转信息:用于希望上传图文，视频
     */
    @SerializedName("jump_infos")
    public List<JumpInfo> jumpInfoList;

    /**
     * 是否已经关注
     */
    @SerializedName("is_followed")
    public boolean isFollowed;

    /**
     * 各开关信息
     */
    @SerializedName("switch")
    public ContainerSwitch switcher;

    /**
     * 计数器信息
     */
    @SerializedName("counter")
    public ContainerCounter counter;

    /**
     * 扩展字段
     * pub_info:用于视频tab上传,追加的上传信息
     */
    @SerializedName("ext_info")
    public Map<String, String> ext_info;

    /**
     * 主持人信息
     */
    @SerializedName("presenters")
    public List<ContainerPresenter> presenters;

    /**
     * 数据源信息：用于构建Tab信息
     */
    @SerializedName("tab_infos")
    public List<ContainerTab> tabInfoList;


}
