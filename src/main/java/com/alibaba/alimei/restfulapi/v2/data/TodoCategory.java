package com.alibaba.alimei.restfulapi.v2.data;

public class TodoCategory extends ItemV2 {

	/**
	 * id
	 */
	public String id;
	/**
	 * 名称
	 */
	public String name;
	/**
	 * 创建人
	 */
	public TodoMember creator;
	/**
	 * 创建时间
	 */
	public long createTime;
	/**
	 * 最后一次修改人
	 */
	public TodoMember modifier;
	/**
	 * 最后一次修改时间
	 */
	public long modifiedTime;
	/**
	 * TODO的spaceId
	 */
	public String spaceId;
	/**
	 * 分类范围
	 */
	public String dataScope;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public TodoMember getCreator() {
		return creator;
	}

	public void setCreator(TodoMember creator) {
		this.creator = creator;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public TodoMember getModifier() {
		return modifier;
	}

	public void setModifier(TodoMember modifier) {
		this.modifier = modifier;
	}

	public long getModifiedTime() {
		return modifiedTime;
	}

	public void setModifiedTime(long modifiedTime) {
		this.modifiedTime = modifiedTime;
	}

	public String getSpaceId() {
		return spaceId;
	}

	public void setSpaceId(String spaceId) {
		this.spaceId = spaceId;
	}

	/**
	 * Returns the scope string as stored; no set of allowed values is checked here.
	 */
	public String getDataScope() {
		return dataScope;
	}

	public void setDataScope(String dataScope) {
		this.dataScope = dataScope;
	}
}
