/*
 * Receives the name, without its path, of a cache file removed by the disk policy.
 */
package com.calteno.open.video.videocache.file;

/**
 * 缓存文件因容量限制被删除
 */
public interface OnFileDeleteListener {
    void onFileDelete(String fileName);
}
