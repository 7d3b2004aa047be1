/*
 * Holds one team statistics entry (an app id plus title, icon URL, description, action URL and
 * tips text) as a serializable value. One constructor copies every field from a TeamStatModel. The
 * other fills fixed literal values and takes only the action URL from its argument. The fields are
 * reached through the getters and setters, and toString uses the getters too.
 */
package com.alibaba.android.oa.model;

import com.alibaba.doraemon.performance.DDStringBuilderProxy;

import java.io.Serializable;
import java.util.Random;

import unnamed.TeamStatModel;

public class TeamStatModelObject implements Serializable{

	private static final long serialVersionUID = 2410418124712937261L;
	// 业务id
	private long mAppId;
	// 标题
	private String mTitle;
	// icon url
	private String mIconUrl;
	// 描述
	private String mDesc;
	// 行为url
	private String mActUrl;
	// 提示文字
	private String mTips;
	
	@Override
	public String toString(){
		// Produces a brace-wrapped key:value list in declaration order, for example
		// {appId:7,title:T,iconUrl:...,tips:...}.
		return DDStringBuilderProxy.getDDStringBuilder().append("{")
				.append("appId:").append(getmAppId())
				.append(",title:").append(getmTitle())
				.append(",iconUrl:").append(getmIconUrl())
				.append(",desc:").append(getmDesc())
				.append(",actUrl:").append(getmActUrl())
				.append(",tips:").append(getmTips())
				.append("}").toString();
	}
	
	/**
	 * modelReturn must be non-null, because each field is read from it directly with no null
	 * check.
	 */
	public TeamStatModelObject(TeamStatModel modelReturn){
		setmAppId(modelReturn.appId);
		setmTitle(modelReturn.title);
		setmIconUrl(modelReturn.iconUrl);
		setmDesc(modelReturn.desc);
		setmActUrl(modelReturn.actUrl);
		setmTips(modelReturn.tips);
	}
	
	public TeamStatModelObject(String fakeUrl){
		// A Random with the fixed seed 20 always yields the same first nextInt(), so every object
		// built by this constructor gets the same appId.
		setmAppId(new Random(20l).nextInt());
		setmTitle("11");
		setmIconUrl("");
		setmDesc("我们");
		setmActUrl(fakeUrl);
		setmTips("哈哈哈啊哈");
	}

	public String getmActUrl() {
		return mActUrl;
	}

	public void setmActUrl(String mActUrl) {
		this.mActUrl = mActUrl;
	}

	public long getmAppId() {
		return mAppId;
	}

	public void setmAppId(long mAppId) {
		this.mAppId = mAppId;
	}

	public String getmDesc() {
		return mDesc;
	}

	public void setmDesc(String mDesc) {
		this.mDesc = mDesc;
	}

	public String getmIconUrl() {
		return mIconUrl;
	}

	public void setmIconUrl(String mIconUrl) {
		this.mIconUrl = mIconUrl;
	}

	public String getmTips() {
		return mTips;
	}

	public void setmTips(String mTips) {
		this.mTips = mTips;
	}

	public String getmTitle() {
		return mTitle;
	}

	public void setmTitle(String mTitle) {
		this.mTitle = mTitle;
	}
}
