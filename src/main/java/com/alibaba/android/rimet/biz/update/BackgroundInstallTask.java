/*
 * Opens the system package installer for a downloaded APK once a background step reports its
 * result. execute hands a Callable and a Handler.Callback to the THREAD artifact obtained through
 * Doraemon.getArtifact. The callback reads a Boolean result from msg.obj and logs the path; on
 * false it builds an ACTION_VIEW intent for the APK file. The context and path are fixed at
 * construction and are read only inside the callback. Each method routes to $ipChange.ipc$dispatch
 * when that static field is set.
 */
package com.alibaba.android.rimet.biz.update;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.selrovel.photokit.utils.FileUtil;
import com.android.alibaba.ip.runtime.IpChange;

import java.io.File;
import java.util.concurrent.Callable;

public class BackgroundInstallTask {
    public static transient volatile IpChange $ipChange;
    /**
     * Used both to resolve the FileProvider authority and to start the installer activity; any
     * Context works because the intent carries FLAG_ACTIVITY_NEW_TASK.
     */
    private Context mContext;
    /**
     * Wrapped in a File for both URI forms, and logged each time the callback runs.
     */
    private String mApkPath;

    public BackgroundInstallTask(Context context, String apkPath) {
        this.mContext = context;
        this.mApkPath = apkPath;
    }

    public void execute() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            com.alibaba.doraemon.threadpool.Thread thread = (com.alibaba.doraemon.threadpool.Thread) Doraemon.getArtifact("THREAD");
            // The local body of this Callable returns false and does no other work; the callback
            // below treats a false result as the signal to launch the installer.
            thread.start(new Callable<Object>() {
                public static transient volatile IpChange $ipChange;
                @Override
                public Object call() throws Exception {
                    IpChange ipChange = $ipChange;
                    if (ipChange == null || !(ipChange instanceof IpChange)) {
                        return false;
                    }
                    return ipChange.ipc$dispatch("call.()Ljava/lang/Object;", new Object[]{this});
                }
            }, new Handler.Callback() {
                public static transient volatile IpChange $ipChange;
                @Override
                public boolean handleMessage(Message msg) {
                    IpChange ipChange = $ipChange;
                    if (ipChange == null || !(ipChange instanceof IpChange)) {
                        // The result arrives as msg.obj and is unboxed in the test below, so it
                        // must be a non-null Boolean.
                        Boolean result = (Boolean)msg.obj;
                        Log.d("BackgroundInstallTask", "swallow path: " + mApkPath);
                        // On false, the APK is opened with ACTION_VIEW and the package-archive
                        // MIME type; if starting the activity fails, the error is logged and the
                        // callback returns false.
                        if (!result) {
                            try {
                                Intent install = new Intent(Intent.ACTION_VIEW);
                                // From Android 7 a file:// URI may not leave the app, so the APK
                                // is shared through the app's FileProvider with read permission.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    // getUriForFile throws when the file lies outside the paths
                                    // the provider declares; that exception lands in the catch
                                    // below, which logs it and returns false.
                                    install.setDataAndType(FileProvider.getUriForFile(mContext, FileUtil.getFileProviderAuthorities(mContext), new File(mApkPath)), "application/vnd.android.package-archive");
                                    install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                } else {
                                    install.setDataAndType(Uri.fromFile(new File(mApkPath)), "application/vnd.android.package-archive");
                                }
                                // Needed because mContext need not be an Activity, and starting an
                                // activity from another kind of Context without a new task throws.
                                install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                mContext.startActivity(install);
                            } catch (Exception e) {
                                Log.e("BackgroundInstallTask", "failed to start installer for: " + mApkPath, e);
                                return false;
                            }
                        }
                        else {
                            Log.d("BackgroundInstallTask", "Background install is: " + result);
                        }
                        // Returning true tells the Handler the message was handled, both after the
                        // installer was started and for a true result.
                        return true;
                    }
                    return ((Boolean) ipChange.ipc$dispatch("handleMessage.(Landroid/os/Message;)Z", new Object[]{this, msg})).booleanValue();
                }
            });
        } else {
            ipChange.ipc$dispatch("execute.()V", new Object[]{this});
        }
    }
}
