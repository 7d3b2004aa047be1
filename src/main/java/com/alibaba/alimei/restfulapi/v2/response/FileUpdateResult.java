package com.alibaba.alimei.restfulapi.v2.response;

import com.alibaba.alimei.restfulapi.v2.data.File;

import java.util.List;

/**
 * Per-item results of a file update request; items stays null until set.
 */
public class FileUpdateResult {

    public static class Item extends ResultItem {
        private File value;

        public File getValue() {
            return value;
        }

        public void setValue(File value) {
            this.value = value;
        }
    }

    private List<Item> items;

    public List<Item> getItems() {
        return items;
    }

    public void setItems(List<Item> items) {
        this.items = items;
    }
}
