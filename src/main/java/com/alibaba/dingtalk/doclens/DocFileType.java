/*
 * Lists the two document kinds, image and PDF, each with a fixed integer code that getValue
 * returns.
 */
package com.alibaba.dingtalk.doclens;

public enum DocFileType {
    IMAGE(0),
    PDF(1);
    
    private int value;

    DocFileType(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }
}
