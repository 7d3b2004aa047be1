package com.alibaba.alimei.restfulapi.v2.response;

import com.alibaba.alimei.restfulapi.v2.data.Note;

import java.util.List;

/**
 * Per-item results of a Note update request; items stays null until set.
 */
public class NoteUpdateResults {

    public static class Item extends ResultItem {
        private Note value;

        public Note getValue() {
            return value;
        }

        public void setValue(Note value) {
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
