package com.calteno.open.commonui.tag;

/** @description  TagLinkableTextView 常量 */
public interface TagConst {

    /**
     * Tokens are Strings; the link emoji is a surrogate pair, length 2.
     */
    String TAG_TOKEN_AT = "@";

    String TAG_TOKEN_TOPIC = "#";

    //text 前的超链标识
    String TAG_TOKEN_LINK = "🔗";

    String TAG_LINK_TEXT = "网页链接";
}
