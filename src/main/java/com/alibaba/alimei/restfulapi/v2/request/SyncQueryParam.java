/*
 * Holds optional filters for a v2 sync request. Numbers and flags are boxed (Integer, Boolean), so
 * a value that is never set stays null rather than becoming 0 or false; with a serializer that
 * skips nulls, such as Gson by default, it is then left out of the request.
 */
package com.alibaba.alimei.restfulapi.v2.request;

import java.util.List;

/**
 * Extra conditions of a v2 sync request: a search (condition, spaceIds, offset, size,
 * excludeFolders), a folder listing page (path, length, loadMoreId), or server ids to leave out
 * (excludes).
 */
public class SyncQueryParam {

    private String condition;

    private List<Long> spaceIds;

    /**
     * offset and size page search results, while path, length and loadMoreId describe one page of
     * a folder listing; each stays null unless set.
     */
    private Integer offset;

    private Integer size;

    /**
     * Boolean rather than boolean, so false, true and unset are three distinct states.
     */
    private Boolean excludeFolders;

    private String path;

    private Integer length;

    private String loadMoreId;

    /**
     * Server ids to leave out. The setter stores the caller's list itself, so later changes the
     * caller makes to that list show up here.
     */
    private List<String> excludes;

    private Boolean byDomain;

    public String getCondition() {
        return condition;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public List<Long> getSpaceIds() {
        return spaceIds;
    }

    public void setSpaceIds(List<Long> spaceIds) {
        this.spaceIds = spaceIds;
    }

    public Integer getOffset() {
        return offset;
    }

    public void setOffset(Integer offset) {
        this.offset = offset;
    }

    public Integer getSize() {
        return size;
    }

    public void setSize(Integer size) {
        this.size = size;
    }

    public Boolean getExcludeFolders() {
        return excludeFolders;
    }

    public void setExcludeFolders(Boolean excludeFolders) {
        this.excludeFolders = excludeFolders;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Integer getLength() {
        return length;
    }

    public void setLength(Integer length) {
        this.length = length;
    }

    public String getLoadMoreId() {
        return loadMoreId;
    }

    public void setLoadMoreId(String loadMoreId) {
        this.loadMoreId = loadMoreId;
    }

    public List<String> getExcludes() {
        return excludes;
    }

    public void setExcludes(List<String> excludes) {
        this.excludes = excludes;
    }

    public Boolean getByDomain() {
        return byDomain;
    }

    public void setByDomain(Boolean byDomain) {
        this.byDomain = byDomain;
    }
}
