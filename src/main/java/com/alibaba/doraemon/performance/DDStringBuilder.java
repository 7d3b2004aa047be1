/*
 * Wraps a StringBuilder and forwards every append, insert, delete and query call to it, returning
 * this so calls chain like the standard builder. The only added behavior is in toString. When
 * setShared(true) has been called and the running mode is not debug, reading the text also empties
 * the buffer, so one instance can be filled and drained repeatedly. setShared is package-private,
 * so only code in this package can put an instance into that mode.
 */
package com.alibaba.doraemon.performance;

import com.alibaba.doraemon.Doraemon;

public class DDStringBuilder {
    /**
     * Sole storage. Every method delegates to it, so index ranges and exceptions follow
     * StringBuilder's own rules.
     */
    private StringBuilder mStringBuilder;
    /**
     * Starts false, so an instance acts like a plain StringBuilder unless setShared turns on
     * drain-on-read.
     */
    private boolean       mShared = false;

    public DDStringBuilder() {
        mStringBuilder = new StringBuilder();
    }

    public DDStringBuilder(int capacity) {
        mStringBuilder = new StringBuilder(capacity);
    }

    public DDStringBuilder(CharSequence seq) {
        mStringBuilder = new StringBuilder(seq);
    }

    public DDStringBuilder(String str) {
        mStringBuilder = new StringBuilder(str);
    }

    public DDStringBuilder append(boolean b) {
        mStringBuilder.append(b);
        return this;
    }

    public DDStringBuilder append(char c) {
        mStringBuilder.append(c);
        return this;
    }

    public DDStringBuilder append(int i) {
        mStringBuilder.append(i);
        return this;
    }

    public DDStringBuilder append(long l) {
        mStringBuilder.append(l);
        return this;
    }

    public DDStringBuilder append(float f) {
        mStringBuilder.append(f);
        return this;
    }

    public DDStringBuilder append(double d) {
        mStringBuilder.append(d);
        return this;
    }

    public DDStringBuilder append(Object obj) {
        mStringBuilder.append(obj);
        return this;
    }

    public DDStringBuilder append(String str) {
        mStringBuilder.append(str);
        return this;
    }

    public DDStringBuilder append(StringBuffer sb) {
        mStringBuilder.append(sb);
        return this;
    }

    public DDStringBuilder append(char[] str) {
        mStringBuilder.append(str);
        return this;
    }

    /**
     * offset and len index into the char array, not into this builder.
     */
    public DDStringBuilder append(char[] str, int offset, int len) {
        mStringBuilder.append(str, offset, len);
        return this;
    }

    public DDStringBuilder append(CharSequence s) {
        mStringBuilder.append(s);
        return this;
    }

    /**
     * start and end select a subrange of s with end exclusive; the text always goes at the end of
     * the buffer.
     */
    public DDStringBuilder append(CharSequence s, int start, int end) {
        mStringBuilder.append(s, start, end);
        return this;
    }

    public DDStringBuilder appendCodePoint(int codePoint) {
        mStringBuilder.appendCodePoint(codePoint);
        return this;
    }

    public char charAt(int index) {
        return mStringBuilder.charAt(index);
    }

    public DDStringBuilder delete(int start, int end) {
        mStringBuilder.delete(start, end);
        return this;
    }

    public DDStringBuilder deleteCharAt(int index) {
        mStringBuilder.deleteCharAt(index);
        return this;
    }

    public DDStringBuilder insert(int offset, boolean b) {
        mStringBuilder.insert(offset, b);
        return this;
    }

    public DDStringBuilder insert(int offset, char c) {
        mStringBuilder.insert(offset, c);
        return this;
    }

    public DDStringBuilder insert(int offset, int i) {
        mStringBuilder.insert(offset, i);
        return this;
    }

    public DDStringBuilder insert(int offset, long l) {
        mStringBuilder.insert(offset, l);
        return this;
    }

    public DDStringBuilder insert(int offset, float f) {
        mStringBuilder.insert(offset, f);
        return this;
    }

    public DDStringBuilder insert(int offset, double d) {
        mStringBuilder.insert(offset, d);
        return this;
    }

    public DDStringBuilder insert(int offset, Object obj) {
        mStringBuilder.insert(offset, obj);
        return this;
    }

    public DDStringBuilder insert(int offset, String str) {
        mStringBuilder.insert(offset, str);
        return this;
    }

    public DDStringBuilder insert(int offset, char[] str) {
        mStringBuilder.insert(offset, str);
        return this;
    }

    public DDStringBuilder insert(int offset, char[] str, int strOffset, int strLen) {
        mStringBuilder.insert(offset, str, strOffset, strLen);
        return this;
    }

    public DDStringBuilder insert(int dstOffset, CharSequence s) {
        mStringBuilder.insert(dstOffset, s);
        return this;
    }

    public DDStringBuilder insert(int dstOffset, CharSequence s, int start, int end) {
        mStringBuilder.insert(dstOffset, s, start, end);
        return this;
    }

    public int length() {
        return mStringBuilder.length();
    }

    public DDStringBuilder replace(int start, int end, String s) {
        mStringBuilder.replace(start, end, s);
        return this;
    }

    public DDStringBuilder reverse() {
        mStringBuilder.reverse();
        return this;
    }

    /**
     * Shrinking to 0 empties the text but keeps the allocated capacity; toString relies on this to
     * reset the buffer in shared mode.
     */
    public void setLength(int l) {
        mStringBuilder.setLength(l);
    }

    /**
     * 设置共享模式：非 debug 模式下，toString() 取出内容后会清空缓冲区，以便重复使用。
     * 
     * @param shared
     */
    void setShared(boolean shared) {
        mShared = shared;
    }

    public String substring(int start) {
        return mStringBuilder.substring(start);
    }

    public String substring(int start, int end) {
        return mStringBuilder.substring(start, end);
    }

    @Override
    public String toString() {
        // The mode is checked on every call, so a change of running mode affects existing
        // instances too.
        if (Doraemon.MODE_DEBUG != Doraemon.getRunningMode()) {
            // 共享模式下，复制出内容后清空缓冲区
            if (mShared) {
                // An empty buffer returns the empty literal directly and skips the reset.
                String copy = "";
                if (mStringBuilder.length() > 0) {
                    // With "abc" buffered, copy becomes "abc" and the buffer drops to length 0.
                    // The next toString then returns "" until more text is appended.
                    copy = mStringBuilder.substring(0, mStringBuilder.length());
                    mStringBuilder.setLength(0);
                }
                return copy;
            } else {
                // Without shared mode the content is returned and the buffer is kept, so repeated
                // calls give the same text.
                return mStringBuilder.toString();
            }
        } else {
            // debug 模式下直接返回内容，不清空缓冲区
            return mStringBuilder.toString();
        }
    }

}
