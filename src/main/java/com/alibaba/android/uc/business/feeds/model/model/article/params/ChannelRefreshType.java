/*
 * Maps an integer refresh code to one of the refresh kinds and reports whether a kind is
 * automatic: codes 1 and 2 count as automatic, code 0 does not.
 */
package com.alibaba.android.uc.business.feeds.model.model.article.params;

import unnamed.ChannelLogger;

/**
 * 频道拉新类型
 */
public enum ChannelRefreshType {
	MANUAL(0),             // 手动拉新
	AUTO_ACTIVELY(1),                 // 自动拉新--主动
	AUTO_PASSIVELY(2),           // 自动拉新--被动
	DEFAULT(0);
	
	public int autoType;
	ChannelRefreshType(int type) {
		autoType = type;
	}

	public final boolean isAuto(){
		return (this.autoType == AUTO_PASSIVELY.autoType) ||
				this.autoType == AUTO_ACTIVELY.autoType;
	}
	
	/**
	 * MANUAL is checked first, so 0 yields MANUAL and never DEFAULT; any other unmatched code,
	 * e.g. 5, is logged and yields DEFAULT, whose code 0 makes isAuto false.
	 */
	public static ChannelRefreshType getRefreshType(int v){
		ChannelRefreshType repeatType;
		if (v == ChannelRefreshType.MANUAL.autoType) {
			repeatType = ChannelRefreshType.MANUAL;
		} else if (v == ChannelRefreshType.AUTO_ACTIVELY.autoType) {
			repeatType = ChannelRefreshType.AUTO_ACTIVELY;
		} else if (v == ChannelRefreshType.AUTO_PASSIVELY.autoType) {
			repeatType = ChannelRefreshType.AUTO_PASSIVELY;
		} else{
			ChannelLogger.error("ChannelRefreshType Error! Unknown auto: " + v);
			repeatType = DEFAULT;
		}
		return repeatType;
	}
}
