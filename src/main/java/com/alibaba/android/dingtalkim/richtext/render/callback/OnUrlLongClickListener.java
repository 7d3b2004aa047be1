package com.alibaba.android.dingtalkim.richtext.render.callback;

/**
 * The return value reports whether this listener handled the URL long press.
 */
public interface OnUrlLongClickListener {


    /**
     * URL长按回调方法
     *
     * @param url url
     * @return 是否被处理过
     */
    boolean urlLongClick(String url);
}
