/*
 * A plain data holder for a to-do. ItemV2 supplies itemId and action, and only some fields have
 * accessors; the rest are read or written directly as public fields.
 */
package com.alibaba.alimei.restfulapi.v2.data;

/**
 * A to-do item of the v2 sync/update API. Unset strings stay null, unset times 0.
 */
public class Todo extends ItemV2 {

    public String id;
    public String subject;
    public String categoryId;
    public String spaceId;
    public boolean completed;
    public long dueTime;
    public long warnTime;
    public TodoMember creator;
    public long createTime;
    public TodoMember modifier;
    public long modifiedTime;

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

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public boolean isCompleted() {
        return completed;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }
}
