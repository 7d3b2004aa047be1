/*
 * Wraps raw text in a commonmark Document with a single Text child, so it renders as literal text
 * without markdown parsing; returns null for empty input.
 */
package com.alibaba.android.dingtalkim.mdrender.util;

import android.text.TextUtils;

import org.commonmark.node.Document;
import org.commonmark.node.Node;
import org.commonmark.node.Text;

/**
 * Markdown异常解析
 */
public class MdErrorParseUtils {


    /**
     * 简单解析 直接返回Text
     */
    public static Node parseMarkdownTextSimply(String errorData){
        if(TextUtils.isEmpty(errorData)){
            return  null;
        }
        Document document = new Document();
        Text text = new Text(errorData);
        document.appendChild(text);
        return  document;
    }

}
