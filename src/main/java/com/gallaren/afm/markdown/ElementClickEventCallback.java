package com.gallaren.afm.markdown;

import java.util.Map;

/**
 * Markdown 元素点击
 */
public interface ElementClickEventCallback {

    /**
     * @param attributes 至少包含 "link"（地址），有标题时含 "title"、显示文字 "text"
     * @return true 表示已处理，不再走默认打开方式
     */
    boolean onLinkClicked(Map<String, Object> attributes);

    void onImageClicked(String url, String title, int x, int y);
}
