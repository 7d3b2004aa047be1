package com.calteno.open.so.dynamic.sdk.api;

import java.io.File;

/**
 * 文件检查监听
 */
public interface ITOCFileListener {

    /**
     * 检查文件
     */
    void checkFile(File file);
}
