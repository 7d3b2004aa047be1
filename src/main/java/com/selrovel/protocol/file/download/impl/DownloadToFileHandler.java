/*
 * Writes downloaded segments to one file through a buffered stream opened when the handler is
 * built. Segments are appended in arrival order, the stream is flushed and closed when a segment
 * ends at the total length, success records the file's absolute path on the final segment, and an
 * error closes the stream and deletes the file. The methods are synchronized so write, close and
 * delete don't interleave.
 */
package com.selrovel.protocol.file.download.impl;

import android.util.Log;

import com.alibaba.doraemon.utils.CommonUtils;
import com.selrovel.protocol.file.download.FileItem;
import com.selrovel.protocol.file.download.FileSegment;
import com.selrovel.protocol.file.utils.OpenFileLog;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class DownloadToFileHandler extends DownloadHandler {

    private OutputStream mOutputStream;

    private File mDestFile;

    /**
     * Opening the FileOutputStream creates or truncates the file at once; an IOException here
     * means no handler is built.
     */
    public DownloadToFileHandler(FileItem fileItem, File file) throws IOException {
        super(fileItem);

        this.mDestFile = file;
        mOutputStream = new BufferedOutputStream(new FileOutputStream(mDestFile));
    }

    @Override
    public synchronized boolean handleProgress(FileSegment segment) {
        try {
            if (segment.getData() != null) {
                // Bytes are appended with no seek, so segments must arrive in order and contiguous
                // for the file to match the source.
                mOutputStream.write(segment.getData());
            }
        } catch (IOException e) {
            Log.w("FileDown", "write down segment err", e);
            OpenFileLog.outLogError(CommonUtils.getAppendString("write down segment err:",
                    e.getLocalizedMessage()));
            // A write error returns false, which makes the task cancel the stream and report
            // FILE_HANDLE_ERROR.
            return false;
        }
        //写完最后一段时刷新并关闭
        if (segment.getEnd() == segment.getTotalLength()) {
            try {
                // The stream closes when end equals total length, e.g. 2048 of 2048. A flush or
                // close error is logged and returns false, like a write failure.
                mOutputStream.flush();
                mOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
                OpenFileLog.outLogError(CommonUtils.getAppendString("flush and close down segment err:",
                        e.getLocalizedMessage()));
                return false;
            }
        }

        return true;
    }

    @Override
    public synchronized boolean handleSuccess(FileSegment segment) {
        // Only the path is set here; the data was already written and the stream closed in
        // handleProgress.
        segment.setFilePath(mDestFile.getAbsolutePath());

        return true;
    }

    @Override
    public synchronized boolean handleException(String exceptionCode,
                                                String exceptionReason) {
        try {
            // Closing comes before deleting the partial file; if close throws, the error is logged
            // and the delete is skipped.
            mOutputStream.close();
            mDestFile.delete();
        } catch (IOException e) {
            e.printStackTrace();
            OpenFileLog.outLogError(CommonUtils.getAppendString("DownloadToFileHandler handleException :",
                    e.getLocalizedMessage()));
        }
        return true;
    }
}
