/*
 * Holds one note's data as mutable fields with plain getters and setters, and extends ItemV2.
 * Setters store what they are given and getters return it unchanged, so the list fields are shared
 * with callers rather than copied. The time fields are primitive longs that read 0 until set,
 * while isList is a Boolean that reads null until set.
 */
package com.alibaba.alimei.restfulapi.v2.data;

import java.util.List;

public class Note extends ItemV2 {

	private String id;
	private String subject;
	private String summary;
	private String linkId;
	private String folderId;
	private String bodyHtml;
	/**
	 * Integer flags are held exactly as given; nothing here checks their range, order or
	 * duplicates.
	 */
	private List<Integer> flagList;
	private List<NoteTag> tagList;
	/**
	 * This is a boxed Boolean, so an unset value stays null, and unboxing it into a boolean would
	 * throw.
	 */
	private Boolean isList;
	/**
	 * This is a primitive, so an unset warn time reads as 0 rather than null.
	 */
	private long warnTime;
	private Creator creator;
	private Modifier modifier;
	/**
	 * Resources and attachments share the NoteResourceItem type but are kept in separate lists.
	 */
	private List<NoteResourceItem> resources;
	private List<NoteResourceItem> attachments;
	/**
	 * Like warnTime, both timestamps are primitive and default to 0.
	 */
	private long createTime;
	private long modifiedTime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getLinkId() {
		return linkId;
	}

	public void setLinkId(String linkId) {
		this.linkId = linkId;
	}

	public String getFolderId() {
		return folderId;
	}

	public void setFolderId(String folderId) {
		this.folderId = folderId;
	}

	public String getBodyHtml() {
		return bodyHtml;
	}

	public void setBodyHtml(String bodyHtml) {
		this.bodyHtml = bodyHtml;
	}

	public List<Integer> getFlagList() {
		return flagList;
	}

	public void setFlagList(List<Integer> flagList) {
		this.flagList = flagList;
	}

	public List<NoteTag> getTagList() {
		return tagList;
	}

	public void setTagList(List<NoteTag> tagList) {
		this.tagList = tagList;
	}

	/**
	 * Returns the boxed value as stored, which may be null.
	 */
	public Boolean getIsList() {
		return isList;
	}

	public void setIsList(Boolean isList) {
		this.isList = isList;
	}

	public long getWarnTime() {
		return warnTime;
	}

	public void setWarnTime(long warnTime) {
		this.warnTime = warnTime;
	}

	public Creator getCreator() {
		return creator;
	}

	public void setCreator(Creator creator) {
		this.creator = creator;
	}

	public Modifier getModifier() {
		return modifier;
	}

	public void setModifier(Modifier modifier) {
		this.modifier = modifier;
	}

	public List<NoteResourceItem> getResources() {
		return resources;
	}

	public void setResources(List<NoteResourceItem> resources) {
		this.resources = resources;
	}

	public List<NoteResourceItem> getAttachments() {
		return attachments;
	}

	public void setAttachments(List<NoteResourceItem> attachments) {
		this.attachments = attachments;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public long getModifiedTime() {
		return modifiedTime;
	}

	public void setModifiedTime(long modifiedTime) {
		this.modifiedTime = modifiedTime;
	}
}
