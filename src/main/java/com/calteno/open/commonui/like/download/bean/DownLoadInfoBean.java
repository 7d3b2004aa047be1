package com.calteno.open.commonui.like.download.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * @ClassName: DownLoadInfoBean
 */

public class DownLoadInfoBean {

    //点赞按钮------------------------------------------------------------------------------------------
    /**
     * 点赞背景资源
     */
    @SerializedName("like_background_icon")
    public String mLikeBackgroundIcon;

    /**
     * 点赞按钮
     */
    @SerializedName("like_icon")
    public String mLikeIcon;

    //点赞动画------------------------------------------------------------------------------------------
    /**
     * +1图片资源
     */
    @SerializedName("plus_one_icon")
    public String mPlusOneIcon;

    /**
     * 动画帧资源
     */
    @SerializedName("dynamic_icon_list")
    public List<String> mDynamicIconList;

    //数字展示------------------------------------------------------------------------------------------
    /**
     * 数字颜色
     */
    @SerializedName("like_number_color")
    public String mLikeNumColor;

    /**
     * 数字背景色
     */
    @SerializedName("like_number_background_color")
    public String mLikeNumBackgroundColor;
}
