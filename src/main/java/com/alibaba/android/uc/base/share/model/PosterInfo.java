/*
 * Holds the data a share poster is built from: background, head image and title, description text
 * and image, QR code text, logo, link and invite share data, plus the share buttons. PosterUtil
 * fills it either from server JSON or from circle header data. PosterViewUtil reads its share
 * actions to build buttons and hands the whole object to the popup.
 */
package com.alibaba.android.uc.base.share.model;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;

import com.calteno.open.foundation.utils.collection.CollectionUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 视图海报信息，用于公共视图层，传递属性使用
 */
public class PosterInfo {

    /**
     * 海报样式，默认为0
     */
    public int posterStyle;
    /**
     * 背景图片
     */
    public String bgImageUrl;
    /**
     * 头部头像
     */
    public String headImageUrl;
    /**
     * 是否禁用Head图片描边 true 关闭 false 不关闭
     */
    public boolean disableHeadImageStroke;

    /**
     * Head image decoded from the base64 string when the JSON gives no head image URL; stays null
     * if none was given or decoding failed.
     */
    @Nullable
    public Bitmap mHeadBase64Bitmap;
    /**
     * 头像下标题
     */
    public String headTitle;
    /**
     * 描述文案
     */
    public String desc;
    /**
     * Set only when the poster JSON has a descImage object; null otherwise.
     */
    @Nullable
    public DescImage descImage;
    /**
     * 二维码字符串
     */
    public String qrCodeString;
    /**
     * logo图标
     */
    public String logoImageUrl;
    /**
     * logo描述文案
     */
    public String logoDesc = "在这里，一起学习强国";
    /**
     * 分享按钮
     */
    public List<ShareAction> shareActions = new ArrayList<>();
    /**
     * 分享链接信息
     */
    @Nullable
    public ShareInfo shareInfo;

    /**
     * 邀请信息
     */
    public InviteInfo inviteInfo;

    /**
     * 额外信息，如圈子id
     */
    public Map<String, String> extraInfo = new HashMap<>();

    /**
     * Link-share data; null when neither the JSON nor the circle data supplies it.
     */
    public static class ShareInfo {
        /**
         * 分享链接标题
         */
        public String shareLinkTitle;
        /**
         * 分享链接地址
         */
        public String shareLinkUrl;
        /**
         * 分享链接描述
         */
        public String shareLinkDesc;
        /**
         * 分享链接图标
         */
        public String shareLinkIcon;
    }

    /**
     * Width and height read as 0 and url as an empty string when missing from the JSON.
     */
    public static class DescImage {
        public int width;
        public int height;
        public String url;
    }

    /**
     * Filled from the circle's inviting share info; stays null for posters built from JSON.
     */
    public static class InviteInfo {
        public String shareContent;
        public String shareTitle;
        public String shareIcon;
        public String shareUrl;
    }

    /**
     * One share button; actionType is the key that PosterUtil lookups and the view tag use.
     */
    public static class ShareAction {
        public int actionType;
        public String text;

        /**
         * Colors are plain RGB with no alpha byte, and PosterViewUtil makes them opaque before
         * use. The only constructor overwrites these initial values.
         */
        public int bgColor = 0xff0000;
        public int textColor = 0xffffff;
        /**
         * Read by PosterUtil.canSaveImageToDevice, where the first action with a matching type
         * decides.
         */
        public boolean supportSaveImage;

        @Nullable
        public StatInfo statInfo;

        public ShareAction(String text, int actionType,
                           int bgColor, int textColor,
                           boolean supportSaveImage, @Nullable StatInfo statInfo) {
            this.text = text;
            this.actionType = actionType;
            this.bgColor = bgColor;
            this.textColor = textColor;
            this.supportSaveImage = supportSaveImage;
            this.statInfo = statInfo;
        }

        public static class StatInfo {
            public String moduleName = "pop_levitate_mdl";
            public String elementName;
            public Map<String, String> bizArgs = new HashMap<>();

            /**
             * Copies the entries bizArgs holds at this moment into the field's own map. A null or
             * empty argument leaves bizArgs empty.
             */
            public StatInfo(String moduleName, String elementName, @Nullable Map<String, String> bizArgs) {
                this.moduleName = moduleName;
                this.elementName = elementName;
                if (!CollectionUtil.isEmpty(bizArgs)) {
                    this.bizArgs.putAll(bizArgs);
                }
            }
        }
    }
}
