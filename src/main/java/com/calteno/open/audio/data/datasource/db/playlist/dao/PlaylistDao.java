/*
 * Persistence contract for the audio playlist, implemented over SQLite by PlayListDaoImpl and
 * covering whole-list reads, batch inserts and removals.
 */
package com.calteno.open.audio.data.datasource.db.playlist.dao;

import com.calteno.open.audio.model.PlayItem;
import com.calteno.open.audio.model.PlayItemWrapper;

import java.util.List;

public interface PlaylistDao {

    void clearList();

    List<PlayItem> getPlaylist();

    void insertPlaylist(PlayItemWrapper playItems);

    void removePlaylist(List<PlayItem> needRemoveList);

}
