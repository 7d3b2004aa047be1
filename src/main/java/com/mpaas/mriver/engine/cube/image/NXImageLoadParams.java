/*
 * Mutable holder for one image load request: the image URL, the requesting app id, the target
 * width and height, and a map of extra options, each readable and replaceable through getters and
 * setters.
 */
package com.mpaas.mriver.engine.cube.image;

import java.util.Map;

public class NXImageLoadParams {

	Map<String, Object> params;

	String url;

	int width;

	int height;

	String appId;

	/**
	 * The argument order is url, appId, width, height, params, which differs from the field order,
	 * so callers must pass appId second.
	 */
	public NXImageLoadParams(String url, String appId, int width, int height, Map<String, Object> params) {
		this.url = url;
		this.width = width;
		this.height = height;
		this.appId = appId;
		this.params = params;
	}

	public String getAppId() {
		return appId;
	}

	public int getHeight() {
		return height;
	}

	public Map<String, Object> getParams() {
		return params;
	}

	public String getUrl() {
		return url;
	}

	public int getWidth() {
		return width;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setParams(Map<String, Object> params) {
		this.params = params;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setWidth(int width) {
		this.width = width;
	}
}
