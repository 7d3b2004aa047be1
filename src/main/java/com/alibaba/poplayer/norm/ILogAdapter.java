package com.alibaba.poplayer.norm;

/**
 * Where PopLayer writes its log.
 */
public interface ILogAdapter {
    void Loge(String message);

    void Logi(String message, Object... args);
}
