/*
 * Maps a source address to the name of its cache file.
 */
package com.calteno.open.video.videocache.file;

/**
 * 由地址生成缓存文件名
 */
public interface FileNameGenerator {
    String generate(String url);
}
