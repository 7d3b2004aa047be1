package com.calteno.open.prefetcher.config;

import java.util.List;

/**
 * In H5DocumentParser, parserMetaUrl returns an empty list until a regex has been set.
 */
public interface IH5DocumentParser {

    /**
     * 解析 xx.html中的 远程 meta url
     */
    List<String> parserMetaUrl(String content);

    /**
     * 设置过滤正则
     */
    void setPatternContentMeta(String pattern);

}
