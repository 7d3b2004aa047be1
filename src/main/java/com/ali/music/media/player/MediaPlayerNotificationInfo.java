/*
 * Immutable pair of an IP string and a URL string; the copy constructor duplicates both references
 * from another instance.
 */
package com.ali.music.media.player;

public class MediaPlayerNotificationInfo {
	private String mIP;
	private String mURL;
	
	public MediaPlayerNotificationInfo(String ip, String url) {
		super();
		mIP = ip;
		mURL = url;
	}


	/**
	 * Throws NullPointerException when obj is null.
	 */
	public MediaPlayerNotificationInfo(MediaPlayerNotificationInfo obj) {
		mIP = obj.mIP;
		mURL = obj.mURL;
	}

	public String getIP() {
		return mIP;
	}

	public String getURL() {
		return mURL;
	}
}
