/*
 * Size policy for the cache directory. FileCache calls touch when a file is closed or completed,
 * and deleted files are reported to the listener.
 */
package com.calteno.open.video.videocache.file;

import java.io.File;
import java.io.IOException;

/**
 * 缓存目录的容量策略：文件被使用时 touch，由策略决定删除哪些旧文件
 */
public interface DiskUsage {

    void touch(File file) throws IOException;

    void setOnFileDeleteListener(OnFileDeleteListener listener);
}
