/*
 * Hands the APK at filePath to the system package installer. execute starts a Callable on the
 * Doraemon "THREAD" artifact. The Handler.Callback then reads a Boolean from message.obj. On false
 * it builds an ACTION_VIEW intent for the APK and starts the installer activity from the stored
 * context. On true it skips the launch.
 */
package com.alibaba.android.update;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.threadpool.Thread;
import com.alibaba.selrovel.photokit.utils.FileUtil;

import java.io.File;
import java.util.concurrent.Callable;

/**
 * 后台静默安装
 */

public class BackgroundInstallTask
{
    private String filePath;
    private Context context;

    /**
     * The context is used both to resolve the FileProvider authority and to start the installer.
     */
    public BackgroundInstallTask(Context context, String filePath) {
        this.context = context;
        this.filePath = filePath;
    }

    public void execute() {
        Thread thread = (Thread) Doraemon.getArtifact("THREAD");
        thread.start(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                // The callable returns false, so the callback takes the installer branch rather
                // than the background-install branch.
                return false;
            }
        }, new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {

                boolean isBackInstall = (Boolean)message.obj;
                new StringBuilder().append("swallow path: ").append(filePath);
                if (!isBackInstall) {
                    try
                    {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // From Android 7 a file:// URI may not leave the app, so the APK
                        // is shared through the app's FileProvider with read permission.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            // getUriForFile throws if the file lies outside the provider's
                            // configured paths; the catch below turns that into a false return.
                            intent.setDataAndType(FileProvider.getUriForFile(context, FileUtil.getFileProviderAuthorities(context), new File(filePath)), "application/vnd.android.package-archive");
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        } else {
                            intent.setDataAndType(Uri.fromFile(new File(filePath)), "application/vnd.android.package-archive");
                        }
                        // NEW_TASK lets startActivity work when the context is not an Activity,
                        // such as an application context.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // If the launch fails, the error is logged and the callback returns false.
                        context.startActivity(intent);
                    } catch (Exception e) {
                        Log.e("BackgroundInstallTask", "failed to start installer for: " + filePath, e);
                        return false;
                    }

                } else {
                    new StringBuilder().append("Background install is: ").append(isBackInstall);
                }
                // True is returned both after the installer launches and when the
                // background-install branch is taken.
                return true;
            }
        });
    }
}
