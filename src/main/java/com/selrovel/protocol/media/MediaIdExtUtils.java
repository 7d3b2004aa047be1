/*
 * Maps between the serialized MediaIdExtDO and the MediaId model in both directions, and
 * MediaIdEncoding uses the DO-to-MediaId direction when decoding version 2 strings. A null input
 * gives null in either direction.
 */
package com.selrovel.protocol.media;

public class MediaIdExtUtils {

    public static MediaId convertFrom(MediaIdExtDO mediaIdExtDO) {
    	if (mediaIdExtDO == null) {
    		return null;
    	}
    	MediaId mId = new MediaId(MediaType.FILE_UNKNOWN);
    	MediaType type = null;
    	if (null != mediaIdExtDO.type) {
    		// Compares the stored type name case-insensitively with each MediaType name after its
    		// first underscore, so FILE_UNKNOWN compares as UNKNOWN. The last match wins, and with
    		// no match the type stays null.
    		for (MediaType mType : MediaType.values()) {
    			String name = mType.name();
    			name = name.substring(name.indexOf("_") + 1);
    			if (name.equalsIgnoreCase(mediaIdExtDO.type)) {
    				type = mType;
    			}
    		}
    		mId = new MediaId(type);
    		mId.setExtType(mediaIdExtDO.type);
    	}
    	// The version is always 2, and auth type 1 is used when the DO has none. Absent width,
    	// height, idc, openId and expiry leave the MediaId values unset.
    	mId.setVersion(2);
    	if (null != mediaIdExtDO.authType) {
    		mId.setAuthType(mediaIdExtDO.authType);
    	} else {
    		mId.setAuthType(1);
    	}
    	if (null != mediaIdExtDO.width) {
    		mId.setWidth(mediaIdExtDO.width);
    	}
    	if (null != mediaIdExtDO.height) {
    		mId.setHeight(mediaIdExtDO.height);
    	}
    	if (null != mediaIdExtDO.idc) {
    		mId.setIdc(mediaIdExtDO.idc);
    	}
        if (null != mediaIdExtDO.openId) {
            mId.setOpenId(mediaIdExtDO.openId);
        }
    	mId.setRandomFactor(mediaIdExtDO.randFactor);
        if (null != mediaIdExtDO.expiredAt) {
            mId.setExpiredAt(mediaIdExtDO.expiredAt);
        }
    	return mId;
    }
    
    
    public static MediaIdExtDO convertFrom(MediaId mediaId) {
    	if (mediaId == null) {
    		return null;
    	}
    	MediaIdExtDO mediaIdExtDO = new MediaIdExtDO();
    	// The type field receives the file extension, which the reverse mapping then matches
    	// against the MediaType names.
    	mediaIdExtDO.type = mediaId.getFileExtension();
    	mediaIdExtDO.authType = mediaId.getAuthType();
    	mediaIdExtDO.idc = mediaId.getIdc();
    	mediaIdExtDO.width = mediaId.getWidth();
    	mediaIdExtDO.height = mediaId.getHeight();
    	mediaIdExtDO.randFactor = mediaId.getRandomFactor();
        mediaIdExtDO.openId = mediaId.getOpenId();
        mediaIdExtDO.expiredAt = mediaId.getExpiredAt();

    	return mediaIdExtDO;
    }
}
