/*
 * Immutable snapshot of a lock object's class name and hash value, taken at construction; only
 * those two values are kept. Equality and hashing use both, and isValid decides whether the lock
 * appears in dump lines.
 */
package com.alibaba.android.dingtalk.anrcanary.base.stack;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.android.dingtalk.anrcanary.base.utils.ACUtils;

public class StackLockInfo {
    /**
     * Filled from ACUtils.getSafeHashCode and printed as the id between angle brackets in dump
     * lines.
     */
    private final int identityHash;
    private final String className;

    public StackLockInfo(@NonNull Object object) {
        this.className = ACUtils.getSafeClassName(object);
        this.identityHash = ACUtils.getSafeHashCode(object);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        StackLockInfo that = (StackLockInfo) o;
        if (identityHash != that.identityHash) return false;
        return className != null ? className.equals(that.className) : that.className == null;

    }

    public String getClassName() {
        return className;
    }

    public int getHashCode() {
        return identityHash;
    }

    @Override
    public int hashCode() {
        int result = identityHash;
        result = 31 * result + (className != null ? className.hashCode() : 0);
        return result;
    }

    public boolean isValid() {
        // Needs a non-empty class name and a strictly positive hash; e.g. a hash of -5 marks the
        // lock invalid even when its class name is known.
        return !TextUtils.isEmpty(className) && identityHash > 0;
    }

    @Override
    public String toString() {
        return "StackLockInfo{" +
                "hashCode=" + identityHash +
                ", className='" + className + '\'' +
                '}';
    }
}
