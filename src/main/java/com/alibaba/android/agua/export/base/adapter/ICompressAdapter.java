/*
 * Compresses listed source paths into one destination and decompresses a file or stream, each
 * returning a boolean.
 */
package com.alibaba.android.agua.export.base.adapter;

import java.io.InputStream;
import java.util.List;

/**
 * 压缩adapter
 */
public interface ICompressAdapter {
    boolean compress(List<String> src, String destPath);

    boolean decompress(String src, String destPath);

    boolean decompress(InputStream inStream, String destPath);
}
