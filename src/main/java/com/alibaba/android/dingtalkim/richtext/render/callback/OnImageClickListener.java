package com.alibaba.android.dingtalkim.richtext.render.callback;

import java.util.List;

/**
 * Receives every image URL in the article and the tapped image's index into that list.
 */
public interface OnImageClickListener {

	/**
	 * 图片点击回调方法
	 * @param imageUrlList 当前文章所有图片的集合
	 * @param ithImage 当前被点击图片在图片集合的位置
	 */
	void imageClicked(List<String> imageUrlList, int ithImage);
}
