/*
 * Serializable contact search parameters: scope, follower staff ids, label ids, keyword, paging,
 * organisation name and scene. The fields are exposed to Gson, and a static method converts them
 * into the ContactQueryIdl request model.
 */
package com.alibaba.android.dingtalk.userbase.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

import unnamed.ContactQueryIdl;

public class ContactQueryObject implements Serializable{

	private static final long serialVersionUID = -4908426587547990999L;

	@Expose
	public int scope;
	
	/**
	 * 关注者的staffId列表
	 */
	@Expose
	public List<String> followerStaffIds;
	
	/**
	 * 标签id列表
	 */
	@Expose
	public List<Long> labelIds;
	
	@Expose
	public String keyword;
	
	/**
	 * 分页偏移量
	 */
	@Expose
	public int offset;
	
	
	/**
	 * 分页size
	 */
	@Expose
	public int size;

	/**
	 * 组织名
	 */
	@Expose
	public String accurateOrgName;

	/**
	 * 标记该接口查询的场景
	 */
	@Expose
	public int prevScene;

	/**
	 * Returns null for null input and otherwise copies every field one to one. The two lists are
	 * assigned by reference, so the request shares them with this object and a later change to
	 * either list shows in both.
	 */
	public static ContactQueryIdl toIDLModel(ContactQueryObject orginModel) {
		if (orginModel == null) {
			return null;
		} else {
			ContactQueryIdl targetModel = new ContactQueryIdl();

			targetModel.scope = orginModel.scope;
			targetModel.followerStaffIds = orginModel.followerStaffIds;
			targetModel.labelIds = orginModel.labelIds;
			targetModel.keyword = orginModel.keyword;
			targetModel.offset = orginModel.offset;
			targetModel.size = orginModel.size;
			targetModel.accurateOrgName = orginModel.accurateOrgName;
			targetModel.prevScene = orginModel.prevScene;

			return targetModel;
		}
	}
}
