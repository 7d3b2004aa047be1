/*
 * Holds the comment-area theme: the comment wall and divider backgrounds, nickname and comment
 * text colors, the message bubble, the new-message alert, and the empty and network-error states.
 * Color fields get resolved colors from ResHelper, while the two drawable fields hold raw
 * R.drawable ids. A new instance starts in the dark theme. generateLightTheme and generateRedTheme
 * each overwrite every field, so whichever method runs last decides the whole set. The new-alert
 * background, stroke, text and arrow colors resolve to the same resources in all three themes.
 * Only the shadow is built differently in the dark default.
 */
package com.alibaba.android.uc.business.liveroom.theme;

import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.utils.ui.ResHelper;

/**
 * 评论区域相关主题配置：底部评论、评论区背景
 */
public class LiveRoomCommentThemeConfig extends BaseThemeConfig {
    //comment
    public int commentWallBackgroundColor;
    public int backgroundColor; //底部评论分割区域颜色
    public int nickNameFontColor; //昵称的字色
    public int selfNickNameFontColor; //自己昵称的字色
    public int commentFontColor; //评论语的字色

    public int msgBackgroundColor; //评论对话背景
    public int newAlertBackgroundColor; //新消息提醒背景
    public int newAlertStokeColor; //消息弹框的边框
    public int newAlertFontColor; //消息弹框的文字颜色
    public int newAlertArrowColor; //消息弹框的箭头颜色
    public int newAlertShadowColor;

    public int commentEmptyFontColor; //评论为空的字色
    public int netErrorFontColor; //评论网络错误的字色

    public int netErrorDrawable; //网络错误的图片
    public int noContentDrawable; //评论为空图片

    public LiveRoomCommentThemeConfig() {
        //默认是暗黑模式
        commentWallBackgroundColor = backgroundColor = LiveRoomThemeUtil.darkModeColor;//底部评论分割区域颜色
        nickNameFontColor = ResHelper.getColor(R.color.common_default_white60_color);//昵称的字色
        selfNickNameFontColor = ResHelper.getColor(R.color.color_F5C291);//自己昵称的字色
        commentFontColor = ResHelper.getColor(R.color.common_default_white80_color);//评论语的字色
        msgBackgroundColor = ResHelper.getColor(R.color.common_default_white7_color);//评论对话背景
        newAlertBackgroundColor = ResHelper.getColor(R.color.common_default_white_color);//新消息提醒背景
        newAlertStokeColor = ResHelper.getColor(R.color.common_default_gray15_color);//消息弹框的边框

        newAlertFontColor = ResHelper.getColor(R.color.common_default_gray75_color);//消息弹框的文字颜色
        newAlertArrowColor = ResHelper.getColor(R.color.common_default_gray75_color);//消息弹框的箭头颜色
        // This is the only call here that passes an R.integer alpha resource along with the color.
        // The light and red themes pass the gray color alone.
        newAlertShadowColor = ResHelper.getColor(R.integer.alpha_10, R.color.common_default_gray_color);
        commentEmptyFontColor = ResHelper.getColor(R.color.common_default_white80_color);//评论为空的字色
        netErrorFontColor = ResHelper.getColor(R.color.common_default_white80_color);//评论网络错误的字色

        // These are drawable resource ids, not colors, so callers must load them as drawables.
        // Each theme switches to its own dark, light or red pair.
        netErrorDrawable = R.drawable.st_liveroom_net_error_dark; //网络错误的图片
        noContentDrawable = R.drawable.st_liveroom_comment_empty_dark; //评论为空图片
    }

    @Override
    public void generateLightTheme() {
        //评论区域，新消息提醒是白，气泡色是白
        commentWallBackgroundColor = ResHelper.getColor(R.color.common_default_gray03_color);//底部评论分割区域颜色
        // The light theme is the only one whose divider color differs from the wall color.
        backgroundColor = ResHelper.getColor(R.color.common_default_gray10_color);
        nickNameFontColor = ResHelper.getColor(R.color.common_default_gray50_color);//昵称的字色
        selfNickNameFontColor = ResHelper.getColor(R.color.common_default_gold_color);//自己昵称的字色
        commentFontColor = ResHelper.getColor(R.color.common_default_gray_color);//评论语的字色
        // In the light theme the comment bubble is plain white, the same as the new-message alert
        // background.
        msgBackgroundColor = ResHelper.getColor(R.color.common_default_white_color);//评论对话背景
        newAlertBackgroundColor = ResHelper.getColor(R.color.common_default_white_color);//新消息提醒背景
        newAlertStokeColor = ResHelper.getColor(R.color.common_default_gray15_color);//消息弹框的边框

        newAlertFontColor = ResHelper.getColor(R.color.common_default_gray75_color);//消息弹框的文字颜色
        newAlertArrowColor = ResHelper.getColor(R.color.common_default_gray75_color);//消息弹框的箭头颜色
        newAlertShadowColor = ResHelper.getColor(R.color.common_default_gray_color);
        commentEmptyFontColor = ResHelper.getColor(R.color.common_default_gray50_color);//评论为空的字色
        netErrorFontColor = ResHelper.getColor(R.color.common_default_gray50_color);//评论网络错误的字色

        netErrorDrawable = R.drawable.st_net_error_bg; //网络错误的图片
        noContentDrawable = R.drawable.st_comment_empty; //评论为空图片
    }

    @Override
    public void generateRedTheme() {
        // The red theme gives the wall and the divider the same color, which matches the dark
        // default's sharing of one value.
        commentWallBackgroundColor = ResHelper.getColor(R.color.color_B8281C);//底部评论分割区域颜色
        backgroundColor = ResHelper.getColor(R.color.color_B8281C);//底部评论区域颜色
        nickNameFontColor = ResHelper.getColor(R.color.common_default_white60_color);//昵称的字色
        selfNickNameFontColor = ResHelper.getColor(R.color.color_F5C291);//自己昵称的字色
        commentFontColor = ResHelper.getColor(R.color.common_default_white80_color);//评论语的字色
        // The red bubble uses white10, where the dark default uses white7. The text colors match
        // the dark default.
        msgBackgroundColor = ResHelper.getColor(R.color.common_default_white10_color);//评论对话背景
        newAlertBackgroundColor = ResHelper.getColor(R.color.common_default_white_color);//新消息提醒背景
        newAlertStokeColor = ResHelper.getColor(R.color.common_default_gray15_color);//消息弹框的边框

        newAlertFontColor = ResHelper.getColor(R.color.common_default_gray75_color);//消息弹框的文字颜色
        newAlertArrowColor = ResHelper.getColor(R.color.common_default_gray75_color);//消息弹框的箭头颜色
        newAlertShadowColor = ResHelper.getColor(R.color.common_default_gray_color);
        commentEmptyFontColor = ResHelper.getColor(R.color.common_default_white80_color);//评论为空的字色
        netErrorFontColor = ResHelper.getColor(R.color.common_default_white80_color);//评论网络错误的字色

        netErrorDrawable = R.drawable.st_liveroom_net_error_red; //网络错误的图片
        noContentDrawable = R.drawable.st_liveroom_comment_empty_red; //评论为空图片
    }
}
