/*
 * Zips and unzips files through ZipUtil, refusing to run on the UI thread. Compression returns
 * ZipUtil's own result. Each decompress variant reports true unless unzipping throws; in that case
 * the error is traced and monitored, passed to AssertUtil.fail, and false is returned.
 */
package com.alibaba.android.agua.base;

import com.alibaba.android.agua.export.base.adapter.ICompressAdapter;
import com.alibaba.android.agua.util.AssertUtil;
import com.alibaba.android.agua.util.TraceUtil;
import com.alibaba.android.agua.util.ZipUtil;

import java.io.InputStream;
import java.util.List;

public class DefaultCompressAdapter implements ICompressAdapter {
    @Override
    public boolean compress(List<String> filePaths, String targetFilePath) {
        // Zipping does file I/O, so the thread is checked before any work starts.
        AssertUtil.mustInNonUiThread();
        return ZipUtil.zip(filePaths, targetFilePath);
    }

    @Override
    public boolean decompress(String filePath, String targetPath) {
        AssertUtil.mustInNonUiThread();
        boolean result = true;
        try {
            ZipUtil.unZip(filePath, targetPath);
        } catch (Throwable e) {
            TraceUtil.errorAndMonitor("decompress", "fileName:" + filePath + " outputPath:" + targetPath, e);
            AssertUtil.fail(e);
            return false;
        }
        return result;
    }

    @Override
    public boolean decompress(InputStream inputStream, String targetPath) {
        AssertUtil.mustInNonUiThread();
        boolean result = true;
        try {
            ZipUtil.unZip(inputStream, targetPath);
        } catch (Throwable e) {
            // A separate trace key keeps stream failures apart from path failures; only the output
            // path is logged, since a stream has no file name.
            TraceUtil.errorAndMonitor("decompress-2", "outputPath:" + targetPath, e);
            AssertUtil.fail(e);
            return false;
        }
        return result;
    }
}
