/*
 * Holds a rank image resource id plus head, start and end colours for one leaderboard item; only
 * getters exist, so the values are fixed at construction.
 */
package com.alibaba.android.qgsport.step.bean;

/**
 * 榜单 item 多个颜色呈现
 */
public class HeadRankBean {
	int rankRes;
	int headColor;
	int startColor;
	int endColor;

	/**
	 * The parameters run start, end, head, which is not the field order; swapping arguments would
	 * mix up the colours without any error.
	 */
	public HeadRankBean(int rankRes, int startColor, int endColor, int headColor) {
		this.rankRes = rankRes;
		this.headColor = headColor;
		this.startColor = startColor;
		this.endColor = endColor;
	}

	public int getEndColor() {
		return endColor;
	}

	public int getHeadColor() {
		return headColor;
	}

	public int getRankRes() {
		return rankRes;
	}

	public int getStartColor() {
		return startColor;
	}
}
