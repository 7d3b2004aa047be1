/*
 * Rewrites URLs containing the generic template page path into a concrete page path picked by the
 * template_type query parameter; other URLs pass through unchanged.
 */
package com.alibaba.android.uc.uri;

import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.calteno.open.foundation.utils.net.URLUtil;

import java.util.HashMap;
import java.util.Map;

public class TemplateActivityUriTransform implements UrlTransform {

    /**
     * Maps each template type to its replacement path; types 1 and 3 share the same native page.
     */
    private final Map<Integer, String> templatePageMap = new HashMap<>();

    public TemplateActivityUriTransform() {
        this.templatePageMap.put(1, "/page/template_native_page");
        this.templatePageMap.put(3, "/page/template_native_page");
        this.templatePageMap.put(2, "/page/template_page_nav");
        this.templatePageMap.put(6, "/page/secondary_selector_page");
        this.templatePageMap.put(7, "/page/subscribe_video_page");
    }

    @Override
    public String transform(String originalUrl) {
        if (!TextUtils.isEmpty(originalUrl) && originalUrl.contains("/page/templatePage")) {
            int templateType = StringUtils.parseInt(URLUtil.getQueryParameter(originalUrl, "template_type"));
            String page = this.templatePageMap.get(templateType);
            // A type with no entry (for example 5) returns null instead of the input URL, so
            // callers must handle a null result.
            if (TextUtils.isEmpty(page)) {
                return null;
            }
            return originalUrl.replace("/page/templatePage", page);
        }
        return originalUrl;
    }
}
