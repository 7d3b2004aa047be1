package com.alibaba.alimei.restfulapi.v2.response;

import com.alibaba.alimei.restfulapi.v2.data.TodoCategory;

import java.util.List;

/**
 * Per-item results of a TodoCategory update request; items stays null until set.
 */
public class TodoCategoryUpdateResults {

    public static class Item extends ResultItem {
        private TodoCategory value;

        public TodoCategory getValue() {
            return value;
        }

        public void setValue(TodoCategory value) {
            this.value = value;
        }
    }

    private List<Item> items;

    /**
     * The local copy sent with the request, kept so the caller can match the result to it.
     */
    private TodoCategory oldTodoCategory;

    public TodoCategory getOldTodoCategory() {
        return oldTodoCategory;
    }

    public void setOldTodoCategory(TodoCategory value) {
        this.oldTodoCategory = value;
    }

    public List<Item> getItems() {
        return items;
    }

    public void setItems(List<Item> items) {
        this.items = items;
    }
}
