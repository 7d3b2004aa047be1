/*
 * Runs on a worker thread after an upload request succeeds. It maps each picked path to a URI,
 * using a compressed image file when the compressor returns one. It then hands that list to
 * CSpaceProxy to save in the database, together with the dentries, space id, current path and
 * flag. Every input except the Boolean result comes from the SpaceBaseActivity$8 listener that
 * created it.
 */
package com.alibaba.dingtalk.cspace.activity;

import android.net.Uri;

import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.dingtalk.cspace.SpaceNavigator;
import com.alibaba.dingtalk.cspace.proxy.CSpaceProxy;
import com.alibaba.selrovel.photokit.PhotoMagician;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

public class SpaceBaseActivity$8$1 implements Runnable {
    private static transient IpChange $ipChange;
    final SpaceBaseActivity$8 this$1;
    final Boolean val$isExeSucc;

    SpaceBaseActivity$8$1(SpaceBaseActivity$8 callback, Boolean isExeSucc) {
        this.this$1 = callback;
        this.val$isExeSucc = isExeSucc;
    }

    @Override
    public void run() {
        // When $ipChange reports support for this id, the call goes to ipc$dispatch and the body
        // below is skipped; the same guard opens every method in these files.
        if (AndroidInstantRuntime.support($ipChange, "22494")) {
            $ipChange.ipc$dispatch("22494", new Object[]{this});
            return;
        }
        // Use the compressed copy of each file where one exists, else the original path
        ArrayList imgCompressPaths = new ArrayList(this.this$1.val$paths.size());
        Iterator iterator = this.this$1.val$paths.iterator();
        while (iterator.hasNext()) {
            String path = (String) iterator.next();
            try {
                // A null result means no separate compressed file was produced, so the original
                // path is used as is.
                File imageFile = PhotoMagician.getMessageSender().getCompressImageFile(path, this.this$1.val$compress);
                if (imageFile != null) {
                    imgCompressPaths.add(Uri.parse(imageFile.getAbsolutePath()));
                } else {
                    imgCompressPaths.add(Uri.parse(path));
                }
            } catch (Exception e) {
                e.printStackTrace();
                imgCompressPaths.add(Uri.parse(path));
            }
        }
        // The flag is sent as the string "true" or "false", and the request result is passed
        // through ConvertVoUtil before the save, with the activity's saveListener handed over as
        // the callback.
        CSpaceProxy.newInstance(SpaceNavigator.getClientId()).saveFile2DB(imgCompressPaths, this.this$1.val$dentries, this.this$1.this$0.mCurrentSpaceId, this.this$1.this$0.mCurrentPath, this.this$1.val$flag ? "true" : "false", this.this$1.this$0.saveListener, ConvertVoUtil.convertBoolean(this.val$isExeSucc));
    }
}
