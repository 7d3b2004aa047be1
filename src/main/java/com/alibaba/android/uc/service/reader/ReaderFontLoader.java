/*
 * Gives a reader callback the path of a bundled font file. load posts a task through
 * ThreadManager, and that task copies the font from the app assets into the files directory when
 * it is not there yet, then reports its path. On an IOException the callback gets null, the partly
 * written file is removed, and the error is traced and passed to AssertUtil.fail.
 */
package com.alibaba.android.uc.service.reader;

import android.content.Context;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.base.log.STFeedsTraceUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.flutter.reader.IFontResLoader;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.reader.util.FileUtils;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class ReaderFontLoader implements IFontResLoader {
    private static transient IpChange $ipChange;

    @Override
    public void load(@NonNull final Context context, @NonNull final OnFontLoadCallback callback) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "97024")) {
            change.ipc$dispatch("97024", new Object[]{this, context, callback});
            return;
        }
        // The work runs in the posted Runnable, so load returns before the font is ready and the
        // result arrives only through callback.
        ThreadManager.post(0, new Runnable() {
            private static transient IpChange $ipChange;

            @Override
            public void run() {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "97023")) {
                    change.ipc$dispatch("97023", new Object[]{this});
                    return;
                }
                InputStream inputStream = null;
                File font = null;
                try {
                    font = new File(context.getFilesDir(), "FZBIAOYSJW_GBK.TTF");
                    // copy the bundled font out of the assets on first use
                    if (!font.exists()) {
                        inputStream = context.getAssets().open("FZBIAOYSJW_GBK.TTF");
                        FileUtils.copy(inputStream, font.getAbsolutePath());
                    }
                    callback.onLoadFinish(font.getPath());

                } catch (IOException e) {
                    // The caller learns of the failure by getting a null path.
                    callback.onLoadFinish(null);
                    // Deleting what a failed copy left behind makes the next load copy again
                    // instead of reporting a broken file.
                    if (font != null && font.exists()) {
                        font.delete();
                    }
                    STFeedsTraceUtils.error("ReaderFontLoader", TOCTrackerMsgBean.builder().setInvokeInfo
                            ("load").setMsg(e.getMessage()).build());
                    // This runs after the callback and the cleanup, so the caller already has its
                    // answer.
                    AssertUtil.fail(e);
                } finally {
                    // Runs on both paths, including when no stream was opened because the font
                    // already existed.
                    FileUtils.close(inputStream);
                }
            }
        });
    }

}
