/*
 * Holds the fields of one middle-page log event, set one by one through the setters. For the
 * reporting call it splits them into two string maps: the location fields go to the event map and
 * the content fields to the biz map. getKeyString joins the identifying fields into one string, so
 * a caller can tell whether an exposure was already reported. No field is required, and any field
 * never set stays null.
 */
package com.alibaba.android.search.log.param;

import java.util.HashMap;
import java.util.Map;

/**
 * One click or exposure on the search middle page (history, hot words, subjects). The event map
 * holds where it happened (page, module, positions); the biz map holds what (keyword, term type,
 * item count, search id). getKeyString identifies an exposure so it is reported once.
 */
public class MidLogBean {
    private String page;
    private String module;
    private String modulePos;
    private String elementPos;
    private String keyWords;
    private String termType;
    private String counts;
    private String hid;

    public void setPage(String page) {
        this.page = page;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public void setModulePos(String modulePos) {
        this.modulePos = modulePos;
    }

    public void setElementPos(String elementPos) {
        this.elementPos = elementPos;
    }

    public void setKeyWords(String keyWords) {
        this.keyWords = keyWords;
    }

    public void setTermType(String termType) {
        this.termType = termType;
    }

    public void setCounts(String counts) {
        this.counts = counts;
    }

    public void setHid(String hid) {
        this.hid = hid;
    }

    public String getHid() {
        return hid;
    }

    public String getKeyWords() {
        return keyWords;
    }

    public Map<String, String> getEventMap() {
        Map<String, String> map = new HashMap<>(5);
        map.put("page", page);
        map.put("module", module);
        map.put("module_pos", modulePos);
        map.put("element_pos", elementPos);
        return map;
    }

    /**
     * query and word_type are always put, even when their values are null, while counts and hid
     * are put only when set, so a receiver sees those two keys only for beans that carry them.
     */
    public Map<String, String> getBizMap() {
        Map<String, String> map = new HashMap<>(5);
        map.put("query", keyWords);
        map.put("word_type", termType);
        if (counts != null) {
            map.put("counts", counts);
        }
        if (hid != null) {
            map.put("hid", hid);
        }
        return map;
    }

    /**
     * Term type and counts are left out of the key, so two exposures that differ only in those
     * fields give the same key. A null field is joined as the text null: page p and module m with
     * the rest unset gives p|m|null|null|null|null.
     */
    public String getKeyString() {
        return page + "|" + module + "|" + modulePos + "|" + elementPos + "|" + keyWords + "|" + hid;
    }

    @Override
    public String toString() {
        return "MidLogBean{page=" + page + ", module=" + module + ", modulePos=" + modulePos
                + ", elementPos=" + elementPos + ", keyWords=" + keyWords + ", termType=" + termType
                + ", counts=" + counts + ", hid=" + hid + "}";
    }
}
