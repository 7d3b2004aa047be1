package com.alibaba.alimei.restfulapi.v2.response;

import com.alibaba.alimei.restfulapi.v2.data.Note;

import java.util.List;

/**
 * Binds V2SyncResult to Note; items stays null until setItems runs.
 */
public class SyncNoteResult extends V2SyncResult<Note> {

    private List<Note> items;

    @Override
    public List<Note> getItems() {
        return items;
    }

    @Override
    public void setItems(List<Note> items) {
        this.items = items;
    }
}
