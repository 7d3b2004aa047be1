package com.alibaba.android.searchengine.models;

/**
 * One indexed column and the tokenizer the native engine splits its text with.
 */
public class ConfigureColumn {
    public String column;
    public String tokenizer;

    public ConfigureColumn() {
    }

    public ConfigureColumn(String column, String tokenizer) {
        this.column = column;
        this.tokenizer = tokenizer;
    }
}
