/*
 * Maps a view and original image URL to a cache key, returning the URL unchanged.
 */
package com.alibaba.doraemon.impl.image;

import android.view.View;

import com.alibaba.doraemon.image.UrlParser;

public class DefaultUrlParser implements UrlParser{

	
	@Override
	public String url2Key(View view, String originalUrl) {
		return originalUrl;
	}

}
