package com.alibaba.android.dingtalkim.richtext.render.callback;

/**
 * The return value reports whether this listener handled the URL click.
 */
public interface OnURLClickListener {

	/**
	 * URL点击回调方法
	 *
	 * @param url url
	 * @return 是否被处理过
	 */
	boolean urlClicked(String url);
}
