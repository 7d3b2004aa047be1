/*
 * Tells whether a content type is an image, using a map filled once at class load with each
 * ApplicationMimeEnum value's mime and type.
 */
package com.alibaba.doraemon.utils;

import java.util.HashMap;
import java.util.Map;

public class ApplicationMimeUtils {

	public static int TYPE_OTHERS = 0;
	public static int TYPE_IMAGE = 1;
	
	private static Map<String, Integer> mApplicationMimeMap = new HashMap<String, Integer>();; 
	
	static {
		ApplicationMimeEnum[] values = ApplicationMimeEnum.values();
		for (ApplicationMimeEnum imageMimeEnum : values) {
			mApplicationMimeMap.put(imageMimeEnum.getMime(), imageMimeEnum.getType());
		}
	}
	
	public static boolean isImage(String contentType){
		Integer type = mApplicationMimeMap.get(contentType);
		if(type != null){
			// type is unboxed to an int for the comparison. An unknown or null contentType returns
			// false.
			return type == TYPE_IMAGE;
		}else {
			return false;
		}
	}

}
