/*
 * Holds one share's content: link, title, description, icon address, resource id and resource
 * type. The Builder starts with the default description and the default icon address. It ignores
 * empty description or icon values and unknown resource types. build copies the Builder's fields
 * into an instance that has no setters. isCustomDesc and isCustomIcon compare the stored values
 * against those same defaults.
 */
package com.alibaba.android.qgsport.share;

import com.alibaba.android.qgsport.utils.StringUtil;

/**
 * 分享所需的所有分享数据
 * 分享 url ，图片，文字描述，标题等
 *
 */
public class ShareEntity {
    private String url;
    private String title;
    private String desc;
    private String iconUrl;
    private String resourceId;
    private int resourceType;

    public String getDesc() {
        return desc;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getResourceId() {
        return resourceId;
    }

    public int getResourceType() {
        return resourceType;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    /**
     * True when desc differs from the default text. A builder whose setDesc was never called, or
     * only got empty input, yields false.
     */
    public boolean isCustomDesc() {
        return !ShareConstants.DEFAULT_SHARE_DESC.equals(desc);
    }

    public boolean isCustomIcon() {
        // The default address is rebuilt from getPreFix on each call, so the comparison uses the
        // dev mode at call time, not at build time.
        return !(ShareConstants.getPreFix() + ShareConstants.DEFAULT_SHARE_ICON_URI).equals(iconUrl);
    }

    private ShareEntity(String url, String title, String desc, String iconUrl, String resourceId, int resourceType) {
        this.url = url;
        this.title = title;
        this.desc = desc;
        this.iconUrl = iconUrl;
        this.resourceId = resourceId;
        this.resourceType = resourceType;
    }

    public static class Builder {
        private String url;
        private String title;
        private String desc = ShareConstants.DEFAULT_SHARE_DESC;
        private String resourceId;
        /**
         * Evaluated when each Builder is created, so the default icon prefix follows the dev mode
         * at that moment.
         */
        private String iconUrl = ShareConstants.getPreFix() + ShareConstants.DEFAULT_SHARE_ICON_URI;
        private int resourceType = 0;

        public ShareEntity build() {
            return new ShareEntity(url, title, desc, iconUrl, resourceId, resourceType);
        }

        public Builder setDesc(String desc) {
            // Input that StringUtil.isEmpty reports as empty keeps the current value, so the
            // default description survives a missing text.
            if (!StringUtil.isEmpty(desc)) {
                this.desc = desc;
            }
            return this;
        }

        public Builder setIconUrl(String iconUrl) {
            if (!StringUtil.isEmpty(iconUrl)) {
                this.iconUrl = iconUrl;
            }
            return this;
        }

        public Builder setResourceId(String resourceId) {
            this.resourceId = resourceId;
            return this;
        }

        public Builder setResourceType(int resourceType) {
            // Any other value is ignored and the previous type stays; a new Builder starts at 0,
            // which is RES_URL.
            if (resourceType == ShareConstants.RES_URL || resourceType == ShareConstants.RES_PIC) {
                this.resourceType = resourceType;
            }
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }
    }
}
