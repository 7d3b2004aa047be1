/*
 * Holds a code with its expiry value, a short link, the full link and two display labels for QR
 * code and link expiry. decode stores each value by field id without deriving one from another, so
 * the labels are not computed from expires here.
 */
package com.alibaba.wukong.idl.im.models;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * 链接model，带码
 */
public final class CodeModel implements Marshal {
    private static transient IpChange $ipChange;

    @FieldId(1)
    public String code;

    /**
     * 过期时间戳
     */
    @FieldId(2)
    public Long expires;

    /**
     * 短链地址
     */
    @FieldId(3)
    public String shortLink;

    /**
     * 原始链接
     */
    @FieldId(4)
    public String originLink;

    /**
     * 二维码过期时间Label
     */
    @FieldId(5)
    public String qrCodeExpirationDateLabel;

    /**
     * 链接过期时间Label
     */
    @FieldId(6)
    public String linkExpirationDateLabel;

    public CodeModel() {
    }

    @Override
    public void decode(int what, Object obj) {
        // hot-patch hook: a patched implementation takes over when present
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "1741")) {
            change.ipc$dispatch("1741", new Object[]{this, what, obj});
            return;
        }
        // Six ids map to six fields; an unknown id is skipped.
        if(what == 1) {
            this.code = (String) obj;
        } else if(what == 2) {
            // expires is stored as received; no comparison with the current time happens in this
            // class.
            this.expires = (Long) obj;
        } else if(what == 3) {
            this.shortLink = (String) obj;
        } else if(what == 4) {
            this.originLink = (String) obj;
        } else if(what == 5) {
            this.qrCodeExpirationDateLabel = (String) obj;
        } else if(what == 6) {
            this.linkExpirationDateLabel = (String) obj;
        }
    }
}
