package com.calteno.open.prefetcher.config;

import android.text.TextUtils;

import com.calteno.open.foundation.utils.lang.AssertUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 解析实现类
 */
public class H5DocumentParser implements IH5DocumentParser {
    /**
     * 过滤正则
     */
    private String pattern = "";

    @Override
    public List<String> parserMetaUrl(String html) {
        List<String> rst = new ArrayList<>();
        // Also covers a pattern set to null.
        if (TextUtils.isEmpty(pattern)) {
            return rst;
        }
        try {
            // Compiled on every call, so a new pattern takes effect on the next parse.
            final Pattern jsPattern = Pattern.compile(pattern);
            Matcher matcher = jsPattern.matcher(html);
            while (matcher.find()) {
                String metaStr = matcher.group();
                String[] uriArr = metaStr.split("\"");
                // Matches with fewer than two quoted values are skipped.
                if (uriArr.length > 3) {
                    String uri = uriArr[3];
                    rst.add(uri);
                }
            }
        } catch (Exception e) {
            // A bad regex or null html is reported, and whatever was collected before the failure
            // is returned.
            AssertUtil.fail(e);
        }
        return rst;
    }

    @Override
    public void setPatternContentMeta(String pattern) {
        this.pattern = pattern;
    }
}
