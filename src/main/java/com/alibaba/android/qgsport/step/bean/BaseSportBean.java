/*
 * Holds one integer sport type, exposed both as a public field and through accessors.
 */
package com.alibaba.android.qgsport.step.bean;

/**
 * 基础运动数据
 */
public class BaseSportBean {
	public int type;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

}
