package com.calteno.open.commonui.like.constant;

/**
 * @ClassName: LikeAnimationConstantDef
 */

public class LikeAnimationConstantDef {

    /** 点赞背景资源key */
    public static final String LIKE_BACKGROUND_KEY = "like_background_icon";

    /** 点赞按钮key */
    public static final String LIKE_KEY = "like_icon";

    /** +1文字icon资源key */
    public static final String PLUS_ONE_ICON_KEY = "plus_one_icon";

    /** 动画帧资源key */
    public static final String DYNAMIC_ICON_LIST = "dynamic_icon_list";

    /** 点赞数字颜色key */
    public static final String LIKE_NUM_TEXT_COLOR = "like_number_color";

    /** 点赞数字背景色key */
    public static final String LIKE_NUM_BACKGROUND_COLOR = "like_number_background_color";
}
