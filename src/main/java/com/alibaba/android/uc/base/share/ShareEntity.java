/*
 * Immutable description of content to share: target URL, title, description, icon, resource id and
 * type, card data, bitmap data and several UI flags such as hiding favorite or showing font
 * settings. It is built only through the nested Builder, which starts from default title,
 * description and icon values and ignores empty replacements. isCustomDesc and isCustomIcon
 * compare the built values against those defaults. Only hideFavorite and canSaveImageToDevice go
 * through the constructors; build copies the other flags and complaintInfo straight into the
 * fields afterwards.
 */
package com.alibaba.android.uc.base.share;

import android.graphics.Bitmap;

import com.alibaba.android.uc.business.complain.model.ComplaintInfo;
import com.alibaba.android.uc.business.feeds.config.STFeedsConfigHelper;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.foundation.utils.text.StringUtil;

/**
 * message model，也就是要分享出去的实体对象
 */
public class ShareEntity {
    /**
     * The title default is read from STFeedsConfigHelper when each builder is created, so a config
     * change affects only builders made afterwards.
     */
    public static class Builder {
        private String module;
        private String url;
        private String title = STFeedsConfigHelper.instance().getDefaultShareTitle();
        private String desc = ShareConstants.DEFAULT_SHARE_DESC;
        private String iconUrl = ShareConstants.DEFAULT_SHARE_ICON_URI;
        private String resourceId;
        private int resourceType = ShareConstants.RES_URL;
        private AbstractCardData cardData;
        private String source;
        private Bitmap bitmap;
        private byte[] bitmapBytes; //图片实体字节数组
        private boolean hideFavorite;
        private boolean hideFloat;
        private boolean hideAllShare;
        // 投诉数据
        private ComplaintInfo complaintInfo;

        private boolean canSaveImageToDevice = true;
        private boolean showFontSetting = false;
        private boolean showTextSearch = false;

        /**
         * Any new field needs handling here. It must either be added to a constructor or assigned
         * after construction, as the last five lines do, or the built entity keeps the field's own
         * default.
         */
        public ShareEntity build() {
            ShareEntity shareEntity = new ShareEntity(module, url, title, desc, iconUrl,
                    resourceId, resourceType, cardData, source, bitmap, bitmapBytes, hideFavorite, canSaveImageToDevice);
            shareEntity.hideFloat = hideFloat;
            shareEntity.complaintInfo = complaintInfo;
            shareEntity.hideAllShare = hideAllShare;
            shareEntity.showFontSetting = showFontSetting;
            shareEntity.showTextSearch = showTextSearch;
            return shareEntity;
        }

        public Builder setArticle(AbstractCardData cardData) {
            this.cardData = cardData;
            return this;
        }

        public Builder setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            return this;
        }

        public Builder setBitmapBytes(byte[] bitmapBytes) {
            this.bitmapBytes = bitmapBytes;
            return this;
        }

        public Builder setCanSaveImageToDevice(boolean canSaveImageToDevice) {
            this.canSaveImageToDevice = canSaveImageToDevice;
            return this;
        }

        /**
         * 设置投诉信息
         */
        public Builder setComplaintInfo(ComplaintInfo complaintInfo) {
            this.complaintInfo = complaintInfo;
            return this;
        }


        /**
         * A null or empty description is ignored, so the default stays in place and isCustomDesc
         * later returns false.
         */
        public Builder setDesc(String desc) {
            if (!StringUtil.isEmpty(desc)) {
                this.desc = desc;
            }
            return this;
        }

        public Builder setHideAllShare(boolean hideAllShare) {
            this.hideAllShare = hideAllShare;
            return this;
        }

        public Builder setHideFavorite(boolean hideFavorite) {
            this.hideFavorite = hideFavorite;
            return this;
        }

        public Builder setHideFloat(boolean hideFloat) {
            this.hideFloat = hideFloat;
            return this;
        }

        /**
         * An empty icon URL keeps DEFAULT_SHARE_ICON_URI, which isCustomIcon treats as not custom.
         */
        public Builder setIconUrl(String iconUrl) {
            if (!StringUtil.isEmpty(iconUrl)) {
                this.iconUrl = iconUrl;
            }
            return this;
        }

        public Builder setModule(String module) {
            this.module = module;
            return this;
        }

        public Builder setResourceId(String resourceId) {
            this.resourceId = resourceId;
            return this;
        }

        /**
         * Values outside RES_URL, RES_PIC and RES_THIRD are dropped silently. For example,
         * setResourceType(5) leaves the previous type, which is RES_URL if nothing else set it.
         */
        public Builder setResourceType(int resourceType) {
            if (resourceType == ShareConstants.RES_URL ||
                    resourceType == ShareConstants.RES_PIC ||
                    resourceType == ShareConstants.RES_THIRD) {
                this.resourceType = resourceType;
            }
            return this;
        }

        public Builder setShowFontSetting(boolean showFontSetting) {
            this.showFontSetting = showFontSetting;
            return this;
        }

        public Builder setShowTextSearch(boolean showTextSearch) {
            this.showTextSearch = showTextSearch;
            return this;
        }

        public Builder setSource(String source) {
            this.source = source;
            return this;
        }

        public Builder setTitle(String title) {
            if (!StringUtil.isEmpty(title)) {
                this.title = title;
            }
            return this;
        }

        /**
         * Call order matters here. If ShareUtil.thirdUrlShareBlock(url) is true, the type becomes
         * RES_THIRD. A later setResourceType(RES_URL) would overwrite that, while a
         * setResourceType call made before setUrl is overwritten by it.
         */
        public Builder setUrl(String url) {
            this.url = url;

            if (ShareUtil.thirdUrlShareBlock(url)) {
                setResourceType(ShareConstants.RES_THIRD);
            }

            return this;
        }
    }

	/** 是否允许将图片资源保存到手机中，默认允许 */
	private boolean canSaveImageToDevice = true;
    private AbstractCardData cardData;

    // 投诉数据
    private ComplaintInfo complaintInfo;
    private String desc;
    /**
     * 文章配图的图标，比如feeds卡片的配图 或者富文本文章配图，作为分享的图片
     */
    private String iconUrl;
    private String module;
    private String resourceId;
    private int resourceType;
    private String source;
    private String title;
    private String url;
    private Bitmap bitmap;
    private byte[] bitmapBytes;

    /**
     * Sets every field except hideFloat, complaintInfo, hideAllShare, showFontSetting,
     * showTextSearch and canSaveImageToDevice, so those keep their initializer values unless set
     * later.
     */
    private ShareEntity(String module, String url, String title, String desc, String iconUrl,
                        String resourceId, int resourceType, AbstractCardData cardData, String source,
						Bitmap bitmap, byte[] bitmapBytes, boolean hideFavorite) {
        this.module = module;
        this.url = url;
        this.title = title;
        this.desc = desc;
        this.iconUrl = iconUrl;
        this.resourceId = resourceId;
        this.resourceType = resourceType;
        this.cardData = cardData;
        this.source = source;
        this.bitmap = bitmap;
        this.bitmapBytes = bitmapBytes;
        this.hideFavorite = hideFavorite;
    }

	/**
	 * 带是否允许保存图片参数的构造函数
	 */
	private ShareEntity(String module, String url, String title, String desc, String iconUrl,
                        String resourceId, int resourceType, AbstractCardData cardData, String source,
						Bitmap bitmap, byte[] bitmapBytes, boolean hideFavorite, boolean canSaveImageToDevice) {
		// The delegated constructor leaves canSaveImageToDevice at its initializer value of true,
		// so the passed value is applied afterwards.
		this(module, url, title, desc, iconUrl, resourceId, resourceType, cardData, source, bitmap, bitmapBytes, hideFavorite);
		this.canSaveImageToDevice = canSaveImageToDevice;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Returns the same array that was given to the builder, with no copy, so writes to it change
     * the entity's data.
     */
    public byte[] getBitmapBytes() {
        return bitmapBytes;
    }

    public AbstractCardData getCardData() {
        return cardData;
    }

    public ComplaintInfo getComplaintInfo() {
        return complaintInfo;
    }

    public String getDesc() {
        return desc;
    }

    public boolean getHideFavorite() {
        return hideFavorite;
    }

    public boolean getHideFloat() {
        return hideFloat;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getModule() {
        return module;
    }

    public String getResourceId() {
        return resourceId;
    }

    public int getResourceType() {
        return resourceType;
    }

    public String getSource() {
        return source;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    /**
     * 是否允许将图片资源保存到手机中
     */
	public boolean isCanSaveImageToDevice() {
		return canSaveImageToDevice;
	}

    /**
     * The builder's desc starts as DEFAULT_SHARE_DESC, so this is true only when a non-empty,
     * different description was set. Passing text equal to the default also counts as not custom.
     */
    public boolean isCustomDesc() {
        return !ShareConstants.DEFAULT_SHARE_DESC.equals(desc);
    }

    /**
     * The same idea as isCustomDesc, applied to iconUrl against DEFAULT_SHARE_ICON_URI.
     */
    public boolean isCustomIcon() {
        return !ShareConstants.DEFAULT_SHARE_ICON_URI.equals(iconUrl);
    }

    public boolean isHideAllShare() {
        return hideAllShare;
    }

    public boolean isShowFontSetting() {
        return showFontSetting;
    }

    public boolean isShowTextSearch() {
        return showTextSearch;
    }

    /**
     * Apart from hideFavorite, these flags are written only by Builder.build after construction.
     */
    private boolean hideFavorite;
    private boolean hideFloat;
    private boolean hideAllShare;
    private boolean showFontSetting = false;
    private boolean showTextSearch = false;
}
