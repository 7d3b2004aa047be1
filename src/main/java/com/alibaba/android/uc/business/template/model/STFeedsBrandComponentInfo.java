/*
 * A template component that also carries a logo image height; type, bean and replaced content id
 * pass unchanged to the base class.
 */
package com.alibaba.android.uc.business.template.model;

public class STFeedsBrandComponentInfo<T> extends STFeedsTemplateComponentInfo {
    /**
     * Logo 图片的高度。
     * */
    public int titleImageViewHeight;

    public STFeedsBrandComponentInfo(int type, T bean, int replaceContentId, int imageViewHeight) {
        super(type, bean, replaceContentId);
        this.titleImageViewHeight = imageViewHeight;
    }

    public int getTitleImageViewHeight() {
        return titleImageViewHeight;
    }
}
