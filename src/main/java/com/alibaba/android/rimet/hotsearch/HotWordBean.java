/*
 * Holds one hot search word and where it came from. The keyword is read from the JSON "content"
 * field, and the source defaults to a network word.
 */
package com.alibaba.android.rimet.hotsearch;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

public class HotWordBean {
    /**
     * 热词内容
     */
    @JSONField(name = "content")
    public String keyWord;

    /**
     * 搜索词来源
     */
    public int source = HotWordConstant.NET_WORDS;

    public HotWordBean() {
    }

    public HotWordBean(String keyWord) {
        this.keyWord = keyWord;
    }

    /**
     * Two beans are equal when they are the same class and their keywords match by
     * TextUtils.equals, which also treats two null keywords as equal; otherwise it falls back to
     * identity.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (getClass() != o.getClass()) {
            return false;
        }
        HotWordBean hotWordBean = (HotWordBean) o;
        if (TextUtils.equals(hotWordBean.keyWord, this.keyWord)) {
            return true;
        }
        return super.equals(o);
    }

    /**
     * Matches equals: a null keyword hashes to 0, otherwise the keyword's own hash.
     */
    @Override
    public int hashCode() {
        return keyWord == null ? 0 : keyWord.hashCode();
    }

    public boolean isLocal() {
        return source == HotWordConstant.LOCAL_WORDS;
    }
}
