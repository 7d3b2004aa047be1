package com.alibaba.android.dingtalkim.richtext.render.callback;

import java.util.List;

/**
 * Same list and index as a click; the return value reports whether the long press was handled.
 */
public interface OnImageLongClickListener {

	/**
	 * 图片长按回调方法
	 * @param imageUrlList 图片集合
	 * @param ithImage 被长按图片的索引
	 * @return 是否被处理过
	 */
	boolean imageLongClicked(List<String> imageUrlList, int ithImage);
}
