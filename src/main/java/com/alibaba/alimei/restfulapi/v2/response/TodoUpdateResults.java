package com.alibaba.alimei.restfulapi.v2.response;

import com.alibaba.alimei.restfulapi.v2.data.Todo;

import java.util.List;

/**
 * Per-item results of a Todo update request; items stays null until set.
 */
public class TodoUpdateResults {

    public static class Item extends ResultItem {
        private Todo value;

        public Todo getValue() {
            return value;
        }

        public void setValue(Todo value) {
            this.value = value;
        }
    }

    private List<Item> items;

    /**
     * The local copy sent with the request, kept so the caller can match the result to it.
     */
    private Todo oldTodo;

    public Todo getOldTodo() {
        return oldTodo;
    }

    public void setOldTodo(Todo value) {
        this.oldTodo = value;
    }

    public List<Item> getItems() {
        return items;
    }

    public void setItems(List<Item> items) {
        this.items = items;
    }
}
