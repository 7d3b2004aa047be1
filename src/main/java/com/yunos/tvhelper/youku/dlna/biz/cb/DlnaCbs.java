/*
 * Tracks pending DLNA callbacks by request index in one set. addCb asserts that the callback is
 * non-null and its index is new before storing it. hasCb and removeCb look the index up and drop
 * it. closeObj logs how many are still pending and clears them all.
 */
package com.yunos.tvhelper.youku.dlna.biz.cb;

import com.renretra.tv.lib.ali_tvsharelib.all.utils.AssertEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;

import java.util.HashSet;

public class DlnaCbs {

    private String tag() {
        return LogEx.tag(this);
    }

    public DlnaCbs() {
        LogEx.i(tag(), "hit");
    }

    void addCb(DlnaCb cb) {
        AssertEx.logic(null != cb);
        AssertEx.logic("duplicated cb: " + cb, !this.cbReqIdxs.contains(cb.getReqIdx()));
        this.cbReqIdxs.add(cb.getReqIdx());
    }

    boolean hasCb(DlnaCb cb) {
        AssertEx.logic(null != cb);
        return this.cbReqIdxs.contains(cb.getReqIdx());
    }

    void removeCb(DlnaCb cb) {
        AssertEx.logic(null != cb);
        this.cbReqIdxs.remove(cb.getReqIdx());
    }

    public void closeObj() {
        LogEx.i(tag(), "hit, pending cb cnt: " + this.cbReqIdxs.size());
        this.cbReqIdxs.clear();
    }

    /**
     * Keyed by getReqIdx, so two callbacks sharing an index count as duplicates.
     */
    private HashSet<Integer> cbReqIdxs = new HashSet<>();
}
