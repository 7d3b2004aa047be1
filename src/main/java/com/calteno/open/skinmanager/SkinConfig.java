/*
 * Holds the skin manager's settings: the signature checker for skin description files, the theme
 * resource source, the layout builder, monkey mode with its random skin URL, and two flags for
 * global theming and window background refresh. The constructor is private, so instances come only
 * from Builder, whose setters write straight into one config object. The public setters here allow
 * changes after build, except for themeResource, which can be set only through the Builder.
 */
package com.calteno.open.skinmanager;

import com.alibaba.android.agua.util.AssertUtil;
import com.calteno.open.theme.extra.inflater.CommonThemeLayoutBuilder;
import com.calteno.open.theme.resource.IThemeResource;

public class SkinConfig {

    private ICheckSkinInfoSign checkSkinInfoSign; // 检验签名
    private IThemeResource themeResource; // 资源获取方案
    private CommonThemeLayoutBuilder themeLayoutBuilder; // 皮肤构建方案
    private boolean enableMonkey; // 猴子模式
    private String monkeySkinUrl; // 猴子模式随机皮肤地址
    private boolean themeAllActivityEnable; // 是否皮肤作用于全局
    private boolean themeWindowBackgroundEnable; // window的背景是否触发刷新

    /**
     * Private so that Builder is the only way to create a config; every field starts out null or
     * false.
     */
    private SkinConfig() {}

    public ICheckSkinInfoSign getCheckSkinInfoSign() {
        return checkSkinInfoSign;
    }

    public String getMonkeySkinUrl() {
        return monkeySkinUrl;
    }

    public CommonThemeLayoutBuilder getThemeLayoutBuilder() {
        return themeLayoutBuilder;
    }

    public IThemeResource getThemeResource() {
        return themeResource;
    }

    public boolean isEnableMonkey() {
        return enableMonkey;
    }

    public boolean isThemeAllActivityEnable() {
        return themeAllActivityEnable;
    }

    public boolean isThemeWindowBackgroundEnable() {
        return themeWindowBackgroundEnable;
    }

    public void setCheckSkinInfoSign(ICheckSkinInfoSign checkSkinInfoSign) {
        this.checkSkinInfoSign = checkSkinInfoSign;
    }

    public void setEnableMonkey(boolean enableMonkey) {
        this.enableMonkey = enableMonkey;
    }

    public void setMonkeySkinUrl(String monkeySkinUrl) {
        this.monkeySkinUrl = monkeySkinUrl;
    }

    public void setThemeAllActivityEnable(boolean themeAllActivityEnable) {
        this.themeAllActivityEnable = themeAllActivityEnable;
    }

    public void setThemeLayoutBuilder(CommonThemeLayoutBuilder themeLayoutBuilder) {
        this.themeLayoutBuilder = themeLayoutBuilder;
    }

    public void setThemeWindowBackgroundEnable(boolean themeWindowBackgroundEnable) {
        this.themeWindowBackgroundEnable = themeWindowBackgroundEnable;
    }

    /**
     * Fluent builder; each setter returns this so calls chain, for example new
     * Builder().setEnableMonkey(true).build().
     */
    public static class Builder {

        /**
         * Created once per builder, so every setter call writes into this same instance.
         */
        private final SkinConfig config = new SkinConfig();

        /**
         * Returns the held instance itself, not a copy: calling build twice yields the same
         * object, and builder setters used afterwards still change the config already handed out.
         */
        public SkinConfig build() {
            AssertUtil.mustNotNull(config);
            return config;
        }

        public Builder setCheckSkinInfoSign(ICheckSkinInfoSign checkSkinInfoSign) {
            this.config.checkSkinInfoSign = checkSkinInfoSign;
            return this;
        }

        public Builder setEnableMonkey(boolean enableMonkey) {
            this.config.enableMonkey = enableMonkey;
            return this;
        }

        public Builder setMonkeySkinUrl(String monkeySkinUrl) {
            this.config.monkeySkinUrl = monkeySkinUrl;
            return this;
        }

        /**
         * The parameter name differs from the field, but it sets themeAllActivityEnable.
         */
        public Builder setThemeAllActivityEnable(boolean enableGlobalTheme) {
            this.config.themeAllActivityEnable = enableGlobalTheme;
            return this;
        }

        public Builder setThemeLayoutBuilder(CommonThemeLayoutBuilder themeLayoutBuilder) {
            this.config.themeLayoutBuilder = themeLayoutBuilder;
            return this;
        }

        public Builder setThemeResource(IThemeResource themeResource) {
            this.config.themeResource = themeResource;
            return this;
        }

        public Builder setThemeWindowBackgroundEnable(boolean themeWindowBackgroundEnable) {
            this.config.themeWindowBackgroundEnable = themeWindowBackgroundEnable;
            return this;
        }
    }
}
