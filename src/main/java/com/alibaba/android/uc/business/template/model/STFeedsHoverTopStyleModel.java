/*
 * Style values for a title bar that hovers at the top of a page: title, colours and a title
 * offset, plus a data payload of any type.
 */
package com.alibaba.android.uc.business.template.model;

import com.alibaba.android.ucfeeds.R;
import com.calteno.open.feeds.model.api.bean.template.TemplateInfo;
import com.calteno.open.foundation.utils.ui.ResHelper;

public class STFeedsHoverTopStyleModel<T> {
    public boolean isOnTopShowContent;
    public String title;
    public int backgroundColor = 0;// 背景颜色；
    /**
     * Resolved through ResHelper each time an instance is created, before either constructor body
     * runs.
     */
    public int contentButtonColor = ResHelper.getColor(R.color.common_default_gray_color); // 内容按钮的颜色；
    public int contentButtonOnTopColor; // 置顶后的底图颜色；
    public int showTitleOffset = 0; // 标题的偏移量；

    private T data;

    public STFeedsHoverTopStyleModel(boolean isOnTopShowContent, String title, int backColor) {
        this.isOnTopShowContent = isOnTopShowContent;
        this.title = title;
        backgroundColor = backColor;
    }

    public STFeedsHoverTopStyleModel(TemplateInfo templateInfo, int backgroundColor) {
        // With a null templateInfo the object keeps its field defaults, so the title is null and
        // the background stays 0 even though a colour was passed.
        if (templateInfo == null) {
            return;
        }

        this.title = templateInfo.title;
        this.backgroundColor = backgroundColor;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
